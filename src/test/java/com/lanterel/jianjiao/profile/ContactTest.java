/*
 * Tests the contact options on another user's profile page: the scream greeting and its daily
 * limit, offering her wish or a gift, and sharing one's own wish. Each test seeds users and posts
 * directly through AppHost.postAs. It then signs in, opens the profile from the online list and
 * taps tv_chat. The actions are made in the dialog that opens, and each test checks a toast, a
 * dialog text, the screen that opens, or backend data. LoudMic.install runs before every test, and
 * the scream helper sets the amplitude per attempt.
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
import com.lanterel.jianjiao.ui.activity.home.WishDetailActivity;
import com.lanterel.jianjiao.ui.activity.message.ChatActivity;
import com.lanterel.jianjiao.ui.activity.profile.mine.UserSendGiftActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Starting contact with a user from her page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {EmptyFlipperShadow.class, LoudMic.class})
public class ContactTest {
    @BeforeClass
    public static void host() {
        AppHost.backend();
    }

    @Before
    public void decoder() {
        // Installs the LoudMic shadow's setup before each test, ahead of any recording.
        LoudMic.install();
    }

    /** A scream too quiet fails with its level; a loud one greets her and opens the chat. */
    @Test
    public void screamGreet() {
        String her = AppHost.backend().addUser("13811000052", "123456", "安琪", 2, "北京市");
        Activity main = Nav.home("13811000051", 1);
        Activity page = Nav.profileFromOnline(main, "安琪");
        Nav.waitText(page, R.id.tv_nick, "安琪");
        AppHost.click(page, R.id.tv_chat);
        AppHost.shown(ShadowDialog.getLatestDialog().findViewById(R.id.ll_title)).performClick();
        AppHost.idle();
        // An amplitude of 100 is too quiet, so the dialog reports the failure together with the
        // measured level.
        scream(100);
        assertNotNull(Nav.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "你的尖叫声只有40分贝，打招呼失败了，下次一定要更大声呀～"));
        Nav.tapInDialog("再试一次");
        // The retry at amplitude 32000 succeeds: it gives a toast, opens the chat and adds 1 to
        // her ScreamCount.
        scream(32000);
        AppHost.awaitToast("尖叫打招呼成功");
        Nav.open(ChatActivity.class);
        assertTrue(AppHost.backend().userInfo(her, "user,user_statistic").contains("\"ScreamCount\":1"));
    }

    /** Rule: after screaming at ten users today, the scream option only says so. */
    @Test
    public void screamLimitReached() {
        String me = AppHost.backend().addUser("13811000057", "123456", "阿吼", 1, "北京市");
        StringBuilder ten = new StringBuilder();
        // Joins the ids of ten new users with commas and no leading comma, for example "a,b,c".
        // Their phones are 13811000900 to 13811000909.
        for (int i = 0; i < 10; i++) ten.append(i == 0 ? "" : ",").append(AppHost.backend().addUser("1381100090" + i, "123456", "路人" + i, 2, "上海市"));
        // The ten greetings go straight through the API, so the limit is already reached when the
        // UI opens.
        AppHost.postAs(me, "V3/UserCenter/JajoGreeting", "{\"UserInfoIds\":\"" + ten + "\",\"JJPoints\":90}");
        AppHost.backend().addUser("13811000058", "123456", "莉莉", 2, "北京市");
        Activity main = Nav.home("13811000057", 1);
        Activity page = Nav.profileFromOnline(main, "莉莉");
        Nav.waitText(page, R.id.tv_nick, "莉莉");
        AppHost.click(page, R.id.tv_chat);
        AppHost.shown(ShadowDialog.getLatestDialog().findViewById(R.id.ll_title)).performClick();
        AppHost.idle();
        // The scream entry then only shows the limit notice, and no recording starts.
        assertNotNull(Nav.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "你今天已经为10位用户尖叫过了，尝试通过实现TA的心愿或者送礼物进行搭讪吧！"));
    }

    /** Not yet friends: her wish, a gift or (from a woman with a wish) my wish; once mutual, the chat opens at once. */
    @Test
    public void offerWishGiftOrChat() {
        String her = AppHost.backend().addUser("13811000054", "123456", "可可", 2, "北京市");
        // Her wish is created before she is visited, so the not-yet-friends dialog shows it in
        // quotes.
        AppHost.postAs(her, "V3/Desire/CreateDesire", "{\"DesireContent\":\"想吃火锅\",\"DesireWayContent\":\"我请客\",\"DesireType\":\"吃饭\"}");
        String me = AppHost.backend().addUser("13811000053", "123456", "大熊", 1, "北京市");
        Activity main = Nav.home("13811000053", 1);
        Activity page = Nav.profileFromOnline(main, "可可");
        Nav.waitText(page, R.id.tv_nick, "可可");
        AppHost.click(page, R.id.tv_chat);
        assertNotNull(Nav.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "“想吃火锅”"));
        AppHost.shown(ShadowDialog.getLatestDialog().findViewById(R.id.tv_realize)).performClick();
        AppHost.idle();
        WishDetailActivity wish = Nav.open(WishDetailActivity.class);
        assertNotNull(wish.getIntent().getStringExtra("extra_id"));
        wish.finish();
        Nav.back();
        AppHost.click(page, R.id.tv_chat);
        AppHost.shown(ShadowDialog.getLatestDialog().findViewById(R.id.tv_send_gift)).performClick();
        AppHost.idle();
        Nav.open(UserSendGiftActivity.class).finish();
        Nav.back();

        // She follows him through the API. His tap then makes the follow mutual, but his page
        // shows only "已关注" until it is reopened.
        AppHost.postAs(her, "V3/Contact/Follow", "{\"UserInfoId\":\"" + me + "\",\"Follow\":true}");
        AppHost.click(page, R.id.tv_care);
        Nav.waitText(page, R.id.tv_care, "已关注");
        page.finish();
        Nav.back();
        page = Nav.profileFromOnline(main, "可可");
        // The reopened page reads the relation afresh and shows "互相关注". With that, tv_chat opens
        // the chat directly, carrying her id in chat_single.
        Nav.waitText(page, R.id.tv_care, "互相关注");
        AppHost.click(page, R.id.tv_chat);
        assertEquals(her, Nav.open(ChatActivity.class).getIntent().getStringExtra("chat_single"));
    }

    /** A woman whose video passed, back from her own page with her wish, shares it with a man who has none; he gets a notice. */
    @Test
    public void shareMyWish() {
        String him = AppHost.backend().addUser("13811000056", "123456", "老K", 1, "北京市");
        String me = AppHost.backend().addUser("13811000055", "123456", "小雅", 2, "北京市");
        // Her video certificate is posted and then audited in the backend. This happens before she
        // signs in, so the app already sees the result.
        AppHost.postAs(me, "V3/Certification/VideoCert", "{\"Video\":\"" + AppHost.backend().baseUrl() + "img/cert.mp4\",\"Md5\":\"0f0f\"}");
        AppHost.backend().audit(me, "video", 3);
        AppHost.postAs(me, "V3/Desire/CreateDesire", "{\"DesireContent\":\"一起看日出\",\"DesireWayContent\":\"早起\",\"DesireType\":\"旅游\"}");
        Activity main = Nav.home("13811000055", 2);
        AppHost.click(main, R.id.rb_fuli);
        AppHost.click(main, R.id.iv_head);
        Activity own = Nav.open(com.lanterel.jianjiao.ui.activity.profile.mine.MineProfileActivity.class);
        // Visiting her own page first, and waiting for the wish count of 1 there, is part of the
        // path the test follows before sharing.
        Nav.waitText(own, R.id.tv_wishes, "我的心愿 (1)");
        own.finish();
        Nav.back();
        Activity page = Nav.profileFromOnline(main, "老K");
        Nav.waitText(page, R.id.tv_nick, "老K");
        AppHost.click(page, R.id.tv_chat);
        AppHost.shown(ShadowDialog.getLatestDialog().findViewById(R.id.tv_share)).performClick();
        AppHost.awaitToast("分享成功");
        String notices = AppHost.postAs(him, "V3/Message/UnreadMessages", "{}");
        // The share reaches him as an unread notice naming her and the wish.
        assertTrue(notices, notices.contains("小雅向你分享了TA的心愿：一起看日出"));
    }

    /** Holds the microphone button of the scream dialog for its three seconds, as loud as given. */
    private static void scream(int loudness) {
        // The amplitude is set before the press, so the whole recording hears this level.
        LoudMic.amplitude = loudness;
        View mic = ShadowDialog.getLatestDialog().findViewById(R.id.iv_voice);
        long t = SystemClock.uptimeMillis();
        // The press is stamped with the current uptime. No ACTION_UP follows: the 3100 ms of
        // looper time run past the three-second recording on their own.
        AppHost.shown(mic).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        AppHost.idle();
    }
}
