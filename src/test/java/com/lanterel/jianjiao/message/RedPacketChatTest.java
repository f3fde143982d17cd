/*
 * Checks red packets in chat from end to end. It covers sending one from the wallet, rejecting bad
 * amounts and an unpaid Alipay order, and opening a received packet by screaming. Backend balances
 * are in fen: 3000 is the 30.00 yuan the pay dialog names, and 520 shows as 5.20. The scream is
 * simulated by holding the record button while the main looper and the clock are stepped by hand,
 * with LoudMic.amplitude set to the level wanted.
 */
package com.lanterel.jianjiao.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.lanterel.jianjiao.AppHost;
import com.lanterel.jianjiao.LoudMic;
import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.ui.activity.message.PersonalNomalActivity;
import com.lanterel.jianjiao.ui.activity.message.RedPackTransparentActivity;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMSoundElem;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import backend.Backend;

/** Sending a cash red packet in chat, opening one by screaming (RedPackTransparentActivity from the chat bubble). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = LoudMic.class)
public class RedPacketChatTest {
    @BeforeClass
    public static void host() {
        AppHost.backend();
    }

    @Test
    public void sendsCashRedPacketFromTheWallet() {
        Backend backend = AppHost.backend();
        String her = backend.addUser("13810000102", "123456", "小美", 2, "北京市");
        String me = backend.addUser("13810000101", "123456", "阿强", 1, "北京市");
        // 3000 fen: the 30.00 yuan the pay dialog offers.
        backend.credit(me, 0, 3000);
        Activity chat = Im.openChat("13810000101", 1, her, "小美");
        AppHost.click(chat, R.id.ll_more);
        AppHost.click(chat, R.id.chat_pager_1_pack);
        Activity pack = AppHost.next(PersonalNomalActivity.class, 5000);
        // Grid item 2 is the fixed 5-yuan amount, shown as 5.00.
        AppHost.tapItem((GridView) pack.findViewById(R.id.gridView), 2); // 5元
        assertEquals("5.00", Im.text(pack.findViewById(R.id.tv_totalmony)));
        // A one-second pause so the send tap is not dropped by the double-tap guard.
        Im.later();
        AppHost.click(pack, R.id.tv_send);
        Im.dialogClick(R.id.ll_packet); // pay from the wallet (30.00 yuan)
        assertTrue(Im.texts(Im.dialog(R.id.tv_first).getWindow().getDecorView()).contains("是否支付5.00元发送现金红包？"));
        // tv_first confirms paying 5.00 from the wallet.
        Im.dialogClick(R.id.tv_first);
        AppHost.waitUntil("the red packet", 5000, pack::isFinishing);

        // 3000 − 500 = 2500 fen are left.
        assertEquals(2500, backend.balance(me));
        assertEquals("[尖叫红包] ￥5.00\n查看红包|", Im.texts(Im.lastRow(chat)));
        // Her inbox is newest first, so index 0 is the packet just sent; it carries imjjred plus
        // the trailing userinfo.
        TIMMessage got = Im.inbox(her, me).get(0);
        assertEquals("imjjred,userinfo", Im.customTypes(got));

        // the sender's own packet waits for her
        AppHost.shown(Im.lastRow(chat).findViewById(R.id.rightMessage)).performClick();
        // The tap on the sender's own bubble opens the same packet screen a receiver gets.
        Activity open = AppHost.next(RedPackTransparentActivity.class, 5000);
        AppHost.waitUntil("its state", 5000, () -> open.findViewById(R.id.tv_wait).getVisibility() == View.VISIBLE);
        assertEquals("等待对方领取", Im.text(open.findViewById(R.id.tv_wait)));
    }

    @Test
    public void checksTheAmountAndAnUnpaidAlipayOrderSendsNothing() {
        Backend backend = AppHost.backend();
        String her = backend.addUser("13810000104", "123456", "小雨", 2, "北京市");
        String me = backend.addUser("13810000103", "123456", "阿飞", 1, "北京市");
        Activity chat = Im.openChat("13810000103", 1, her, "小雨");
        AppHost.click(chat, R.id.ll_more);
        AppHost.click(chat, R.id.chat_pager_1_pack);
        Activity pack = AppHost.next(PersonalNomalActivity.class, 5000);
        AppHost.tapItem((GridView) pack.findViewById(R.id.gridView), 8); // 其他: own amount
        EditText amount = (EditText) pack.findViewById(R.id.ed_money);
        amount.setText("250");
        // Every setText triggers the check; 250 is above the 200-yuan limit.
        assertEquals("单个红包金额不能大于200元", AppHost.toast());
        amount.setText("0.3");
        // 0.3 is below the 0.5-yuan minimum.
        assertEquals("单个红包金额不能小于0.5元", AppHost.toast());
        amount.setText("05");
        // A leading zero before other digits is rejected as a format error.
        assertEquals("金额格式输入错误", AppHost.toast());
        amount.setText("1.5");
        // A valid 1.5 is shown with two decimals.
        assertEquals("1.50", Im.text(pack.findViewById(R.id.tv_totalmony)));

        // Counts the unpaid orders before sending, so exactly one new order can be asserted.
        int orders = backend.unpaidOrders().size();
        Im.later();
        AppHost.click(pack, R.id.tv_send);
        Im.dialogClick(R.id.ll_aipay); // the wallet is empty: pay 1.50 by Alipay, which answers unpaid
        AppHost.waitUntil("the payment", 5000, () -> "支付失败".equals(AppHost.toast()));
        // The failed payment leaves one more unpaid order and no money. Her inbox still holds only
        // the greeting from openChat, and the packet screen stays open.
        assertEquals(orders + 1, backend.unpaidOrders().size());
        assertEquals(0, backend.balance(me));
        assertEquals(1, Im.inbox(her, me).size());
        assertFalse(pack.isFinishing());
    }

    @Test
    public void opensAReceivedRedPacketByScreaming() throws Exception {
        // Installed before any screen starts, so the packet screen records from LoudMic.
        LoudMic.install();
        Backend backend = AppHost.backend();
        String her = backend.addUser("13810000106", "123456", "小雪", 2, "北京市");
        String me = backend.addUser("13810000105", "123456", "阿明", 1, "北京市");
        // She has 30.00 yuan, enough for two packets: 1.00 and 5.20.
        backend.credit(her, 0, 3000);
        Activity chat = Im.openChat("13810000105", 1, her, "小雪");
        // The 1.00 packet's id is kept so its state can be checked after the other packet is
        // opened.
        String quiet = redPacket(her, me, 100);
        redPacket(her, me, 520);
        // The newest row is the 5.20 packet, still waiting to be opened by a scream.
        assertEquals("[尖叫红包] ￥5.20\n尖叫领取红包|", Im.texts(Im.lastRow(chat)));

        // too quiet: about 40 dB, the packet stays
        LoudMic.amplitude = 100;
        // The second-last row is the 1.00 packet, held for 1.5 seconds at the low level.
        Activity first = open(chat, Im.shown(chat).size() - 2);
        scream(first, 1500);
        assertTrue(Im.text(first.findViewById(R.id.tv_content)).startsWith("很遗憾，你的声音只有"));
        assertEquals(0, backend.balance(me));

        LoudMic.amplitude = 30000;
        Activity second = open(chat, Im.shown(chat).size() - 1);
        scream(second, 4000); // held past the 3-second limit: the screen stops and judges the scream itself
        AppHost.waitUntil("the money", 5000, () -> second.findViewById(R.id.tv_get).isShown());
        assertTrue(Im.text(second.findViewById(R.id.tv_get)).startsWith("恭喜你，你的尖叫声达到了"));
        // She gets 520 fen, which the screen shows as 5.20.
        assertEquals("5.20", Im.text(second.findViewById(R.id.tv_money)));
        assertEquals(520, backend.balance(me));
        // The 1.00 packet that the quiet scream failed on is asserted to be in state 1.
        assertEquals(1, Im.api(her, "V3/RedPacket/RedState", "RedPacketId", quiet).getAsJsonObject().get("RedPacketState").getAsInt());
        // the scream goes back to her as a voice message
        AppHost.waitUntil("the voice", 5000, () -> Im.texts(Im.lastRow(chat)).startsWith("3\""));
        // Her newest message starts with the sound element and carries sys plus the trailing
        // userinfo.
        assertTrue(Im.inbox(her, me).get(0).getElement(0) instanceof TIMSoundElem);
        assertEquals("sys,userinfo", Im.customTypes(Im.inbox(her, me).get(0)));
    }

    /** She gives me a chat red packet (backend) and sends it in chat (IM); returns its id. */
    private static String redPacket(String her, String me, int fen) throws Exception {
        // Amount is in fen, with Type 2. The backend answers with the new packet's id as a plain
        // string.
        String id = Im.api(her, "V3/RedPacket/Give", "UserInfoId", me, "Comment", "给你", "Amount", fen, "Type", 2).getAsString();
        // Sends a text element followed by an imjjred element whose Content names the packet, the
        // amount and the receiver.
        Im.send(her, me, "小雪", Im.textElem("[红包]"),
                Im.custom("imjjred", "{\"RedId\":\"" + id + "\",\"Money\":" + fen + ",\"PackReceveUserId\":\"" + me + "\"}"));
        return id;
    }

    /** Taps the red packet bubble of message row i and waits for the packet screen. */
    private static Activity open(Activity chat, int i) {
        // leftMessage is the bubble of a message from the other side.
        AppHost.shown(AppHost.child(Im.messages(chat), i).findViewById(R.id.leftMessage)).performClick();
        Activity open = AppHost.next(RedPackTransparentActivity.class, 5000);
        // A shown record button is the packet screen's ready state for a received packet.
        AppHost.waitUntil("its state", 5000, () -> open.findViewById(R.id.iv_record).isShown());
        return open;
    }

    /**
     * Holds the record button for ms milliseconds, screaming at the microphone's level; the main looper's
     * tasks run in time order meanwhile (idleFor may let the clock run past the 3-second limit of the screen).
     */
    private static void scream(Activity open, long ms) {
        View rec = open.findViewById(R.id.iv_record);
        ShadowPausedLooper main = (ShadowPausedLooper) shadowOf(Looper.getMainLooper());
        // t serves as both the down time of the touch and the start of the hold.
        long t = SystemClock.uptimeMillis();
        AppHost.shown(rec).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        while (SystemClock.uptimeMillis() - t < ms) {
            // next is the uptime of the main looper's next task; a value of 0 is treated as an
            // empty queue.
            long next = main.getNextScheduledTaskTime().toMillis(), now = SystemClock.uptimeMillis();
            // Example: with now at 1000 and next at 1200, the clock advances 200 ms. With next at
            // 0 it advances 10 ms, so the loop still ends. A task already due advances nothing.
            ShadowSystemClock.advanceBy(Duration.ofMillis(next > now ? next - now : next == 0 ? 10 : 0));
            // Only one task runs per step, so tasks run in time order and the clock never jumps
            // past one.
            if (next != 0) main.runOneTask();
        }
        // The up event keeps the down time t and takes the current uptime as its event time.
        rec.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        // Idles so the screen's handling of the released button runs before the caller checks it.
        AppHost.idle();
    }
}
