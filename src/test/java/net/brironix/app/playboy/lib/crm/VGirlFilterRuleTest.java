/*
 * Checks clip choice against the list from virtual_girl_items.xml and against hand-built lists,
 * and that the asynchronous weather lookup reports null when there is no place or no answer.
 */
package net.brironix.app.playboy.lib.crm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import net.brironix.app.mediaviewer.Start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VGirlFilterRuleTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private String choose(VGirlVisible visible, Item.Weather weather) {
        VGirlFilterRule rule = new VGirlFilterRule(context);
        rule.setWeather(weather);
        visible.setRule(rule);
        return visible.getItem().getName();
    }

    @Test
    public void choosesTheClipForTheWeather() {
        VGirlVisible visible = VGirlVisible.createInstance(context);
        visible.initialize();
        // RAINY picks the first rainy entry of the loaded list, expected here to be rainy.mp4.
        assertEquals("rainy.mp4", choose(visible, Item.Weather.RAINY));
        // an unknown weather accepts every clip: the first
        assertEquals("sunny.mp4", choose(visible, null));

        VGirlVisible few = VGirlVisible.createInstance(context);
        // items is protected, so this same-package test fills it directly, without initialize.
        few.items.add(new Item("cloudy.mp4", Item.Weather.CLOUDY));
        few.items.add(new Item("rainy.mp4", Item.Weather.RAINY));
        // no clip fits: the first
        assertEquals("cloudy.mp4", choose(few, Item.Weather.SUNNY));
    }

    private Object weather() throws InterruptedException {
        // A one-slot queue hands the answer over from the worker thread; wrapping it in an array
        // lets a null weather through, since the queue refuses null elements.
        final BlockingQueue<Object[]> answer = new ArrayBlockingQueue<Object[]>(1);
        VGirlFilterRule.getWeather(context, new GPSLocation.Callback() {
            @Override
            public void doCallback(Object obj) {
                answer.add(new Object[] {obj});
            }
        }, null);
        // poll gives null after 20 seconds without an answer, and indexing it then fails the test
        // with an exception.
        return answer.poll(20, TimeUnit.SECONDS)[0];
    }

    @Test
    public void weatherIsNullWithoutPlaceOrService() throws Exception {
        // No location is set yet, so askWeather returns null without any request.
        assertNull(weather());
        Start.device(39.9, 116.4);
        // Now a place is known, but this class starts no weather server, so the request fails and
        // the answer is still null.
        assertNull(weather());
    }
}
