package net.brironix.app.playboy.screensaver;

/**
 * State that the screensaver's parts share.
 */
public class GlobalVars {
    /** 0: the screensaver; 1: the overlay returns to the last task when it ends. */
    public static int launcMode = 0;
    public static long lastScreenSaverOnPauseTime = 0;
    public static boolean isAppOnScreen = false;
}
