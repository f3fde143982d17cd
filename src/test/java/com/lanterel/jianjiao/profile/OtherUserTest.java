/*
 * Robolectric tests that sign in as one user, open another user's profile from the online list,
 * and check both what the screen shows and what the backend recorded. Each test builds the viewed
 * woman with her(), signs in with Nav.home, and opens her page. It then taps on that page and
 * checks the result against AppHost.backend() queries. Every test uses its own pair of phone
 * numbers, so users, visits and fan counts from one test never show up in another.
 */
package com.lanterel.jianjiao.profile;

import static org.junit.Assert.*;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.lanterel.jianjiao.AppHost;
import com.lanterel.jianjiao.LoudMic;
import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.ui.activity.base.photo.PreviewAlbumActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Another user's profile, following, evaluating, praising a photo, asking for a missing part. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {EmptyFlipperShadow.class, LoudMic.class})
public class OtherUserTest {
    // Calls AppHost.backend() once before any test runs, so it exists before the first activity is
    // launched.
    @BeforeClass
    public static void host() {
        AppHost.backend();
    }

    /** A woman with height, expectations, an answered interview and a photo in her album. */
    static String her(String phone, String nick) {
        // The returned id is what the postAs calls below act as. The sex argument 2 marks her as
        // the woman, while the viewers in these tests sign in with 1.
        String id = AppHost.backend().addUser(phone, "123456", nick, 2, "北京市");
        // Each call fills one part that the page tests read back: height 165 shows as "165cm", the
        // answered interview as "尖叫专访  (1)" with "去海边", and the single album photo as "个人相册  (1)".
        AppHost.postAs(id, "V3/Account/Edit", "{\"Column\":\"Height\",\"Value\":165}");
        AppHost.postAs(id, "V3/Account/Edit", "{\"Column\":\"Expectations\",\"Value\":\"幽默\"}");
        AppHost.postAs(id, "V3/Account/AnswerInterview", "{\"Id\":\"q4\",\"Answer\":\"去海边\"}");
        // The photo URL is built from the backend's base URL and her phone, so each woman gets a
        // different picture path.
        AppHost.postAs(id, "V3/Account/AddUserAblum", "{\"Url\":\"" + AppHost.backend().baseUrl() + "img/photo_" + phone + ".jpg\",\"Type\":1}");
        return id;
    }

    /** Her page from the online list; the emotion parts stay closed below 70 %; the visit is recorded. */
    @Test
    public void viewAnotherProfile() {
        String her = her("13811000032", "雪儿");
        // The viewer's id is read back by phone after Nav.home, not taken from an addUser call.
        Activity main = Nav.home("13811000031", 1);
        String me = AppHost.backend().userIdByPhone("13811000031");
        Activity page = Nav.profileFromOnline(main, "雪儿");
        Nav.waitText(page, R.id.tv_nick, "雪儿");
        assertEquals("165cm", AppHost.text(page, R.id.tv_high));
        assertEquals("个人相册  (1)", AppHost.text(page, R.id.tv_album));
        assertEquals("尖叫专访  (1)", AppHost.text(page, R.id.tv_interview));
        assertEquals("去海边", AppHost.text(page, R.id.tv_answer));
        assertEquals("+关注", AppHost.text(page, R.id.tv_care));
        // Expectations show only a "查看" link. Tapping it opens a dialog instead of the content,
        // because the new viewer's profile is below the 70 % the dialog names. Nav.find looks for
        // that text in the dialog's decor view.
        assertEquals("查看", AppHost.text(page, R.id.tv_expect));
        AppHost.click(page, R.id.tv_expect);
        assertNotNull(Nav.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "需要完善资料至70%，才能查看他人的情感观资料"));
        // Only opening the page has happened, and that alone is enough: her user_extend data now
        // lists the viewer's id as a UserInfoId.
        assertTrue(AppHost.backend().userInfo(her, "user,user_extend").contains("\"UserInfoId\":\"" + me + "\""));
    }

    /** A user who blocked me can't be viewed: the page says so and closes. */
    @Test
    public void blockedViewerIsTurnedAway() {
        String me = AppHost.backend().addUser("13811000033", "123456", "路人甲", 1, "广州市");
        String her = her("13811000034", "冰冰");
        Activity main = Nav.home("13811000033", 1);
        Activity page = Nav.profileFromOnline(main, "冰冰");
        Nav.waitText(page, R.id.tv_nick, "冰冰");
        // She blocks him only after the first visit has succeeded, so the refusal can come only
        // from loading the profile again.
        AppHost.postAs(her, "V3/Account/AddBlacklist", "{\"UserInfoId\":\"" + me + "\",\"IsBlack\":true}");
        // The page is closed and the tabs are switched away and back, so the online list and then
        // her profile are loaded fresh with the block in place.
        page.finish();
        Nav.back();
        AppHost.click(main, R.id.rb_second);
        AppHost.click(main, R.id.rb_home);
        Activity again = Nav.profileFromOnline(main, "冰冰");
        AppHost.awaitToast("已被对方拉黑");
        // After showing the toast, the refused profile closes itself.
        assertTrue(again.isFinishing());
    }

    /** Follow and unfollow from her page; when she follows me first, following back makes us mutual. */
    @Test
    public void followAndUnfollow() {
        String her = her("13811000036", "晓晓");
        String me = AppHost.backend().addUser("13811000035", "123456", "阿飞", 1, "广州市");
        Activity main = Nav.home("13811000035", 1);
        Activity page = Nav.profileFromOnline(main, "晓晓");
        // Each tap toggles following, and the label and her FansCount move together: "+关注"/0, then
        // "已关注"/1, then back to "+关注"/0.
        Nav.waitText(page, R.id.tv_care, "+关注");
        AppHost.click(page, R.id.tv_care);
        Nav.waitText(page, R.id.tv_care, "已关注");
        assertTrue(AppHost.backend().userInfo(her, "user,user_statistic").contains("\"FansCount\":1"));
        AppHost.click(page, R.id.tv_care);
        Nav.waitText(page, R.id.tv_care, "+关注");
        assertTrue(AppHost.backend().userInfo(her, "user,user_statistic").contains("\"FansCount\":0"));

        // She follows him through the API while his page is open. Only a freshly opened page shows
        // "已被TA关注".
        AppHost.postAs(her, "V3/Contact/Follow", "{\"UserInfoId\":\"" + me + "\",\"Follow\":true}");
        page.finish();
        Nav.back();
        page = Nav.profileFromOnline(main, "晓晓");
        Nav.waitText(page, R.id.tv_care, "已被TA关注");
        // Following back from that state makes the label "相互关注" and gives the viewer a
        // FriendsCount of 1.
        AppHost.click(page, R.id.tv_care);
        Nav.waitText(page, R.id.tv_care, "相互关注");
        assertTrue(AppHost.backend().userInfo(me, "user,user_statistic").contains("\"FriendsCount\":1"));
    }

    /** Two impression tags; the evaluation button is gone once I have evaluated. */
    @Test
    public void evaluateWithTags() {
        String her = her("13811000038", "小萌");
        Activity main = Nav.home("13811000037", 1);
        Activity page = Nav.profileFromOnline(main, "小萌");
        Nav.waitText(page, R.id.tv_nick, "小萌");
        AppHost.click(page, R.id.tv_comment_action);
        // Two tags are picked before "提交评价". Each one is stored with Count 1, and the page then
        // shows "收到评价  (2)".
        Nav.tapInDialog("温柔");
        Nav.tapInDialog("可爱");
        Nav.tapInDialog("提交评价");
        AppHost.awaitToast("评价成功");
        // After a successful evaluation the evaluate button is hidden, so it can't be tapped again
        // from this page.
        assertFalse(page.findViewById(R.id.tv_comment_action).isShown());
        Nav.waitText(page, R.id.tv_comment, "收到评价  (2)");
        String held = AppHost.backend().userInfo(her, "user,user_content");
        // held is passed as the failure message, so a mismatch prints what the backend actually
        // stored.
        assertTrue(held, held.contains("{\"Count\":1,\"Content\":\"温柔\"}") && held.contains("{\"Count\":1,\"Content\":\"可爱\"}"));
    }

    /** Her photo opened from the album strip and praised: the count goes up once. */
    @Test
    public void praiseAPhoto() {
        String her = her("13811000040", "朵朵");
        Activity main = Nav.home("13811000039", 1);
        Activity page = Nav.profileFromOnline(main, "朵朵");
        Nav.waitText(page, R.id.tv_album, "个人相册  (1)");
        RecyclerView grid = page.findViewById(R.id.recyclerview);
        // Child 0 of the album strip is her only photo, the one her() added. Its image view opens
        // PreviewAlbumActivity.
        AppHost.shown(grid.getChildAt(0).findViewById(R.id.imageView)).performClick();
        AppHost.idle();
        PreviewAlbumActivity photo = Nav.open(PreviewAlbumActivity.class);
        assertEquals("0", AppHost.text(photo, R.id.tv_praise_count));
        // One praise tap moves the on-screen count from 0 to 1 and her stored PraiseCount to 1.
        AppHost.click(photo, R.id.iv_parase);
        AppHost.awaitToast("尖叫了一下");
        assertEquals("1", AppHost.text(photo, R.id.tv_praise_count));
        assertTrue(AppHost.backend().userInfo(her, "user,user_content").contains("\"PraiseCount\":1"));
    }

    /** Asking her to record a voice sign and to add photos reaches her as notices. */
    @Test
    public void askToFillInAPart() {
        String her = her("13811000042", "婷婷");
        Activity main = Nav.home("13811000041", 1);
        Activity page = Nav.profileFromOnline(main, "婷婷");
        Nav.waitText(page, R.id.tv_nick, "婷婷");
        // ll_norecord is the row shown while she has no voice sign. Tapping it sends the first
        // invitation.
        AppHost.click(page, R.id.ll_norecord);
        AppHost.awaitToast("邀请已发送");
        RecyclerView grid = page.findViewById(R.id.recyclerview);
        // The second invitation comes from the last child of the album strip, not her photo at
        // index 0. It shows the same "邀请已发送" toast.
        AppHost.shown(grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.imageView)).performClick();
        AppHost.idle();
        AppHost.awaitToast("邀请已发送");
        // Her unread messages are fetched as her through the API and must hold both invitation
        // texts.
        String notices = AppHost.postAs(her, "V3/Message/UnreadMessages", "{}");
        assertTrue(notices, notices.contains("邀请你录制语音签名") && notices.contains("邀请你上传相册"));
    }
}
