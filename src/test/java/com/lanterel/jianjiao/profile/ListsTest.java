/*
 * Tests the friend, following, fan and visitor lists by first setting up relations directly
 * through backend requests and then reading the lists in the app. Follows and profile views are
 * posted as the acting user with AppHost.postAs. The lists are then opened from the main tabs, and
 * each ViewPager page is checked by the nicknames it shows. Visibility of the visitor list depends
 * on profile completion, so one test fills ten profile fields first and the other leaves them
 * empty.
 */
package com.lanterel.jianjiao.profile;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;

import com.lanterel.jianjiao.AppHost;
import com.lanterel.jianjiao.LoudMic;
import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.ui.activity.profile.mine.EditInfoActivity;
import com.lanterel.jianjiao.ui.activity.profile.mine.fragment.FriendsFActivity;
import com.lanterel.jianjiao.ui.activity.profile.mine.fragment.MyFriendsFActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Friends, follows and fans; visitors. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {EmptyFlipperShadow.class, LoudMic.class})
public class ListsTest {
    // Runs once before this class's tests; only the call itself matters, since its result is
    // dropped.
    @BeforeClass
    public static void host() {
        AppHost.backend();
    }

    // Posts, as who, a follow of whom; the ids are concatenated into the JSON unescaped, so they
    // must not contain quotes.
    private static void follow(String who, String whom) {
        AppHost.postAs(who, "V3/Contact/Follow", "{\"UserInfoId\":\"" + whom + "\",\"Follow\":true}");
    }

    /** New fans open the fans page; following one back makes a friend; the lists show each relation. */
    @Test
    public void friendsFollowsAndFans() {
        String me = AppHost.backend().addUser("13811000071", "123456", "大刘", 1, "北京市");
        String red = AppHost.backend().addUser("13811000072", "123456", "红红", 2, "北京市");
        String blue = AppHost.backend().addUser("13811000073", "123456", "蓝蓝", 2, "北京市");
        String green = AppHost.backend().addUser("13811000074", "123456", "绿绿", 2, "北京市");
        // Resulting relations: red is mutual, blue is followed only, and green is a fan only; red
        // and green are the two fans.
        follow(me, red);
        follow(me, blue);
        follow(red, me);
        follow(green, me);
        Activity main = Nav.home("13811000071", 1);
        AppHost.click(main, R.id.rb_fuli);
        // Expects the count label to read two before anything is followed back.
        Nav.waitText(main, R.id.tv_friend_count, "2");
        AppHost.click(main, R.id.ll_friends);
        Activity friends = Nav.open(MyFriendsFActivity.class);
        // Page 2 of the ViewPager is the fans list; Nav.page waits until its fragment has a view.
        View fans = Nav.page(friends, 2);
        Nav.waitFor(fans, "红红");
        View greenAdd = Nav.inRow(Nav.waitFor(fans, "绿绿"), R.id.iv_add);
        // Green's add button is enabled until the follow-back request completes, after which it is
        // disabled; that change is the signal that the request finished.
        assertTrue(greenAdd.isEnabled());
        AppHost.shown(greenAdd).performClick();
        AppHost.waitUntil("following back", 20000, () -> !greenAdd.isEnabled());
        // Following green back makes two mutual friends: red and green.
        assertTrue(AppHost.backend().userInfo(me, "user,user_statistic").contains("\"FriendsCount\":2"));

        // tv_second switches to page 1, the follows, which now holds red, blue and green.
        AppHost.click(friends, R.id.tv_second);
        View following = Nav.page(friends, 1);
        for (String nick : new String[]{"红红", "蓝蓝", "绿绿"}) Nav.waitFor(following, nick);
        // The friends screen is finished and reopened from the main tab before page 0 is checked.
        friends.finish();
        Nav.back();
        AppHost.click(main, R.id.ll_friends);
        friends = Nav.open(MyFriendsFActivity.class);
        View mutual = Nav.page(friends, 0);
        Nav.waitFor(mutual, "红红");
        Nav.waitFor(mutual, "绿绿");
        // Blue is followed but never followed back, so blue must be absent from the mutual list.
        assertNull(Nav.find(mutual, "蓝蓝"));
        Nav.tapRow(friends, "红红");
        // Tapping a mutual friend's row must open the transparent profile screen carrying that
        // friend's id as extra_id.
        assertEquals(red, Nav.open(com.lanterel.jianjiao.ui.activity.profile.mine.ProfileTransparentActivity.class).getIntent().getStringExtra("extra_id"));
    }

    /** At 70 % I see who viewed me and how often; the other page lists whom I viewed. */
    @Test
    public void visitors() {
        String me = AppHost.backend().addUser("13811000075", "123456", "小海", 1, "北京市");
        // These ten fields bring the profile to 70 %: the nine in MineTest's reward test reach 65
        // %, and Career adds the remaining 5 %.
        String[][] filled = {{"Height", "180"}, {"Weight", "70"}, {"StarCategory", "5"}, {"Income", "3"}, {"Spend", "2"}, {"Career", "金融"},
                {"LifeLableStype", "单身"}, {"FriendsDeclaration", "寻找有趣的灵魂"}, {"AttitudeToSex", "顺其自然"}, {"AttitudeToLove", "随缘"}};
        for (String[] f : filled) AppHost.postAs(me, "V3/Account/Edit", "{\"Column\":\"" + f[0] + "\",\"Value\":\"" + f[1] + "\"}");
        String a = AppHost.backend().addUser("13811000076", "123456", "访客甲", 2, "北京市");
        String b = AppHost.backend().addUser("13811000077", "123456", "被看乙", 2, "北京市");
        // Two views by the same visitor are expected to show as a count of 2 on the visitor's row.
        AppHost.postAs(a, "V3/Account/UserInfo", "{\"UserInfoId\":\"" + me + "\"}");
        AppHost.postAs(a, "V3/Account/UserInfo", "{\"UserInfoId\":\"" + me + "\"}");
        AppHost.postAs(me, "V3/Account/UserInfo", "{\"UserInfoId\":\"" + b + "\"}");
        Activity main = Nav.home("13811000075", 1);
        AppHost.click(main, R.id.rb_fuli);
        // Only visitor a viewed me, so exactly one avatar is expected in the header row.
        AppHost.waitUntil("a visitor's avatar", 20000, () -> ((android.view.ViewGroup) main.findViewById(R.id.ll_heads)).getChildCount() == 1);
        AppHost.click(main, R.id.ll_visitor);
        Activity visits = Nav.open(FriendsFActivity.class);
        View visitedMe = Nav.page(visits, 0);
        assertEquals("偷瞄2次", ((android.widget.TextView) Nav.inRow(Nav.waitFor(visitedMe, "访客甲"), R.id.tv_toumiao)).getText().toString());
        AppHost.click(visits, R.id.tv_second);
        Nav.waitFor(Nav.page(visits, 1), "被看乙");
        // The visitor was never viewed by me, so the visitor must not appear on the second page.
        assertNull(Nav.find(Nav.page(visits, 1), "访客甲"));
    }

    /** Below 70 % who viewed me stays blurred; its button leads to the profile editor. */
    @Test
    public void visitorsBlurredBelow70Percent() {
        // No profile fields are filled, so completion stays below 70 % and the list stays blurred.
        String me = AppHost.backend().addUser("13811000078", "123456", "小河", 1, "北京市");
        String a = AppHost.backend().addUser("13811000079", "123456", "访客丙", 2, "北京市");
        AppHost.postAs(a, "V3/Account/UserInfo", "{\"UserInfoId\":\"" + me + "\"}");
        Activity main = Nav.home("13811000078", 1);
        AppHost.click(main, R.id.rb_fuli);
        AppHost.click(main, R.id.ll_visitor);
        Activity visits = Nav.open(FriendsFActivity.class);
        View visitedMe = Nav.page(visits, 0);
        // All three conditions must hold together: the blur layer is shown, its image has a
        // background, and the visitor's nickname is not visible.
        AppHost.waitUntil("the blur", 20000, () -> visitedMe.findViewById(R.id.rl_mohu).isShown()
                && visitedMe.findViewById(R.id.iv_mohu).getBackground() != null && Nav.find(visitedMe, "访客丙") == null);
        // The blur's button must lead to the profile editor; Nav.open fails if the editor is never
        // started.
        AppHost.shown(visitedMe.findViewById(R.id.iv_goedit)).performClick();
        Nav.open(EditInfoActivity.class);
    }
}
