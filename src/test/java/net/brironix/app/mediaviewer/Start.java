/*
 * Runs an app activity under Robolectric for a chosen time, advancing the main looper in 10 ms
 * steps in step with the wall clock so posted work and background threads progress together, then
 * prints windows, their texts and notifications. Its static helpers are shared with other tests:
 * device gives a GPS fix and mounted storage, run pumps the looper and destroys a finishing
 * activity, windows and notifications read the shadow services, and weather runs the local weather
 * server as a class rule.
 */
package net.brironix.app.mediaviewer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import java.io.IOException;
import java.net.Socket;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * Starts one of the app's activities with Robolectric as its host:
 * mvn -B -q test -Dtest=Start -Dactivity=<class> -Dlat=<lat> -Dlon=<lon> -Dseconds=<seconds>
 * The tests share its device, its run of the main looper and the weather stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        // lat and lon have no default, so leaving either property out makes parseDouble throw;
        // seconds defaults to 10.
        device(Double.parseDouble(System.getProperty("lat")), Double.parseDouble(System.getProperty("lon")));
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                Class.forName(System.getProperty("activity")).asSubclass(Activity.class)).setup();
        // Loops in 100 ms steps until the wall-clock deadline, so the looper advances about as
        // much time as really passes.
        long end = System.currentTimeMillis() + Long.parseLong(System.getProperty("seconds", "10")) * 1000;
        while (System.currentTimeMillis() < end) {
            run(controller, 100);
        }
        System.out.println(windows().size() + " windows on screen");
        for (View view : windows()) {
            System.out.println("window: " + view);
            printTexts(view);
        }
        System.out.println(notifications().size() + " notifications");
        for (Notification notification : notifications()) {
            System.out.println("notification: " + notification.tickerText);
        }
        // run may already have destroyed a finishing activity, and a second destroy is skipped
        // here.
        if (!controller.get().isDestroyed()) {
            controller.pause().stop().destroy();
        }
        System.out.println("stopped");
    }

    /**
     * Walks the view tree depth first and prints only TextView texts; other leaf views print
     * nothing.
     */
    private static void printTexts(View view) {
        if (view instanceof TextView) {
            System.out.println("  text: " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** A user's device: it knows where it is, and its external storage is mounted. */
    public static void device(double lat, double lon) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        // Only the GPS provider gets a fix, which is the provider GPSLocation.getLastKnownLocation
        // asks first.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** Runs the main looper, in step with the clock, for millis; a finishing activity is destroyed. */
    public static void run(ActivityController<? extends Activity> controller, long millis) throws InterruptedException {
        for (long i = 0; i < millis; i += 10) {
            // Each 10 ms of looper time is matched by 10 ms of real sleep, so run(controller, 100)
            // makes ten such steps.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
            // A call to finish only marks the activity, so this check drives it through pause,
            // stop and destroy so onDestroy runs.
            if (controller.get().isFinishing() && !controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
    }

    public static List<View> windows() {
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        // Reads the views added through the window manager from its Robolectric shadow.
        return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
    }

    public static List<Notification> notifications() {
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** The weather stand-in, stubs/weather, running while a test class runs. */
    public static ExternalResource weather() {
        return new ExternalResource() {
            private Process server;

            @Override
            protected void before() throws Exception {
                // Starts stubs/weather/WeatherServer.java as a separate process on the same Java
                // installation, with its output mixed into the test's.
                server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/weather/WeatherServer.java")
                        .inheritIO().start();
                // Tries port 8089 up to 200 times, 100 ms apart, about 20 seconds, and returns as
                // soon as a connection succeeds.
                for (int i = 0; i < 200; i++) {
                    try (Socket socket = new Socket("127.0.0.1", 8089)) {
                        return;
                    } catch (IOException e) {
                        Thread.sleep(100);
                    }
                }
                // If the port never opens, the process is killed before failing, so no server
                // outlives the class.
                server.destroy();
                throw new IllegalStateException("the weather stand-in didn't start");
            }

            @Override
            protected void after() {
                server.destroy();
                // Waiting for the exit frees port 8089 before another class starts its own server.
                server.onExit().join();
            }
        };
    }
}
