package com.lanterel.jianjiao.account;

import static org.junit.Assert.assertEquals;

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
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import backend.Backend;

/**
 * S9: a new man screams (holds the microphone 3 s) to greet the women nearby. Robolectric's own recorder
 * answers every level read with 0, so a run measures 0 dB; the greeting needs the louder microphone of the tests (LoudMic).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = LoudMic.class)
public class ScreamGreetTest {
    static Backend backend;

    @BeforeClass
    public static void host() {
        backend = AppHost.backend();
        for (int i = 0; i < 7; i++) AppHost.user("1380600030" + i, "附近的她" + i, 2, "北京市");
    }

    @Before
    public void freshProcess() {
        Flow.freshProcess();
    }

    /** The nearby users' screen after the sign-up of a man, with its first page of six. */
    static NearUserActivity nearUsers(String phone) throws Exception {
        NearUserActivity near = (NearUserActivity) RegisterTest.withAvatar(phone, "阿强", 1);
        RecyclerView list = near.findViewById(R.id.recyclerview);
        AppHost.waitUntil("the nearby users", 20000, () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 6);
        return near;
    }

    /** Holds the microphone button for the 3 s countdown. */
    static void scream(Activity near) {
        View mic = near.findViewById(R.id.iv_voice);
        long t = SystemClock.uptimeMillis();
        AppHost.shown(mic).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        Flow.settle(1500);
        AppHost.waitUntil("the countdown", 20000, () -> "0".equals(((TextView) near.findViewById(R.id.tv_count_timer)).getText().toString()));
    }

    /** S9: a loud scream greets the six women shown (the server counts six of his ten daily greetings); the main tabs open. */
    @Test
    public void screamGreetsTheUsersShown() throws Exception {
        LoudMic.amplitude = 3000;
        NearUserActivity near = nearUsers("13806000310");
        scream(near);
        assertEquals(View.VISIBLE, near.findViewById(R.id.ll_success).getVisibility());
        AppHost.click(near, R.id.tv_enter_once);
        Flow.next(MainTabFragmentActivity.class);
        String me = backend.userIdByPhone("13806000310");
        JsonObject mine = AppHost.data(backend.token(me), "V3/Account/UserInfo", "{\"Authorizes\":\"user\"}").getAsJsonObject();
        assertEquals(10 - 6, mine.get("LeftJajoCount").getAsInt()); // six greetings of the ten a day
    }

    /** S9 rule: below 20 dB (Robolectric's recorder: 0 dB) the fail panel shows; "again" brings the microphone back. */
    @Test
    public void quietScreamFails() throws Exception {
        LoudMic.amplitude = 0;
        NearUserActivity near = nearUsers("13806000311");
        scream(near);
        assertEquals(View.VISIBLE, near.findViewById(R.id.ll_fail).getVisibility());
        AppHost.click(near, R.id.tv_reset);
        assertEquals(View.VISIBLE, near.findViewById(R.id.ll_content).getVisibility());
        AppHost.click(near, R.id.tv_right);
        Flow.next(MainTabFragmentActivity.class);
    }
}
