/*
 * Tests for reporting another user from four places: her profile, her dynamic, her wish and the
 * chat with her. Each one checks the report JSON the backend stored. The profile report goes
 * through ReportActivity, which checks the text and phone before sending. The other three go
 * through FeedbackActivity via send(). Reports are read from the end of
 * AppHost.backend().reports(), so each test looks only at what it has just submitted.
 */
package com.lanterel.jianjiao.profile;

import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.Color;
import android.view.ViewGroup;

import com.lanterel.jianjiao.AppHost;
import com.lanterel.jianjiao.LoudMic;
import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.ui.activity.home.WishDetailActivity;
import com.lanterel.jianjiao.ui.activity.home.dynamic.DynamicDefineActivity;
import com.lanterel.jianjiao.ui.activity.message.ChatActivity;
import com.lanterel.jianjiao.ui.activity.profile.FeedbackActivity;
import com.lanterel.jianjiao.ui.activity.profile.mine.ReportActivity;
import com.lanterel.jianjiao.ui.activity.profile.mine.UserDynamicActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Reporting a user, her dynamic, her wish and a chat partner. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {EmptyFlipperShadow.class, LoudMic.class})
public class ReportTest {
    @BeforeClass
    public static void host() {
        AppHost.backend();
    }

    /** From her page: no text and a wrong phone are refused; with a picture attached the report reaches the server. */
    @Test
    public void reportAUser() throws Exception {
        String her = AppHost.backend().addUser("13811000062", "123456", "美美", 2, "北京市");
        Activity main = Nav.home("13811000061", 1);
        String me = AppHost.backend().userIdByPhone("13811000061");
        Activity page = Nav.profileFromOnline(main, "美美");
        Nav.waitText(page, R.id.tv_nick, "美美");
        AppHost.click(page, R.id.iv_more);
        Nav.tapInDialog("举报该用户");
        ReportActivity report = Nav.open(ReportActivity.class);
        // An empty submit is refused first, then a five-digit phone is refused. Each has its own
        // toast, and neither reaches the backend's report list.
        AppHost.click(report, R.id.tv_right);
        assertEquals("举报内容不能为空", AppHost.toast());
        AppHost.type(report, R.id.et_content, "头像是盗用的");
        AppHost.type(report, R.id.et_phone, "12345");
        AppHost.click(report, R.id.tv_right);
        assertEquals("请输入正确的手机号", AppHost.toast());
        // Child 0 of ll_image_group is the add-picture slot. Choosing "从相册选" and answering the
        // pick with a generated cyan picture attaches it.
        AppHost.shown(((ViewGroup) report.findViewById(R.id.ll_image_group)).getChildAt(0)).performClick();
        Nav.tapInDialog("从相册选");
        Nav.answerPick(report, AppHost.picture("proof", Color.CYAN));
        AppHost.type(report, R.id.et_phone, "13811000061");
        AppHost.click(report, R.id.tv_right);
        AppHost.awaitToast("举报成功");
        // The newest report is the last entry in the list.
        String sent = AppHost.backend().reports().get(AppHost.backend().reports().size() - 1);
        // A profile report carries SourceType 1, her user id as SourceId, and the phone typed in
        // the form.
        assertTrue(sent, sent.contains("\"From\":\"" + me + "\",\"SourceType\":1,\"SourceId\":\"" + her + "\",\"Phone\":\"13811000061\""));
        // The picture is sent as a path under jj/temp/ followed by an eight-digit folder. The
        // report text comes after the image list in the JSON.
        assertTrue(sent, sent.matches(".*\"Imgs\":\\[\"[^\"]*/jj/temp/\\d{8}/[^\"]+\"\\].*\"Content\":\"头像是盗用的\".*"));
    }

    /** Her dynamic, her wish and, in our chat, she herself are reported through the report form with their source. */
    @Test
    public void reportDynamicWishAndChatPartner() {
        String her = AppHost.backend().addUser("13811000064", "123456", "飞飞", 2, "北京市");
        String me = AppHost.backend().addUser("13811000063", "123456", "阿木", 1, "北京市");
        // The dynamic's Content is itself a JSON string, so its quotes are escaped twice.
        AppHost.postAs(her, "V3/UserDynamic/PublishDynamic", "{\"Content\":\"{\\\"Type\\\":\\\"text\\\",\\\"Text\\\":\\\"今天去爬山了\\\"}\"}");
        AppHost.postAs(her, "V3/Desire/CreateDesire", "{\"DesireContent\":\"想学游泳\",\"DesireWayContent\":\"请教练\",\"DesireType\":\"运动\"}");
        // She follows him first. One follow from her page later then turns the label into "相互关注"
        // before tv_chat is tapped.
        AppHost.postAs(her, "V3/Contact/Follow", "{\"UserInfoId\":\"" + me + "\",\"Follow\":true}");
        Activity main = Nav.home("13811000063", 1);
        Activity page = Nav.profileFromOnline(main, "飞飞");
        Nav.waitText(page, R.id.tv_nick, "飞飞");

        AppHost.click(page, R.id.ll_dynamicline);
        Activity list = Nav.open(UserDynamicActivity.class);
        Nav.tapRow(list, "今天去爬山了");
        Activity dynamic = Nav.open(DynamicDefineActivity.class);
        // The report menu is tapped only once the dynamic screen has given iv_right a click
        // listener. Until then the click would do nothing.
        AppHost.waitUntil("the dynamic", 20000, () -> dynamic.findViewById(R.id.iv_right).hasOnClickListeners());
        AppHost.click(dynamic, R.id.iv_right);
        Nav.tapInDialog("举报动态");
        send(Nav.open(FeedbackActivity.class), "广告");
        // Each report flow backs out and finishes its screens, so her profile page is on top again
        // for the next flow.
        Nav.back();
        dynamic.finish();
        list.finish();
        Nav.back();

        Nav.tapRow(page, "想学游泳");
        Activity wish = Nav.open(WishDetailActivity.class);
        AppHost.click(wish, R.id.iv_right);
        Nav.tapInDialog("举报心愿");
        send(Nav.open(FeedbackActivity.class), "虚假心愿");
        Nav.back();
        wish.finish();
        Nav.back();

        AppHost.click(page, R.id.tv_care);
        Nav.waitText(page, R.id.tv_care, "相互关注");
        AppHost.click(page, R.id.tv_chat);
        Activity chat = Nav.open(ChatActivity.class);
        // ChatActivity's private userInfo field is read by reflection. The report menu is tapped
        // only once the field is set, and if the field doesn't exist the test fails with an
        // AssertionError.
        AppHost.waitUntil("the chat partner's info", 20000, () -> {
            try {
                java.lang.reflect.Field info = ChatActivity.class.getDeclaredField("userInfo");
                info.setAccessible(true);
                return info.get(chat) != null;
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        });
        AppHost.click(chat, R.id.iv_right);
        Nav.tapInDialog("举报该用户");
        send(Nav.open(FeedbackActivity.class), "骚扰");

        java.util.List<String> all = AppHost.backend().reports();
        // The three newest reports are joined into one string. The (?s) flag lets .* run across
        // the line breaks between them, so the checks don't depend on their order.
        String joined = String.join("\n", all.subList(all.size() - 3, all.size()));
        // Source types in this test: 2 for the dynamic (id starting with d), 3 for the wish (id
        // starting with w), and 5 for the chat partner (her user id).
        assertTrue(joined, joined.matches("(?s).*\"SourceType\":2,\"SourceId\":\"d[^\"]+\".*\"Content\":\"广告\".*"));
        assertTrue(joined, joined.matches("(?s).*\"SourceType\":3,\"SourceId\":\"w[^\"]+\".*\"Content\":\"虚假心愿\".*"));
        assertTrue(joined, joined.contains("\"SourceType\":5,\"SourceId\":\"" + her + "\""));
    }

    // Types the reason, submits the form and waits for "提交成功". Used by the three report paths that
    // end in FeedbackActivity.
    private static void send(Activity form, String text) {
        AppHost.type(form, R.id.et_content, text);
        AppHost.click(form, R.id.tv_right);
        AppHost.awaitToast("提交成功");
    }
}
