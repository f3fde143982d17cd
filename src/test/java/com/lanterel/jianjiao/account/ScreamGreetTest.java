/*
 * Drives a new user's sign-up onto the nearby-users screen and checks what holding the microphone
 * button there does. A class-wide setup adds four users once. Each test starts a fresh process,
 * signs up its own phone number and sets LoudMic.amplitude before the screen opens, so every test
 * picks the level its scream measures. The helpers are called in order: nearUsers waits for the
 * first page, scream presses and waits out the countdown, and shows waits for a given number of
 * rows. The tests run by name, and the last one adds nine more users to the shared backend, so the
 * page counts the others expect hold only if it runs last.
 */
package com.lanterel.jianjiao.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lanterel.jianjiao.AppHost;
import com.lanterel.jianjiao.LoudMic;
import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.ui.activity.login.NearUserActivity;
import com.lanterel.jianjiao.ui.activity.tabhost.MainTabFragmentActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import backend.Backend;

/**
 * A new man screams (holds the microphone 3 s) to greet the women nearby. Robolectric's own recorder
 * answers every level read with 0, so a run measures 0 dB; the greeting needs the louder microphone of the tests (LoudMic).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = LoudMic.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // the 13-users test, last, adds nine women to the four
public class ScreamGreetTest {
    /**
     * Static and set once, so the users added in host() and by the last test stay in the same
     * backend for every later test.
     */
    static Backend backend;

    @BeforeClass
    public static void host() {
        backend = AppHost.backend();
        // Adds phone numbers 13806003000 to 13806003003, named 附近的她0 to 附近的她3; these four are what
        // the first two tests expect on the first page.
        for (int i = 0; i < 4; i++) AppHost.user("1380600030" + i, "附近的她" + i, 2, "北京市");
    }

    @Before
    public void freshProcess() {
        // Runs before every test, so each sign-up begins from a new app start rather than the
        // previous test's screens.
        Flow.freshProcess();
    }

    /** The nearby users' screen after the sign-up of a man, with its first page (up to six) loaded. */
    static NearUserActivity nearUsers(String phone, int page) throws Exception {
        NearUserActivity near = (NearUserActivity) RegisterTest.withAvatar(phone, "阿强", 1);
        RecyclerView list = near.findViewById(R.id.recyclerview);
        // Waits for the exact item count, not just a non-empty adapter, so nothing is pressed
        // before the page is complete. page is 4 with the four users and 6 once 13 are nearby.
        AppHost.waitUntil("the nearby users", 20000, () -> list.getAdapter() != null && list.getAdapter().getItemCount() == page);
        return near;
    }

    /** Waits until the list that a loud scream shows holds that many users. */
    static RecyclerView shows(Activity near, int users) {
        // getChildCount counts rows actually laid out, not adapter items; for example, the third
        // page of 13 users must lay out exactly 1.
        RecyclerView list = AppHost.shown(near.findViewById(R.id.recyclerview));
        AppHost.waitUntil(users + " users shown", 20000, () -> list.getChildCount() == users);
        return list;
    }

    /** Holds the microphone button for the 3 s countdown. */
    static void scream(Activity near) {
        View mic = near.findViewById(R.id.iv_voice);
        long t = SystemClock.uptimeMillis();
        // Sends only ACTION_DOWN, at (10, 10) inside the view, and no ACTION_UP, so the button
        // stays held for the whole countdown.
        AppHost.shown(mic).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Gives the countdown time to begin before the wait starts checking its text.
        Flow.settle(1500);
        // The countdown text reaching "0" marks the end of the 3 s hold, after which the success
        // or fail panel is checked.
        AppHost.waitUntil("the countdown", 20000, () -> "0".equals(((TextView) near.findViewById(R.id.tv_count_timer)).getText().toString()));
    }

    /** A loud scream greets the four women nearby, all shown (the server counts four of his ten daily greetings); the main tabs open. */
    @Test
    public void screamGreetsTheUsersShown() throws Exception {
        // Set before the screen opens. With 3000 the measured level is loud enough for the success
        // panel; the quiet test sets 0 and gets the fail panel.
        LoudMic.amplitude = 3000;
        NearUserActivity near = nearUsers("13806000310", 4);
        scream(near);
        assertEquals(View.VISIBLE, near.findViewById(R.id.ll_success).getVisibility());
        shows(near, 4);
        AppHost.click(near, R.id.tv_enter_once);
        Flow.next(MainTabFragmentActivity.class);
        String me = backend.userIdByPhone("13806000310");
        JsonObject mine = AppHost.data(backend.token(me), "V3/Account/UserInfo", "{\"Authorizes\":\"user\"}").getAsJsonObject();
        // Worked number: 10 minus the 4 users greeted leaves 6, which shows the server counted
        // exactly one greeting per user shown.
        assertEquals(10 - 4, mine.get("LeftJajoCount").getAsInt()); // four greetings of the ten a day
        // Each of the four receives a notice naming the sender by the nickname 阿强 given in
        // nearUsers.
        for (int i = 0; i < 4; i++) assertTrue(backend.notices(backend.userIdByPhone("1380600030" + i)).toString().contains("阿强对你尖叫了"));
    }

    /** Below 20 dB (Robolectric's recorder: 0 dB) the fail panel shows; "again" brings the microphone back. */
    @Test
    public void quietScreamFails() throws Exception {
        LoudMic.amplitude = 0;
        NearUserActivity near = nearUsers("13806000311", 4);
        scream(near);
        assertEquals(View.VISIBLE, near.findViewById(R.id.ll_fail).getVisibility());
        AppHost.click(near, R.id.tv_reset);
        assertEquals(View.VISIBLE, near.findViewById(R.id.ll_content).getVisibility());
        // Leaving through tv_right without a greeting still reaches the main tabs.
        AppHost.click(near, R.id.tv_right);
        Flow.next(MainTabFragmentActivity.class);
    }

    /** "换一批" pages six at a time; with 13 nearby the third page shows the 13th. */
    @Test
    public void thirteenthUserOnTheThirdPage() throws Exception {
        // Adds phones 13806003200 to 13806003208, named 附近的她4 to 附近的她12, which makes 13 nearby
        // users. They stay in the shared backend, so this test must run after the others.
        for (int i = 4; i < 13; i++) AppHost.user("1380600032" + (i - 4), "附近的她" + i, 2, "北京市");
        LoudMic.amplitude = 3000;
        // With 13 users nearby, the first page is full at six.
        NearUserActivity near = nearUsers("13806000312", 6);
        scream(near);
        AppHost.click(near, R.id.tv_change);
        shows(near, 6);
        AppHost.click(near, R.id.tv_change);
        // Worked number: pages of six over 13 users hold 6, 6 and 1. The first page is shown at
        // the start, the first 换一批 shows the second, and the second 换一批 shows the third with a
        // single row.
        RecyclerView list = shows(near, 1);
        // The single row is the thirteenth user, named 附近的她12 because the names count from 0.
        assertEquals("附近的她12", ((TextView) AppHost.shown(list.getChildAt(0).findViewById(R.id.tv_nickname))).getText().toString());
    }
}
