package net.brironix.app.playboy.screensaver;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * A feature of the screensaver: it shows itself in the screensaver's layout and follows the
 * activity's life.
 */
public abstract class PBFeature {

    public abstract void onCreate(Context context, FrameLayout layout);

    public abstract void show();

    public abstract void hide();

    public abstract void onResume();

    public abstract void onPause();

    public abstract void onDestroy();
}
