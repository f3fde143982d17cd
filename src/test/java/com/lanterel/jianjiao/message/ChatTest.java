/*
 * Exercises chat against the in-process backend and the IM replacement, mostly through the Im and
 * AppHost helpers. Incoming messages fill the conversation list and the unread badges. Sent text,
 * faces, voice, photos and locations reach the peer's inbox with the expected elements and custom
 * types. Long-press actions copy, delete and revoke. The app refuses a missing target, a short
 * voice clip, an oversized picture, a late revoke and a blocked peer. Each test registers its own
 * pair of phone numbers, so state kept in the one JVM does not mix between tests.
 */
package com.lanterel.jianjiao.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.lanterel.jianjiao.AppHost;
import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.dao.CommDBDAO;
import com.lanterel.jianjiao.ui.activity.baidumap.LocationActivity;
import com.lanterel.jianjiao.ui.activity.base.photo.PreviewNormalActivity;
import com.lanterel.jianjiao.ui.activity.message.ChatActivity;
import com.lanterel.jianjiao.ui.activity.message.ChatsFragment;
import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageStatus;
import com.tencent.imsdk.TIMSoundElem;
import com.tencent.imsdk.TIMTextElem;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

import backend.Backend;

/** The conversation list and its unread counts; one-to-one chat through the IM replacement. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ChatTest {
    @BeforeClass
    public static void host() {
        // Starts the backend once for the class; each test then adds its own users.
        AppHost.backend();
    }

    @Test
    public void conversationListShowsNewMessagesAndUnreadCount() throws Exception {
        Backend backend = AppHost.backend();
        String her = backend.addUser("13810000002", "123456", "小红", 2, "北京市");
        Activity main = AppHost.mainTabs("13810000001", 1);
        String me = backend.userIdByPhone("13810000001");
        AppHost.click(main, R.id.rb_third);
        View chats = AppHost.fragmentView(main, ChatsFragment.class);
        // The empty view shows before any message has arrived.
        assertEquals("还没有人发消息呢", Im.text(chats.findViewById(R.id.empty)));

        Im.send(her, me, "你好呀", "小红");
        Thread.sleep(1000); // the list keeps a row's newest message by its time in seconds
        Im.send(her, me, "在吗？", "小红");
        ListView list = Im.list(chats);
        View row = Im.row(list, 0);
        assertEquals("小红", Im.text(row.findViewById(R.id.tv_contact)));
        assertEquals("在吗？", Im.text(row.findViewById(R.id.tv_msg)));
        // The row badge and the tab badge both count the two unread messages.
        assertEquals("2", Im.text(row.findViewById(R.id.tv_new)));
        assertEquals("2", Im.text(main.findViewById(R.id.tv_unread)));

        AppHost.shown(row).performClick();
        Activity chat = Im.chat();
        // Messages are shown in send order, so index 1 holds the later of the two.
        assertTrue(Im.shown(chat).toString(), Im.shown(chat).get(1).contains("在吗？"));
        // opening the conversation marks it read: no count on the row or on the tab
        assertNull(Im.text(Im.row(list, 0).findViewById(R.id.tv_new)));
        assertNull(Im.text(main.findViewById(R.id.tv_unread)));
    }

    @Test
    public void textChatReachesThePeerAndShowsTheReply() {
        Backend backend = AppHost.backend();
        String her = backend.addUser("13810000004", "123456", "小兰", 2, "北京市");
        Activity chat = Im.openChat("13810000003", 1, her, "小兰");
        String me = backend.userIdByPhone("13810000003");
        assertEquals("小兰", Im.text(chat.findViewById(R.id.tv_title)));

        ((EditText) chat.findViewById(R.id.input)).setText("今晚有空吗");
        AppHost.click(chat, R.id.tv_send);
        assertEquals("", ((EditText) chat.findViewById(R.id.input)).getText().toString());
        View mine = Im.lastRow(chat);
        assertTrue(Im.texts(mine).contains("今晚有空吗"));
        // rightPanel marks my own message, and leftPanel (checked below) marks a received one.
        assertEquals(View.VISIBLE, mine.findViewById(R.id.rightPanel).getVisibility());
        // Index 0 of the inbox is the newest message; later checks in this class rely on that as
        // more messages are sent.
        TIMMessage got = Im.inbox(her, me).get(0);
        assertEquals("今晚有空吗", ((TIMTextElem) got.getElement(0)).getText());
        // Each sent message carries a "userinfo" custom element besides its content, as every
        // customTypes check here shows.
        assertEquals("userinfo", Im.customTypes(got));

        Im.send(her, me, "有空呀", "小兰");
        View reply = Im.lastRow(chat);
        assertTrue(Im.texts(reply).contains("有空呀"));
        assertEquals(View.VISIBLE, reply.findViewById(R.id.leftPanel).getVisibility());
    }

    @Test
    public void sendsGifVoicePhotoAndLocation() throws Exception {
        Backend backend = AppHost.backend();
        String her = backend.addUser("13810000006", "123456", "小青", 2, "北京市");
        Activity chat = Im.openChat("13810000005", 1, her, "小青");
        String me = backend.userIdByPhone("13810000005");

        // an animated face of the first group the app downloaded at start
        AppHost.waitUntil("the faces", 10000, () -> CommDBDAO.getInstance().getIMFace() != null);
        AppHost.click(chat, R.id.ll_emotion_bar);
        // Item 1 of the face bar is the downloaded group; item 0, used below, is the built-in set.
        AppHost.tapItem((AdapterView<?>) chat.findViewById(R.id.horlistview), 1);
        AppHost.idle();
        ViewPager pager = (ViewPager) chat.findViewById(R.id.viewpager_emotion);
        GridView gifs = shownPage(pager);
        assertEquals(4, gifs.getNumColumns());
        // The touch events are dispatched directly rather than through performClick; the up event
        // comes 50 ms after the down.
        tap(AppHost.child(gifs, 0).findViewById(R.id.iv_gif), 50);
        TIMMessage gif = Im.inbox(her, me).get(0);
        assertEquals("[哈哈]", ((TIMTextElem) gif.getElement(0)).getText());
        // Custom types are listed in element order and joined by commas: the gif element first,
        // then userinfo.
        assertEquals("jjgif,userinfo", Im.customTypes(gif));

        // a face of the built-in set goes into the text
        AppHost.tapItem((AdapterView<?>) chat.findViewById(R.id.horlistview), 0);
        AppHost.idle();
        AppHost.shown(AppHost.child(shownPage(pager), 0).findViewById(R.id.imageView)).performClick();
        // A built-in face goes into the input as its bracketed name and is sent as plain text.
        assertEquals("[微笑]", ((EditText) chat.findViewById(R.id.input)).getText().toString());
        AppHost.click(chat, R.id.tv_send);
        assertEquals("[微笑]", ((TIMTextElem) Im.inbox(her, me).get(0).getElement(0)).getText());

        // a voice clip held for more than a second
        AppHost.click(chat, R.id.ll_voice);
        View record = chat.findViewById(R.id.iv_voice_record);
        long t = SystemClock.uptimeMillis();
        AppHost.shown(record).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Both events carry the same time t, so the clip's length comes from this real sleep. 1100
        // ms gives a clip shown as 1" with duration 1.
        Thread.sleep(1100);
        record.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
        AppHost.idle();
        assertTrue(Im.texts(Im.lastRow(chat)).startsWith("1\""));
        assertEquals(1, ((TIMSoundElem) Im.inbox(her, me).get(0).getElement(0)).getDuration());

        // a photo from the album, sent from its preview
        File jpg = picture("album.jpg");
        AppHost.click(chat, R.id.ll_pic);
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // The picker is answered with a file URI, as a gallery result would be.
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpg)));
        Activity preview = AppHost.next(PreviewNormalActivity.class, 5000);
        assertEquals("发送", Im.text(preview.findViewById(R.id.tv_right)));
        AppHost.click(preview, R.id.tv_right);
        assertTrue(Im.inbox(her, me).get(0).getElement(0) instanceof TIMImageElem);

        // a photo taken with the camera
        AppHost.click(chat, R.id.ll_photo);
        Intent capture = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri out = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera result carries no data intent. The picture must already be at the
        // EXTRA_OUTPUT path the app chose, so the test copies one there before answering
        // RESULT_OK.
        Files.copy(picture("camera.jpg").toPath(), new File(out.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        shadowOf(chat).receiveResult(capture, Activity.RESULT_OK, null);
        AppHost.click(AppHost.next(PreviewNormalActivity.class, 5000), R.id.tv_right);
        assertTrue(Im.inbox(her, me).get(0).getElement(0) instanceof TIMImageElem);
        assertEquals(6, Im.shown(chat).size());

        // the position the device reports, picked on the map
        System.setProperty("jianjiao.location.lat", "39.915119");
        System.setProperty("jianjiao.location.lng", "116.403963");
        try {
            AppHost.click(chat, R.id.ll_more);
            AppHost.click(chat, R.id.chat_pager_1_location);
            Activity map = AppHost.next(LocationActivity.class, 5000);
            ListView pois = (ListView) map.findViewById(R.id.lv_location);
            AppHost.waitUntil("places nearby", 5000, () -> pois.getAdapter() != null && pois.getAdapter().getCount() > 0);
            AppHost.tapItem(pois, 0);
            AppHost.click(map, R.id.tv_send);
        } finally {
            System.clearProperty("jianjiao.location.lat");
            System.clearProperty("jianjiao.location.lng");
        }
        // texts() ends each text with "|", so a row with one text reads "text|".
        assertEquals("[位置] 天安门|", Im.texts(Im.lastRow(chat)));
        assertEquals("location,userinfo", Im.customTypes(Im.inbox(her, me).get(0)));
    }

    @Test
    public void copiesDeletesAndRevokesOwnMessages() {
        Backend backend = AppHost.backend();
        String her = backend.addUser("13810000008", "123456", "小紫", 2, "北京市");
        Activity chat = Im.openChat("13810000007", 1, her, "小紫");
        String me = backend.userIdByPhone("13810000007");
        for (String s : new String[]{"第一句", "第二句"}) {
            ((EditText) chat.findViewById(R.id.input)).setText(s);
            AppHost.click(chat, R.id.tv_send);
        }

        assertTrue(Im.longPress(Im.lastRow(chat), "第二句"));
        // For my own recent message the dialog offers revoke, delete, copy and cancel; tv_first
        // revokes, tv_second deletes and tv_third copies, as used below.
        assertEquals("撤回|删除|复制|取消|", Im.texts(Im.dialog(R.id.tv_third).getWindow().getDecorView()));
        Im.dialogClick(R.id.tv_third);
        ClipboardManager clip = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("第二句", clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制", AppHost.toast());

        ListView l = Im.messages(chat);
        // Row 1 of the message list holds the first text.
        assertTrue(Im.longPress(AppHost.child(l, 1), "第一句"));
        Im.dialogClick(R.id.tv_second);
        assertEquals("删除成功", AppHost.toast());
        assertEquals(2, Im.shown(chat).size());
        assertEquals(3, Im.inbox(her, me).size()); // deleting is local: she still has it

        assertTrue(Im.longPress(Im.lastRow(chat), "第二句"));
        Im.dialogClick(R.id.tv_first);
        assertEquals("你撤回了一条消息|", Im.texts(Im.lastRow(chat)));
        // Revoking changes the status of her copy, unlike deleting, which leaves it as it was.
        assertEquals(TIMMessageStatus.HasRevoked, Im.inbox(her, me).get(0).status());
    }

    @Test
    public void refusesBadTargetShortVoiceLargePictureBlockedPeerAndLateRevoke() throws Exception {
        Backend backend = AppHost.backend();
        String her = backend.addUser("13810000010", "123456", "小白", 2, "北京市");
        Activity chat = Im.openChat("13810000009", 1, her, "小白");
        String me = backend.userIdByPhone("13810000009");

        // An intent without any extras names no peer, so the activity shows a toast and finishes.
        Activity none = AppHost.start(new Intent(AppHost.app(), ChatActivity.class));
        assertEquals("身份信息有误", AppHost.toast());
        assertTrue(none.isFinishing());

        AppHost.click(chat, R.id.ll_voice);
        View record = chat.findViewById(R.id.iv_voice_record);
        long t = SystemClock.uptimeMillis();
        AppHost.shown(record).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Down and up arrive back to back, so the clip is refused as too short.
        record.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
        AppHost.idle();
        assertEquals("录音时间太短，请重试", AppHost.toast());

        File big = new File(AppHost.app().getCacheDir(), "big.jpg"); // one the device cannot decode, so it is sent as it is
        try (RandomAccessFile r = new RandomAccessFile(big, "rw")) {
            // The file is 10 * 1024 * 1024 + 1 bytes of zeros, just over 10 MiB.
            r.setLength(10 * 1024 * 1024 + 1);
        }
        AppHost.click(chat, R.id.ll_pic);
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(big)));
        AppHost.click(AppHost.next(PreviewNormalActivity.class, 5000), R.id.tv_right);
        assertEquals("文件过大，无法发送", AppHost.toast());
        // The refused picture never reaches her inbox.
        assertEquals(1, Im.inbox(her, me).size());

        // a message older than the two-minute window offers no revoke once the app has the server's time again
        ((EditText) chat.findViewById(R.id.input)).setText("晚了");
        AppHost.click(chat, R.id.tv_send);
        Im.api(her, "V3/Account/AddBlacklist", "UserInfoId", me, "IsBlack", true);
        AppHost.click(chat, R.id.ll_left);
        // The server clock moves three minutes ahead, beyond the two-minute revoke window.
        backend.advanceTime(3 * 60000);
        Activity again;
        try {
            // The chat is reopened from row 0 of the conversation list after ll_left left it.
            AppHost.shown(Im.row(Im.list(AppHost.fragmentView(Im.main, ChatsFragment.class)), 0)).performClick();
            again = Im.chat();
            assertTrue(Im.longPress(Im.lastRow(again), "晚了"));
            assertEquals("删除|复制|取消|", Im.texts(Im.dialog(R.id.tv_second).getWindow().getDecorView()));
        } finally {
            // The finally block restores the clock even when an assertion above fails.
            backend.advanceTime(-3 * 60000); // the server's clock back for the tests that follow
        }

        // she has blocked me meanwhile: nothing more is sent
        ((EditText) again.findViewById(R.id.input)).setText("还在吗");
        AppHost.click(again, R.id.tv_send);
        assertEquals("对方已经把你加入黑名单，无法发送消息", AppHost.toast());
        // Her inbox grew by "晚了" only; the blocked message was not delivered.
        assertEquals(2, Im.inbox(her, me).size());
    }

    /** A picture file. */
    private static File picture(String name) throws Exception {
        File f = new File(AppHost.app().getCacheDir(), name);
        Bitmap bm = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        // A 40x30 bitmap of one colour, saved as a JPEG at quality 90.
        bm.eraseColor(Color.rgb(230, 120, 160));
        try (FileOutputStream out = new FileOutputStream(f)) {
            bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f;
    }

    /** The page a ViewPager of grids shows. */
    private static GridView shownPage(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++)
            if (pager.getChildAt(i).getLeft() == pager.getCurrentItem() * pager.getWidth()) return (GridView) pager.getChildAt(i);
        throw new AssertionError("no page shown");
    }

    /** A short tap (down, up after ms) as a finger gives it. */
    private static void tap(View v, long ms) {
        long t = SystemClock.uptimeMillis();
        AppHost.shown(v).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // The up event is stamped t + ms, so the gesture has that length without any real waiting.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + ms, MotionEvent.ACTION_UP, 1, 1, 0));
        AppHost.idle();
    }
}
