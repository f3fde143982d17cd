/*
 * Drives the whole app under Robolectric against the AppHost backend for three cross-cutting
 * flows: push messages reaching the message tab, the offline banner and reload once the network
 * returns, and sharing a wish with a followed user. Each test logs a device user in through
 * AppHost.mainTabs or DynamicsTest.feed, acts through the Ui and AppHost helpers, and checks the
 * screens. Where the result lives on the server, it also reads it back with AppHost.post. Each
 * test uses its own phone numbers and content strings, so text lookups match only that test's
 * data.
 */
package com.lanterel.jianjiao.cross;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import com.lanterel.jianjiao.AppHost;
import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.dynamic.Ui;
import com.lanterel.jianjiao.ui.activity.home.MineWishDetailActivity;
import com.lanterel.jianjiao.ui.activity.home.TopicDetailActivity;
import com.lanterel.jianjiao.ui.activity.message.KXZCSystemNoticeActivity;
import com.lanterel.jianjiao.ui.activity.profile.mine.fragment.MyFriendsFActivity;
import com.lanterel.jianjiao.ui.activity.tabhost.NotNetworkActivity;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Sharing a wish with an in-app friend, push messages, offline help. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CrossTest {
    @BeforeClass
    public static void host() {
        // Called before any test runs, only for its side effect; the returned backend is not kept.
        AppHost.backend();
    }

    @Rule
    public final TestRule screens = Ui.screens();

    /** A custom message arrives from the push service. */
    static void push(String custom) {
        // Only custom is set; the payload is handed to the PushAgent instance for the application,
        // and the 100 ms pause gives the app's handling time to run before the caller inspects the
        // screen.
        UMessage msg = new UMessage();
        msg.custom = custom;
        PushAgent.getInstance(AppHost.app()).push(AppHost.app(), msg);
        Ui.pause(100);
    }

    @Test
    public void receivesPushMessages() {
        Activity main = AppHost.mainTabs("13809000016", 1);
        // Switches to the third tab, where the notice row is then expected to appear.
        AppHost.click(main, R.id.rb_third);
        // A payload that is not JSON goes first, and the next message must still show, so a
        // malformed push must not stop later ones from being handled.
        push("not a message");
        // pushType 1 with pushCount 2 must give a row labelled "通知" whose unread badge tv_new
        // reads "2".
        push("{\"pushType\":1,\"content\":\"X3你的动态上了热门\",\"pushCount\":2,\"time\":" + System.currentTimeMillis() + "}");
        TextView text = Ui.await(main, "X3你的动态上了热门");
        View row = Ui.row(text);
        assertEquals("通知", ((TextView) row.findViewById(R.id.tv_contact)).getText().toString());
        assertEquals("2", ((TextView) row.findViewById(R.id.tv_new)).getText().toString());
        Ui.click(row);
        AppHost.next(KXZCSystemNoticeActivity.class);
        // The time is now plus one millisecond, so it is always later than the first message's
        // time, even when both are read in the same millisecond; pushType 2 must show the "尖叫官方"
        // contact.
        push("{\"pushType\":2,\"content\":\"X3官方活动开始了\",\"time\":" + (System.currentTimeMillis() + 1) + "}");
        assertEquals("尖叫官方", ((TextView) Ui.row(Ui.await(main, "X3官方活动开始了")).findViewById(R.id.tv_contact)).getText().toString());
    }

    /** Sets the device's network as the system would, and tells the app as the system's broadcast does. */
    static void network(boolean up) {
        // The active network is set before the broadcast so that receivers asking
        // ConnectivityManager see the new state: a connected Wi-Fi network when up, and null (no
        // network) when down.
        ConnectivityManager cm = (ConnectivityManager) AppHost.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(up ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
        // The broadcast is limited to the app's own package; the one-second pause lets its
        // receivers react.
        AppHost.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).setPackage(AppHost.app().getPackageName()));
        Ui.pause(1000);
    }

    @Test
    public void helpsWhenOfflineAndReloadsWhenTheNetworkReturns() {
        Activity main = com.lanterel.jianjiao.dynamic.DynamicsTest.feed("13809000017");
        Ui.await(main, "晒晒你的周末");
        network(false);
        // Going offline must make the banner visible, and tapping it must open the help screen.
        View banner = main.findViewById(R.id.rl_not_network);
        assertEquals(View.VISIBLE, banner.getVisibility());
        Ui.click(banner);
        Ui.await(AppHost.next(NotNetworkActivity.class), "网络连接不可用");

        // Opening a topic while offline must leave its content unloaded, and restoring the network
        // alone, with no tap, must make it load.
        Ui.click(Ui.text(main, "晒晒你的周末"));
        TopicDetailActivity topic = AppHost.next(TopicDetailActivity.class);
        Ui.pause(1000);
        assertNull(Ui.text(topic, "周末都在做什么"));
        network(true);
        Ui.await(topic, "周末都在做什么");
    }

    @Test
    public void sharesMyWishWithAFriendInTheApp() {
        String me = AppHost.backend().addUser("13809000019", "123456", "X1小敏", 2, "北京市");
        AppHost.backend().audit(me, "video", 3);
        // Ui.other returns the other user's token, which AppHost.post then uses; the two users
        // follow each other before the friend is expected in the "关注的人" list.
        String friendToken = Ui.other("13809000110", "X1好友", 1), myToken = AppHost.backend().token(me);
        AppHost.post(myToken, "V3/Contact/Follow", "{\"UserInfoId\":\"" + AppHost.backend().userIdByPhone("13809000110") + "\"}");
        AppHost.post(friendToken, "V3/Contact/Follow", "{\"UserInfoId\":\"" + me + "\"}");
        // Ui.id takes the new wish's id from the create response, so the deep link below can open
        // it.
        String wish = Ui.id(AppHost.post(myToken, "V3/Desire/CreateDesire", "{\"DesireContent\":\"X1想去看海\",\"DesireWayContent\":\"请你喝奶茶\"}"));
        // The device user must be logged in before the link is opened, so the wish shows as the
        // user's own.
        AppHost.mainTabs("13809000019", 2);
        MineWishDetailActivity page = DeepLinkTest.link("kxzc://wishDetail?id=" + wish, MineWishDetailActivity.class);
        Ui.await(page, "X1想去看海");
        AppHost.click(page, R.id.tv_share);
        Ui.dialogOption("关注的人");
        MyFriendsFActivity friends = AppHost.next(MyFriendsFActivity.class);
        Ui.click(Ui.row(Ui.await(friends, "X1好友")));
        AppHost.awaitToast("分享成功");
        // The friends picker must close after sharing, and the friend's unread messages on the
        // server must contain the wish text.
        assertTrue(friends.isFinishing());
        assertTrue(AppHost.post(friendToken, "V3/Message/UnreadMessages", "{}").contains("X1想去看海"));
    }
}
