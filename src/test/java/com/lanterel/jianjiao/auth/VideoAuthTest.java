/*
 * Covers two flows around authentication videos. In one, a user records and submits her video,
 * then sees it downloaded and playing once audited. In the other, a user opens a verified user's
 * profile, watches and evaluates her video, and hits the daily limit on clear views. Robolectric
 * stands in for the media side: the setup gives every source a duration, and recording writes a
 * small file with a registered first frame. The second test seeds the other user's video directly
 * through put and post on the backend before the app ever shows it.
 */
package com.lanterel.jianjiao.auth;

import static com.lanterel.jianjiao.settings.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.VideoView;

import com.galdavo.smallvideorecord2.MediaRecorderActivity;
import com.lanterel.jianjiao.AppHost;
import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.business.view.UserTool;
import com.lanterel.jianjiao.comm.path.PathFile;
import com.lanterel.jianjiao.ui.activity.profile.authenticate.ReceiveVideoActivity;
import com.lanterel.jianjiao.ui.activity.profile.authenticate.VideoAuthenticateMineActivity;
import com.lanterel.jianjiao.ui.activity.profile.authenticate.VideoAuthenticateOtherActivity;
import com.lanterel.jianjiao.ui.activity.profile.authenticate.VideoAuthenticateSubmitActivity;
import com.lanterel.jianjiao.ui.activity.profile.authenticate.VideoAuthenticateSuccessActivity;
import com.lanterel.jianjiao.ui.activity.profile.authenticate.VideoAuthenticateTipsActivity;
import com.lanterel.jianjiao.ui.activity.profile.mine.OtherProfileActivity;
import com.lanterel.jianjiao.ui.activity.profile.mine.ProfileTransparentActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

import backend.Backend;

/** Video authentication; watching another user's authentication video and evaluating her. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class VideoAuthTest {
    @BeforeClass
    public static void host() {
        AppHost.backend();
    }

    /** The phone's media framework plays every video here. */
    @Before
    public void player() {
        // Every data source reports a 3000 ms duration and no preparation delay, so VideoView
        // playback can start for any path or URL.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
    }

    /** A video as the camera app records it, whose first frame the media framework can decode. */
    static File recording(String name) throws Exception {
        // Placed in the app's external files directory, so the app can read it through the file
        // URI returned below.
        File file = new File(AppHost.app().getExternalFilesDir(null), name + ".mp4");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // nanoTime makes each file's content unique per call.
            out.write(("ftypmp42 " + name + " recorded " + System.nanoTime()).getBytes(StandardCharsets.UTF_8));
        }
        Bitmap frame = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        // Registers a 48×48 frame at time 1 for this path; without it the retriever has no frame
        // for the file.
        ShadowMediaMetadataRetriever.addFrame(file.getPath(), 1, frame);
        return file;
    }

    @Test
    public void recordsAndSubmitsTheVideoThenSeesItOnceAudited() throws Exception {
        Backend backend = AppHost.backend();
        Activity main = mine("13812000801", 2);
        String me = backend.userIdByPhone("13812000801");
        assertEquals("视频未认证", AppHost.text(main, R.id.tv_vedio));
        Activity tips = open(main, R.id.ll_vedio, VideoAuthenticateTipsActivity.class);
        requested("V3/Account/UserInfo", 1);
        Activity recorder = open(tips, R.id.btn_take_photo, MediaRecorderActivity.class);
        // answer returns the file URI as the capture result, and the intent the recorder started
        // is checked to be a video capture.
        Intent capture = answer(recorder, Uri.fromFile(recording("auth")));
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture.getAction());
        follow(ReceiveVideoActivity.class);
        Activity submit = follow(VideoAuthenticateSubmitActivity.class);

        AppHost.click(submit, R.id.btn_submit);
        dialog(R.id.tv_first); // 是否提交审核? 是
        Activity success = follow(VideoAuthenticateSuccessActivity.class);
        assertEquals("认证中", AppHost.text(success, R.id.tv_title));
        // After submitting, the locally stored user's VideoStatus is 2, matching the 认证中 title.
        assertEquals(2, (int) UserTool.getUser().VideoStatus);
        // Both an .mp4 and a .jpg must reach the backend's storage.
        assertTrue(backend.storedFiles().stream().anyMatch(f -> f.endsWith(".mp4")));
        assertTrue(backend.storedFiles().stream().anyMatch(f -> f.endsWith(".jpg")));

        backend.audit(me, "video", 3);
        mineTab(main);
        AppHost.waitUntil("the audited video", 20000, () -> "视频已认证".equals(AppHost.text(main, R.id.tv_vedio)));
        Activity mine = open(main, R.id.ll_vedio, VideoAuthenticateMineActivity.class);
        assertEquals("我的认证视频", AppHost.text(mine, R.id.tv_title));
        // The cached file is named after the user's VideoMd5; list() stays null until the cache
        // directory exists.
        AppHost.waitUntil("the video downloaded", 20000, () -> new File(PathFile.CACHEVIDEO).list() != null
                && new File(PathFile.CACHEVIDEO, UserTool.getUser().VideoMd5 + ".mp4").exists());
        AppHost.waitUntil("the video playing", 20000, () -> mine.findViewById(R.id.rel_pre).getVisibility() == View.GONE); // once downloaded
    }

    @Test
    public void watchesHerVideoAndEvaluatesHerThreeClearViewsADay() throws Exception {
        Backend backend = AppHost.backend();
        String her = backend.userIdByPhone("13812000811");
        // Reuses the user if an earlier run on the same backend already created her.
        if (her == null) her = backend.addUser("13812000811", "123456", "视频达人", 2, "北京市");
        byte[] video = ("ftypmp42 her video " + System.nanoTime()).getBytes(StandardCharsets.UTF_8);
        // The storage key holds her id without hyphens, and the MD5 of the bytes is what the app
        // later names the cached file.
        String key = "test/jj/user/" + her.replace("-", "") + "/auth.mp4", sum = md5(video);
        put(key, video);
        // Submitted as her own certification, giving the file's URL under jianjiao/ and its MD5,
        // then audited so her profile shows it.
        post(her, "V3/Certification/VideoCert", "{\"Video\":\"" + backend.baseUrl() + "jianjiao/" + key + "\",\"Md5\":\"" + sum + "\"}");
        backend.audit(her, "video", 3);

        Activity main = AppHost.mainTabs("13812000812", 1);
        View online = main.findViewById(R.id.recyclerview);
        AppHost.waitUntil("视频达人 online", 20000, () -> AppHost.withText(online, "视频达人") != null);
        tapRow(online, "视频达人");
        follow(ProfileTransparentActivity.class);
        Activity profile = follow(OtherProfileActivity.class);
        AppHost.waitUntil("her profile", 20000, () -> "视频已认证".equals(AppHost.text(profile, R.id.tv_vedio)));
        Activity watch = open(profile, R.id.fl_pre, VideoAuthenticateOtherActivity.class);
        AppHost.waitUntil("her video", 20000, () -> new File(PathFile.CACHEVIDEO, sum + ".mp4").exists());
        AppHost.click(watch, R.id.iv_video);
        // Tapping play hides the preview.
        assertEquals(View.GONE, watch.findViewById(R.id.rel_pre).getVisibility());

        AppHost.click(watch, R.id.tv_evaluate);
        // Picks the tag 温柔 in the evaluation dialog, and the dialog's tv_evaluate button then
        // submits it.
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "温柔");
        dialog(R.id.tv_evaluate);
        AppHost.awaitToast("评价成功");
        assertEquals(View.GONE, watch.findViewById(R.id.tv_evaluate).getVisibility());
        // The evaluation shows up in her user_content info on the server.
        assertTrue(post(her, "V3/Account/UserInfo", "{\"Authorizes\":\"user_content\"}").toString().contains("温柔"));

        // without a video authentication of his own, he sees three clear videos
        for (int i = 0; i < 2; i++) {
            // Each pass ends playback and starts it again. Worked number: the first view plus two
            // replays makes three clear views, after which reopening must show the limit.
            shadowOf((VideoView) watch.findViewById(R.id.video)).getOnCompletionListener().onCompletion(new MediaPlayer()); // played to its end
            AppHost.click(watch, R.id.iv_video);
        }
        Activity again = open(profile, R.id.fl_pre, VideoAuthenticateOtherActivity.class);
        AppHost.waitUntil("the limit", 20000, () -> again.findViewById(R.id.rel_limit).getVisibility() == View.VISIBLE);
        // Once the limit shows, the play button is hidden.
        assertEquals(View.GONE, again.findViewById(R.id.iv_video).getVisibility());
    }
}
