/*
 * Tests the Mine tab, the own profile page and the screens that edit its fields. Each test builds
 * its user state through backend requests, navigates with Nav, and checks three places: the labels
 * on the editor or profile page, toasts, and the backend's user JSON. Each field editor follows
 * the same cycle: open it from a row, type or tap tags, save with tv_right, then Nav.back to the
 * screen below. The validation test counts Edit requests before and after to prove that rejected
 * input never reaches the server. The reward test relies on the completion percentage that a given
 * set of filled fields produces.
 */
package com.lanterel.jianjiao.profile;

import static org.junit.Assert.*;

import android.app.Activity;
import android.widget.TextView;

import com.lanterel.jianjiao.AppHost;
import com.lanterel.jianjiao.LoudMic;
import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.ui.activity.profile.AdeptSkillActivity;
import com.lanterel.jianjiao.ui.activity.profile.ModifyCarActivity;
import com.lanterel.jianjiao.ui.activity.profile.ModifyNickNameActivity;
import com.lanterel.jianjiao.ui.activity.profile.ModifySignatureActivity;
import com.lanterel.jianjiao.ui.activity.profile.OtherHalfExpectActivity;
import com.lanterel.jianjiao.ui.activity.profile.ProfessionActivity;
import com.lanterel.jianjiao.ui.activity.profile.mine.EditInfoActivity;
import com.lanterel.jianjiao.ui.activity.profile.mine.MineProfileActivity;
import com.lanterel.jianjiao.ui.activity.profile.mine.UserDynamicActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The Mine tab, my own profile page and its editors. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {EmptyFlipperShadow.class, LoudMic.class})
public class MineTest {
    // Runs once before this class's tests; only the call itself matters, since its result is
    // dropped.
    @BeforeClass
    public static void host() {
        AppHost.backend();
    }

    /** The Mine tab shows the user's level and statuses; its header opens the own profile page, whose text-only dynamic opens my dynamics. */
    @Test
    public void mineTabAndOwnProfile() {
        String id = AppHost.backend().addUser("13811000001", "123456", "阿明", 1, "上海市");
        // Answering question q3 through the backend gives the page one answered interview to show.
        AppHost.postAs(id, "V3/Account/AnswerInterview", "{\"Id\":\"q3\",\"Answer\":\"红烧肉\"}");
        // Content is itself a JSON text nested inside the request's JSON, hence the doubled
        // escaping; it describes a text-only dynamic.
        AppHost.postAs(id, "V3/UserDynamic/PublishDynamic", "{\"Content\":\"{\\\"Type\\\":\\\"text\\\",\\\"Text\\\":\\\"周末去外滩\\\"}\"}");
        Activity main = Nav.home("13811000001", 1);
        AppHost.click(main, R.id.rb_fuli);
        Nav.waitText(main, R.id.tv_nick, "阿明");
        // A fresh user is expected at level one with no verified car.
        assertEquals("Lv1", AppHost.text(main, R.id.tv_charm));
        assertEquals("车辆未认证", AppHost.text(main, R.id.tv_car));
        AppHost.click(main, R.id.iv_head);
        MineProfileActivity page = Nav.open(MineProfileActivity.class);
        Nav.waitText(page, R.id.tv_nick, "阿明");
        assertEquals("尖叫专访 (1)", AppHost.text(page, R.id.tv_interview));
        assertEquals("红烧肉", AppHost.text(page, R.id.tv_answer));
        // An unset signature shows the fill-in prompt instead of a text.
        assertEquals("填写", AppHost.text(page, R.id.tv_sign));
        // Only the prefix is checked, because the percentage depends on which fields the backend
        // counts.
        assertTrue(AppHost.text(page, R.id.tv_aboutme).startsWith("关于我 ("));
        assertEquals("我的动态 (1)", AppHost.text(page, R.id.tv_dynamics));
        // The dynamic's content view goes through AppHost.shown before its text is read, so a
        // hidden view fails the test.
        assertEquals("周末去外滩", AppHost.shown((TextView) page.findViewById(R.id.tv_dynamic_content)).getText().toString());
        AppHost.click(page, R.id.ll_dynamicline);
        Nav.open(UserDynamicActivity.class);
    }

    /** Nickname, signature, profession, skills and expectations edited on their screens reach the server and the page. */
    @Test
    public void editProfileFields() {
        String id = AppHost.backend().addUser("13811000002", "123456", "小周", 1, "北京市");
        Activity main = Nav.home("13811000002", 1);
        AppHost.click(main, R.id.rb_fuli);
        AppHost.click(main, R.id.iv_head);
        MineProfileActivity page = Nav.open(MineProfileActivity.class);
        Nav.waitText(page, R.id.tv_nick, "小周");
        AppHost.click(page, R.id.iv_edite);
        EditInfoActivity edit = Nav.open(EditInfoActivity.class);

        AppHost.click(edit, R.id.ll_nickname);
        ModifyNickNameActivity nick = Nav.open(ModifyNickNameActivity.class);
        // The nickname is saved and the screen closed; the editor below must show the new name
        // once Nav.back resumes it.
        AppHost.type(nick, R.id.et_nickname, "周周同学");
        AppHost.click(nick, R.id.tv_right);
        Nav.back();
        assertEquals("周周同学", AppHost.text(edit, R.id.tv_nicknamenew));

        AppHost.click(edit, R.id.ll_sign);
        ModifySignatureActivity sign = Nav.open(ModifySignatureActivity.class);
        AppHost.type(sign, R.id.et_signature, "周末一起爬山");
        // The counter shows the typed length against the limit: six characters give 6/100.
        assertEquals("6/100", AppHost.text(sign, R.id.tv_count));
        AppHost.click(sign, R.id.tv_right);
        Nav.back();

        AppHost.click(edit, R.id.ll_work);
        ProfessionActivity work = Nav.open(ProfessionActivity.class);
        // Nav.tap looks in a showing dialog of this screen first, then in the screen itself.
        Nav.tap(work, "金融");
        AppHost.click(work, R.id.tv_right);
        Nav.back();

        AppHost.click(edit, R.id.ll_jineng);
        AdeptSkillActivity skills = Nav.open(AdeptSkillActivity.class);
        // Two skills are tapped in order; the backend is expected to store them as an array in
        // that same order.
        Nav.tap(skills, "唱歌");
        Nav.tap(skills, "做饭");
        AppHost.click(skills, R.id.tv_right);
        Nav.back();

        AppHost.click(edit, R.id.ll_otherneed);
        OtherHalfExpectActivity expect = Nav.open(OtherHalfExpectActivity.class);
        Nav.tap(expect, "温柔");
        // Tapping an expectation tag fills the text field with the tag's text.
        assertEquals("温柔", AppHost.text(expect, R.id.et_expect));
        AppHost.click(expect, R.id.tv_right);
        Nav.back();
        assertEquals("金融", AppHost.text(edit, R.id.tv_work));
        assertEquals("周末一起爬山", AppHost.text(edit, R.id.tv_sign));

        // The editor's left icon closes it; the profile page below must then reload the new
        // values.
        AppHost.click(edit, R.id.iv_left);
        Nav.back();
        Nav.waitText(page, R.id.tv_nick, "周周同学");
        assertEquals("周末一起爬山", AppHost.text(page, R.id.tv_sign));
        assertEquals("金融", AppHost.text(page, R.id.tv_career));
        assertEquals("温柔", AppHost.text(page, R.id.tv_expect));
        String held = AppHost.backend().userInfo(id, "user,user_info");
        // Each expected field is matched as a raw JSON fragment, and the failure message includes
        // the whole stored text.
        for (String s : new String[]{"\"NickName\":\"周周同学\"", "\"CustomerSign\":\"周末一起爬山\"", "\"Career\":\"金融\"",
                "\"GoodSkills\":[\"唱歌\",\"做饭\"]", "\"Expectations\":\"温柔\""})
            assertTrue(s + " in " + held, held.contains(s));
    }

    /** A picker (height) and the tag screens (emotional state, attitudes, skills to learn) fill the page's "填写" rows. */
    @Test
    public void fillRowsFromPickersAndTags() {
        String id = AppHost.backend().addUser("13811000005", "123456", "阿宽", 1, "北京市");
        Activity main = Nav.home("13811000005", 1);
        AppHost.click(main, R.id.rb_fuli);
        AppHost.click(main, R.id.iv_head);
        MineProfileActivity page = Nav.open(MineProfileActivity.class);
        Nav.waitText(page, R.id.tv_nick, "阿宽");
        // Height starts unset, so its row shows the fill-in prompt and tapping it opens a wheel
        // dialog.
        assertEquals("填写", AppHost.text(page, R.id.tv_high));
        AppHost.click(page, R.id.tv_high);
        // The wheel dialog is the latest one shown; item 25 is expected to save as 175cm on the
        // page and as Height 175 on the backend.
        android.app.Dialog wheel = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((com.lanterel.jianjiao.ui.widgets.wheelview.WheelView) wheel.findViewById(R.id.dialog_wheelView_first)).setCurrentItem(25);
        AppHost.shown(wheel.findViewById(R.id.btn_sure)).performClick();
        // Confirming the wheel saves at once and raises the save toast, with no separate editor
        // screen.
        AppHost.awaitToast("保存成功");
        assertEquals("175cm", AppHost.text(page, R.id.tv_high));

        // The two emotion tags are expected to be stored as one comma-joined string, while the
        // skills to learn are stored as an array.
        pick(page, R.id.tv_emotion, com.lanterel.jianjiao.ui.activity.profile.EmotionalStateActivity.class, "很开心", "还不错");
        assertTrue(page.findViewById(R.id.tag_emotion).isShown());
        pick(page, R.id.tv_tosex, com.lanterel.jianjiao.ui.activity.profile.SexAttitudeActivity.class, "比较保守");
        assertEquals("比较保守", AppHost.text(page, R.id.tv_tosex));
        pick(page, R.id.tv_tolove, com.lanterel.jianjiao.ui.activity.profile.LoveAttitudeActivity.class, "日久生情");
        assertEquals("日久生情", AppHost.text(page, R.id.tv_tolove));
        pick(page, R.id.tv_wantskills, com.lanterel.jianjiao.ui.activity.profile.WantSkillActivity.class, "吉他", "外语");
        assertTrue(page.findViewById(R.id.tag_wantskills).isShown());
        String held = AppHost.backend().userInfo(id, "user,user_info");
        for (String s : new String[]{"\"Height\":175", "\"EmotionalState\":\"很开心,还不错\"", "\"AttitudeToSex\":\"比较保守\"",
                "\"AttitudeToLove\":\"日久生情\"", "\"WantSkills\":[\"吉他\",\"外语\"]"})
            assertTrue(s + " in " + held, held.contains(s));
    }

    /** Opens a row's tag screen, taps the tags, saves and comes back to the page. */
    private static void pick(Activity page, int row, Class<? extends Activity> screen, String... tags) {
        // The tags are tapped in the given order; tv_right saves and closes the tag screen, and
        // Nav.back then resumes the page.
        AppHost.click(page, row);
        Activity tagScreen = Nav.open(screen);
        for (String tag : tags) Nav.tap(tagScreen, tag);
        AppHost.click(tagScreen, R.id.tv_right);
        Nav.back();
    }

    /** Checks: empty or short nickname, empty signature, bad car names, no expectation: a toast and nothing sent. */
    @Test
    public void editorsRejectBadInput() {
        AppHost.backend().addUser("13811000003", "123456", "老陈", 2, "北京市");
        Activity main = Nav.home("13811000003", 2);
        AppHost.click(main, R.id.rb_fuli);
        AppHost.click(main, R.id.iv_head);
        MineProfileActivity page = Nav.open(MineProfileActivity.class);
        Nav.waitText(page, R.id.tv_nick, "老陈");
        AppHost.click(page, R.id.iv_edite);
        EditInfoActivity edit = Nav.open(EditInfoActivity.class);
        // Edit requests are counted before the checks, so the final comparison proves that no
        // rejected input was sent.
        int edits = edits();

        AppHost.click(edit, R.id.ll_nickname);
        ModifyNickNameActivity nick = Nav.open(ModifyNickNameActivity.class);
        // Two spaces count as empty, so the nickname is trimmed before it is checked.
        AppHost.type(nick, R.id.et_nickname, "  ");
        AppHost.click(nick, R.id.tv_right);
        assertEquals("昵称不能为空", AppHost.toast());
        // One character is below the two-character minimum for a nickname.
        AppHost.type(nick, R.id.et_nickname, "陈");
        AppHost.click(nick, R.id.tv_right);
        assertEquals("昵称至少输入2个字符", AppHost.toast());
        // A rejected editor stays open, and Nav.back waits for the top screen to finish, so each
        // editor is finished here explicitly.
        nick.finish();
        Nav.back();

        AppHost.click(edit, R.id.ll_sign);
        ModifySignatureActivity sign = Nav.open(ModifySignatureActivity.class);
        AppHost.click(sign, R.id.tv_right);
        assertEquals("个性签名不能为空", AppHost.toast());
        sign.finish();
        Nav.back();

        AppHost.click(edit, R.id.ll_car);
        ModifyCarActivity car = Nav.open(ModifyCarActivity.class);
        AppHost.click(car, R.id.tv_right);
        assertEquals("车辆不能为空", AppHost.toast());
        // The car editor reuses the et_nickname id; the '!' is outside letters, digits and Chinese
        // and is rejected.
        AppHost.type(car, R.id.et_nickname, "宝马X5!");
        AppHost.click(car, R.id.tv_right);
        assertEquals("车辆只能包含字母，数字，和中文！", AppHost.toast());
        // One character is below the car editor's two-character minimum.
        AppHost.type(car, R.id.et_nickname, "奥");
        AppHost.click(car, R.id.tv_right);
        assertEquals("车辆至少2位", AppHost.toast());
        car.finish();
        Nav.back();

        AppHost.click(edit, R.id.ll_otherneed);
        OtherHalfExpectActivity expect = Nav.open(OtherHalfExpectActivity.class);
        AppHost.click(expect, R.id.tv_right);
        assertEquals("请选择对另一半的期望", AppHost.toast());
        // Every rejection above must have left the count of Edit requests unchanged.
        assertEquals(edits, edits());
    }

    /** Below 70 % the gift only tells what it brings; one more field reaches 70 % and the reward is claimed once. */
    @Test
    public void claimCompletionReward() {
        String id = AppHost.backend().addUser("13811000004", "123456", "小林", 1, "南京市");
        // These nine fields give 65 %, as the waitText below expects; one more field is needed to
        // reach 70 %.
        String[][] filled = {{"Height", "165"}, {"Weight", "50"}, {"StarCategory", "3"}, {"Income", "2"}, {"Spend", "2"},
                {"LifeLableStype", "单身"}, {"FriendsDeclaration", "寻找有趣的灵魂"}, {"AttitudeToSex", "顺其自然"}, {"AttitudeToLove", "随缘"}};
        for (String[] f : filled) AppHost.postAs(id, "V3/Account/Edit", "{\"Column\":\"" + f[0] + "\",\"Value\":\"" + f[1] + "\"}");
        // The balance is taken before claiming, so the check below is a gain of 20.
        int coins = AppHost.backend().coins(id);
        Activity main = Nav.home("13811000004", 1);
        AppHost.click(main, R.id.rb_fuli);
        AppHost.click(main, R.id.iv_head);
        MineProfileActivity page = Nav.open(MineProfileActivity.class);
        Nav.waitText(page, R.id.tv_aboutme, "关于我 (65%)");
        AppHost.click(page, R.id.iv_edite);
        EditInfoActivity edit = Nav.open(EditInfoActivity.class);
        // Below 70 % the gift dialog only states what completion will bring; its button dismisses
        // it so the user can fill fields.
        AppHost.click(edit, R.id.iv_gift_70);
        assertNotNull(Nav.find(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "完善至70%,您将获得"));
        Nav.tapInDialog("去完善");

        // Career is the tenth field, taking completion from 65 % to 70 %, after which the same
        // gift offers the claim.
        AppHost.click(edit, R.id.ll_work);
        ProfessionActivity work = Nav.open(ProfessionActivity.class);
        Nav.tap(work, "教育");
        AppHost.click(work, R.id.tv_right);
        Nav.back();
        AppHost.click(edit, R.id.iv_gift_70);
        Nav.tapInDialog("领取奖励");
        AppHost.awaitToast("领奖成功");
        assertEquals(coins + 20, AppHost.backend().coins(id));
        // After the claim the gift icon is hidden and the backend marks AcceptanceStatus 1, so the
        // reward cannot be claimed twice.
        assertFalse(edit.findViewById(R.id.iv_gift_70).isShown());
        assertTrue(AppHost.backend().userInfo(id, "user").contains("\"AcceptanceStatus\":1"));
    }

    private static int edits() {
        // Counts the backend's logged requests whose entry ends with the Edit path, whatever came
        // before it.
        int n = 0;
        for (String r : AppHost.backend().requests()) if (r.endsWith("V3/Account/Edit")) n++;
        return n;
    }
}
