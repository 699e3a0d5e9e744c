/*
 * Runs the screensaver end to end under Robolectric with the local weather server and a fixed
 * place. It checks the timeout chosen in the settings, that playback follows pause, resume and
 * destroy, that a weather answer arriving after destroy is ignored, and that releasing the player
 * mid-frame ends. Playback progress is measured by counting "loaded alpha block" log lines under
 * the AlphaFrameData tag.
 */
package net.brironix.app.playboy.screensaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.widget.FrameLayout;

import com.brironix.mygirl360.light.ProductSettingActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import net.brironix.app.mediaviewer.R;
import net.brironix.app.mediaviewer.Start;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import pb.netm.screensaver.features.virtualgirl.VirtualGirl;
import pb.netm.screensaver.features.virtualgirl.VirtualGirlActivityTest;
import pb.netm.screensaver.features.virtualgirl.VirtualGirlView;

@RunWith(RobolectricTestRunner.class)
public class PlayBoyActivityTest {
    /**
     * Passed to runUntilShown as the sign that the sunny clip is showing.
     */
    private static final int SUNNY = 0xFFC000;

    /**
     * One weather server serves every test of the class; it starts before the first and stops
     * after the last.
     */
    @ClassRule
    public static final ExternalResource WEATHER = Start.weather();

    @Before
    public void setUp() {
        // Each test runs on a fresh Robolectric application, so the GPS fix is set again before
        // each.
        Start.device(22.32, 114.17);
    }

    /** How many alpha blocks the player has loaded: two a play of the clip. */
    private static int blocksLoaded() {
        int blocks = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AlphaFrameData")) {
            blocks += item.msg.startsWith("loaded alpha block") ? 1 : 0;
        }
        return blocks;
    }

    /** Runs the screensaver until its feature's view shows the sunny clip; returns that view. */
    private static VirtualGirlView play(ActivityController<PlayBoyActivity> controller) throws Exception {
        // The content view's first child is the FrameLayout set in onCreate, and that layout's
        // first child is the feature's view.
        FrameLayout layout = (FrameLayout) ((FrameLayout) controller.get().findViewById(android.R.id.content)).getChildAt(0);
        VirtualGirlView view = (VirtualGirlView) layout.getChildAt(0);
        assertTrue(VirtualGirlActivityTest.runUntilShown(controller, view, SUNNY));
        return view;
    }

    @Test
    public void playsTheClipOverAndOverUntilTheTimeoutChosenInTheSettings() throws Exception {
        // Goes through the product's settings screen so the value is stored under the key
        // PlayBoyActivity reads; the assert below shows that key is "timeout".
        ActivityController<ProductSettingActivity> settings = Robolectric.buildActivity(ProductSettingActivity.class).setup();
        ListPreference timeout = (ListPreference) settings.get().findPreference(settings.get().getString(R.string.KEY_TIMEOUT));
        assertEquals("Timeout", timeout.getTitle());
        timeout.setValue("30");
        settings.pause().stop().destroy();
        assertEquals("30", PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getString("timeout", null));

        ActivityController<PlayBoyActivity> controller = Robolectric.buildActivity(PlayBoyActivity.class).setup();
        long started = SystemClock.uptimeMillis();
        play(controller);
        // Runs up to 100 steps of 100 ms, about 10 s, until five blocks are loaded; at two blocks
        // a play, that means the third play has begun.
        for (int i = 0; i < 100 && blocksLoaded() < 5; i++) {
            Start.run(controller, 100);
        }
        assertTrue(blocksLoaded() >= 5);
        // Advances the looper to 29 s after start, one second short of the 30 s timeout, so the
        // activity must still be running; the next 2 s carry it past 30 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(started + 29_000 - SystemClock.uptimeMillis()));
        assertFalse(controller.get().isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
        // onDestroy clears the static reference.
        assertNull(PlayBoyActivity.msActivity);
    }

    @Test
    public void theFeatureFollowsPauseResumeAndDestroy() throws Exception {
        ActivityController<PlayBoyActivity> controller = Robolectric.buildActivity(PlayBoyActivity.class).setup();
        play(controller);
        controller.pause();
        // While paused, 1.2 s of real time must load no new block.
        int blocks = blocksLoaded();
        Thread.sleep(1200);
        assertEquals(blocks, blocksLoaded());
        controller.resume();
        // After resume, 1.2 s of pumping must load at least one more block.
        Start.run(controller, 1200);
        assertTrue(blocksLoaded() > blocks);
        controller.pause().stop().destroy();
        // After destroy no block loads, and the feature's last log line under its class name is
        // release.
        blocks = blocksLoaded();
        Thread.sleep(1200);
        assertEquals(blocks, blocksLoaded());
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(VirtualGirl.class.getName());
        assertEquals("release", logs.get(logs.size() - 1).msg);
    }

    @Test
    public void closingBeforeTheWeatherAnswersIgnoresTheAnswer() throws Exception {
        // The activity is created and destroyed at once, so any weather answer comes after
        // destroy; the sleep gives the worker time, and idle runs whatever it posted.
        Robolectric.buildActivity(PlayBoyActivity.class).create().destroy();
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        String logs = "";
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(VirtualGirl.class.getName())) {
            logs += item.msg + "\n";
        }
        // The found line is logged, but no later line starts with item.name:, so the late answer
        // does not change the clip.
        assertTrue(logs.contains("found item.name:sunny.mp4") && !logs.contains("\nitem.name:"));
    }

    @Test
    public void releasingThePlayerInTheMiddleOfAFrameStopsIt() throws Exception {
        ActivityController<PlayBoyActivity> controller = Robolectric.buildActivity(PlayBoyActivity.class).setup();
        VirtualGirlView view = play(controller);
        // Reflection reaches the private LOCK field.
        Field lock = VirtualGirlView.class.getDeclaredField("LOCK");
        lock.setAccessible(true);
        Thread release = new Thread(view::release);
        // The lock is held for 600 ms in all, and release starts halfway while this thread still
        // holds it.
        synchronized (lock.get(view)) {
            // the player waits for the lock, which it takes for each frame
            Thread.sleep(300);
            release.start();
            Thread.sleep(300);
        }
        // Once the lock is freed, release must end within five seconds.
        release.join(5000);
        assertFalse(release.isAlive());
        controller.pause().stop().destroy();
    }
}
