/*
 * Drives the app's red-packet record screens end to end against the in-process backend. Each test
 * first creates users and packets straight through Backend and take, then opens the app as one of
 * those users and walks from the map or the mine tab to a record screen. It then checks the texts
 * that screen renders. Amounts go in as hundredths of a yuan and come back on screen in yuan, so
 * 900 split three ways shows as ￥3.00. The place is set once for the class and reset after it, and
 * each test uses its own phone numbers so the shared backend's data does not mix.
 */
package com.lanterel.jianjiao.redpacket;

import static com.lanterel.jianjiao.redpacket.MapHost.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.baidu.mapapi.map.BaiduMap;
import com.lanterel.jianjiao.AppHost;
import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.ui.activity.home.packet.JJPacketDetailActivity;
import com.lanterel.jianjiao.ui.activity.home.packet.JJPersonPacketDetailActivity;
import com.lanterel.jianjiao.ui.activity.home.packet.MyReceivePacketActivity;
import com.lanterel.jianjiao.ui.activity.home.packet.MySendPacketActivity;
import com.lanterel.jianjiao.ui.activity.home.packet.QuestionPacketDetailActivity;
import com.lanterel.jianjiao.ui.activity.profile.MyAccountActivity;
import com.lanterel.jianjiao.ui.activity.profile.mine.MineFragment;
import com.lanterel.jianjiao.ui.activity.profile.mine.MineProfileActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import backend.Backend;

/** A scream packet's receivers, a question packet's answers (praise, adopt), my sent and my received packets. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RedPacketRecordsTest {
    /**
     * Runs once before every test of the class, so each test opens the map at the same place.
     */
    @BeforeClass
    public static void host() {
        atChunxiRoad();
    }

    /**
     * Resets the place with nulls after the last test, so later test classes start without it.
     */
    @AfterClass
    public static void away() {
        at(null, null);
    }

    /** A user of the backend (made once) with 100 yuan more in the wallet. */
    private static String user(String phone, String nick, int sex) {
        String id = AppHost.user(phone, nick, sex, "成都市");
        // The credit is added on every call, even when the account already exists, so calling user
        // twice with one phone adds twice.
        AppHost.backend().credit(id, 0, 10000);
        return id;
    }

    /** The list row holding that text. */
    private static View row(Activity a, String text) {
        // Polls, with a limit of 20000, until some view under the window shows the text; list rows
        // fill in only after the backend answers.
        AppHost.waitUntil(text, 20000, () -> AppHost.withText(a.getWindow().getDecorView(), text) != null);
        // Looked up again after the wait, because the wait only reports that the text exists.
        View v = AppHost.withText(a.getWindow().getDecorView(), text);
        while (!(v.getParent() instanceof ListView)) v = (View) v.getParent();
        // Returns the ancestor whose parent is the ListView, which is the whole row, so callers
        // can find the row's other cells by id; the text must sit inside a ListView or the climb
        // runs out of parents.
        return v;
    }

    @Test
    public void screamPacketReceivers() throws Exception {
        Backend b = AppHost.backend();
        String me = user("13808000301", "老张", 1);
        // 900 split into 3 shares, so each receiver's row later shows ￥3.00 (900 / 3 = 300).
        String red = b.addRedPacket(me, 3, 900, 3, 0, null, 30.6605, 104.0875, "春熙路");
        // Two of the three shares are taken before the app opens, so the detail counts 2
        // receivers.
        take(user("13808000302", "阿花", 2), red, null);
        take(user("13808000303", "阿草", 2), red, null);
        Activity main = openMap("13808000301", 1);
        BaiduMap map = map(main);
        // Clicking the owner's own scream packet marker is what opens JJPacketDetailActivity,
        // which next waits for.
        map.performMarkerClick(marker(map, red));
        Activity detail = next(JJPacketDetailActivity.class);
        row(detail, "阿花");
        row(detail, "阿草");
        assertEquals("领取纪录（2）", text(detail, R.id.tv_total));
        assertEquals("春熙路", text(detail, R.id.tv_address));
        // Each cell is read by first finding its row through the receiver's nickname.
        assertEquals("尖叫了90分贝", text(row(detail, "阿花").findViewById(R.id.tv_packet_info)));
        assertEquals("￥3.00", text(row(detail, "阿草").findViewById(R.id.tv_money)));
    }

    @Test
    public void questionAnswersPraiseAndAdopt() throws Exception {
        Backend b = AppHost.backend();
        String me = user("13808000311", "老李", 1);
        // One share of 500 with a question; nothing is paid out until an answer is adopted.
        String red = b.addRedPacket(me, 4, 500, 1, 0, "春熙路附近哪家串串好吃？", 30.6605, 104.0875, "春熙路");
        String flower = user("13808000312", "小花", 2);
        take(flower, red, "玉林路的那家老串串，味道很正宗");
        take(user("13808000313", "小草", 2), red, "春熙路背后的小巷子里有一家很好吃");
        // Read before adopting, so the later check measures only the 500 the adoption pays.
        int before = b.balance(flower);
        Activity main = openMap("13808000311", 1);
        BaiduMap map = map(main);
        map.performMarkerClick(marker(map, red));
        Activity detail = next(QuestionPacketDetailActivity.class);
        // Both answers must be loaded before any row is touched.
        AppHost.waitUntil("the answers", 20000, () -> "参与人数（2）".equals(text(detail, R.id.tv_total)));
        assertEquals("春熙路附近哪家串串好吃？", text(detail, R.id.tv_question));

        View other = row(detail, "春熙路背后的小巷子里有一家很好吃");
        tap(other.findViewById(R.id.ll_praise));
        // Looks the row up again on each poll instead of reusing the view held in other.
        AppHost.waitUntil("the praise", 20000, () -> "1".equals(text(row(detail, "春熙路背后的小巷子里有一家很好吃").findViewById(R.id.tv_praise_count))));

        // Adopting this answer pays the whole packet to its author, so the header then reads the
        // full 5.00 as handed out.
        tap(row(detail, "玉林路的那家老串串，味道很正宗").findViewById(R.id.tv_adopt));
        AppHost.waitUntil("the adoption", 20000, () -> "共5.00元，已派发".equals(text(detail, R.id.tv_packet_info)));
        // The adopted mark shows on the adopted row only after the header has changed.
        AppHost.waitUntil("the adopted mark", 5000, () -> row(detail, "玉林路的那家老串串，味道很正宗").findViewById(R.id.iv_adopt).isShown());
        assertEquals(before + 500, b.balance(flower));
        // The user's last stored packet is the one made above; its JSON is checked by substring.
        String held = b.redPackets(me).get(b.redPackets(me).size() - 1);
        assertTrue(held, held.contains("\"State\":3"));
        // Adopted answer: Status 2 and the full 500 of the packet.
        assertTrue(held, held.contains("\"User\":\"" + flower + "\",\"Text\":\"玉林路的那家老串串，味道很正宗\",\"Anonymous\":false,\"Status\":2,\"Amount\":500"));
        // The other answer: Status 3, nothing paid, and the one praise given above.
        assertTrue(held, held.contains("\"Status\":3,\"Amount\":0,\"Praises\":1"));
    }

    @Test
    public void mySentPackets() throws Exception {
        Backend b = AppHost.backend();
        String me = user("13808000321", "老王", 1);
        // Two sent packets, 600 + 500 = 1100, which the sent list shows as 11.00 over a count of
        // 2.
        b.addRedPacket(me, 3, 600, 2, 0, null, 30.6605, 104.0875, "春熙路");
        b.addRedPacket(me, 4, 500, 1, 0, "周末去哪里爬山？", 30.6605, 104.0875, "春熙路");
        Activity main = mainTabs("13808000321", 1);
        tap(main, R.id.rb_fuli);
        // The mine tab's head image opens the profile, whose packs entry opens the sent list.
        tap(AppHost.fragmentView(main, MineFragment.class).findViewById(R.id.iv_head));
        Activity profile = next(MineProfileActivity.class);
        tap(profile, R.id.iv_packs);
        Activity sent = next(MySendPacketActivity.class);
        AppHost.waitUntil("the totals", 20000, () -> "2".equals(text(sent, R.id.tv_packet_count)));
        assertEquals("11.00", text(sent, R.id.tv_packet_money));
        // No share of the 2-share scream packet was taken, hence 0/2.
        assertEquals("未领完 0/2", text(row(sent, "尖叫红包").findViewById(R.id.tv_packet_remain)));
        // Tapping the question packet's row must open its question detail.
        tap(row(sent, "问题红包"));
        Activity detail = next(QuestionPacketDetailActivity.class);
        AppHost.waitUntil("the question", 20000, () -> "周末去哪里爬山？".equals(text(detail, R.id.tv_question)));
    }

    @Test
    public void myReceivedPackets() throws Exception {
        Backend b = AppHost.backend();
        String me = user("13808000331", "小赵", 2);
        String owner = user("13808000332", "大刘", 1);
        // The owner's 800 in 2 shares gives the ￥4.00 row; me takes one share.
        take(me, b.addRedPacket(owner, 3, 800, 2, 0, null, 30.6605, 104.0875, "春熙路"), null);
        // Gives me 300 directly as the owner; the response carries the new packet's id in its Data
        // field.
        String chatRed = AppHost.postAs(owner, "V3/RedPacket/Give", "{\"UserInfoId\":\"" + me + "\",\"Amount\":300}");
        // Pulls that id out with a regex and receives the packet as me with JJPoints 85, which the
        // detail later shows as 尖叫了85分贝.
        AppHost.postAs(me, "V3/RedPacket/Receive", "{\"RedPacketId\":\"" + chatRed.replaceAll(".*\"Data\":\"(\\w+)\".*", "$1") + "\",\"JJPoints\":85}");
        Activity main = mainTabs("13808000331", 2);
        tap(main, R.id.rb_fuli);
        // The account row is tapped only after MineFragment has loaded the user.
        AppHost.waitUntil("the mine page's user", 20000, () -> MineFragment.userDomain != null);
        tap(AppHost.fragmentView(main, MineFragment.class).findViewById(R.id.ll_account));
        Activity account = next(MyAccountActivity.class);
        // Waits until the packet row has a click listener, since a tap before that would do
        // nothing.
        AppHost.waitUntil("my account", 20000, () -> account.findViewById(R.id.rel_packet).hasOnClickListeners());
        tap(account, R.id.rel_packet);
        Activity got = next(MyReceivePacketActivity.class);
        AppHost.waitUntil("the totals", 20000, () -> "2".equals(text(got, R.id.tv_packet_count)));
        // 400 from the shared packet + 300 given directly = 700, shown as 7.00.
        assertEquals("7.00", text(got, R.id.tv_packet_money));
        row(got, "￥4.00");
        // The ￥3.00 row is the directly given packet, which opens the single-packet detail.
        tap(row(got, "￥3.00"));
        Activity one = next(JJPersonPacketDetailActivity.class);
        AppHost.waitUntil("the packet", 20000, () -> "一个红包共3.00元".equals(text(one, R.id.tv_total)));
        assertEquals("尖叫了85分贝", text(one, R.id.tv_packet_info));
    }
}
