package net.brironix.app.playboy.lib.crm;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * The device's place, as the location providers last knew it.
 */
public class GPSLocation {

    public interface Callback {
        void doCallback(Object obj);
    }

    /**
     * The GPS provider's last known location, else the network provider's; null when there is none.
     */
    public static Location getLastKnownLocation(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        return location != null ? location : lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
    }
}
