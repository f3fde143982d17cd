/*
 * Sends red packets through the app's send screen and checks both the toasts it raises and what
 * the in-process backend stores. sendScreen creates the sender with 10000 only when the phone is
 * new, opens the map, picks the packet kind in a dialog and returns the send activity. It also
 * keeps the map activity in main so a test can look for the new marker afterwards. Payment goes
 * through bottom dialogs: the wallet path in payFromWallet, or the Alipay and WeChat paths driven
 * directly in the last test. Stored packets come back as JSON strings and are checked by
 * substring.
 */
package com.lanterel.jianjiao.redpacket;

import static com.lanterel.jianjiao.redpacket.MapHost.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.baidu.mapapi.model.LatLng;
import com.lanterel.jianjiao.AppHost;
import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.ui.activity.home.packet.JJPacketFragment;
import com.lanterel.jianjiao.ui.activity.home.packet.PacketScreenActivity;
import com.lanterel.jianjiao.ui.activity.home.packet.SendPacketActivity;
import com.lanterel.jianjiao.ui.activity.home.packet.TeleportPacketActivity;
import com.lanterel.jianjiao.ui.activity.home.packet.QuestionPacketFragment;
import com.lanterel.jianjiao.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import backend.Backend;

/** Send a scream red packet, send a question red packet, the amount checks, an unpaid Alipay order and a paid WeChat one. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SendRedPacketTest {
    @BeforeClass
    public static void host() {
        atChunxiRoad();
    }

    @AfterClass
    public static void away() {
        at(null, null);
    }

    /**
     * Overwritten by every sendScreen call, so it always holds the current test's map activity.
     */
    private static Activity main;

    /** A user with 100 yuan in the wallet on the map; opens the send screen on the tab of that option. */
    private static Activity sendScreen(String phone, int option) {
        Backend b = AppHost.backend();
        // Creates and credits only on a phone's first use, so the balance checks assume each phone
        // serves a single test.
        if (b.userIdByPhone(phone) == null) b.credit(b.addUser(phone, "123456", "小王", 1, "成都市"), 0, 10000);
        main = openMap(phone, 1);
        tap(main, R.id.iv_packet);
        // The option id is both the dialog to wait for and the view clicked in it.
        click(dialog(option), option);
        return next(SendPacketActivity.class);
    }

    /** Pays from the wallet in the two bottom dialogs. */
    private static void payFromWallet() {
        // Order matters: choosing the wallet leads to the second dialog, whose tv_first is clicked
        // next.
        click(dialog(R.id.ll_packet), R.id.ll_packet);
        click(dialog(R.id.tv_first), R.id.tv_first);
    }

    private static String last(List<String> reds) {
        // Throws on an empty list, so call it only after a packet was stored.
        return reds.get(reds.size() - 1);
    }

    @Test
    public void sendScreamPacket() {
        Backend b = AppHost.backend();
        Activity send = sendScreen("13808000201", R.id.ll_jj_packet);
        String me = b.userIdByPhone("13808000201");
        View page = AppHost.fragmentView(send, JJPacketFragment.class);
        assertEquals("成都市锦江区春熙路", text(page.findViewById(R.id.tv_address)));

        tap(page.findViewById(R.id.tv_to_setting));
        Activity limits = next(PacketScreenActivity.class);
        tap(limits, R.id.rb_female);
        tap(limits, R.id.tv_right);
        // The female-only limit picked in the limits screen comes back as this label and later as
        // LimitGender 2 in the stored packet.
        assertEquals("仅限女士", text(page.findViewById(R.id.tv_to_setting)));

        clickText(page, "5元");
        ((EditText) page.findViewById(R.id.et_count)).setText("2");
        // 5 yuan times 2 packets = 10.00.
        assertEquals("10.00", text(page.findViewById(R.id.tv_total)));
        tap(page.findViewById(R.id.tv_submit));
        payFromWallet();
        AppHost.awaitToast("红包已成功投放到地图");
        // 10000 - 1000 paid = 9000.
        assertEquals(9000, b.balance(me));
        String held = last(b.redPackets(me));
        assertTrue(held, held.contains("\"Type\":3,\"State\":1,\"Amount\":1000,\"Count\":2,\"IsRandom\":false,\"LimitGender\":2,\"LimitVideo\":false,\"Lat\":30.659,\"Lng\":104.086"));
        // Takes the leading Id field of the JSON with a regex to look up the marker.
        marker(map(main), held.replaceAll("^\\{\"Id\":\"(\\w+)\".*", "$1")); // the map shows it
    }

    @Test
    public void sendQuestionPacketAtAPlace() {
        Backend b = AppHost.backend();
        Activity send = sendScreen("13808000211", R.id.ll_question_packet);
        String me = b.userIdByPhone("13808000211");
        View page = AppHost.fragmentView(send, QuestionPacketFragment.class);
        tap(page.findViewById(R.id.tv_submit));
        ((EditText) page.findViewById(R.id.et_question)).setText("宽窄巷子附近哪里停车方便？");
        // The question is 13 characters, counting the full-width question mark, against a limit of
        // 50.
        assertEquals("13/50", text(page.findViewById(R.id.tv_count)));

        tap(page.findViewById(R.id.rel_address));
        Activity place = next(TeleportPacketActivity.class);
        AppHost.waitUntil("my place", 5000, () -> "成都".equals(text(place, R.id.tv_city)));
        // Clicks a point on the teleport map, then waits until the map is centred on that latitude
        // before confirming.
        map(place).performMapClick(new LatLng(30.6705, 104.0614));
        AppHost.waitUntil("the places there", 5000, () -> map(place).getMapStatus().target.latitude == 30.6705);
        tap(place, R.id.tv_right);
        // Confirming returns to the question page, which now names the chosen place.
        assertEquals("宽窄巷子", text(page.findViewById(R.id.tv_address)));

        clickText(page, "5元");
        tap(page.findViewById(R.id.tv_submit));
        payFromWallet();
        AppHost.awaitToast("红包已成功投放到地图");
        // 10000 - 500 = 9500.
        assertEquals(9500, b.balance(me));
        String held = last(b.redPackets(me));
        assertTrue(held, held.contains("\"Type\":4,\"State\":1,\"Amount\":500,\"Count\":1"));
        // The stored coordinates, city, address and question are checked as exact text.
        assertTrue(held, held.contains("\"Lat\":30.670402,\"Lng\":104.061383,\"City\":\"成都市\",\"Address\":\"宽窄巷子\",\"Question\":\"宽窄巷子附近哪里停车方便？\""));
    }

    @Test
    public void amountChecks() {
        Activity send = sendScreen("13808000221", R.id.ll_jj_packet);
        View jj = AppHost.fragmentView(send, JJPacketFragment.class);
        clickText(jj, "其他");
        EditText other = jj.findViewById(R.id.et_other_price);
        other.setText("0.3");
        // The toast is read straight after setText, so the field checks as it changes with no
        // submit; 0.3 is under the 0.5 minimum and 300 is over the 200 maximum.
        assertEquals("金额需大于0.5元", AppHost.toast());
        other.setText("300");
        assertEquals("红包金额不能大于200元", AppHost.toast());
        tap(jj.findViewById(R.id.tv_mode_change)); // random amounts: 1 yuan over 3 packets
        ((EditText) jj.findViewById(R.id.et_random_money)).setText("1");
        ((EditText) jj.findViewById(R.id.et_count)).setText("3");
        tap(jj.findViewById(R.id.tv_submit));
        // Random mode splits 1 yuan over 3, about 0.33 each, under the 0.5 per-packet minimum, and
        // this is caught only on submit.
        assertEquals("单个红包须大于0.5元", AppHost.toast());

        tap(send, R.id.tv_question);
        View question = AppHost.fragmentView(send, QuestionPacketFragment.class);
        clickText(question, "其他");
        ((EditText) question.findViewById(R.id.et_other_price)).setText("0.8");
        // The question page's minimum is 1 yuan, so 0.8 fails here though it would pass the scream
        // page's 0.5.
        assertEquals("金额需大于1元", AppHost.toast());
        clickText(question, "5元");
        tap(question.findViewById(R.id.tv_submit));
        // A valid amount with an empty question still fails.
        assertEquals("请填写问题", AppHost.toast());
    }

    @Test
    public void alipayOrderStaysUnpaidAndWeChatOrderPays() {
        Backend b = AppHost.backend();
        Activity send = sendScreen("13808000231", R.id.ll_jj_packet);
        String me = b.userIdByPhone("13808000231");
        // Counted first because other tests may leave unpaid orders in the shared backend.
        int unpaid = b.unpaidOrders().size();
        View page = AppHost.fragmentView(send, JJPacketFragment.class);
        clickText(page, "1元");
        ((EditText) page.findViewById(R.id.et_count)).setText("1");
        tap(page.findViewById(R.id.tv_submit));
        click(dialog(R.id.ll_aipay), R.id.ll_aipay);
        // After 支付失败 the balance and packet list stay unchanged, but one more unpaid order
        // remains.
        AppHost.awaitToast("支付失败");
        assertEquals(10000, b.balance(me));
        assertTrue(b.redPackets(me).isEmpty());
        assertEquals(unpaid + 1, b.unpaidOrders().size());

        WXAPIFactory.setTestSupportAPI(570425345); // WeChat installed, and the test has it answer paid
        WXAPIFactory.setTestPaid(true);
        tap(page.findViewById(R.id.tv_submit));
        click(dialog(R.id.ll_wx), R.id.ll_wx);
        AppHost.waitUntil("the WeChat pay request", 20000, () -> WXAPIFactory.getTestLastRequest() != null);
        // Marks the order paid in the backend through the request's prepayId; WXPayEntryActivity
        // then opens and the packet is placed.
        b.payOrder(((PayReq) WXAPIFactory.getTestLastRequest()).prepayId);
        next(WXPayEntryActivity.class);
        AppHost.awaitToast("红包已成功投放到地图");
        // get(0) is the WeChat packet because the Alipay attempt stored none; 1 yuan gives Amount
        // 100.
        assertTrue(b.redPackets(me).get(0), b.redPackets(me).get(0).contains("\"Type\":3,\"State\":1,\"Amount\":100,\"Count\":1"));
        WXAPIFactory.setTestSupportAPI(0);
    }
}
