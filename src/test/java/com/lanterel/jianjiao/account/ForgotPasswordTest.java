/*
 * Walks the forgot-password screens against the test backend. The phone screen asks for a code,
 * the code screen checks the code the backend recorded, and the reset screen sets the new
 * password. Results are checked both on screen and by logging in directly through the API.
 */
package com.lanterel.jianjiao.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.lanterel.jianjiao.AppHost;
import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.dynamic.Ui;
import com.lanterel.jianjiao.ui.activity.login.ForgetCodeActivity;
import com.lanterel.jianjiao.ui.activity.login.ForgetPhoneActivity;
import com.lanterel.jianjiao.ui.activity.login.ReSetPwdActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import backend.Backend;

/** Reset a forgotten password with an SMS code. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ForgotPasswordTest {
    static Backend backend;

    @BeforeClass
    public static void host() {
        backend = AppHost.backend();
    }

    @Before
    public void freshProcess() {
        // Runs before each test so that screens from earlier tests don't react to this test's
        // events.
        Flow.freshProcess();
    }

    static Activity forgetScreen() {
        Activity phone = LoginTest.phoneLogin();
        AppHost.click(phone, R.id.tv_forget);
        return Flow.next(ForgetPhoneActivity.class);
    }

    /**
     * Calls the login API with an empty token. AppHost.data raises AssertionError on a refused
     * call, which becomes false here.
     */
    static boolean logsIn(String phone, String password) {
        try {
            AppHost.data("", "V3/UserCenter/Login", "{\"Phone\":\"" + phone + "\",\"Password\":\"" + password + "\"}");
            return true;
        } catch (AssertionError refused) {
            return false;
        }
    }

    /** The code the server sent gives a ticket, the ticket a new password; the old one stops working. */
    @Test
    public void resetsTheForgottenPassword() {
        backend.addUser("13806000401", "oldpass1", "忘忘", 1, "北京市");
        Activity forget = forgetScreen();
        Flow.type(forget, R.id.tv_phone, "13806000401");
        AppHost.click(forget, R.id.tv_get_code);
        Activity code = Flow.next(ForgetCodeActivity.class);
        // The code is read from what the backend sent to this phone, so the test never relies on a
        // fixed code.
        Flow.type(code, R.id.tv_code, backend.lastSmsCode("13806000401"));
        AppHost.click(code, R.id.tv_register);
        Activity reset = Flow.next(ReSetPwdActivity.class);
        Flow.type(reset, R.id.tv_pwd, "newpass2");
        AppHost.click(reset, R.id.tv_get_code);
        // Waits up to 20 s for the success toast, because the answer arrives asynchronously.
        AppHost.waitUntil("the reset", 20000, () -> "修改成功".equals(AppHost.toast()));
        assertTrue(reset.isFinishing());
        assertTrue(logsIn("13806000401", "newpass2"));
        assertFalse(logsIn("13806000401", "oldpass1"));
    }

    /** Checks: a bad number, a number never registered, a wrong code, a short new password. */
    @Test
    public void badResetInputIsRefused() {
        backend.addUser("13806000402", "oldpass1", "忘了", 2, "北京市");
        Activity forget = forgetScreen();
        // A number starting with 12 is refused by the client before any request, so the toast is
        // checked at once without waiting.
        Flow.type(forget, R.id.tv_phone, "12806000402");
        AppHost.click(forget, R.id.tv_get_code);
        assertEquals("请输入正确的手机号", AppHost.toast());
        // A well-formed number with no account needs the server's answer, hence the wait.
        Flow.type(forget, R.id.tv_phone, "13806000499");
        AppHost.click(forget, R.id.tv_get_code);
        AppHost.waitUntil("the answer", 20000, () -> "该手机号未注册".equals(AppHost.toast()));

        Flow.type(forget, R.id.tv_phone, "13806000402");
        AppHost.click(forget, R.id.tv_get_code);
        Activity code = Flow.next(ForgetCodeActivity.class);
        String right = backend.lastSmsCode("13806000402");
        // Any code but the right one: 4321 when the real code is 1234, otherwise 1234.
        Flow.type(code, R.id.tv_code, right.equals("1234") ? "4321" : "1234");
        AppHost.click(code, R.id.tv_register);
        AppHost.waitUntil("the answer", 20000, () -> "验证码错误".equals(AppHost.toast()));

        assertFalse(code.findViewById(R.id.tv_resend).isClickable()); // "send again" waits for its countdown
        Ui.pause(60000);
        AppHost.click(code, R.id.tv_resend);
        // The click restarts the countdown, so the link is unclickable again right away.
        assertFalse(code.findViewById(R.id.tv_resend).isClickable());
        AppHost.waitUntil("a new code", 20000, () -> "获取验证码成功".equals(AppHost.toast()));
        Flow.type(code, R.id.tv_code, backend.lastSmsCode("13806000402"));
        AppHost.click(code, R.id.tv_register);
        Activity reset = Flow.next(ReSetPwdActivity.class);
        Flow.type(reset, R.id.tv_pwd, "short");
        AppHost.click(reset, R.id.tv_get_code);
        // Half a second gives any answer time to arrive. The screen must still be open and the old
        // password must still log in.
        Flow.settle(500);
        assertFalse(reset.isFinishing());
        assertTrue(logsIn("13806000402", "oldpass1"));
    }
}
