/*
 * Drives VirtualGirlActivity under Robolectric, with the weather and device position set up
 * through Start, and checks what the screensaver leaves behind. The activity shows a touch pad
 * ImageView as the first window and the VirtualGirlView as the second. The tests advance time with
 * Start.run and watch the window list, the notifications and the keyguard lock. showsClip reads
 * the view's private mBufBmp by reflection to tell whether a frame of the expected colour was
 * drawn.
 */
package pb.netm.screensaver.features.virtualgirl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.brironix.app.mediaviewer.Start;
import net.brironix.app.playboy.screensaver.SSBaseActivity;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowKeyguardManager;

@RunWith(RobolectricTestRunner.class)
public class VirtualGirlActivityTest {
    /**
     * An RGB colour; showsClip accepts a middle pixel whose red, green and blue each lie within 15
     * of it.
     */
    private static final int RAINY = 0x1E5AC8;

    @ClassRule
    public static final ExternalResource WEATHER = Start.weather();

    private ActivityController<VirtualGirlActivity> controller;

    @Before
    public void setUp() {
        // a new process: no screensaver has finished yet
        SSBaseActivity.mIsCanExit = false;
        Start.device(25.03, 121.56);
        controller = Robolectric.buildActivity(VirtualGirlActivity.class).setup();
    }

    /** Whether the view's bitmap shows a frame of the clip of the colour: opaque in the middle, clear at the edge. */
    public static boolean showsClip(View view, int colour) throws Exception {
        Field field = VirtualGirlView.class.getDeclaredField("mBufBmp");
        field.setAccessible(true);
        Bitmap bitmap = (Bitmap) field.get(view);
        if (bitmap == null || bitmap.isRecycled()) {
            return false;
        }
        // (24, 32) is the middle of a 48 x 64 frame and (0, 0) is a corner, so an opaque middle
        // and a clear corner mark a drawn frame.
        int middle = bitmap.getPixel(24, 32);
        return Color.alpha(middle) == 255 && Color.alpha(bitmap.getPixel(0, 0)) == 0
                && Math.abs(Color.red(middle) - Color.red(colour)) < 16
                && Math.abs(Color.green(middle) - Color.green(colour)) < 16
                && Math.abs(Color.blue(middle) - Color.blue(colour)) < 16;
    }

    /** Runs the app until the view shows a frame of the clip of the colour, for at most 5 s; whether it does. */
    public static boolean runUntilShown(ActivityController<? extends Activity> controller, View view, int colour) throws Exception {
        // 500 rounds of 10 give the 5 s limit; the check runs before each round, so a frame that
        // is already shown costs no time.
        for (int i = 0; i < 500 && !showsClip(view, colour); i++) {
            Start.run(controller, 10);
        }
        return showsClip(view, colour);
    }

    private boolean keyguardEnabled() {
        KeyguardManager km = (KeyguardManager) RuntimeEnvironment.getApplication().getSystemService(Context.KEYGUARD_SERVICE);
        // The shadow lock records whether the keyguard is on; it must be off while the clip plays
        // and on again afterwards.
        return ((ShadowKeyguardManager.ShadowKeyguardLock) Shadow.extract(km.newKeyguardLock("test"))).isEnabled();
    }

    @Test
    public void playsTheClipOfTheWeatherOnceThenTakesItsWindowsDown() throws Exception {
        View pad = Start.windows().get(0);
        View clip = Start.windows().get(1);
        assertTrue(pad instanceof ImageView && clip instanceof VirtualGirlView);
        assertEquals(1, Start.notifications().size());
        assertFalse(keyguardEnabled());
        boolean shown = false;
        // At most 100 rounds of 100 give the clip 10 s to finish and take its window away.
        for (int i = 0; i < 100 && Start.windows().contains(clip); i++) {
            Start.run(controller, 100);
            // Collected with |= on every round, because a frame can be on screen at one check and
            // gone by the end.
            shown |= showsClip(clip, RAINY);
        }
        assertTrue(controller.get().isFinishing());
        // Finishing must send the user home, so the next started intent has to carry
        // CATEGORY_HOME.
        Intent home = shadowOf(controller.get()).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertTrue(new File("/sdcard/data/data/playboy/virtualgirl/rainy.mp4").isFile());
        assertTrue(shown);
        assertFalse(Start.windows().contains(pad));
        assertEquals(0, Start.notifications().size());
        assertTrue(keyguardEnabled());
    }

    @Test
    public void backOnTheTouchPadEndsItEarly() throws Exception {
        View pad = Start.windows().get(0);
        View clip = Start.windows().get(1);
        runUntilShown(controller, clip, RAINY);
        assertTrue(Start.windows().contains(clip));
        // Only the key release is dispatched, and both windows must be gone straight after it
        // without the clock moving.
        pad.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(Start.windows().contains(pad) || Start.windows().contains(clip));
        assertEquals(0, Start.notifications().size());
        assertTrue(keyguardEnabled());
    }

    @Test
    public void aScreensaverThatFinishesAsTheClipEndsLeavesThePlayerWhole() throws Exception {
        VirtualGirlView clip = (VirtualGirlView) Start.windows().get(1);
        // Marks the screensaver as able to exit right when the clip ends, so both end together.
        clip.setFinishCallback(() -> SSBaseActivity.mIsCanExit = true);
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // Exceptions on any thread are gathered instead of lost, and the finally block restores
        // the old handler for later tests.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            for (int i = 0; i < 100 && Start.windows().contains(clip); i++) {
                Start.run(controller, 100);
            }
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
        assertFalse(Start.windows().contains(clip));
        // Comparing against an empty list makes a failure print the crashes themselves.
        assertEquals(List.of(), crashes);
    }
}
