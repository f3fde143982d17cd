/*
 * Checks two session features reached from the main tabs: logging out through the settings screen,
 * and the daily sign-in dialog with its reward. Each test starts a fresh process and reaches the
 * main tabs through Flow.mainTabs with its own phone number. It then checks the effect on the
 * shared backend: the old token is refused after log-out, coins are added after sign-in, and a
 * second start on the same day adds no recorded sign-in request.
 */
package com.lanterel.jianjiao.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.lanterel.jianjiao.AppHost;
import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.business.view.UserTool;
import com.lanterel.jianjiao.ui.activity.login.LoginActivity;
import com.lanterel.jianjiao.ui.activity.profile.SettingHomeActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;

/** Log out and the daily sign-in reward. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SessionTest {
    static Backend backend;

    @BeforeClass
    public static void host() {
        backend = AppHost.backend();
    }

    @Before
    public void freshProcess() {
        Flow.freshProcess();
    }

    /** The daily sign-in dialog the main tabs open for a user who has not signed in today. */
    static Dialog signDialog() {
        // All three conditions are needed: the latest dialog may be a different one or may not be
        // showing yet, and only the sign-in dialog holds tv_sign_tips.
        AppHost.waitUntil("the sign-in dialog", 20000, () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.tv_sign_tips) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** "Log out" in the settings ends the session on the server and opens the login screen. */
    @Test
    public void logsOut() {
        Activity main = Flow.mainTabs("13806000501", 1);
        // Read before logging out, so the test can later prove the server rejects this token, not
        // merely that the app forgot it.
        String token = UserTool.getUTK();
        AppHost.click(main, R.id.rb_fuli);
        AppHost.click(main, R.id.ll_setting);
        Activity settings = Flow.next(SettingHomeActivity.class);
        AppHost.click(settings, R.id.tv_login_out);
        Flow.next(LoginActivity.class);
        assertNull(UserTool.getUser());
        // AppHost.data must fail with an AssertionError whose message contains 11100. If the call
        // succeeds, the IllegalStateException is thrown instead; it is not an AssertionError, so
        // it escapes the catch and fails the test.
        try {
            AppHost.data(token, "V3/Account/UserInfo", "{\"Authorizes\":\"user\"}");
            throw new IllegalStateException("the old token still works");
        } catch (AssertionError refused) {
            assertTrue(refused.getMessage(), refused.getMessage().contains("11100"));
        }
    }

    /** The day's reward is offered once, taken with the button and put into the account. */
    @Test
    public void signsInForTheDailyReward() {
        // Created directly in the backend, so the coin balance can be read before the app ever
        // signs in.
        String id = backend.addUser("13806000502", "123456", "签签", 2, "北京市");
        int coins = backend.coins(id);
        Flow.mainTabs("13806000502", 2);
        Dialog sign = signDialog();
        assertEquals("今日签到可领取2个尖椒币", ((TextView) sign.findViewById(R.id.tv_sign_tips)).getText().toString());
        AppHost.shown(sign.findViewById(R.id.btn_submit)).performClick();
        // The reward dialog replaces the sign-in dialog as the latest one; comparing by identity
        // waits for that switch.
        AppHost.waitUntil("the reward", 20000, () -> ShadowDialog.getLatestDialog() != sign);
        Dialog reward = ShadowDialog.getLatestDialog();
        assertEquals("每日签到奖励", ((TextView) reward.findViewById(R.id.tv_title)).getText().toString());
        String text = ((TextView) reward.findViewById(R.id.tv_content_second)).getText().toString();
        // Worked number: the tip promised 2, so the text must start with 2 and the balance must
        // rise by exactly 2.
        assertTrue(text, text.startsWith("2个尖椒已经放入您的账户") && text.contains("福利商城") && text.contains("可获得4个尖椒"));
        assertEquals(coins + 2, backend.coins(id));
        assertFalse(sign.isShowing());

        // Clearing Robolectric's dialog record lets the final assertNull tell whether the second
        // start opened any dialog at all.
        ShadowDialog.reset();
        // Counts the requests made so far; the second start on the same day must add none.
        int asked = count("POST /V3/UserTask/GetUserSigns");
        Flow.mainTabs("13806000502", 2);
        // Leaves time for any late sign-in query to arrive before counting.
        Flow.settle(3000);
        assertEquals(asked, count("POST /V3/UserTask/GetUserSigns"));
        assertNull(ShadowDialog.getLatestDialog());
    }

    private static int count(String request) {
        int n = 0;
        // Exact match on method and path as the backend records them, for example "POST
        // /V3/UserTask/GetUserSigns".
        for (String r : backend.requests()) if (r.equals(request)) n++;
        return n;
    }
}
