/*
 * Runs the wish features end to end against the test backend. The backend is seeded with users and
 * wishes, or another user's requests are sent directly through asUser. The app is then driven
 * through its screens in the order a user would: main tabs, then the wish list, then detail,
 * make-wish, gift or profile screens. The shared helpers wishes, row, openWish, pickType, gift and
 * profileOf find views, wait for loads and open the next screen. Each test ends by checking
 * toasts, screen text and what the backend holds.
 */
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

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Scanner;

import backend.Backend;

import com.lanterel.jianjiao.AppHost;
import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.domain.wish.ListBean;
import com.lanterel.jianjiao.domain.global.BasicDataDomain;
import com.lanterel.jianjiao.online.Ui7;
import com.lanterel.jianjiao.ui.activity.wishes.WishHomeFragment;

/** Wishes — browse, filter, make, take, gift, own wish, share. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WishTest {
    @BeforeClass
    public static void host() {
        // Sets up the backend once for all tests; each test uses its own phone numbers, so the
        // users and wishes it seeds stay apart.
        AppHost.backend();
    }

    /** The wish page of the square tab, once its list is loaded. */
    static ListView wishes(Activity main) {
        // Switches to the square tab, where WishHomeFragment shows the wish list.
        AppHost.click(main, R.id.rb_second);
        View page = Ui7.fragment(main, WishHomeFragment.class).getView();
        ListView list = ((com.lanterel.jianjiao.ui.widgets.pullrefresh.PullToRefreshListView) page.findViewById(R.id.listView)).getRefreshableView();
        TextView empty = page.findViewById(R.id.empty);
        // Header and footer rows count in the adapter, so the list counts as loaded only with at
        // least one wish row, or when the empty text shows there are no nearby wishes.
        AppHost.waitUntil("the wishes", 20000, () -> list.getAdapter() != null
                && (list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount() || "还没有附近心愿消息～".contentEquals(empty.getText())));
        return list;
    }

    /** The last row is the marker after the current city's wishes. */
    static boolean endOfCity(ListView list) {
        // Skips the footer rows and looks at the last data item. A ListBean with isEmpty set marks
        // the end of the current city's wishes.
        Object last = list.getAdapter().getItem(list.getAdapter().getCount() - 1 - list.getFooterViewsCount());
        return last instanceof ListBean && ((ListBean) last).isEmpty;
    }

    @Test
    public void browsesWishesNearbyThenInOtherCities() throws Exception {
        Backend b = AppHost.backend();
        // Seeds 12 Beijing users with one wish each, phones ending 510 to 521, so the nearby
        // wishes need more than one page.
        for (int i = 0; i < 12; i++) b.addWish(b.addUser("138070005" + (10 + i), "123456", "W1京" + i, 2, "北京市"), "吃饭", "W1想吃火锅" + i, "我请客", 0);
        b.addWish(b.addUser("13807000530", "123456", "W1沪", 2, "上海市"), "看电影", "W1上海看电影", "电影票我买", 0);
        Activity main = Ui7.mainTabs("13807000500", 1);
        ListView list = wishes(main);
        // Loads pages until the end-of-city marker shows, with at most 20 tries. Each try waits
        // for the row count to grow, so a fling that loads nothing fails at the wait.
        for (int i = 0; i < 20 && !endOfCity(list); i++) {
            int before = list.getAdapter().getCount();
            list.fling(20000); // the user flings to the bottom, the next page loads
            AppHost.waitUntil("more wishes", 20000, () -> list.getAdapter().getCount() > before);
        }
        String near = Ui7.rows(list);
        // All 12 Beijing wishes are listed before the marker, and the Shanghai wish isn't among
        // them.
        assertTrue(near.contains("W1想吃火锅0") && near.contains("W1想吃火锅11") && !near.contains("W1上海看电影"));
        int rows = list.getAdapter().getCount();
        // Scrolls to the last row and runs the main looper, so the marker row is laid out before
        // its text is searched for.
        list.setSelection(rows - 1);
        shadowOf(Looper.getMainLooper()).idle();
        AppHost.shown(AppHost.withText(list, "查看更多心愿 >")).performClick(); // the marker row: wishes of other cities
        AppHost.waitUntil("other cities", 20000, () -> Ui7.rows(list).contains("W1上海看电影"));
        // a row opens the wish
        View row = (View) AppHost.withText(list, "“W1上海看电影”").getParent();
        while (!(row.getParent() instanceof ListView)) row = (View) row.getParent();
        // Climbs from the text view to the list's direct child, because the click is handled on
        // the row.
        AppHost.shown(row).performClick();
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
        Activity main = Ui7.mainTabs("13807000600", 1);
        ListView list = wishes(main);
        AppHost.click(main, R.id.tv_choose);
        Activity filter = Ui7.next("WishScreenActivity");
        AppHost.click(filter, R.id.rb_female);
        // Runs the main looper for half a second after the sex is chosen, before the type list is
        // tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        AppHost.shown(AppHost.withText(filter.findViewById(R.id.recyclerview), "看电影")).performClick();
        AppHost.click(filter, R.id.rb_distance);
        AppHost.click(filter, R.id.ll_move);
        // The teleport prompt doesn't always show, so its button is tapped only when the dialog
        // has it.
        if (AppHost.withText(Ui7.dialog().getWindow().getDecorView(), "开始瞬移") != null) Ui7.clickInDialog("开始瞬移");
        Activity teleport = Ui7.next("TeleportActivity");
        AppHost.click(teleport, R.id.ll_search);
        Activity search = Ui7.next("TeleportHistoryActivity");
        AppHost.click(search, R.id.ll_city);
        // Picks province and city in the wheel picker, so the keyword search runs in Hangzhou.
        Ui7.pickWheels("浙江省", "杭州市");
        EditText keyword = search.findViewById(R.id.ed_search);
        keyword.setText("西湖");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView found = search.findViewById(R.id.listView);
        AppHost.waitUntil("the places", 20000, () -> Ui7.rows(found).contains("西湖断桥"));
        // Picks the first place found; the wait above ensures 西湖断桥 is among the rows.
        AppHost.shown(AppHost.child(found, 0)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The teleport screen shows the city without the 市 picked in the wheels.
        assertEquals("杭州", ((TextView) teleport.findViewById(R.id.tv_city)).getText().toString());
        AppHost.click(teleport, R.id.tv_right);
        // Confirming the teleport returns the place to the filter screen.
        assertEquals("西湖断桥", ((TextView) filter.findViewById(R.id.tv_move)).getText().toString());
        AppHost.click(filter, R.id.tv_right);
        View page = Ui7.fragment(main, WishHomeFragment.class).getView();
        AppHost.waitUntil("the filtered wishes", 20000, () -> Ui7.rows(list).contains("W2西湖边看电影"));
        String shown = Ui7.rows(list);
        // The filter keeps only women's movie wishes, so the man's movie wish and the food wish
        // are both left out.
        assertFalse(shown, shown.contains("W2男生看电影") || shown.contains("W2西湖醋鱼"));
        // The header text has two spaces before the middle dot.
        assertEquals("附近(瞬移)  · 女", ((TextView) page.findViewById(R.id.tv_city)).getText().toString());
    }

    /** Wish page "make a wish": picks a type in the type dialog, the make-wish screen opens. */
    static Activity pickType(Activity main, String type) {
        // Waits until the type dialog has its grid before it is read.
        AppHost.waitUntil("the wish types", 20000, () -> Ui7.dialog().getWindow().findViewById(R.id.gridview) != null);
        GridView grid = (GridView) Ui7.dialog().getWindow().findViewById(R.id.gridview);
        for (int i = 0; i < grid.getAdapter().getCount(); i++)
            if (type.equals(((BasicDataDomain) grid.getAdapter().getItem(i)).Content)) AppHost.tapItem(grid, i);
        return Ui7.next("MakeWishActivity");
    }

    @Test
    public void makesAWishWithItsOwnReward() throws Exception {
        Backend b = AppHost.backend();
        Activity main = Ui7.mainTabs("13807000700", 2);
        String me = b.userIdByPhone("13807000700");
        ListView list = wishes(main);
        AppHost.click(main, R.id.iv_pubwish);
        Activity make = pickType(main, "唱K");
        ((EditText) make.findViewById(R.id.ed_content)).setText("W3想去唱K");
        AppHost.click(make, R.id.iv_adddo);
        ListView ways = (ListView) Ui7.dialog().getWindow().findViewById(R.id.single_list_lv);
        // The last way in the dialog leads to a screen where the user writes a reward.
        AppHost.tapItem(ways, ways.getCount() - 1); // the last way: a reward of my own
        Activity other = Ui7.next("WishOtherWayActivity");
        ((EditText) other.findViewById(R.id.ed_content)).setText("请你喝奶茶");
        AppHost.click(other, R.id.tv_pub);
        // Publishing the own reward fills the make-wish screen's reward field.
        assertEquals("请你喝奶茶", ((TextView) make.findViewById(R.id.ed_do)).getText().toString());
        AppHost.click(make, R.id.tv_man);
        AppHost.click(make, R.id.tv_pub);
        // The make-wish screen finishes once the backend has accepted the wish.
        AppHost.waitUntil("the wish", 20000, make::isFinishing);
        assertEquals("许愿成功", AppHost.toast());
        String held = b.wishes(me).toString();
        // Expects the three fields next to each other in this order in the stored wish's JSON.
        assertTrue(held, held.contains("\"Content\":\"W3想去唱K\",\"DesireType\":\"唱K\",\"DesireWayContent\":\"请你喝奶茶\""));
        assertTrue(Ui7.rows(list).contains("“W3想去唱K”"));
    }

    @Test
    public void paysCoinsForAWishPastTheFreeOnes() throws Exception {
        Backend b = AppHost.backend();
        String me = b.addUser("13807000710", "123456", "用户0710", 1, "北京市");
        // With three wishes already held, making one more brings up the paid offer.
        for (int i = 0; i < 3; i++) b.addWish(me, "吃饭", "W3免费" + i, "我请客", 0);
        // Credits 15 coins. A paid wish costs 10, so 5 are left after it, which is too few for the
        // next one.
        b.credit(me, 15, 0);
        Activity main = Ui7.mainTabs("13807000710", 1);
        wishes(main);
        AppHost.click(main, R.id.iv_pubwish);
        AppHost.waitUntil("the offer", 20000, () -> Ui7.texts(Ui7.dialog().getWindow().getDecorView()).contains("可以花费10个尖椒许下1个心愿"));
        Ui7.clickInDialog("去许愿");
        Activity make = pickType(main, "运动");
        ((EditText) make.findViewById(R.id.ed_content)).setText("W3一起夜跑");
        AppHost.click(make, R.id.iv_adddo);
        ListView ways = (ListView) Ui7.dialog().getWindow().findViewById(R.id.single_list_lv);
        AppHost.tapItem(ways, 0);
        AppHost.click(make, R.id.tv_pub);
        AppHost.waitUntil("the wish", 20000, make::isFinishing);
        // 15 − 10 = 5 coins left after the paid wish.
        assertEquals(5, b.coins(me));
        assertTrue(b.wishes(me).toString().contains("W3一起夜跑"));
        // with 5 coins left the next paid wish offers a top-up
        AppHost.click(main, R.id.iv_pubwish);
        AppHost.waitUntil("the offer", 20000, () -> Ui7.texts(Ui7.dialog().getWindow().getDecorView()).contains("可以花费10个尖椒"));
        Ui7.clickInDialog("去许愿");
        // With 5 coins, fewer than the 10 a wish costs, going on asks for a top-up instead.
        assertTrue(Ui7.texts(Ui7.dialog().getWindow().getDecorView()).contains("您的尖椒账户余额不足，是否充值？"));
        Ui7.clickInDialog("去充值");
        Ui7.next("JajoAccountActivity");
    }

    @Test
    public void aWishNeedsAWayAndContentAndOnlyVerifiedWomenSetRequirements() throws Exception {
        Activity main = Ui7.mainTabs("13807000720", 2);
        wishes(main);
        AppHost.click(main, R.id.iv_pubwish);
        Activity make = pickType(main, "聊天");
        // Checks run in order: first a way must be chosen, then content is needed, and each
        // failure shows its own toast.
        AppHost.click(make, R.id.tv_pub);
        assertEquals("请选择实现愿望的秘籍", AppHost.toast());
        AppHost.click(make, R.id.iv_adddo);
        AppHost.tapItem((ListView) Ui7.dialog().getWindow().findViewById(R.id.single_list_lv), 0);
        AppHost.click(make, R.id.tv_pub);
        assertEquals("请填写心愿内容", AppHost.toast());
        AppHost.click(make, R.id.iv_vedio);
        // This user isn't video-verified, so the requirement button shows a dialog instead.
        assertTrue(Ui7.texts(Ui7.dialog().getWindow().getDecorView()).contains("完成视频认证的用户才能设置认证要求"));
        // a wish for women only has no car requirement
        AppHost.click(make, R.id.tv_woman);
        // Choosing women only hides the car requirement row.
        assertEquals(View.GONE, make.findViewById(R.id.ll_car).getVisibility());
    }

    /** Another user's phone calls the backend, as the app there would; returns the answer. */
    static String asUser(String userId, String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(AppHost.backend().baseUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        // Sends the other user's token in the Cus-Info header, so the backend treats the request
        // as coming from that user.
        c.setRequestProperty("Cus-Info", "Utk=" + AppHost.backend().token(userId) + ";");
        c.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        // The \A delimiter makes Scanner read the whole response body as one token.
        // HttpURLConnection throws on an error status before this.
        String answer = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
        // Every call through this helper must succeed, so an answer without Status 1 fails the
        // test here.
        assertTrue(answer, answer.contains("\"Status\":1"));
        return answer;
    }

    /** The wish's row in the list (the newest are on top). */
    static View row(ListView list, String content) {
        // The list shows wish content in curly quotes, so the search adds them.
        AppHost.waitUntil(content, 20000, () -> AppHost.withText(list, "“" + content + "”") != null);
        View row = AppHost.withText(list, "“" + content + "”");
        while (!(row.getParent() instanceof ListView)) row = (View) row.getParent();
        return row;
    }

    /** Taps a wish of the list; the detail screen opens and loads. */
    static Activity openWish(ListView list, String content) {
        AppHost.shown(row(list, content)).performClick();
        // Wishes the tests name starting with 我的 belong to the signed-in user and open the owner's
        // detail screen; the others open the public one.
        Activity detail = Ui7.next(content.startsWith("我的") ? "MineWishDetailActivity" : "WishDetailActivity");
        // The detail is ready only once it shows the wish's content.
        AppHost.waitUntil("the wish", 20000, () -> content.contentEquals(((TextView) detail.findViewById(R.id.tv_wish)).getText()));
        return detail;
    }

    @Test
    public void offersToFulfilAWishAndTheChatOpens() throws Exception {
        Backend b = AppHost.backend();
        String owner = b.addUser("13807000801", "123456", "W4女", 2, "北京市");
        b.addWish(owner, "吃饭", "W4想吃烤鸭", "请你喝咖啡", 0);
        Activity main = Ui7.mainTabs("13807000800", 1);
        String me = b.userIdByPhone("13807000800");
        Activity detail = openWish(wishes(main), "W4想吃烤鸭");
        assertEquals("W4女", ((TextView) detail.findViewById(R.id.tv_nick)).getText().toString());
        // Offering to fulfil opens a chat with the owner, closes the detail, records the taker and
        // notifies the owner.
        AppHost.click(detail, R.id.tv_want_make);
        Activity chat = Ui7.next("ChatActivity");
        assertEquals("摘下心愿成功", AppHost.toast());
        assertEquals(owner, chat.getIntent().getStringExtra("chat_single"));
        assertTrue(detail.isFinishing());
        assertTrue(b.wishes(owner).toString().contains("\"User\":\"" + me + "\""));
        // The notice names the taker by the nickname 用户0800 that the user gets from its phone when
        // the test doesn't add it.
        assertTrue(b.notices(owner).toString().contains("用户0800想实现你的心愿：W4想吃烤鸭"));
    }

    @Test
    public void aWishForWomenCannotBeTakenByAMan() throws Exception {
        Backend b = AppHost.backend();
        String owner = b.addUser("13807000811", "123456", "W4限", 2, "北京市");
        b.addWish(owner, "聊天", "W4只找姐妹聊天", "送你花", 2);
        Activity main = Ui7.mainTabs("13807000810", 1);
        Activity detail = openWish(wishes(main), "W4只找姐妹聊天");
        // The wish added with 2 as its last argument shows as women only.
        assertEquals("仅限女性", ((TextView) detail.findViewById(R.id.tv_ask)).getText().toString());
        AppHost.click(detail, R.id.tv_want_make);
        assertEquals("对方仅允许女性实现TA的心愿", AppHost.toast());
        // The man's offer is refused, so the detail stays open and the wish keeps an empty Takers
        // list.
        assertFalse(detail.isFinishing());
        assertEquals("[]", new com.google.gson.JsonParser().parse(b.wishes(owner).get(0)).getAsJsonObject().get("Takers").toString());
    }

    @Test
    public void sendsAGiftToFulfilAWish() throws Exception {
        Backend b = AppHost.backend();
        String owner = b.addUser("13807000901", "123456", "W5女", 2, "北京市");
        b.addWish(owner, "礼物", "W5想要一杯咖啡", "陪你聊天", 0);
        String me = b.addUser("13807000900", "123456", "用户0900", 1, "北京市");
        // Credits 30 coins: two coffees at 10 each leave 10, as checked below.
        b.credit(me, 30, 0);
        Activity main = Ui7.mainTabs("13807000900", 1);
        Activity detail = openWish(wishes(main), "W5想要一杯咖啡");
        AppHost.click(detail, R.id.tv_send_gift);
        Activity gifts = Ui7.next("UserSendGiftActivity");
        GridView grid = gifts.findViewById(R.id.grid_gift);
        AppHost.waitUntil("the gifts", 20000, () -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        assertEquals("30个尖椒", ((TextView) gifts.findViewById(R.id.tv_account)).getText().toString());
        AppHost.shown(gift(grid, "咖啡")).performClick();
        android.view.Window sheet = Ui7.dialog().getWindow();
        // One tap on add raises the count to 2, the Count checked in the backend below.
        AppHost.shown(sheet.findViewById(R.id.tv_add)).performClick();
        assertEquals("送出礼物", ((TextView) sheet.findViewById(R.id.tv_send)).getText().toString());
        // Runs the main looper for a second before the send tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AppHost.shown(sheet.findViewById(R.id.tv_send)).performClick();
        Activity chat = Ui7.next("ChatActivity");
        assertEquals("赠送礼物成功", AppHost.toast());
        assertEquals(owner, chat.getIntent().getStringExtra("chat_single"));
        assertEquals(10, b.coins(me));
        // The gift is stored as the gift id g3 with count 2 under the sender.
        assertTrue(b.wishes(owner).toString().contains("{\"User\":\"" + me + "\",\"Gift\":\"g3\",\"Count\":2}"));
    }

    static View gift(GridView grid, String name) {
        // Finds the grid cell by its name text and fails when no cell has it.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View cell = AppHost.child(grid, i);
            if (name.contentEquals(((TextView) cell.findViewById(R.id.tv_name)).getText())) return cell;
        }
        throw new AssertionError("no gift " + name);
    }

    @Test
    public void aGiftBeyondTheCoinsOffersATopUp() throws Exception {
        Backend b = AppHost.backend();
        // The sender here gets no coins, so the rose costs more than the balance.
        b.addWish(b.addUser("13807000911", "123456", "W5穷", 2, "北京市"), "礼物", "W5想要玫瑰", "陪你聊天", 0);
        Activity main = Ui7.mainTabs("13807000910", 1);
        Activity detail = openWish(wishes(main), "W5想要玫瑰");
        AppHost.click(detail, R.id.tv_send_gift);
        Activity gifts = Ui7.next("UserSendGiftActivity");
        GridView grid = gifts.findViewById(R.id.grid_gift);
        AppHost.waitUntil("the gifts", 20000, () -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        AppHost.shown(gift(grid, "玫瑰")).performClick();
        TextView send = (TextView) Ui7.dialog().getWindow().findViewById(R.id.tv_send);
        // Without enough coins the send button offers a top-up, and tapping it opens the account
        // screen.
        assertEquals("余额不足去充值", send.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AppHost.shown(send).performClick();
        Ui7.next("JajoAccountActivity");
    }

    @Test
    public void seesWhoWantsToFulfilMyWishAndDeletesIt() throws Exception {
        Backend b = AppHost.backend();
        String me = b.addUser("13807001000", "123456", "用户1000", 2, "北京市");
        String wish = b.addWish(me, "看电影", "我的W6电影心愿", "请你吃爆米花", 0);
        String taker = b.addUser("13807001001", "123456", "W6男", 1, "北京市");
        // The other user offers to fulfil the wish directly through the backend, so the owner's
        // detail lists one taker.
        asUser(taker, "V3/Desire/Hi", "{\"DesireId\":\"" + wish + "\",\"IsPay\":false}");
        Activity main = Ui7.mainTabs("13807001000", 2);
        Activity mine = openWish(wishes(main), "我的W6电影心愿");
        assertEquals("有意愿帮我实现愿望的人（1）", ((TextView) mine.findViewById(R.id.tv_makeup)).getText().toString());
        assertTrue(Ui7.rows(mine.findViewById(R.id.listView)).contains("W6男"));
        // The owner's detail shows the verification row for this wish.
        assertEquals(View.VISIBLE, mine.findViewById(R.id.ll_renzheng).getVisibility());
        AppHost.click(mine, R.id.iv_right);
        Ui7.clickInDialog("删除心愿");
        // Deleting closes the detail, and the backend keeps no wish for the user.
        AppHost.waitUntil("the deletion", 20000, mine::isFinishing);
        assertEquals("删除成功", AppHost.toast());
        assertTrue(b.wishes(me).isEmpty());
    }

    @Test
    public void sharesMyWishWithAFriend() throws Exception {
        Backend b = AppHost.backend();
        String me = b.addUser("13807001100", "123456", "用户1100", 2, "北京市");
        String friend = b.addUser("13807001101", "123456", "W7友", 1, "北京市");
        // Follows in both directions, so the friend appears under the followed people when
        // sharing.
        asUser(me, "V3/Contact/Follow", "{\"UserInfoId\":\"" + friend + "\",\"Follow\":true}");
        asUser(friend, "V3/Contact/Follow", "{\"UserInfoId\":\"" + me + "\",\"Follow\":true}");
        // Marks this user as video-verified; without it sharing is refused, as the last test
        // checks.
        b.audit(me, "video", 3);
        b.addWish(me, "旅游", "我的W7旅行心愿", "路线我来规划", 0);
        Activity main = Ui7.mainTabs("13807001100", 2);
        Activity mine = openWish(wishes(main), "我的W7旅行心愿");
        AppHost.click(mine, R.id.tv_share);
        Ui7.clickInDialog("微信好友");
        // The WeChat share completes on its own and only the toast is checked; the share to a
        // followed person comes next.
        AppHost.waitUntil("the answer", 5000, () -> "分享成功".equals(AppHost.toast()));
        AppHost.click(mine, R.id.tv_share);
        Ui7.clickInDialog("关注的人");
        Activity friends = Ui7.next("MyFriendsFActivity");
        AppHost.waitUntil("the friends", 20000, () -> AppHost.withText(friends.getWindow().getDecorView(), "W7友") != null);
        View row = AppHost.withText(friends.getWindow().getDecorView(), "W7友");
        while (!(row.getParent() instanceof ListView)) row = (View) row.getParent();
        AppHost.shown(row).performClick();
        // Picking a friend shares the wish and closes the list, and the friend gets a notice.
        AppHost.waitUntil("the share", 20000, friends::isFinishing);
        assertEquals("分享成功", AppHost.toast());
        assertTrue(b.notices(friend).toString().contains("用户1100向你分享了TA的心愿：我的W7旅行心愿"));
    }

    /** From a wish of that user, the user's profile. */
    static Activity profileOf(ListView list, String content) {
        // Tapping the head goes through ProfileTransparentActivity to OtherProfileActivity. The
        // profile is ready once its share-wish row is visible.
        AppHost.shown(row(list, content).findViewById(R.id.iv_head)).performClick();
        Ui7.next("ProfileTransparentActivity");
        Activity profile = Ui7.next("OtherProfileActivity");
        AppHost.waitUntil("the profile", 20000, () -> profile.findViewById(R.id.ll_share_wish).getVisibility() == View.VISIBLE);
        return profile;
    }

    @Test
    public void sharesOneOfMyWishesFromAProfile() throws Exception {
        Backend b = AppHost.backend();
        String she = b.addUser("13807001201", "123456", "W8她", 2, "北京市");
        b.addWish(she, "吃饭", "W8她的心愿", "请你吃饭", 0);
        String me = b.addUser("13807001200", "123456", "用户1200", 1, "北京市");
        b.audit(me, "video", 3);
        b.addWish(me, "运动", "W8我的羽毛球心愿", "球拍我带", 0);
        Activity main = Ui7.mainTabs("13807001200", 1);
        Activity profile = profileOf(wishes(main), "W8她的心愿");
        AppHost.click(profile, R.id.ll_share_wish);
        // The share dialog lists the signed-in user's own wishes to pick from.
        AppHost.waitUntil("my wishes", 20000, () -> Ui7.texts(Ui7.dialog().getWindow().getDecorView()).contains("“W8我的羽毛球心愿”"));
        Ui7.clickInDialog("分享给TA");
        AppHost.waitUntil("the share", 20000, () -> "分享成功".equals(AppHost.toast()));
        assertTrue(b.notices(she).toString().contains("用户1200向你分享了TA的心愿：W8我的羽毛球心愿"));
    }

    @Test
    public void sharingWishesNeedsVideoVerificationAndHasADailyLimit() throws Exception {
        Backend b = AppHost.backend();
        String she = b.addUser("13807001301", "123456", "W8限", 2, "北京市");
        b.addWish(she, "吃饭", "W8限的心愿", "请你吃饭", 0);
        String me = b.addUser("13807001300", "123456", "用户1300", 1, "北京市");
        b.addWish(me, "唱K", "我的W8唱K心愿", "我订包厢", 0);
        Activity main = Ui7.mainTabs("13807001300", 1);
        ListView list = wishes(main);
        Activity mine = openWish(list, "我的W8唱K心愿");
        AppHost.click(mine, R.id.tv_share);
        // Unverified, sharing from my own wish is refused. This dialog says 其他人 while the
        // profile's says 其它人, so each check matches its own screen.
        assertTrue(Ui7.texts(Ui7.dialog().getWindow().getDecorView()).contains("只有通过了视频认证的用户才能分享自己的心愿给其他人"));
        Ui7.clickInDialog("否");
        Activity profile = profileOf(list, "W8限的心愿");
        AppHost.click(profile, R.id.ll_share_wish);
        assertTrue(Ui7.texts(Ui7.dialog().getWindow().getDecorView()).contains("只有通过了视频认证的用户才能分享自己的心愿给其它人"));
        Ui7.clickInDialog("否");
        // verified, as many shares a day as the settings' GetWishFreeCountEveryday (5)
        b.audit(me, "video", 3);
        // After verification the main tabs are opened again and the profile is opened from the new
        // list.
        Activity again = Ui7.mainTabs("13807001300", 1);
        Activity other = profileOf(wishes(again), "W8限的心愿");
        // Five shares succeed in a row; the sixth is refused with the daily limit message.
        for (int i = 0; i < 5; i++) {
            AppHost.click(other, R.id.ll_share_wish);
            AppHost.waitUntil("my wishes", 20000, () -> AppHost.withText(Ui7.dialog().getWindow().getDecorView(), "分享给TA") != null);
            Ui7.clickInDialog("分享给TA");
            AppHost.awaitToast("分享成功");
        }
        AppHost.click(other, R.id.ll_share_wish);
        AppHost.waitUntil("my wishes", 20000, () -> AppHost.withText(Ui7.dialog().getWindow().getDecorView(), "分享给TA") != null);
        Ui7.clickInDialog("分享给TA");
        assertTrue(Ui7.texts(Ui7.dialog().getWindow().getDecorView()).contains("你今天已经分享过5次了，明天再来分享吧"));
        // Only the five successful shares reach the backend as notices to her.
        assertEquals(5, b.notices(she).stream().filter(n -> n.contains("我的W8唱K心愿")).count());
    }
}
