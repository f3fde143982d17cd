/*
 * Checks when the app starts GuideTransparentActivity with the dynamics tip type: on the first
 * visit to the dynamics page, not on a quick revisit, and again after four days. tips only watches
 * the queue of started activities and never starts anything, so the test decides which overlay to
 * actually open. Both the backend clock and Robolectric's system clock are moved, so the server
 * and the device agree on the time.
 */
package com.lanterel.jianjiao.cross;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.lanterel.jianjiao.AppHost;
import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.dynamic.DynamicsTest;
import com.lanterel.jianjiao.dynamic.Ui;
import com.lanterel.jianjiao.ui.activity.tabhost.GuideTransparentActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/** First-time tips overlays (its own class: it moves the server clock on by days). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TipsTest {
    @BeforeClass
    public static void host() {
        AppHost.backend();
    }

    /** The tips overlay of that type the app starts within the given time (null: none). */
    static Intent tips(String type, long millis) {
        Intent[] found = new Intent[1];
        // Own deadline, with the wait helper's limit set one second longer, so "none found" comes
        // back as null instead of a timeout failure: with millis 2000 it returns null after about
        // 2 s, under a 3 s limit.
        long end = System.currentTimeMillis() + millis;
        AppHost.waitUntil("the " + type + " tips", millis + 1000, () -> {
            // Every queued start is consumed; only the overlay whose extra_string equals type is
            // kept.
            for (Intent i; (i = shadowOf(AppHost.app()).getNextStartedActivity()) != null; )
                if (i.getComponent().getClassName().equals(GuideTransparentActivity.class.getName()) && type.equals(i.getStringExtra("extra_string")))
                    found[0] = i;
            return found[0] != null || System.currentTimeMillis() > end;
        });
        return found[0];
    }

    @Test
    public void showsTheDynamicsTipsOnceAndAgainAfterThreeDays() {
        Activity main = DynamicsTest.feed("13809000018");
        Intent first = tips(GuideTransparentActivity.TYPE_DYNAMIC, 10000);
        assertNotNull(first);
        Activity overlay = AppHost.start(first);
        assertTrue(overlay.findViewById(R.id.rl_dynamic).isShown());
        AppHost.click(overlay, R.id.rl_dynamic);
        assertTrue(overlay.isFinishing());

        AppHost.click(main, R.id.tv_home);
        // Leaving for home and coming back within the same day must not show the tips again.
        AppHost.click(main, R.id.tv_dynamic);
        assertNull(tips(GuideTransparentActivity.TYPE_DYNAMIC, 2000));

        // Both clocks move four days (4 × 86400000 ms), so the server and the device agree on the
        // time.
        AppHost.backend().advanceTime(4 * 86400000L);
        ShadowSystemClock.advanceBy(Duration.ofDays(4));
        AppHost.click(main, R.id.tv_home);
        AppHost.click(main, R.id.tv_dynamic);
        assertNotNull(tips(GuideTransparentActivity.TYPE_DYNAMIC, 5000));
    }
}
