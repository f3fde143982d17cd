/*
 * Robolectric test of the user's own voice signature. It records through VoiceRecordActivity,
 * plays the take back, saves it, reopens it from the profile page and deletes it, checking the
 * screen and the backend after each step. LoudMic is installed before each test so that every
 * recording plays for three seconds. hold() drives the record button with raw touch events and the
 * main looper's clock.
 */
package com.lanterel.jianjiao.profile;

import static org.junit.Assert.*;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.lanterel.jianjiao.AppHost;
import com.lanterel.jianjiao.LoudMic;
import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.ui.activity.profile.mine.MineProfileActivity;
import com.lanterel.jianjiao.ui.activity.profile.mine.VoiceRecordActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;


/** Record, replace and delete the voice signature. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {EmptyFlipperShadow.class, LoudMic.class})
public class VoiceTest {
    @BeforeClass
    public static void host() {
        AppHost.backend();
    }

    /** The decoder: every recording plays for three seconds. */
    @Before
    public void decoder() {
        LoudMic.install();
    }

    /** Holding the button records (a press under a second is refused), the take plays back, is saved, shows on the page and is deleted. */
    @Test
    public void recordAndDeleteVoiceSign() {
        String id = AppHost.backend().addUser("13811000021", "123456", "阿声", 1, "成都市");
        Activity main = Nav.home("13811000021", 1);
        AppHost.click(main, R.id.rb_fuli);
        AppHost.click(main, R.id.iv_head);
        MineProfileActivity page = Nav.open(MineProfileActivity.class);
        Nav.waitText(page, R.id.tv_nick, "阿声");
        AppHost.click(page, R.id.ll_norecord);
        VoiceRecordActivity rec = Nav.open(VoiceRecordActivity.class);
        assertEquals("按住录音", AppHost.text(rec, R.id.tv_action));

        // A press released at once is too short: a toast refuses it, and the button still offers
        // "按住录音".
        hold(rec, null);
        assertEquals("录音时间太短，请重新录音", AppHost.toast());
        assertEquals("按住录音", AppHost.text(rec, R.id.tv_action));

        // The button is held until the timer reads 03:00 or later. The timer may pass 03:00 before
        // the release, so later checks use the value read from the screen, not a constant.
        hold(rec, "03:00");
        assertEquals("播放录音", AppHost.text(rec, R.id.tv_action));
        String time = AppHost.text(rec, R.id.tv_time);
        assertTrue(time, time.startsWith("03:"));
        // With a take recorded, the same button plays it back, and its label switches to "停止播放".
        hold(rec, null);
        assertEquals("停止播放", AppHost.text(rec, R.id.tv_action));
        // 3.5 s of looper time covers the three-second playback. Afterwards the label goes back
        // and the timer shows the recorded length again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        assertEquals("播放录音", AppHost.text(rec, R.id.tv_action));
        assertEquals(time, AppHost.text(rec, R.id.tv_time));
        // Confirming with ll_recordok and going back to the profile page ends in "保存成功".
        AppHost.click(rec, R.id.ll_recordok);
        Nav.back();
        AppHost.awaitToast("保存成功");
        String voice = AppHost.backend().storedFiles().get(AppHost.backend().storedFiles().size() - 1);
        // The stored file name ends with the timer text, colons replaced by underscores. For
        // example, 03:00 gives a name ending in _03_00.mp4.
        assertTrue(voice, voice.endsWith("_" + time.replace(':', '_') + ".mp4"));
        assertTrue(AppHost.backend().userInfo(id, "user,user_info").contains(voice + "\""));
        AppHost.waitUntil("the voice sign row", 20000, () -> page.findViewById(R.id.ll_record).isShown());
        // The profile row shows seconds: a take that stopped exactly at 03:00 shows "3s", and
        // anything later shows "4s".
        assertEquals(time.endsWith(":00") ? "3s" : "4s", AppHost.text(page, R.id.tv_seconds));

        // Reopening the recorder from ll_record loads the saved take with its time. Deleting goes
        // through the iv_right menu.
        AppHost.click(page, R.id.ll_record);
        rec = Nav.open(VoiceRecordActivity.class);
        assertEquals(time, AppHost.text(rec, R.id.tv_time));
        hold(rec, null);
        assertEquals("停止播放", AppHost.text(rec, R.id.tv_action));
        AppHost.click(rec, R.id.iv_right);
        Nav.tapInDialog("删除");
        Nav.back();
        AppHost.awaitToast("删除成功");
        // After deletion the stored VoiceSign holds no file, and the page shows the no-record row
        // again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        assertTrue(AppHost.backend().userInfo(id, "user,user_info").contains("\"VoiceSign\":\"\""));
        assertTrue(page.findViewById(R.id.ll_norecord).isShown());
    }

    /** Presses the button, keeps it pressed until the screen's timer shows that time (or not at all), and lets go. */
    private static void hold(Activity rec, String time) {
        View v = rec.findViewById(R.id.iv_action);
        long t = SystemClock.uptimeMillis();
        // The down and up events share the down time t, as MotionEvent expects for one gesture.
        // Both land at (10, 10) inside the view.
        AppHost.shown(v).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Comparing strings works because the timer is zero-padded mm:ss. For example,
        // "03:01".compareTo("03:00") is positive.
        if (time != null) AppHost.waitUntil("the timer at " + time, 20000, () -> AppHost.text(rec, R.id.tv_time).compareTo(time) >= 0);
        v.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        // idle runs the work the release posted, such as the toast or the label change, before the
        // caller checks it.
        AppHost.idle();
    }
}
