/*
 * Hosts one VirtualGirl feature in a bare FrameLayout, forwards resume, pause and destroy to it,
 * and finishes once the number of seconds stored under KEY_TIMEOUT has passed. msActivity points
 * at the live instance and is cleared on destroy. setTimer can be called again to restart the
 * countdown.
 */
package net.brironix.app.playboy.screensaver;

import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.widget.FrameLayout;

import net.brironix.app.mediaviewer.R;

import pb.netm.screensaver.features.virtualgirl.VirtualGirl;

/**
 * The screensaver: shows the VirtualGirl feature and finishes once the timeout chosen in the
 * settings runs out.
 */
public class PlayBoyActivity extends SSBaseActivity {
    public static PlayBoyActivity msActivity = null;

    private PBFeature mFeature;
    private final Handler mHandler = new Handler();
    private final Runnable mTimeout = new Runnable() {
        @Override
        public void run() {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        msActivity = this;
        FrameLayout layout = new FrameLayout(this);
        setContentView(layout);
        mFeature = new VirtualGirl();
        mFeature.onCreate(this, layout);
        // Fills in defaults from preference.xml only for values never set, and without rereading
        // once applied, so a user's choice survives and setTimer reads either.
        PreferenceManager.setDefaultValues(this, R.xml.preference, false);
        setTimer();
    }

    /**
     * (Re)starts the countdown after which the screensaver finishes.
     */
    public void setTimer() {
        String seconds = PreferenceManager.getDefaultSharedPreferences(this).getString(getString(R.string.KEY_TIMEOUT), null);
        // Removing the pending run first makes a second call replace the countdown instead of
        // adding another finish.
        mHandler.removeCallbacks(mTimeout);
        // The stored value is text in seconds: "30" posts finish 30000 ms later; a missing or
        // non-numeric value makes parseInt throw.
        mHandler.postDelayed(mTimeout, Integer.parseInt(seconds) * 1000L);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mFeature.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mFeature.onPause();
    }

    @Override
    protected void onDestroy() {
        // Cancelling the pending timeout keeps finish from running after the activity is gone.
        mHandler.removeCallbacks(mTimeout);
        mFeature.onDestroy();
        msActivity = null;
        super.onDestroy();
    }
}
