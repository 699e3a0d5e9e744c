/*
 * Builds asset paths by joining folder and file with "/", so getVGirlPathByName("a.mp4") gives
 * "virtualgirl/a.mp4".
 */
package net.brironix.app.playboy.lib.crm;

/**
 * Paths of the app's assets.
 */
public class RM {

    public static String getFileFullPath(String folder, String file) {
        return folder + "/" + file;
    }

    public static String getVGirlPathByName(String name) {
        return getFileFullPath("virtualgirl", name);
    }
}
