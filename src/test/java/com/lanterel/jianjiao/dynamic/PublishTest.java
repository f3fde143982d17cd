package com.lanterel.jianjiao.dynamic;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;

import com.lanterel.jianjiao.AppHost;
import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.ui.activity.profile.dynamic.PublicDynamicActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

/** Publishing dynamics with photos, a short video or voice (D2, with V1 and V2). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PublishTest {
    @BeforeClass
    public static void host() {
        AppHost.backend();
    }

    /** A picture as the camera or gallery would leave it: a JPEG file. */
    static File photo(String name, int color) throws Exception {
        File file = new File(AppHost.app().getExternalCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** Answers the system activity the screen started for a result, as that activity would. */
    static Intent answer(Activity activity, String action, int result, Intent data) {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull("nothing started for " + action, started);
        assertEquals(action, started.intent.getAction());
        shadowOf(activity).receiveResult(started.intent, result, data);
        return started.intent;
    }

    /** The number of picture cells in the publish screen (the add cell included). */
    static int cells(Activity publish) {
        ViewGroup group = publish.findViewById(R.id.ll_image_group);
        int n = 0;
        for (int i = 0; i < group.getChildCount(); i++) n += ((ViewGroup) group.getChildAt(i)).getChildCount();
        return n;
    }

    @Test
    public void publishesPhotosFromTheAlbumAndTheCamera() throws Exception {
        Activity main = DynamicsTest.feed("13809000006");
        AppHost.click(main, R.id.iv_edit);
        AppHost.click(main, R.id.iv_img);
        PublicDynamicActivity publish = Ui.next(PublicDynamicActivity.class);
        ClipData clip = ClipData.newRawUri("", Uri.fromFile(photo("a.jpg", Color.RED)));
        clip.addItem(new ClipData.Item(Uri.fromFile(photo("b.jpg", Color.BLUE))));
        Intent picked = new Intent();
        picked.setClipData(clip);
        Intent asked = answer(publish, Intent.ACTION_GET_CONTENT, Activity.RESULT_OK, picked);
        assertTrue(asked.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
        assertEquals(3, cells(publish));

        Ui.click(((ViewGroup) ((ViewGroup) publish.findViewById(R.id.ll_image_group)).getChildAt(0)).getChildAt(2));
        Ui.dialogOption("拍照");
        Intent capture = shadowOf(publish).peekNextStartedActivityForResult().intent;
        Uri out = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertTrue(photo("c.jpg", Color.GREEN).renameTo(new File(out.getPath())));
        answer(publish, MediaStore.ACTION_IMAGE_CAPTURE, Activity.RESULT_OK, new Intent());
        assertEquals(4, cells(publish));

        int stored = AppHost.backend().storedFiles().size();
        Ui.type(publish, R.id.et_content, "D2三张照片");
        AppHost.click(publish, R.id.tv_right);
        Ui.awaitToast("发布成功");
        assertEquals(stored + 3, AppHost.backend().storedFiles().size());
        Ui.await(main, "D2三张照片");
        String mine = Ui.api(null, "V3/UserDynamic/DynamicList", "{\"PageIndex\":1,\"UserInfoId\":\"" + AppHost.backend().userIdByPhone("13809000006") + "\"}");
        assertTrue(mine, mine.matches("(?s).*\\\\\"Image\\\\\":\\[(\\\\\"http://127.0.0.1:\\d+/jianjiao/test/jj/user/\\w+/[^\\\\]+\\.jpg\\\\\",?){3}\\].*"));
    }
}
