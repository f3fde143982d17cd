/*
 * Publishes dynamics with photos and with a voice recording through the real screens. The app's
 * outgoing requests to the album and the camera are answered with prepared files. Afterwards each
 * test checks how many files the backend stored and what the posted list contains. cells counts
 * the picture cells on the publish screen, hold drives the record button with raw touch events,
 * and the voice test swaps in the LoudMic shadow through @Config.
 */
package com.lanterel.jianjiao.dynamic;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanterel.jianjiao.AppHost;
import com.lanterel.jianjiao.LoudMic;
import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.ui.activity.home.TopicDetailActivity;
import com.lanterel.jianjiao.ui.activity.profile.dynamic.PublicDynamicActivity;
import com.lanterel.jianjiao.ui.activity.profile.dynamic.VoiceRecordDynamicActivity;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

/** Publishing dynamics with photos, a short video or voice. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PublishTest {
    @BeforeClass
    public static void host() {
        AppHost.backend();
    }

    @Rule
    public final TestRule screens = Ui.screens();

    /** The number of picture cells in the publish screen (the add cell included). */
    static int cells(Activity publish) {
        ViewGroup group = publish.findViewById(R.id.ll_image_group);
        int n = 0;
        // ll_image_group holds one group per row of cells; their children are summed, so two
        // photos and the add cell give 3.
        for (int i = 0; i < group.getChildCount(); i++) n += ((ViewGroup) group.getChildAt(i)).getChildCount();
        return n;
    }

    @Test
    public void publishesPhotosFromTheAlbumAndTheCamera() throws Exception {
        Activity main = DynamicsTest.feed("13809000006");
        PublicDynamicActivity publish = DynamicsTest.publishMenu(main, R.id.iv_img, PublicDynamicActivity.class);
        ClipData clip = ClipData.newRawUri("", Uri.fromFile(Ui.photo("a.jpg", Color.RED)));
        clip.addItem(new ClipData.Item(Uri.fromFile(Ui.photo("b.jpg", Color.BLUE))));
        Intent picked = new Intent();
        picked.setClipData(clip);
        Intent asked = Ui.answer(publish, Intent.ACTION_GET_CONTENT, Activity.RESULT_OK, picked);
        // The album request must allow picking several images; two picked photos plus the add cell
        // give 3 cells.
        assertTrue(asked.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
        assertEquals(3, cells(publish));

        // With two photos in positions 0 and 1, child 2 of the first row is the add cell.
        Ui.click(((ViewGroup) ((ViewGroup) publish.findViewById(R.id.ll_image_group)).getChildAt(0)).getChildAt(2));
        Ui.dialogOption("拍照");
        // The camera intent is read before it is answered, so the photo can be put at its
        // EXTRA_OUTPUT path as a camera app would; the empty result intent carries no data.
        Intent capture = shadowOf(publish).peekNextStartedActivityForResult().intent;
        Uri out = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertTrue(Ui.photo("c.jpg", Color.GREEN).renameTo(new File(out.getPath())));
        Ui.answer(publish, MediaStore.ACTION_IMAGE_CAPTURE, Activity.RESULT_OK, new Intent());
        // Three photos plus the add cell.
        assertEquals(4, cells(publish));

        int stored = AppHost.backend().storedFiles().size();
        AppHost.type(publish, R.id.et_content, "D2三张照片");
        AppHost.click(publish, R.id.tv_right);
        AppHost.awaitToast("发布成功");
        // Publishing must upload exactly the three photos.
        assertEquals(stored + 3, AppHost.backend().storedFiles().size());
        Ui.await(main, "D2三张照片");
        String mine = AppHost.post(null, "V3/UserDynamic/DynamicList", "{\"PageIndex\":1,\"UserInfoId\":\"" + AppHost.backend().userIdByPhone("13809000006") + "\"}");
        assertTrue(mine, mine.matches("(?s).*\\\\\"Image\\\\\":\\[(\\\\\"http://127.0.0.1:\\d+/jianjiao/test/jj/user/\\w+/[^\\\\]+\\.jpg\\\\\",?){3}\\].*"));
    }

    /** Presses the record button, holds it until the timer shows the given time (or lets go at once), and lets go. */
    static void hold(Activity recorder, String time) {
        View button = recorder.findViewById(R.id.iv_action);
        // Both events share the down time t; the release uses the current uptime as its event
        // time.
        long t = SystemClock.uptimeMillis();
        AppHost.shown(button).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        TextView timer = recorder.findViewById(R.id.tv_time);
        // Plain string comparison works for zero-padded mm:ss: "01:49" is below "01:50" and
        // "01:50" is not; a null time releases at once.
        if (time != null) AppHost.waitUntil("the timer at " + time, 20000, () -> timer.getText().toString().compareTo(time) >= 0);
        button.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        Ui.pause(100);
    }

    @Test
    @Config(shadows = LoudMic.class)
    public void publishesAVoiceDynamicIntoATopic() {
        Activity main = DynamicsTest.feed("13809000010");
        ViewGroup ticker = Ui.shown(main.getWindow().getDecorView(), R.id.marqueeView);
        // Waits for all five topic rows; the ticker shows one at a time, so the test then waits
        // for this topic's row to be the one shown.
        AppHost.waitUntil("the topics", 20000, () -> ticker.getChildCount() == 5);
        TextView[] title = new TextView[1]; // the ticker shows one topic at a time: wait for this one
        AppHost.waitUntil("唱给你听 in the ticker", 20000, () -> (title[0] = Ui.text(ticker, "唱给你听")) != null);
        Ui.click(title[0]); // its row, ll_message
        TopicDetailActivity topic = AppHost.next(TopicDetailActivity.class);
        Ui.await(topic, "说两句");
        AppHost.click(topic, R.id.ll_bottom);
        PublicDynamicActivity publish = AppHost.next(PublicDynamicActivity.class);
        // The publish screen opens the recorder straight away, so both are awaited in that order.
        VoiceRecordDynamicActivity recorder = AppHost.next(VoiceRecordDynamicActivity.class);
        hold(recorder, null);
        // Releasing at once must be rejected as too short.
        AppHost.awaitToast("录音时间太短，请重新录音");
        hold(recorder, "01:50");
        AppHost.click(recorder, R.id.ll_recordok);
        assertTrue(recorder.isFinishing());
        assertTrue(publish.findViewById(R.id.ll_voice).isShown());

        int stored = AppHost.backend().storedFiles().size();
        AppHost.click(publish, R.id.tv_right);
        AppHost.awaitToast("发布成功");
        // The first file stored after the count taken above belongs to this post; its path must
        // match the user upload pattern ending in .mp4.
        String file = AppHost.backend().storedFiles().get(stored);
        assertTrue(file, file.matches("jianjiao/test/jj/user/\\w+/\\w+_0[1-9]_\\d\\d\\.mp4"));
        String posts = AppHost.post(null, "V3/UserDynamic/TopicDynamics", "{\"UserTopicId\":\"tp5\",\"Sort\":\"time\"}");
        // The topic's list must hold a voice entry that refers to that stored file.
        assertTrue(posts, posts.contains("\\\"Type\\\":\\\"voice\\\"") && posts.contains(file));
    }
}
