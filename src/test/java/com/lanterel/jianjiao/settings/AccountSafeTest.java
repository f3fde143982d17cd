/*
 * Walks the settings screens as a logged-in user. It checks the settings home's cache size and
 * clearing, the about page's version and dial intent, phone binding for an account that has none,
 * setting a password and changing it. Each test reaches its screen from the mine tab, with the
 * Screens helpers moving from one activity to the next. Results are checked on screen through
 * toasts and texts, then against the backend and by logging in with the new details.
 */
package com.lanterel.jianjiao.settings;

import static com.lanterel.jianjiao.settings.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.lanterel.jianjiao.AppHost;
import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.business.view.UserTool;
import com.lanterel.jianjiao.comm.path.PathFile;
import com.lanterel.jianjiao.ui.activity.profile.AboutUsActivity;
import com.lanterel.jianjiao.ui.activity.profile.AccountSafeActivity;
import com.lanterel.jianjiao.ui.activity.profile.BindPhoneNumber1Activity;
import com.lanterel.jianjiao.ui.activity.profile.BindPhoneNumber2Activity;
import com.lanterel.jianjiao.ui.activity.profile.BindPhoneNumber3Activity;
import com.lanterel.jianjiao.ui.activity.profile.ModifyPwdActivity;
import com.lanterel.jianjiao.ui.activity.profile.SettingHomeActivity;
import com.lanterel.jianjiao.ui.activity.profile.SettingPwdActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

import backend.Backend;

/** Settings home, clear cache and about us; account safety: bind a phone, set and change the password. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AccountSafeTest {
    @BeforeClass
    public static void host() {
        // Gets the shared backend up before the first test runs.
        AppHost.backend();
    }

    @Test
    public void settingsHomeClearsTheCacheAndShowsAboutUs() throws Exception {
        Activity main = mine("13812000101", 1);
        File cached = new File(PathFile.PHOTOCACHEPIC, "cached.jpg");
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            // 3 × 1024 × 1024 zero bytes in the photo cache, which the settings home reports as
            // 3.00M.
            out.write(new byte[3 * 1024 * 1024]);
        }
        Activity settings = open(main, R.id.ll_setting, SettingHomeActivity.class);
        assertEquals("安全等级:中", AppHost.text(settings, R.id.tv_account));
        assertEquals("3.00M", AppHost.text(settings, R.id.tv_cache_count));

        AppHost.click(settings, R.id.rel_clear_memory);
        // Confirms the clearing dialog; the size then reads 0Kb and the file is gone.
        dialog(R.id.tv_first);
        assertEquals("清理成功", AppHost.toast());
        assertEquals("0Kb", AppHost.text(settings, R.id.tv_cache_count));
        assertFalse(cached.exists());

        Activity about = open(settings, R.id.rel_about_us, AboutUsActivity.class);
        // The version text must end in V and dot-separated numbers, as in xV1.2.3.
        assertTrue(AppHost.text(about, R.id.tv_version), AppHost.text(about, R.id.tv_version).matches(".+V\\d+(\\.\\d+)*"));
        AppHost.click(about, R.id.rel_phone);
        // The phone row starts a dial intent rather than a call, so it is read from the app's
        // started activities.
        Intent dial = shadowOf(AppHost.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:02800000000", dial.getDataString());
    }

    @Test
    public void aUserWithoutPhoneBindsOneAndSetsAPassword() throws Exception {
        Backend backend = AppHost.backend();
        // No phone and no password, so the safety screen shows 未绑定 and offers 设置密码.
        String id = backend.addUser(null, null, "微信用户", 2, "上海市");
        Activity main = Screens.mine(id);
        Activity settings = open(main, R.id.ll_setting, SettingHomeActivity.class);
        Activity safe = open(settings, R.id.rel_account, AccountSafeActivity.class);
        assertEquals("未绑定", AppHost.text(safe, R.id.tv_phone));
        assertEquals("设置密码", AppHost.text(safe, R.id.tv_pwd_tips));

        // With no phone bound, the password row first asks to bind one.
        AppHost.click(safe, R.id.rel_modify_pwd);
        dialog(R.id.tv_first); // 去绑定
        Activity step1 = follow(BindPhoneNumber1Activity.class);
        AppHost.click(step1, R.id.btn_next);
        assertEquals("手机号码不能为空", AppHost.toast());
        // 1381200020 has 10 digits, one short of a valid number.
        AppHost.type(step1, R.id.et_phone, "1381200020");
        AppHost.click(step1, R.id.btn_next);
        assertEquals("请输入正确的手机号码", AppHost.toast());
        AppHost.type(step1, R.id.et_phone, "13812000101"); // another user's number
        AppHost.click(step1, R.id.btn_next);
        AppHost.awaitToast("手机号码已存在");
        AppHost.type(step1, R.id.et_phone, "13812000202");
        AppHost.click(step1, R.id.btn_next);

        Activity step2 = follow(BindPhoneNumber2Activity.class);
        // The code is read from the backend's SMS log once it has been sent.
        AppHost.waitUntil("the SMS code", 20000, () -> backend.lastSmsCode("13812000202") != null);
        AppHost.type(step2, R.id.et_code, backend.lastSmsCode("13812000202"));
        AppHost.click(step2, R.id.btn_next);
        Activity step3 = follow(BindPhoneNumber3Activity.class);
        assertEquals("13812000202", AppHost.text(step3, R.id.tv_phone));
        // The backend now maps the new phone to the same user id.
        assertEquals(id, backend.userIdByPhone("13812000202"));

        Activity setPwd = open(step3, R.id.btn_pwd, SettingPwdActivity.class);
        // 12345 is five characters, under the minimum; abc123 is accepted after it.
        AppHost.type(setPwd, R.id.et_pwd, "12345");
        AppHost.click(setPwd, R.id.btn_submit);
        assertEquals("密码位数已经超过最小限制", AppHost.toast());
        AppHost.type(setPwd, R.id.et_pwd, "abc123");
        AppHost.click(setPwd, R.id.btn_submit);
        AppHost.awaitToast("密码设置成功");
        assertTrue(setPwd.isFinishing());
        // The locally held user record changes too, not only the backend's.
        assertTrue(UserTool.getUser().IsSetPasswd);
        assertEquals("13812000202", UserTool.getUser().BindPhone);
        assertEquals(1, login("13812000202", "abc123"));
    }

    @Test
    public void changesThePasswordAfterCheckingTheFields() throws Exception {
        Backend backend = AppHost.backend();
        Activity main = mine("13812000102", 2);
        Activity settings = open(main, R.id.ll_setting, SettingHomeActivity.class);
        Activity safe = open(settings, R.id.rel_account, AccountSafeActivity.class);
        assertEquals("13812000102", AppHost.text(safe, R.id.tv_bind_phone));
        Activity modify = open(safe, R.id.rel_modify_pwd, ModifyPwdActivity.class);
        assertFalse(modify.findViewById(R.id.btn_submit).isClickable());

        // This wrong old password stays in place while the earlier checks fail, so its own error
        // comes last.
        AppHost.type(modify, R.id.et_old_pwd, "000000");
        // Cases run in order, each fixing the last failure: no new password, no confirmation, 5
        // characters outside 6 to 12, a mismatch, then all valid but the old password wrong.
        String[][] cases = {{"", "", "请输入新密码"}, {"abc12", "", "请输入确认密码"},
                {"abc12", "abc12", "密码字符大于等于6且小于等于12个字符"}, {"abc123", "abc124", "请确认两次密码一致"},
                {"abc123", "abc123", "旧密码错误"}};
        for (String[] c : cases) {
            AppHost.type(modify, R.id.et_new_pwd, c[0]);
            AppHost.type(modify, R.id.et_new_pwd2, c[1]);
            AppHost.click(modify, R.id.btn_submit);
            AppHost.awaitToast(c[2]);
        }
        // With the right old password, the abc123 pair left from the last case is submitted again.
        AppHost.type(modify, R.id.et_old_pwd, "123456");
        AppHost.click(modify, R.id.btn_submit);
        AppHost.awaitToast("密码修改成功");
        assertTrue(modify.isFinishing());
        // Logging in with abc123 must give the same 1 the binding test expects.
        assertEquals(1, login("13812000102", "abc123"));
    }
}
