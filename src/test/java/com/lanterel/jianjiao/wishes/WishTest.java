package com.lanterel.jianjiao.wishes;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import backend.Backend;

import com.lanterel.jianjiao.AppHost;
import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.domain.wish.ListBean;
import com.lanterel.jianjiao.domain.global.BasicDataDomain;
import com.lanterel.jianjiao.online.Ui7;
import com.lanterel.jianjiao.ui.activity.wishes.WishHomeFragment;

/** W1–W8: wishes — browse, filter, make, take, gift, own wish, share. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WishTest {
    @BeforeClass
    public static void host() {
        AppHost.backend();
    }

    @Before
    public void alone() {
        Ui7.forgetEarlierScreens();
    }

    /** The wish page of the square tab, once its list is loaded. */
    static ListView wishes(Activity main) {
        AppHost.click(main, R.id.rb_second);
        View page = Ui7.fragment(main, WishHomeFragment.class).getView();
        ListView list = ((com.lanterel.jianjiao.ui.widgets.pullrefresh.PullToRefreshListView) page.findViewById(R.id.listView)).getRefreshableView();
        TextView empty = page.findViewById(R.id.empty);
        AppHost.waitUntil("the wishes", 20000, () -> list.getAdapter() != null
                && (list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount() || "还没有附近心愿消息～".contentEquals(empty.getText())));
        return list;
    }

    /** The last row is the marker after the current city's wishes. */
    static boolean endOfCity(ListView list) {
        Object last = list.getAdapter().getItem(list.getAdapter().getCount() - 1 - list.getFooterViewsCount());
        return last instanceof ListBean && ((ListBean) last).isEmpty;
    }

    @Test
    public void browsesWishesNearbyThenInOtherCities() throws Exception {
        Backend b = AppHost.backend();
        for (int i = 0; i < 12; i++) b.addWish(b.addUser("138070005" + (10 + i), "123456", "W1京" + i, 2, "北京市"), "吃饭", "W1想吃火锅" + i, "我请客", 0);
        b.addWish(b.addUser("13807000530", "123456", "W1沪", 2, "上海市"), "看电影", "W1上海看电影", "电影票我买", 0);
        Activity main = AppHost.mainTabs("13807000500", 1);
        ListView list = wishes(main);
        for (int i = 0; i < 20 && !endOfCity(list); i++) {
            int before = list.getAdapter().getCount();
            list.fling(20000); // the user flings to the bottom, the next page loads
            AppHost.waitUntil("more wishes", 20000, () -> list.getAdapter().getCount() > before);
        }
        String near = Ui7.rows(list);
        assertTrue(near.contains("W1想吃火锅0") && near.contains("W1想吃火锅11") && !near.contains("W1上海看电影"));
        int rows = list.getAdapter().getCount();
        list.setSelection(rows - 1);
        shadowOf(Looper.getMainLooper()).idle();
        Ui7.withText(list, "查看更多心愿 >").performClick(); // the marker row: wishes of other cities
        AppHost.waitUntil("other cities", 20000, () -> Ui7.rows(list).contains("W1上海看电影"));
        // a row opens the wish
        View row = (View) Ui7.withText(list, "“W1上海看电影”").getParent();
        while (!(row.getParent() instanceof ListView)) row = (View) row.getParent();
        row.performClick();
        Activity detail = Ui7.next("WishDetailActivity");
        AppHost.waitUntil("the wish", 20000, () -> "W1上海看电影".contentEquals(((TextView) detail.findViewById(R.id.tv_wish)).getText()));
        assertEquals("W1沪", ((TextView) detail.findViewById(R.id.tv_nick)).getText().toString());
    }

    @Test
    public void filtersWishesByTypeAndSexAroundATeleportPlace() throws Exception {
        Backend b = AppHost.backend();
        b.addWish(b.addUser("13807000601", "123456", "W2杭女", 2, "杭州市"), "看电影", "W2西湖边看电影", "请你吃饭", 0);
        b.addWish(b.addUser("13807000602", "123456", "W2杭男", 1, "杭州市"), "看电影", "W2男生看电影", "请你吃饭", 0);
        b.addWish(b.addUser("13807000603", "123456", "W2杭吃", 2, "杭州市"), "吃饭", "W2西湖醋鱼", "我请客", 0);
        Activity main = AppHost.mainTabs("13807000600", 1);
        ListView list = wishes(main);
        AppHost.click(main, R.id.tv_choose);
        Activity filter = Ui7.next("WishScreenActivity");
        AppHost.click(filter, R.id.rb_female);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Ui7.withText(filter.findViewById(R.id.recyclerview), "看电影").performClick();
        AppHost.click(filter, R.id.rb_distance);
        AppHost.click(filter, R.id.ll_move);
        if (Ui7.withText(Ui7.dialog().getWindow().getDecorView(), "开始瞬移") != null) Ui7.clickInDialog("开始瞬移");
        Activity teleport = Ui7.next("TeleportActivity");
        AppHost.click(teleport, R.id.ll_search);
        Activity search = Ui7.next("TeleportHistoryActivity");
        AppHost.click(search, R.id.ll_city);
        Ui7.pickWheels("浙江省", "杭州市");
        EditText keyword = search.findViewById(R.id.ed_search);
        keyword.setText("西湖");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView found = search.findViewById(R.id.listView);
        AppHost.waitUntil("the places", 20000, () -> Ui7.rows(found).contains("西湖断桥"));
        found.getAdapter().getView(0, null, found).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("杭州", ((TextView) teleport.findViewById(R.id.tv_city)).getText().toString());
        AppHost.click(teleport, R.id.tv_right);
        assertEquals("西湖断桥", ((TextView) filter.findViewById(R.id.tv_move)).getText().toString());
        AppHost.click(filter, R.id.tv_right);
        View page = Ui7.fragment(main, WishHomeFragment.class).getView();
        AppHost.waitUntil("the filtered wishes", 20000, () -> Ui7.rows(list).contains("W2西湖边看电影"));
        String shown = Ui7.rows(list);
        assertFalse(shown, shown.contains("W2男生看电影") || shown.contains("W2西湖醋鱼"));
        assertEquals("附近(瞬移)  · 女", ((TextView) page.findViewById(R.id.tv_city)).getText().toString());
    }

    /** Wish page "make a wish": picks a type in the type dialog, the make-wish screen opens. */
    static Activity pickType(Activity main, String type) {
        AppHost.waitUntil("the wish types", 20000, () -> Ui7.dialog().getWindow().findViewById(R.id.gridview) != null);
        GridView grid = (GridView) Ui7.dialog().getWindow().findViewById(R.id.gridview);
        for (int i = 0; i < grid.getAdapter().getCount(); i++)
            if (type.equals(((BasicDataDomain) grid.getAdapter().getItem(i)).Content)) grid.performItemClick(null, i, i);
        return Ui7.next("MakeWishActivity");
    }

    @Test
    public void makesAWishWithItsOwnReward() throws Exception {
        Backend b = AppHost.backend();
        Activity main = AppHost.mainTabs("13807000700", 2);
        String me = b.userIdByPhone("13807000700");
        ListView list = wishes(main);
        AppHost.click(main, R.id.iv_pubwish);
        Activity make = pickType(main, "唱K");
        ((EditText) make.findViewById(R.id.ed_content)).setText("W3想去唱K");
        AppHost.click(make, R.id.iv_adddo);
        ListView ways = (ListView) Ui7.dialog().getWindow().findViewById(R.id.single_list_lv);
        ways.performItemClick(null, ways.getCount() - 1, 0); // the last way: a reward of my own
        Activity other = Ui7.next("WishOtherWayActivity");
        ((EditText) other.findViewById(R.id.ed_content)).setText("请你喝奶茶");
        AppHost.click(other, R.id.tv_pub);
        assertEquals("请你喝奶茶", ((TextView) make.findViewById(R.id.ed_do)).getText().toString());
        AppHost.click(make, R.id.tv_man);
        AppHost.click(make, R.id.tv_pub);
        AppHost.waitUntil("the wish", 20000, make::isFinishing);
        assertEquals("许愿成功", Ui7.toast());
        String held = b.wishes(me).toString();
        assertTrue(held, held.contains("\"Content\":\"W3想去唱K\",\"DesireType\":\"唱K\",\"DesireWayContent\":\"请你喝奶茶\""));
        assertTrue(Ui7.rows(list).contains("“W3想去唱K”"));
    }

    @Test
    public void paysCoinsForAWishPastTheFreeOnes() throws Exception {
        Backend b = AppHost.backend();
        String me = b.addUser("13807000710", "123456", "用户0710", 1, "北京市");
        for (int i = 0; i < 3; i++) b.addWish(me, "吃饭", "W3免费" + i, "我请客", 0);
        b.credit(me, 15, 0);
        Activity main = AppHost.mainTabs("13807000710", 1);
        wishes(main);
        AppHost.click(main, R.id.iv_pubwish);
        AppHost.waitUntil("the offer", 20000, () -> Ui7.texts(Ui7.dialog().getWindow().getDecorView()).contains("可以花费10个尖椒许下1个心愿"));
        Ui7.clickInDialog("去许愿");
        Activity make = pickType(main, "运动");
        ((EditText) make.findViewById(R.id.ed_content)).setText("W3一起夜跑");
        AppHost.click(make, R.id.iv_adddo);
        ListView ways = (ListView) Ui7.dialog().getWindow().findViewById(R.id.single_list_lv);
        ways.performItemClick(null, 0, 0);
        AppHost.click(make, R.id.tv_pub);
        AppHost.waitUntil("the wish", 20000, make::isFinishing);
        assertEquals(5, b.coins(me));
        assertTrue(b.wishes(me).toString().contains("W3一起夜跑"));
        // with 5 coins left the next paid wish offers a top-up
        AppHost.click(main, R.id.iv_pubwish);
        AppHost.waitUntil("the offer", 20000, () -> Ui7.texts(Ui7.dialog().getWindow().getDecorView()).contains("可以花费10个尖椒"));
        Ui7.clickInDialog("去许愿");
        assertTrue(Ui7.texts(Ui7.dialog().getWindow().getDecorView()).contains("您的尖椒账户余额不足，是否充值？"));
        Ui7.clickInDialog("去充值");
        Ui7.next("JajoAccountActivity");
    }

    @Test
    public void aWishNeedsAWayAndContentAndOnlyVerifiedWomenSetRequirements() throws Exception {
        Activity main = AppHost.mainTabs("13807000720", 2);
        wishes(main);
        AppHost.click(main, R.id.iv_pubwish);
        Activity make = pickType(main, "聊天");
        AppHost.click(make, R.id.tv_pub);
        assertEquals("请选择实现愿望的秘籍", Ui7.toast());
        AppHost.click(make, R.id.iv_adddo);
        ((ListView) Ui7.dialog().getWindow().findViewById(R.id.single_list_lv)).performItemClick(null, 0, 0);
        AppHost.click(make, R.id.tv_pub);
        assertEquals("请填写心愿内容", Ui7.toast());
        AppHost.click(make, R.id.iv_vedio);
        assertTrue(Ui7.texts(Ui7.dialog().getWindow().getDecorView()).contains("完成视频认证的用户才能设置认证要求"));
        // a wish for women only has no car requirement
        AppHost.click(make, R.id.tv_woman);
        assertEquals(View.GONE, make.findViewById(R.id.ll_car).getVisibility());
    }
}
