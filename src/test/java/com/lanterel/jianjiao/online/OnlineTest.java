package com.lanterel.jianjiao.online;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import backend.Backend;

import com.lanterel.jianjiao.AppHost;
import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.dao.CommDBDAO;
import com.lanterel.jianjiao.ui.activity.home.OnLineFragment;
import com.lanterel.jianjiao.ui.activity.profile.mine.OtherProfileActivity;
import com.lanterel.jianjiao.ui.widgets.wheelview.WheelView;

/** H1–H4: online users, their filter, teleport and the scream boost. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class OnlineTest {
    @BeforeClass
    public static void host() {
        AppHost.backend();
    }

    private static RecyclerView list(Activity main) {
        RecyclerView list = Ui7.fragment(main, OnLineFragment.class).getView().findViewById(R.id.recyclerview);
        AppHost.waitUntil("the online list", 20000, () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        return list;
    }

    @Test
    public void browsesOnlineUsersPagesOnAndOpensAProfile() throws Exception {
        Backend b = AppHost.backend();
        for (int i = 0; i < 24; i++) b.addUser(String.format("138070001%02d", i), "123456", "H1女" + i, 2, "北京市");
        Activity main = AppHost.mainTabs("13807000001", 1);
        RecyclerView list = list(main);
        int first = list.getAdapter().getItemCount();
        assertEquals("a page of 20 users: header with 3, then one row each", 18, first);
        // the newest users come first; a man sees women
        TextView top = Ui7.fragment(main, OnLineFragment.class).getView().findViewById(R.id.tv_location);
        assertTrue(top.getText().toString(), top.getText().toString().contains("女"));

        list.scrollBy(0, 100000);
        AppHost.waitUntil("the next page", 20000, () -> list.getAdapter().getItemCount() > first);
        System.out.println("items " + list.getAdapter().getItemCount() + " " + b.requests());

        list.scrollToPosition(1);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(1);
        String nick = ((TextView) row.itemView.findViewById(R.id.tv_nickname)).getText().toString();
        row.itemView.findViewById(R.id.iv_head).performClick();
        Activity router = AppHost.next(5000);
        Activity profile = AppHost.next(5000);
        assertTrue(profile instanceof OtherProfileActivity);
        AppHost.waitUntil("the profile", 20000, () -> Ui7.texts(profile.getWindow().getDecorView()).contains(nick));
    }

    /** Holds the mic button of the scream overlay for a while and lets go (animations off, as a device may have them). */
    private static void scream(Activity main, long millis) {
        ValueAnimator.setDurationScale(0f);
        View voice = main.findViewById(R.id.iv_voice);
        voice.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        voice.dispatchTouchEvent(MotionEvent.obtain(0, millis, MotionEvent.ACTION_UP, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    @Config(shadows = LoudMic.class)
    public void screamsToTheTopOfTheList() throws Exception {
        Backend b = AppHost.backend();
        for (int i = 0; i < 3; i++) b.boost(b.addUser("1380700020" + i, "123456", "H4前" + i, 2, "北京市"));
        Activity main = AppHost.mainTabs("13807000210", 1);
        View online = Ui7.fragment(main, OnLineFragment.class).getView();
        list(main);
        assertEquals("3", ((TextView) online.findViewById(R.id.tv_jiasu_num)).getText().toString());
        AppHost.click(main, R.id.rl_jiasu);
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_online_animator).getVisibility());
        scream(main, 3000);
        TextView first = online.findViewById(R.id.tv_nickname2);
        AppHost.waitUntil("me on top", 20000, () -> "用户0210".contentEquals(first.getText()));
        assertEquals("2", ((TextView) online.findViewById(R.id.tv_jiasu_num)).getText().toString());
    }

    /** Sets the two wheels of the range dialog showing and confirms it. */
    static void pickRange(String low, String high) {
        android.view.Window w = Ui7.dialog().getWindow();
        WheelView first = (WheelView) w.findViewById(R.id.dialog_wheelView_first), second = (WheelView) w.findViewById(R.id.dialog_wheelView_second);
        first.setCurrentItem(items(first).indexOf(low));
        second.setCurrentItem(items(second).indexOf(high));
        w.findViewById(R.id.btn_sure).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static java.util.List<String> items(WheelView wheel) {
        java.util.List<String> out = new java.util.ArrayList<>();
        for (int i = 0; i < wheel.getAdapter().getItemsCount(); i++) out.add(wheel.getAdapter().getItem(i));
        return out;
    }

    @Test
    public void filtersBySexAndHeight() throws Exception {
        Backend b = AppHost.backend();
        int[] heights = {158, 166, 175};
        for (int h : heights) b.setInfo(b.addUser("13807000" + (300 + h), "123456", "H2男" + h, 1, "北京市"), "Height", h);
        b.setInfo(b.addUser("13807000366", "123456", "H2女166", 2, "北京市"), "Height", 166);
        Activity main = AppHost.mainTabs("13807000300", 2);
        RecyclerView list = list(main);
        AppHost.click(main, R.id.tv_right);
        Activity filter = Ui7.next("OnLineScreenActivity");
        AppHost.click(filter, R.id.rb_male);
        AppHost.click(filter, R.id.ll_height);
        pickRange("160cm", "170cm");
        assertEquals("160cm-170cm", ((TextView) filter.findViewById(R.id.tv_height)).getText().toString());
        AppHost.click(filter, R.id.tv_right);
        assertTrue(filter.isFinishing());
        AppHost.waitUntil("the filtered list", 20000, () -> !Ui7.texts(list).contains("H2女166"));
        String shown = Ui7.texts(list);
        assertTrue(shown, shown.contains("H2男166") && !shown.contains("H2男158") && !shown.contains("H2男175"));
        TextView where = Ui7.fragment(main, OnLineFragment.class).getView().findViewById(R.id.tv_location);
        assertTrue(where.getText().toString(), where.getText().toString().endsWith("· 男"));
    }

    @Test
    public void advancedFiltersAskAGuestToLogIn() throws Exception {
        CommDBDAO.getInstance().delUser(); // the device keeps no signed-in user (one may be left by an earlier test of this JVM)
        Activity main = AppHost.mainTabs(null, 0);
        AppHost.click(main, R.id.tv_right);
        Activity filter = Ui7.next("OnLineScreenActivity");
        AppHost.click(filter, R.id.ll_age);
        Ui7.next("LoginActivity");
    }
}
