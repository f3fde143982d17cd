package com.lanterel.jianjiao.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.KeyEvent;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lanterel.jianjiao.AppHost;
import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.business.view.UserTool;
import com.lanterel.jianjiao.ui.activity.login.CompleteAvatarActivity;
import com.lanterel.jianjiao.ui.activity.login.CompleteInfoActivity;
import com.lanterel.jianjiao.ui.activity.login.CompleteWishActivity;
import com.lanterel.jianjiao.ui.activity.login.RegisterActivity;
import com.lanterel.jianjiao.ui.activity.login.RegisterCodeActivity;
import com.lanterel.jianjiao.ui.activity.tabhost.MainTabFragmentActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;

/** Register with phone, password and SMS code; the required profile; the first avatar; a woman's first wish. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RegisterTest {
    static Backend backend;

    @BeforeClass
    public static void host() {
        backend = AppHost.backend();
    }

    @Before
    public void freshProcess() {
        Flow.freshProcess();
    }

    static Activity registerScreen() {
        Activity phone = LoginTest.phoneLogin();
        AppHost.click(phone, R.id.tv_right);
        Activity register = Flow.next(RegisterActivity.class);
        return register;
    }

    /** The SMS code screen after "next" on the register screen. */
    static Activity codeScreen(String phone) {
        Activity register = registerScreen();
        Flow.type(register, R.id.tv_phone, phone);
        Flow.type(register, R.id.tv_pwd, "secret66");
        AppHost.click(register, R.id.tv_login);
        Activity code = Flow.next(RegisterCodeActivity.class);
        return code;
    }

    /** A new user registered through the app's screens, on the profile screen. */
    static Activity registered(String phone) {
        Activity code = codeScreen(phone);
        Flow.type(code, R.id.tv_code, AppHost.backend().lastSmsCode(phone));
        AppHost.click(code, R.id.tv_register);
        Activity info = Flow.next(CompleteInfoActivity.class);
        return info;
    }

    /** Fills the required profile (nickname, sex, birthday and city from their dialogs) and sends it. */
    static Activity profiled(String phone, String nick, int sex) {
        Activity info = registered(phone);
        Flow.type(info, R.id.et_nickname, nick);
        AppHost.click(info, sex == 2 ? R.id.ll_female : R.id.ll_male);
        AppHost.click(info, R.id.tv_birthday);
        confirm(ShadowDialog.getLatestDialog());
        AppHost.click(info, R.id.tv_location);
        confirm(ShadowDialog.getLatestDialog());
        AppHost.click(info, R.id.btn_submit);
        Activity avatar = Flow.next(CompleteAvatarActivity.class);
        return avatar;
    }

    /** Picks the first avatar from the gallery; returns the screen after it. */
    static Activity withAvatar(String phone, String nick, int sex) throws Exception {
        Activity avatar = profiled(phone, nick, sex);
        AppHost.click(avatar, R.id.btn_pick_photo);
        Flow.answerPick(avatar, AppHost.picture("head" + phone, Color.MAGENTA));
        return Flow.next(Activity.class);
    }

    static void confirm(Dialog dialog) {
        AppHost.shown(dialog.findViewById(R.id.btn_sure)).performClick();
        AppHost.waitUntil("the dialog to close", 2000, () -> !dialog.isShowing());
    }

    /** The code the server sent registers the number; the new user goes on to the required profile. */
    @Test
    public void registersWithPhonePasswordAndSmsCode() {
        Activity register = registerScreen();
        AppHost.click(register, R.id.tv_rules);
        assertEquals(backend.baseUrl() + "page/agreement", Flow.nextIntent().getStringExtra("webviewurl"));

        Activity info = registered("13806000201");
        String id = backend.userIdByPhone("13806000201");
        assertNotNull(id);
        assertEquals(id, UserTool.getUser().Id);
        assertEquals("", ((TextView) info.findViewById(R.id.et_nickname)).getText().toString());
    }

    /** Checks: agreement not ticked, a bad number, a code of the wrong length, a wrong code. */
    @Test
    public void badRegistrationInputIsRefused() {
        Activity register = registerScreen();
        Flow.type(register, R.id.tv_phone, "13806000202");
        Flow.type(register, R.id.tv_pwd, "secret66");
        AppHost.click(register, R.id.iv_rule);
        AppHost.click(register, R.id.tv_login);
        Flow.settle(500);
        assertNull(backend.lastSmsCode("13806000202"));
        AppHost.click(register, R.id.iv_rule);
        Flow.type(register, R.id.tv_phone, "12806000202");
        AppHost.click(register, R.id.tv_login);
        assertEquals("请输入正确的手机号", AppHost.toast());

        Activity code = codeScreen("13806000202");
        TextView send = code.findViewById(R.id.tv_register);
        Flow.type(code, R.id.tv_code, "123");
        assertFalse(send.isClickable());
        String right = backend.lastSmsCode("13806000202");
        Flow.type(code, R.id.tv_code, right.equals("1234") ? "4321" : "1234");
        assertTrue(send.isClickable());
        AppHost.click(code, R.id.tv_register);
        AppHost.waitUntil("the answer", 20000, () -> "验证码错误".equals(AppHost.toast()));
        assertNull(backend.userIdByPhone("13806000202"));
    }

    /** The required profile is sent with the dialogs' birthday and city; the avatar step follows. */
    @Test
    public void completesTheRequiredProfile() {
        profiled("13806000203", "阿花", 2);
        assertEquals("完善资料成功", AppHost.toast());
        JsonObject user = Flow.profile(backend.userIdByPhone("13806000203"));
        assertEquals("阿花", user.get("NickName").getAsString());
        assertEquals(2, user.get("Sex").getAsInt());
        assertTrue(user.get("Age").getAsInt() >= 18);
        assertFalse(user.get("City").getAsString().isEmpty());
    }

    /** Checks: a one-letter nickname; leaving the screen drops the half-made login. */
    @Test
    public void profileChecks() {
        Activity info = registered("13806000204");
        Flow.type(info, R.id.et_nickname, "花");
        AppHost.click(info, R.id.tv_birthday);
        confirm(ShadowDialog.getLatestDialog());
        AppHost.click(info, R.id.tv_location);
        confirm(ShadowDialog.getLatestDialog());
        AppHost.click(info, R.id.btn_submit);
        assertEquals("昵称至少输入2个字符", AppHost.toast());
        info.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(info.isFinishing());
        assertNull(UserTool.getUser());
    }

    /** The picked picture goes to the upload target and becomes the avatar; a woman goes on to her first wish. */
    @Test
    public void uploadsTheFirstAvatar() throws Exception {
        Activity next = withAvatar("13806000205", "阿美", 2);
        assertTrue(next instanceof CompleteWishActivity);
        String id = backend.userIdByPhone("13806000205");
        String head = Flow.profile(id).get("HeadImg").getAsString();
        assertTrue(head, head.startsWith(backend.baseUrl()) && backend.storedFiles().contains(head.substring(backend.baseUrl().length())));
        assertEquals(1, UserTool.getUser().VisitRoles & 1);
    }

    /** A woman who left before the avatar logs in again: the info screen passes her on, and after the avatar her first wish follows. */
    @Test
    public void aWomanBackForHerAvatarGoesOnToHerFirstWish() throws Exception {
        profiled("13806000207", "阿芳", 2);
        Flow.freshProcess();
        Activity phone = LoginTest.phoneLogin();
        Flow.type(phone, R.id.tv_phone, "13806000207");
        Flow.type(phone, R.id.tv_pwd, "secret66");
        AppHost.click(phone, R.id.tv_login);
        Flow.next(CompleteInfoActivity.class);
        Activity avatar = Flow.next(CompleteAvatarActivity.class);
        AppHost.click(avatar, R.id.btn_pick_photo);
        Flow.answerPick(avatar, AppHost.picture("head13806000207", Color.MAGENTA));
        assertTrue(Flow.next(Activity.class) instanceof CompleteWishActivity);
    }

    /** A woman picks one of the server's wish templates; it is made as her wish and the main tabs open. */
    @Test
    public void picksAFirstWish() throws Exception {
        Activity wish = withAvatar("13806000206", "阿兰", 2);
        android.support.v7.widget.RecyclerView list = wish.findViewById(R.id.recyclerview);
        AppHost.waitUntil("the templates", 20000, () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        AppHost.click(wish, R.id.btn_submit);
        assertEquals("请选择心愿", AppHost.toast());
        list.measure(0, 0);
        list.layout(0, 0, 720, 1280);
        TextView first = list.getChildAt(1).findViewById(R.id.tv_content);
        String title = first.getText().toString();
        AppHost.shown(first).performClick();
        AppHost.click(wish, R.id.btn_submit);
        Flow.next(MainTabFragmentActivity.class);
        JsonObject desires = Flow.profile(backend.userIdByPhone("13806000206")).getAsJsonObject("Desires");
        assertEquals(1, desires.get("Count").getAsInt());
        assertTrue(desires.toString().contains(title));
    }
}
