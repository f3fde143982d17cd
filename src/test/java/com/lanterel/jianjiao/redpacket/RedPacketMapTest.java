/*
 * Tests the red-packet map against a backend seeded with packets at fixed coordinates. The tests
 * cover markers around the position, the popup filter, new queries after drags, grabbing a packet
 * by screaming, answering a question packet, and the dialogs for women-only, already-grabbed and
 * too-quiet cases. The map position is set once for the class and cleared afterwards. Every test
 * starts with LoudMic loud, and one test turns it down. Each test uses its own phone numbers, so
 * its users and packets stay apart in the shared backend.
 */
package com.lanterel.jianjiao.redpacket;

import static com.lanterel.jianjiao.redpacket.MapHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.model.LatLng;
import com.lanterel.jianjiao.AppHost;
import com.lanterel.jianjiao.LoudMic;
import com.lanterel.jianjiao.R;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMValueCallBack;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.Backend;

/** Browse the red-packet map, grab a scream packet, answer a question packet, and what the packet dialogs decide. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = LoudMic.class)
public class RedPacketMapTest {
    @BeforeClass
    public static void host() {
        // Sets the position every test sees; away undoes it with at(null, null).
        atChunxiRoad();
    }

    @AfterClass
    public static void away() {
        at(null, null);
    }

    @Before
    public void device() {
        // Reset before each test because a test lowers this static field, and the lower value
        // would otherwise carry over to later tests.
        LoudMic.amplitude = 30000;
        LoudMic.install();
    }

    private static String owner(String phone) {
        // The owner's nickname takes the phone's last two digits: substring(9) of 13808000101
        // gives "01".
        String id = AppHost.user(phone, "发红包的" + phone.substring(9), 2, "成都市");
        AppHost.backend().credit(id, 0, 20000);
        return id;
    }

    @Test
    public void browseMapAroundMyPosition() {
        Backend b = AppHost.backend();
        String owner = owner("13808000101");
        String scream = b.addRedPacket(owner, 3, 600, 3, 0, null, 30.6620, 104.0900, "春熙路");
        String question = b.addRedPacket(owner, 4, 500, 1, 0, "成都哪家火锅最好吃？", 30.6550, 104.0800, "宽窄巷子");
        String beijing = b.addRedPacket(owner, 3, 600, 3, 0, null, 39.9160, 116.4040, "天安门");
        Activity main = openMap("13808000102", 1);
        BaiduMap map = map(main);
        marker(map, scream);
        marker(map, question);
        // The packet placed in Beijing is far from the position, so no marker is shown for it at
        // first.
        assertNull(findMarker(map, beijing));
        assertEquals(30.659, map.getMapStatus().target.latitude, 1e-6);

        // filter "问题红包" keeps the question packets only
        tap(main, R.id.tv_choose);
        // The filter opens as the latest popup window; tapping its ll_woman row must keep the
        // question marker and drop the scream one.
        PopupWindow pop = shadowOf(AppHost.app()).getLatestPopupWindow();
        tap(pop.getContentView().findViewById(R.id.ll_woman));
        // Polls for up to 20 s until both marker conditions hold at the same time.
        AppHost.waitUntil("the filter", 20000, () -> findMarker(map, question) != null && findMarker(map, scream) == null);

        // dragging the map far away asks again around the new centre, in the city found there
        tap(main, R.id.tv_choose);
        // ll_all undoes the earlier choice before dragging, so the packet added below is not
        // hidden by that filter.
        tap(shadowOf(AppHost.app()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_all));
        // two short drags north, 1.7 km each, add up: the packets 22 km north come into reach
        String north = b.addRedPacket(owner, 3, 600, 3, 0, null, 30.8570, 104.0860, "新都");
        // Each drag moves the centre 0.015° of latitude north (30.659 to 30.674 to 30.689), about
        // 1.7 km each.
        map.performMapStatusGesture(MapStatusUpdateFactory.newLatLng(new LatLng(30.6740, 104.0860)));
        map.performMapStatusGesture(MapStatusUpdateFactory.newLatLng(new LatLng(30.6890, 104.0860)));
        marker(map, north);
        // Dragging to Beijing brings in the packet that was missing at the start.
        map.performMapStatusGesture(MapStatusUpdateFactory.newLatLng(new LatLng(39.9150, 116.4030)));
        marker(map, beijing);
    }

    @Test
    public void grabScreamPacket() {
        Backend b = AppHost.backend();
        String owner = owner("13808000111");
        String red = b.addRedPacket(owner, 3, 600, 3, 0, null, 30.6620, 104.0900, "春熙路");
        Activity main = openMap("13808000112", 1);
        String me = b.userIdByPhone("13808000112");
        int before = b.balance(me);
        BaiduMap map = map(main);
        map.performMarkerClick(marker(map, red));
        click(dialog(R.id.tv_btn, "立即领取"), R.id.tv_btn);
        scream(dialog(R.id.tv_time));
        Dialog won = dialog(R.id.tv_coin);
        // The dialog shows 2.00 while the balance below rises by 200, so balances are counted in
        // hundredths of the shown amount.
        assertEquals("2.00", text(won, R.id.tv_coin));
        assertTrue(text(won, R.id.tv_top_content).startsWith("恭喜你，你的尖叫声达到了"));
        assertEquals(before + 200, b.balance(me));
        assertTrue(b.redPackets(owner).get(0).contains("\"Grabs\":[{\"User\":\"" + me + "\",\"Amount\":200"));
        // the scream and a thank-you go to her in chat
        List<String> sent = new ArrayList<>();
        // getLocalMessage answers through a callback, so each poll asks again. onSuccess refills
        // sent from scratch, and any element that is not text is recorded by its type name, such
        // as Sound for the recording.
        AppHost.waitUntil("my scream and thanks", 20000, () -> {
            TIMManager.getInstance().getConversation(TIMConversationType.C2C, owner).getLocalMessage(10, null, new TIMValueCallBack<List<TIMMessage>>() {
                public void onError(int code, String desc) {
                }

                public void onSuccess(List<TIMMessage> list) {
                    sent.clear();
                    for (TIMMessage m : list)
                        for (int i = 0; i < m.getElementCount(); i++)
                            sent.add(m.getElement(i) instanceof TIMTextElem ? ((TIMTextElem) m.getElement(i)).getText() : m.getElement(i).getType().name());
                }
            });
            // Both the scream recording and one of the three thank-you texts must be in the
            // owner's conversation.
            return sent.contains("Sound") && sent.stream().anyMatch(Arrays.asList("谢谢你的红包！", "收到红包，开心！", "谢谢老板，老板大气！")::contains);
        });
    }

    /** Holds the scream button for the 3 seconds the dialog records. */
    static void scream(Dialog d) {
        // Only a DOWN event is sent, with no UP, so the button stays held for the whole recording.
        long t = SystemClock.uptimeMillis();
        AppHost.shown(d.findViewById(R.id.tv_btn)).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Advances the main looper's clock by 3.2 s, past the 3-second recording, and runs the
        // timed callbacks due in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3200));
    }

    @Test
    public void answerQuestionPacket() {
        Backend b = AppHost.backend();
        String owner = owner("13808000121");
        String red = b.addRedPacket(owner, 4, 500, 1, 0, "成都哪家火锅最好吃？", 30.6550, 104.0800, "宽窄巷子");
        Activity main = openMap("13808000122", 2);
        BaiduMap map = map(main);
        map.performMarkerClick(marker(map, red));
        Dialog ask = dialog(R.id.tv_btn, "立即领取");
        assertEquals("成都哪家火锅最好吃？", text(ask, R.id.tv_content));
        click(ask, R.id.tv_btn);
        Dialog edit = dialog(R.id.et_content);
        ((EditText) edit.findViewById(R.id.et_content)).setText("小龙坎");
        click(edit, R.id.tv_btn);
        // "小龙坎" has three characters, below the ten required, so the toast appears and the dialog
        // stays open.
        assertEquals("至少输入10个字", AppHost.toast());
        ((EditText) edit.findViewById(R.id.et_content)).setText("春熙路的小龙坎火锅，排队也值得去吃");
        // Ticking ll_anonymous is what makes the stored answer show "Anonymous":true.
        click(edit, R.id.ll_anonymous);
        click(edit, R.id.tv_btn);
        Dialog done = dialog(R.id.tv_btn, "深度沟通");
        // The count of other answers reads 1, matching the single answer just sent.
        assertEquals("看看别人的回答（1）", text(done, R.id.tv_bottom_content));
        String held = b.redPackets(owner).get(0);
        assertTrue(held, held.contains("\"Text\":\"春熙路的小龙坎火锅，排队也值得去吃\",\"Anonymous\":true,\"Status\":1"));
    }

    @Test
    public void quietScreamIsNotSentAndPacketStatesComeFirst() throws Exception {
        Backend b = AppHost.backend();
        String owner = owner("13808000131");
        String women = b.addRedPacket(owner, 3, 600, 3, 2, null, 30.6600, 104.0870, "春熙路");
        String grabbed = b.addRedPacket(owner, 3, 900, 3, 0, null, 30.6610, 104.0880, "春熙路");
        String open = b.addRedPacket(owner, 3, 600, 3, 0, null, 30.6620, 104.0900, "春熙路");
        String me = b.userIdByPhone("13808000132");
        // The user may already exist in the shared backend; otherwise it is created here.
        if (me == null) me = b.addUser("13808000132", "123456", "小李", 1, "成都市");
        // The packet is taken by this user before the map opens, so tapping its marker gives the
        // already-grabbed dialog.
        take(me, grabbed, null);
        Activity main = openMap("13808000132", 1);
        BaiduMap map = map(main);

        map.performMarkerClick(marker(map, women));
        Dialog d = dialog(R.id.tv_btn, "发个红包，涨涨人气");
        assertEquals("美女专属红包，帅哥请站路旁看着美女领。", text(d, R.id.tv_content));
        click(d, R.id.iv_close);

        map.performMarkerClick(marker(map, grabbed));
        d = dialog(R.id.tv_btn, "领完红包，去说谢谢吧！");
        assertEquals("你已经抢过这个红包,并成功抢到了3.00元", text(d, R.id.tv_content));
        click(d, R.id.iv_close);

        // A low amplitude makes the measured level too quiet, so the grab must fail and offer
        // another scream.
        LoudMic.amplitude = 300; // about 50 dB
        map.performMarkerClick(marker(map, open));
        click(dialog(R.id.tv_btn, "立即领取"), R.id.tv_btn);
        scream(dialog(R.id.tv_time));
        d = dialog(R.id.tv_btn, "再次尖叫");
        assertTrue(text(d, R.id.tv_content), text(d, R.id.tv_content).matches("很遗憾,你的声音只有\\d+分贝，再来1次，大声尖叫吧！"));
        // get(2) is read as the open packet, the third this owner added; its Grabs stays empty
        // after the quiet scream.
        assertTrue(b.redPackets(owner).get(2).contains("\"Grabs\":[]"));
    }
}
