/*
 * Checks that a user can be blacklisted from another user's profile menu and then removed again
 * from the blacklist in settings. The test drives the screens in the order the app opens them: the
 * online list, the profile, the settings and then the blacklist screen. The Screens helpers click
 * views and assert the class of each activity the app starts. AppHost.backend() is called once
 * before the test, and both users are held on that backend.
 */
package com.lanterel.jianjiao.settings;

import static com.lanterel.jianjiao.settings.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;

import com.lanterel.jianjiao.AppHost;
import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.ui.activity.profile.MyBlackListActivity;
import com.lanterel.jianjiao.ui.activity.profile.SettingHomeActivity;
import com.lanterel.jianjiao.ui.activity.profile.mine.OtherProfileActivity;
import com.lanterel.jianjiao.ui.activity.profile.mine.ProfileTransparentActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Blacklist a user from the profile menu, see and remove it in the settings' blacklist. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BlacklistTest {
    @BeforeClass
    public static void host() {
        AppHost.backend();
    }

    @Test
    public void blacklistsAUserFromTheProfileAndRemovesItInSettings() {
        // The blacklisted user is created before the viewer signs in, so that they can appear in
        // the viewer's online list.
        AppHost.user("13812000302", "小黑", 2, "北京市");
        Activity main = AppHost.mainTabs("13812000301", 1);
        View online = main.findViewById(R.id.recyclerview);
        AppHost.waitUntil("小黑 online", 20000, () -> AppHost.withText(online, "小黑") != null);
        // Tapping the row starts two activities. ProfileTransparentActivity comes first, then
        // OtherProfileActivity, and follow asserts each class in that order.
        tapRow(online, "小黑");
        follow(ProfileTransparentActivity.class);
        Activity profile = follow(OtherProfileActivity.class);
        // The more button gets its click listener only when the profile has loaded. A click before
        // that would do nothing, so the test waits for the listener.
        AppHost.waitUntil("the profile", 20000, () -> profile.findViewById(R.id.iv_more).hasOnClickListeners());
        AppHost.click(profile, R.id.iv_more);
        dialog(R.id.tv_second); // 加入黑名单
        AppHost.awaitToast("拉黑成功，对方将无法给您发送聊天信息");

        // The settings activity is kept so that the blacklist can be opened from it a second time
        // below.
        Activity settings = open(Screens.mineTab(main), R.id.ll_setting, SettingHomeActivity.class);
        Activity list = open(settings, R.id.rel_black_list, MyBlackListActivity.class);
        AppHost.waitUntil("the blacklist", 20000, () -> AppHost.withText(list.getWindow().getDecorView(), "小黑") != null);
        tapText(list.getWindow().getDecorView(), "移出黑名单");
        AppHost.awaitToast("移出成功");
        // The row must be gone from the same list without reopening it, so the removal updates the
        // screen that is already showing.
        assertNull(AppHost.withText(list.getWindow().getDecorView(), "小黑"));

        // Opening the blacklist again reloads it from the backend. The test then expects the text
        // the screen shows when the list is empty, rather than just the missing row.
        Activity again = open(settings, R.id.rel_black_list, MyBlackListActivity.class);
        AppHost.waitUntil("the empty blacklist", 20000, () -> AppHost.withText(again.getWindow().getDecorView(), "一般情况下我都是很友好的") != null);
    }
}
