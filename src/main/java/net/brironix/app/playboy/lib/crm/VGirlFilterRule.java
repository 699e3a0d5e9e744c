package net.brironix.app.playboy.lib.crm;

import android.content.Context;
import android.location.Location;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import net.brironix.app.mediaviewer.R;

/**
 * Accepts the clips that fit the weather; while the weather is unknown (null), every clip.
 */
public class VGirlFilterRule {
    private static final String TAG = VGirlFilterRule.class.getSimpleName();

    private Item.Weather weather;

    public VGirlFilterRule(Context context) {
    }

    public void setWeather(Item.Weather weather) {
        this.weather = weather;
    }

    public boolean accept(Item item) {
        return weather == null || weather == item.getWeather();
    }

    /**
     * Asks the weather service (the weather_url setting) for the weather at location, or at the
     * device's place when location is null, off the calling thread, and calls back
     * doCallback(weather), or doCallback(null) when the weather can't be had.
     */
    public static void getWeather(final Context context, final GPSLocation.Callback callback, final Location location) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                callback.doCallback(askWeather(context, location != null ? location : GPSLocation.getLastKnownLocation(context)));
            }
        }).start();
    }

    private static Item.Weather askWeather(Context context, Location location) {
        if (location == null) {
            Log.w(TAG, "no location, the weather is unknown");
            return null;
        }
        String url = context.getString(R.string.weather_url) + "?lat=" + location.getLatitude() + "&lon=" + location.getLongitude();
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
                return Item.Weather.valueOf(in.readLine().trim());
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            Log.w(TAG, "no weather from " + url, e);
            return null;
        }
    }
}
