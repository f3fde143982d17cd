/*
 * Records a video from the publish screen by answering the recorder's capture request with a file
 * of random bytes. It then publishes the video and plays it from the feed, checking that the
 * cached download matches the recorded bytes exactly. Other tests cover a download that keeps
 * failing without blocking the next one, a cancelled recording, a refused start that ends in the
 * permission toast, and a video posted without a checksum. The Ui.screens rule applies to every
 * test.
 */
package com.lanterel.jianjiao.video;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;

import com.galdavo.smallvideorecord2.MediaRecorderActivity;
import com.lanterel.jianjiao.AppHost;
import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.comm.path.PathFile;
import com.lanterel.jianjiao.dynamic.DynamicsTest;
import com.lanterel.jianjiao.dynamic.Ui;
import com.lanterel.jianjiao.settings.Screens;
import com.lanterel.jianjiao.ui.activity.profile.authenticate.ReceiveVideoActivity;
import com.lanterel.jianjiao.ui.activity.profile.dynamic.PublicDynamicActivity;
import com.lanterel.jianjiao.ui.activity.video.VideoPlayerActivity;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;

/** Record a short video and hand it on, play it; with a dynamic's video post. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class VideoTest {
    @BeforeClass
    public static void host() {
        // The returned backend is not kept; only the call itself runs before the tests.
        AppHost.backend();
    }

    @Rule
    public final TestRule screens = Ui.screens();

    /** The main tabs' video button: the publish screen opens the recorder. */
    static PublicDynamicActivity videoPost(Activity main) {
        // The publish screen opened from the main tabs' video button, which in turn starts the
        // recorder.
        return DynamicsTest.publishMenu(main, R.id.iv_video, PublicDynamicActivity.class);
    }

    @Test
    public void recordsPublishesAndPlaysAShortVideo() throws Exception {
        Activity main = DynamicsTest.feed("13809000008");
        PublicDynamicActivity publish = videoPost(main);
        MediaRecorderActivity camera = AppHost.next(MediaRecorderActivity.class);
        File clip = new File(AppHost.app().getExternalCacheDir(), "clip.mp4");
        byte[] recorded = new byte[6000];
        // A fixed seed gives the same bytes each run; the end of the test compares them with the
        // downloaded copy.
        new Random(8).nextBytes(recorded);
        Files.write(clip.toPath(), recorded);
        // Robolectric's metadata retriever shadow only returns frames registered for a path, so a
        // 48x48 frame is added for the clip.
        ShadowMediaMetadataRetriever.addFrame(clip.getPath(), -1, Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888));
        // answer returns the intent the recorder started, whose duration limit must be 10.
        Intent asked = Ui.answer(camera, MediaStore.ACTION_VIDEO_CAPTURE, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(clip)));
        assertEquals(10, asked.getIntExtra(MediaStore.EXTRA_DURATION_LIMIT, 0));
        ReceiveVideoActivity relay = AppHost.next(ReceiveVideoActivity.class);
        assertEquals(2, relay.getIntent().getIntExtra("video_type", 0));
        // The relay screen passes on video_type 2 and finishes itself, leaving one entry in the
        // publish screen's image group.
        assertTrue(relay.isFinishing());
        assertEquals(1, ((android.view.ViewGroup) publish.findViewById(R.id.ll_image_group)).getChildCount());

        // Publishing must add exactly two stored files, the .jpg first and then the .mp4.
        int stored = AppHost.backend().storedFiles().size();
        AppHost.type(publish, R.id.et_content, "V1一段小视频");
        AppHost.click(publish, R.id.tv_right);
        AppHost.awaitToast("发布成功");
        assertEquals(stored + 2, AppHost.backend().storedFiles().size());
        assertTrue(AppHost.backend().storedFiles().get(stored).endsWith(".jpg") && AppHost.backend().storedFiles().get(stored + 1).endsWith(".mp4"));

        // The cache file is named from the clip's MD5 under PathFile.CACHEVIDEO. Its absence here
        // proves the later comparison reads a fresh download.
        String md5 = com.galbefen.sdk.tool.FileTool.getFileMD5(clip.getPath());
        File cached = new File(PathFile.CACHEVIDEO + md5 + ".mp4");
        assertFalse(cached.exists());
        Ui.click(Ui.row(Ui.await(main, "V1一段小视频")).findViewById(R.id.iv_video));
        VideoPlayerActivity player = AppHost.next(VideoPlayerActivity.class);
        // The player's video view becoming visible is awaited before the cached file is read.
        AppHost.waitUntil("the video to download", 20000, () -> player.findViewById(R.id.video).isShown());
        assertTrue(Arrays.equals(recorded, Files.readAllBytes(cached.toPath())));
    }

    /** A video whose download keeps failing is given up after three retries; the next video still downloads. */
    @Test
    public void aVideoThatNeverDownloadsDoesNotHoldUpTheNext() throws Exception {
        String base = AppHost.backend().baseUrl(), poster = Ui.other("13809000110", "V2小芳", 2);
        byte[] clip = new byte[3000];
        new Random(9).nextBytes(clip);
        // Only next.mp4 is given content; gone.mp4 is never registered, so every request for it
        // fails.
        Screens.put("jianjiao/v/next.mp4", clip);
        String video = "{\"Content\":{\"Type\":\"video\",\"Text\":\"%s\",\"Video\":{\"Url\":\"%s\",\"Md5\":\"%s\"}}}";
        AppHost.post(poster, "V3/UserDynamic/PublishDynamic", String.format(video, "V2下不来的视频", base + "jianjiao/v/gone.mp4", "0123456789abcdef0123456789abcdef"));
        // This post carries the real MD5 of the clip bytes, while the failing one above uses a
        // made-up hex string.
        AppHost.post(poster, "V3/UserDynamic/PublishDynamic", String.format(video, "V2下一个视频", base + "jianjiao/v/next.mp4", Screens.md5(clip)));
        Activity main = DynamicsTest.feed("13809000010");

        Ui.click(Ui.row(Ui.await(main, "V2下不来的视频")).findViewById(R.id.iv_video));
        // The player is closed at once; the retries must go on without it.
        AppHost.next(VideoPlayerActivity.class).finish();
        // Four GETs means the first try plus three retries.
        AppHost.waitUntil("three retries", 20000, () -> AppHost.backend().requests().stream().filter("GET /jianjiao/v/gone.mp4"::equals).count() == 4);
        // Waits one more second of wall time so the last failure has finished before the next
        // video is opened.
        long end = System.currentTimeMillis() + 1000;
        AppHost.waitUntil("the last failure", 5000, () -> System.currentTimeMillis() > end);
        Ui.click(Ui.row(Ui.await(main, "V2下一个视频")).findViewById(R.id.iv_video));
        VideoPlayerActivity player = AppHost.next(VideoPlayerActivity.class);
        AppHost.waitUntil("the next video to download", 20000, () -> player.findViewById(R.id.video).isShown());
    }

    @Test
    public void refusesMissingOrBrokenVideos() {
        // This video has no Md5 field and is the one that must be refused as damaged at the end.
        AppHost.post(Ui.other("13809000108", "V2小莉", 2), "V3/UserDynamic/PublishDynamic",
                "{\"Content\":{\"Type\":\"video\",\"Text\":\"V2没有校验值的视频\",\"Video\":{\"Url\":\"" + AppHost.backend().baseUrl() + "jianjiao/none.mp4\"}}}");
        Activity main = DynamicsTest.feed("13809000009");
        PublicDynamicActivity publish = videoPost(main);
        // A cancelled capture leaves the publish screen without a video, so sending is refused.
        Ui.answer(AppHost.next(MediaRecorderActivity.class), MediaStore.ACTION_VIDEO_CAPTURE, Activity.RESULT_CANCELED, null);
        AppHost.click(publish, R.id.tv_right);
        AppHost.awaitToast("小视频不能为空");
        publish.finish();

        // While checking is on, Robolectric makes starts of activities that do not resolve throw.
        // The flow then ends in the camera-permission toast with the screen finishing, and
        // checking is switched off again right after.
        shadowOf(AppHost.app()).checkActivities(true);
        PublicDynamicActivity again = videoPost(main);
        AppHost.next(MediaRecorderActivity.class);
        AppHost.next(ReceiveVideoActivity.class);
        shadowOf(AppHost.app()).checkActivities(false);
        assertEquals("请到设置-权限管理中打开相机，录音权限", AppHost.toast());
        assertTrue(again.isFinishing());

        Ui.click(Ui.row(Ui.await(main, "V2没有校验值的视频")).findViewById(R.id.iv_video));
        VideoPlayerActivity player = AppHost.next(VideoPlayerActivity.class);
        // The missing checksum gives the damaged-video toast, and the player finishes itself.
        assertEquals("视频损坏", AppHost.toast());
        assertTrue(player.isFinishing());
    }
}
