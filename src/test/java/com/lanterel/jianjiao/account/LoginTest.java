/*
 * Drives the login screens from the anonymous main tabs. A tab that needs a login opens
 * LoginActivity, which leads on to phone login or third-party sign-in. Each test adds its own user
 * with a distinct phone so that tests don't depend on one another. Outcomes are read from toasts,
 * the backend's request log and UserTool's current user.
 */
package com.lanterel.jianjiao.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import com.galbefen.sdk.tool.ThirdSwitchTool;
import com.lanterel.jianjiao.AppHost;
import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.business.view.UserTool;
import com.lanterel.jianjiao.ui.activity.login.CompleteInfoActivity;
import com.lanterel.jianjiao.ui.activity.login.LoginActivity;
import com.lanterel.jianjiao.ui.activity.login.PhoneLoginActivity;
import com.lanterel.jianjiao.ui.activity.login.RegisterActivity;
import com.lanterel.jianjiao.ui.activity.tabhost.MainTabFragmentActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import backend.Backend;

/** Log in with phone and password; log in with WeChat, QQ or Weibo. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LoginTest {
    static Backend backend;

    @BeforeClass
    public static void host() {
        backend = AppHost.backend();
    }

    @Before
    public void freshProcess() {
        Flow.freshProcess();
    }

    /** The login screen as an anonymous user reaches it: a tab that needs a login. */
    static Activity loginScreen() {
        Activity main = Flow.anonymousMainTabs();
        // Clicking this tab while nobody is logged in must open LoginActivity, or next fails.
        AppHost.click(main, R.id.rb_fuli);
        Activity login = Flow.next(LoginActivity.class);
        return login;
    }

    static Activity phoneLogin() {
        Activity login = loginScreen();
        AppHost.click(login, R.id.ll_phone);
        Activity phone = Flow.next(PhoneLoginActivity.class);
        return phone;
    }

    /** Phone and password log in; the main tabs open as that user and the number is kept for the next time. */
    @Test
    public void logsInWithPhoneAndPassword() {
        String id = backend.addUser("13806000101", "secret66", "小六", 1, "上海市");
        Activity phone = phoneLogin();
        Flow.type(phone, R.id.tv_phone, "13806000101");
        Flow.type(phone, R.id.tv_pwd, "secret66");
        AppHost.click(phone, R.id.tv_login);
        Flow.next(MainTabFragmentActivity.class);
        // Both the toast and the stored user are checked, so a login that opened the tabs without
        // setting the user still fails.
        assertEquals("登录成功", AppHost.toast());
        assertEquals(id, UserTool.getUser().Id);
        assertEquals("小六", UserTool.getUser().NickName);
        assertTrue(phone.isFinishing());

        Activity again = phoneLogin();
        assertEquals("13806000101", ((TextView) again.findViewById(R.id.tv_phone)).getText().toString());
    }

    /** Checks: the number format, a short password, a wrong password (its number goes on to "register"). */
    @Test
    public void badPhoneOrPasswordIsRefused() {
        backend.addUser("13806000102", "secret66", "小七", 2, "上海市");
        Activity phone = phoneLogin();
        // Marks the log's length so that later checks look only at requests sent from here on.
        int before = backend.requests().size();
        Flow.type(phone, R.id.tv_phone, "12806000102");
        Flow.type(phone, R.id.tv_pwd, "secret66");
        AppHost.click(phone, R.id.tv_login);
        // Checked without waiting, since the format check runs before any request.
        assertEquals("手机号码格式不正确！", AppHost.toast());

        Flow.type(phone, R.id.tv_phone, "13806000102");
        Flow.type(phone, R.id.tv_pwd, "12345");
        AppHost.click(phone, R.id.tv_login);
        // A five-character password: after 500 ms, no login request may appear among those sent
        // since the mark, so the client must have refused it itself.
        Flow.settle(500);
        assertFalse(backend.requests().subList(before, backend.requests().size()).contains("POST /V3/UserCenter/Login"));

        Flow.type(phone, R.id.tv_pwd, "wrong66");
        AppHost.click(phone, R.id.tv_login);
        // The server refuses the wrong password, so this waits for the toast and then asserts that
        // nobody is signed in.
        AppHost.waitUntil("the answer", 20000, () -> "密码错误".equals(AppHost.toast()));
        assertNull(UserTool.getUser());
        // The right-hand title action goes on to register, carrying the number typed here.
        AppHost.click(phone, R.id.tv_right);
        Activity register = Flow.next(RegisterActivity.class);
        assertEquals("13806000102", ((TextView) register.findViewById(R.id.tv_phone)).getText().toString());
    }

    /**
     * Without the client app the app says so; with it, each platform signs this device's account in through
     * ThreeLogin as a new user, who completes the profile next; signing in again finds the same account.
     */
    @Test
    public void thirdPartyLoginSignsTheDeviceAccountIn() {
        Activity login = loginScreen();
        // Setting -1 makes the app check the installed clients afresh instead of reusing an
        // earlier answer.
        ThirdSwitchTool.lastIsavilibleResult = -1;
        AppHost.click(login, R.id.iv_wx);
        assertEquals("尚未安装微信", AppHost.toast());

        // Installing a package under each client's name in the shadow package manager is what
        // makes the app see that client as present.
        for (String client : new String[]{ThirdSwitchTool.PNAME_WX, ThirdSwitchTool.PNAME_QQ, ThirdSwitchTool.PNAME_SINA}) {
            PackageInfo app = new PackageInfo();
            app.packageName = client;
            shadowOf(AppHost.app().getPackageManager()).installPackage(app);
        }
        ThirdSwitchTool.lastIsavilibleResult = -1;
        // Collects each platform's account id. A failed add would mean two platforms shared one
        // account.
        java.util.Set<String> accounts = new java.util.HashSet<>();
        for (int icon : new int[]{R.id.iv_wx, R.id.iv_qq, R.id.iv_sina}) {
            String first = null;
            // Round 0 uses the login screen already open and round 1 opens a fresh one. Both must
            // reach CompleteInfoActivity after a ThreeLogin request.
            for (int round = 0; round < 2; round++) {
                int calls = backend.requests().size();
                AppHost.click(round == 0 ? login : loginScreen(), icon);
                Flow.next(CompleteInfoActivity.class);
                assertTrue(backend.requests().subList(calls, backend.requests().size()).contains("POST /V3/UserCenter/ThreeLogin"));
                if (round == 0) first = UserTool.getUser().Id;
                else assertEquals(first, UserTool.getUser().Id);
            }
            assertTrue(accounts.add(first));
            // Forgets this platform's screens before the next platform starts.
            Flow.freshProcess();
        }
        ThirdSwitchTool.lastIsavilibleResult = -1; // the app keeps the answer 10 minutes; the next test has no clients
    }
}
