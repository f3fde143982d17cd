/*
 * Drives the online-user tab end to end under Robolectric, against the local Backend that AppHost
 * hands out. Each test seeds users, boosts and money into that backend, opens the main tabs signed
 * in by phone, and then clicks through real screens. It checks visible texts and the "METHOD
 * /path" strings the backend records for each request. The list helper waits for the first page
 * before a test touches the RecyclerView. The scream helper presses and releases the overlay's mic
 * button with the main looper's clock moved forward in between. Every test uses its own phone
 * numbers.
 */
package com.lanterel.jianjiao.online;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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

import java.time.Duration;

import backend.Backend;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import com.lanterel.jianjiao.AppHost;
import com.lanterel.jianjiao.LoudMic;
import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.dao.CommDBDAO;
import com.lanterel.jianjiao.ui.activity.home.OnLineFragment;
import com.lanterel.jianjiao.ui.activity.profile.mine.OtherProfileActivity;
import com.lanterel.jianjiao.ui.activity.profile.mine.ProfileTransparentActivity;

/** Online users, their filter, teleport and the scream boost. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class OnlineTest {
    /**
     * Runs once before any test of the class, so whatever AppHost.backend() prepares on first use
     * is ready before the first screen opens.
     */
    @BeforeClass
    public static void host() {
        AppHost.backend();
    }

    /**
     * Returns the OnLineFragment's RecyclerView only after its adapter has at least one item,
     * waiting up to 20 s. Callers can then scroll or read rows without racing the first page load.
     */
    private static RecyclerView list(Activity main) {
        RecyclerView list = Ui7.fragment(main, OnLineFragment.class).getView().findViewById(R.id.recyclerview);
        AppHost.waitUntil("the online list", 20000, () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        return list;
    }

    @Test
    public void browsesOnlineUsersPagesOnAndOpensAProfile() throws Exception {
        Backend b = AppHost.backend();
        // Adds 24 women (sex 2), with phones 13807000100 to 13807000123; %02d pads i, so i=5 gives
        // "…05". That is more than one page of 20, so a second page exists to load.
        for (int i = 0; i < 24; i++) b.addUser(String.format("138070001%02d", i), "123456", "H1女" + i, 2, "北京市");
        Activity main = Ui7.mainTabs("13807000001", 1);
        RecyclerView list = list(main);
        int first = list.getAdapter().getItemCount();
        // 20 users fill the page: 3 go into the header item and 17 get a row each, so the adapter
        // counts 1 + 17 = 18.
        assertEquals("a page of 20 users: header with 3, then one row each", 18, first);
        // the newest users come first; a man sees women
        TextView top = Ui7.fragment(main, OnLineFragment.class).getView().findViewById(R.id.tv_location);
        assertTrue(top.getText().toString(), top.getText().toString().contains("女"));

        // Scrolling far past the end is what asks the fragment for its next page. The wait only
        // passes once the item count exceeds the 18 seen before.
        list.scrollBy(0, 100000);
        AppHost.waitUntil("the next page", 20000, () -> list.getAdapter().getItemCount() > first);

        // Position 1 is the first ordinary row after the header. Idling the main looper lets the
        // scroll lay it out, so findViewHolderForAdapterPosition returns a holder.
        list.scrollToPosition(1);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(1);
        // The nickname is read before the tap, so the profile check compares against the row that
        // was actually tapped.
        String nick = ((TextView) row.itemView.findViewById(R.id.tv_nickname)).getText().toString();
        AppHost.shown(row.itemView.findViewById(R.id.iv_head)).performClick();
        AppHost.next(ProfileTransparentActivity.class); // the router
        Activity profile = AppHost.next(OtherProfileActivity.class);
        AppHost.waitUntil("the profile", 20000, () -> Ui7.texts(profile.getWindow().getDecorView()).contains(nick));
    }

    /** Holds the mic button of the scream overlay for a while and lets go (animations off, as a device may have them). */
    private static void scream(Activity main, long millis) {
        ValueAnimator.setDurationScale(0f);
        View voice = main.findViewById(R.id.iv_voice);
        // DOWN at downTime and eventTime 0. The UP below keeps downTime 0 and uses eventTime
        // millis, so the gesture lasts exactly the time the looper is advanced.
        AppHost.shown(voice).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // Advancing the main looper by millis runs every delayed task due in that span, as if the
        // finger were held that long.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        voice.dispatchTouchEvent(MotionEvent.obtain(0, millis, MotionEvent.ACTION_UP, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    @Config(shadows = LoudMic.class)
    public void screamsToTheTopOfTheList() throws Exception {
        // LoudMic.amplitude is a static field the shadow reads, so it is set before the screen
        // that records is opened.
        LoudMic.amplitude = 20000; // a loud scream, about 86 dB
        Backend b = AppHost.backend();
        // Three other users get one boost each and so sit ahead of the signed-in user. Their
        // phones are 13807000200 to 13807000202.
        for (int i = 0; i < 3; i++) b.boost(b.addUser("1380700020" + i, "123456", "H4前" + i, 2, "北京市"));
        Activity main = Ui7.mainTabs("13807000210", 1);
        View online = Ui7.fragment(main, OnLineFragment.class).getView();
        list(main);
        // The counter starts at 3. After one successful scream it must read 2, as checked at the
        // end.
        assertEquals("3", ((TextView) online.findViewById(R.id.tv_jiasu_num)).getText().toString());
        AppHost.click(main, R.id.rl_jiasu);
        // Tapping rl_jiasu opens the scream overlay, which the scream helper's mic button belongs
        // to.
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_online_animator).getVisibility());
        scream(main, 3000);
        TextView first = online.findViewById(R.id.tv_nickname2);
        // tv_nickname2 is the top slot of the list. The wait passes only when the signed-in user's
        // nick appears there.
        AppHost.waitUntil("me on top", 20000, () -> "用户0210".contentEquals(first.getText()));
        assertEquals("2", ((TextView) online.findViewById(R.id.tv_jiasu_num)).getText().toString());
    }

    @Test
    public void filtersBySexAndHeight() throws Exception {
        Backend b = AppHost.backend();
        int[] heights = {158, 166, 175};
        // Men of 158, 166 and 175 cm get phones "13807000" + (300 + h), for example 166 gives
        // 13807000466. Only 166 lies inside the 160-170 cm range picked below.
        for (int h : heights) b.setInfo(b.addUser("13807000" + (300 + h), "123456", "H2男" + h, 1, "北京市"), "Height", h);
        // The woman has the same height as the matching man, so only the sex filter can remove
        // her.
        b.setInfo(b.addUser("13807000366", "123456", "H2女166", 2, "北京市"), "Height", 166);
        // The viewer signs in as a woman (sex 2), and before filtering she sees both sexes in her
        // list.
        Activity main = Ui7.mainTabs("13807000300", 2);
        RecyclerView list = list(main);
        AppHost.click(main, R.id.tv_right);
        Activity filter = Ui7.next("OnLineScreenActivity");
        AppHost.click(filter, R.id.rb_male);
        AppHost.click(filter, R.id.ll_height);
        Ui7.pickWheels("160cm", "170cm");
        assertEquals("160cm-170cm", ((TextView) filter.findViewById(R.id.tv_height)).getText().toString());
        AppHost.click(filter, R.id.tv_right);
        // Confirming with tv_right must finish the filter screen straight away.
        assertTrue(filter.isFinishing());
        // The woman disappearing is the sign that the filtered page has replaced the first one.
        // Only after that does reading the rows make sense.
        AppHost.waitUntil("the filtered list", 20000, () -> !Ui7.texts(list).contains("H2女166"));
        String shown = Ui7.texts(list);
        assertTrue(shown, shown.contains("H2男166") && !shown.contains("H2男158") && !shown.contains("H2男175"));
        TextView where = Ui7.fragment(main, OnLineFragment.class).getView().findViewById(R.id.tv_location);
        // After a male filter, the header label of the list ends with "· 男".
        assertTrue(where.getText().toString(), where.getText().toString().endsWith("· 男"));
    }

    @Test
    public void advancedFiltersAskAGuestToLogIn() throws Exception {
        CommDBDAO.getInstance().delUser(); // the device keeps no signed-in user (one may be left by an earlier test of this JVM)
        // A null phone with sex 0 opens the tabs as a guest.
        Activity main = Ui7.mainTabs(null, 0);
        AppHost.click(main, R.id.tv_right);
        Activity filter = Ui7.next("OnLineScreenActivity");
        AppHost.click(filter, R.id.ll_age);
        // The test passes only if the app starts LoginActivity after the age row is tapped; next()
        // fails otherwise.
        Ui7.next("LoginActivity");
    }

    @Test
    public void buysAnExtraBoostWithCoinsBoughtFromTheWallet() throws Exception {
        Backend b = AppHost.backend();
        String me = b.addUser("13807000220", "123456", "用户0220", 1, "北京市");
        // Three boosts for the signed-in user use up the day's allowance. That is why tapping
        // rl_jiasu below offers to buy one for 10 coins.
        for (int i = 0; i < 3; i++) b.boost(me);
        Thread.sleep(5);
        b.boost(b.addUser("13807000221", "123456", "H4后", 2, "北京市"));
        // Gives the user 0 coins and a wallet balance of 1000. That balance falls to 400 after the
        // 6 yuan package, so 6 yuan is counted as 600 here.
        b.credit(me, 0, 1000);
        Activity main = Ui7.mainTabs("13807000220", 1);
        View online = Ui7.fragment(main, OnLineFragment.class).getView();
        list(main);
        // iv_jajo_no is visible because another user's boost sits above the signed-in user.
        assertEquals(View.VISIBLE, online.findViewById(R.id.iv_jajo_no).getVisibility());
        AppHost.click(main, R.id.rl_jiasu);
        assertTrue(Ui7.texts(Ui7.dialog().getWindow().getDecorView()).contains("今日置顶次数用光,是否愿意花10尖椒币购买"));
        Ui7.clickInDialog("购买");
        // With 0 coins the purchase is refused and the app offers a recharge instead.
        AppHost.waitUntil("the recharge offer", 20000, () -> Ui7.texts(Ui7.dialog().getWindow().getDecorView()).contains("您的余额不足,是否要充值?"));
        Ui7.clickInDialog("去充值");
        Activity account = Ui7.next("JajoAccountActivity");
        GridView grid = account.findViewById(R.id.girdView);
        AppHost.waitUntil("the coin packages", 20000, () -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        // Alipay: the billing stand-in answers unpaid, nothing is bought
        AppHost.shown(AppHost.child(grid, 0)).performClick();
        AppHost.shown(Ui7.dialog().getWindow().findViewById(R.id.ll_aipay)).performClick();
        AppHost.waitUntil("the payment answer", 20000, () -> "支付失败".equals(AppHost.toast()));
        // The Alipay answer is "支付失败": no coins are credited, but the order stays on record as
        // unpaid.
        assertEquals(0, b.coins(me));
        assertFalse(b.unpaidOrders().isEmpty());
        // the wallet pays 6 yuan for 60 coins, then the boost is bought
        AppHost.shown(AppHost.child(grid, 0)).performClick();
        AppHost.shown(Ui7.dialog().getWindow().findViewById(R.id.ll_packet)).performClick();
        // ll_packet chooses payment from the wallet, and tv_first confirms it.
        AppHost.shown(Ui7.dialog().getWindow().findViewById(R.id.tv_first)).performClick();
        // The account screen finishes once the wallet payment succeeds. That brings back the boost
        // offer, which the next line accepts.
        AppHost.waitUntil("the boost offer again", 20000, () -> account.isFinishing());
        Ui7.clickInDialog("购买");
        AppHost.waitUntil("the bought boost", 20000, () -> "1".contentEquals(((TextView) online.findViewById(R.id.tv_jiasu_num)).getText()));
        // Coins: 60 bought minus 10 spent on the boost leaves 50. Balance: 1000 minus 600 leaves
        // 400.
        assertEquals(50, b.coins(me));
        assertEquals(400, b.balance(me));
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_online_animator).getVisibility());
    }

    private static long boosts(Backend b) {
        // Counts how many boost requests the backend has recorded so far. A test takes this count
        // before and after an action to see whether a boost was sent.
        return b.requests().stream().filter("POST /V3/UserCenter/HomeJajo"::equals).count();
    }

    @Test
    public void aQuietScreamOrTheFirstPlaceSendsNoBoost() throws Exception {
        Backend b = AppHost.backend();
        // A boosted user is already ahead of the signed-in user, so the signed-in user is not
        // first when the overlay opens.
        b.boost(b.addUser("13807000231", "123456", "H4静前", 2, "北京市"));
        Activity main = Ui7.mainTabs("13807000230", 1);
        list(main);
        long before = boosts(b);
        AppHost.click(main, R.id.rl_jiasu);
        // This test installs no LoudMic shadow, unlike the loud test above, so the recorder picks
        // up no loud sound.
        scream(main, 2000); // the microphone hears nothing loud
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_online_animator).getVisibility());
        // No new HomeJajo request means a quiet scream never spends a boost.
        assertEquals(before, boosts(b));
        AppHost.click(main, R.id.rl_online_animator);
        // boosted elsewhere, the user is first after a refresh: no overlay, a toast
        b.boost(b.userIdByPhone("13807000230"));
        TwinklingRefreshLayout refresh = Ui7.fragment(main, OnLineFragment.class).getView().findViewById(R.id.refresh);
        // Remembering the request count limits the wait to requests made after the refresh starts.
        // A HomeUsers request from the first load therefore cannot satisfy it.
        int lists = b.requests().size();
        refresh.startRefresh();
        AppHost.waitUntil("the refreshed list", 20000, () -> b.requests().subList(lists, b.requests().size()).contains("POST /V3/UserCenter/HomeUsers"));
        // Three seconds of looper time let delayed work from the refresh run, so the tap below
        // sees the new order.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        AppHost.click(main, R.id.rl_jiasu);
        assertEquals("您已经排在最前面了", AppHost.toast());
        assertEquals(View.GONE, main.findViewById(R.id.rl_online_animator).getVisibility());
    }

    /** From the online filter: distance order, then the teleport screen (past the once-a-day explanation). */
    static Activity openTeleport(Activity filter) {
        // ll_move, the teleport entry, only shows once distance order is chosen.
        AppHost.click(filter, R.id.rb_distance);
        assertEquals(View.VISIBLE, filter.findViewById(R.id.ll_move).getVisibility());
        AppHost.click(filter, R.id.ll_move);
        // The confirm dialog does not always appear, so "开始瞬移" is clicked only if the latest
        // showing dialog carries that text.
        if (AppHost.withText(Ui7.dialog().getWindow().getDecorView(), "开始瞬移") != null) Ui7.clickInDialog("开始瞬移");
        return Ui7.next("TeleportActivity");
    }

    @Test
    public void teleportsToAPickedCityAndSeesWhoIsNearThere() throws Exception {
        Backend b = AppHost.backend();
        // One woman in Shanghai and three in Beijing. After teleporting to Shanghai, only the
        // Shanghai woman should be nearest.
        b.addUser("13807000401", "123456", "H3沪女", 2, "上海市");
        for (int i = 0; i < 3; i++) b.addUser("1380700041" + i, "123456", "H3京女" + i, 2, "北京市");
        Activity main = Ui7.mainTabs("13807000400", 1);
        list(main);
        AppHost.click(main, R.id.tv_right);
        Activity filter = Ui7.next("OnLineScreenActivity");
        Activity teleport = openTeleport(filter);
        AppHost.click(teleport, R.id.ll_city);
        Ui7.pickWheels("上海市", "上海市");
        // The MapView is the first child of ll_map, and its BaiduMap exposes the camera and map
        // clicks.
        BaiduMap map = ((MapView) ((ViewGroup) teleport.findViewById(R.id.ll_map)).getChildAt(0)).getMap();
        // The camera must first settle within 0.01° of latitude 31.245. Tapping the map centre
        // then picks a Shanghai place.
        AppHost.waitUntil("the map over Shanghai", 5000, () -> Math.abs(map.getMapStatus().target.latitude - 31.245) < 0.01);
        map.performMapClick(map.getMapStatus().target); // the user taps the middle of the map
        AppHost.waitUntil("the place", 5000, () -> "上海".contentEquals(((TextView) teleport.findViewById(R.id.tv_city)).getText()));
        AppHost.click(teleport, R.id.tv_right);
        // The filter screen shows "外滩" as the name of the place picked on the map.
        assertEquals("外滩", ((TextView) filter.findViewById(R.id.tv_move)).getText().toString());
        AppHost.click(filter, R.id.tv_right);
        View online = Ui7.fragment(main, OnLineFragment.class).getView();
        AppHost.waitUntil("the nearest user", 20000, () -> "H3沪女".contentEquals(((TextView) online.findViewById(R.id.tv_nickname2)).getText()));
        // The list header switches to "附近(瞬移)", followed by the sex shown.
        assertEquals("附近(瞬移) · 女", ((TextView) online.findViewById(R.id.tv_location)).getText().toString());
    }

    @Test
    public void teleportSearchNeedsAKeywordThatMatches() throws Exception {
        Activity main = Ui7.mainTabs("13807000420", 1);
        AppHost.click(main, R.id.tv_right);
        Activity search = openTeleport(Ui7.next("OnLineScreenActivity"));
        AppHost.click(search, R.id.ll_search);
        Activity history = Ui7.next("TeleportHistoryActivity");
        EditText keyword = history.findViewById(R.id.ed_search);
        // Starting a search with an empty field must give a toast and nothing else.
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入你要搜索的地址", AppHost.toast());
        keyword.setText("火星基地");
        // lastIndexOf is -1 when no search was recorded yet. The wait then passes only for a
        // request made after this point, even if earlier searches are already on record.
        int asked = AppHost.backend().requests().lastIndexOf("GET /place/v2/search");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppHost.waitUntil("the answer", 20000, () -> AppHost.backend().requests().lastIndexOf("GET /place/v2/search") > asked);
        // One second lets the answer reach the history list's adapter before the count is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A keyword that matches no place leaves the result list with zero rows.
        assertEquals(0, ((ListView) history.findViewById(R.id.listView)).getAdapter().getCount());
    }
}
