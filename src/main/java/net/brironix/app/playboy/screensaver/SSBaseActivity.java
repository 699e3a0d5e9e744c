package net.brironix.app.playboy.screensaver;

import android.app.Activity;
import android.os.Bundle;

/**
 * The base of the screensaver's activities. mIsCanExit tells the features' workers that the
 * screensaver has finished.
 */
public class SSBaseActivity extends Activity {
    public static boolean mIsCanExit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mIsCanExit = false;
    }

    @Override
    public void finish() {
        mIsCanExit = true;
        super.finish();
    }
}
