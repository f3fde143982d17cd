/*
 * Covers entries in the message tab that do not come from a chat partner. One test builds a
 * red-packet question and her answer through the backend, then opens the chat's footprints,
 * accepts the answer and checks both balances. The others add a notice on the backend and simulate
 * the push service delivering its custom message. They then check the chat-list row, the unread
 * badges and the list screen the row opens, including the web page for an official message with a
 * link.
 */
package com.lanterel.jianjiao.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.lanterel.jianjiao.AppHost;
import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.ui.activity.message.ChatsFragment;
import com.lanterel.jianjiao.ui.activity.message.FootActivity;
import com.lanterel.jianjiao.ui.activity.message.KXZCSystemJajoActivity;
import com.lanterel.jianjiao.ui.activity.message.KXZCSystemNoticeActivity;
import com.lanterel.jianjiao.ui.activity.webview.WebDetailActivity;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import backend.Backend;

/** Footprints with a chat partner and accepting an answer; system notices and official messages arriving by push. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class NoticeTest {
    @BeforeClass
    public static void host() {
        AppHost.backend();
    }

    @Test
    public void footprintsShowHerAnswerToMyQuestionAndAcceptIt() throws Exception {
        Backend backend = AppHost.backend();
        String her = backend.addUser("13810000302", "123456", "小静", 2, "北京市");
        String me = backend.addUser("13810000301", "123456", "阿东", 1, "北京市");
        // Puts 1000 in his balance and no coins; the question below offers 200 of it.
        backend.credit(me, 0, 1000);
        Im.api(me, "V3/RedSquare/CreateQuestion", "QuestionContent", "周末去哪儿玩？", "Amount", 200, "Lat", 39.9151, "Lng", 116.4039, "BalanceWay", 0);
        // GiveReds lists his red packets, and the first is taken as the one just created.
        String red = Im.api(me, "V3/RedSquare/GiveReds").getAsJsonObject().getAsJsonArray("Reds").get(0).getAsJsonObject().get("RedPacketId").getAsString();
        // She reads the question to get the ticket that Receive needs alongside her answer.
        String ticket = Im.api(her, "V3/RedSquare/QuestionInfo", "RedPacketId", red).getAsJsonObject().get("Ticket").getAsString();
        Im.api(her, "V3/RedSquare/Receive", "Ticket", ticket, "AnswerContent", "去香山看红叶，再吃个火锅");

        Activity chat = Im.openChat("13810000301", 1, her, "小静");
        // The chat header counts one answer waiting for him to accept.
        assertEquals("待采纳问题1个", Im.text(chat.findViewById(R.id.tv_foot)));
        AppHost.click(chat, R.id.ll_foot);
        Activity foot = AppHost.next(FootActivity.class, 5000);
        ListView list = Im.list(foot.getWindow().getDecorView());
        // Rows are counted without headers and footers, so exactly one footprint is expected.
        AppHost.waitUntil("the footprints", 5000, () -> Im.rows(list) == 1);
        View row = Im.row(list, 0);
        // Lists the row's visible texts in layout order, each ending in '|', including both
        // buttons.
        assertEquals("TA回答了你的红包问题|刚刚|周末去哪儿玩？|去香山看红叶，再吃个火锅|采纳|继续聊聊|", Im.texts(row));
        AppHost.shown(row.findViewById(R.id.tv_get)).performClick();
        // After tv_get the same row's bottom text changes in place, so the wait polls that view.
        AppHost.waitUntil("the answer accepted", 5000, () -> "你已选择把红包给TA".equals(Im.text(row.findViewById(R.id.tv_bottom))));
        // Accepting moves the 200 to her: she holds 200 and he holds 1000 − 200 = 800.
        assertEquals(200, backend.balance(her));
        assertEquals(800, backend.balance(me));
    }

    @Test
    public void systemNoticeArrivesByPushAndOpensTheNotices() {
        Backend backend = AppHost.backend();
        String me = backend.addUser("13810000303", "123456", "阿南", 1, "北京市");
        Activity main = AppHost.mainTabs("13810000303", 1);
        AppHost.click(main, R.id.rb_third);
        backend.addNotice(me, "头像审核", "你的头像已通过审核", false);
        // Push type 1 is the type this test pairs with a system notice.
        push(main, 1, "你的头像已通过审核");

        ListView chats = Im.list(AppHost.fragmentView(main, ChatsFragment.class));
        View row = Im.row(chats, 0);
        assertEquals("通知", Im.text(row.findViewById(R.id.tv_contact)));
        assertEquals("你的头像已通过审核", Im.text(row.findViewById(R.id.tv_msg)));
        // A single push makes both the row badge and the tab's unread count read 1.
        assertEquals("1", Im.text(row.findViewById(R.id.tv_new)));
        assertEquals("1", Im.text(main.findViewById(R.id.tv_unread)));
        AppHost.shown(row).performClick();
        Activity notices = AppHost.next(KXZCSystemNoticeActivity.class, 5000);
        ListView list = Im.list(notices.getWindow().getDecorView());
        AppHost.waitUntil("the notices", 5000, () -> Im.rows(list) == 1);
        assertTrue(Im.texts(Im.row(list, 0)).contains("你的头像已通过审核"));
        // Opening the notices hides the row's badge, so text() now returns null.
        assertEquals(null, Im.text(Im.row(chats, 0).findViewById(R.id.tv_new)));
    }

    @Test
    public void officialMessageArrivesByPushAndOpensTheOfficialList() {
        Backend backend = AppHost.backend();
        String me = backend.addUser("13810000304", "123456", "阿北", 1, "北京市");
        Activity main = AppHost.mainTabs("13810000304", 1);
        AppHost.click(main, R.id.rb_third);
        backend.addNotice(me, "周末活动", "本周末尖叫红包翻倍", true);
        // Push type 2 is paired with an official message, added with the flag set to true.
        push(main, 2, "本周末尖叫红包翻倍");

        View row = Im.row(Im.list(AppHost.fragmentView(main, ChatsFragment.class)), 0);
        assertEquals("尖叫官方", Im.text(row.findViewById(R.id.tv_contact)));
        AppHost.shown(row).performClick();
        Activity official = AppHost.next(KXZCSystemJajoActivity.class, 5000);
        ListView list = Im.list(official.getWindow().getDecorView());
        // Expects two rows: the pushed message on top and, below it, a welcome message the test
        // never added.
        AppHost.waitUntil("the messages", 5000, () -> Im.rows(list) == 2);
        assertTrue(Im.texts(Im.row(list, 0)).contains("本周末尖叫红包翻倍"));
        assertTrue(Im.texts(Im.row(list, 1)).contains("欢迎来到尖叫"));
    }

    @Test
    public void officialMessageWithALinkOpensItsPage() {
        Backend backend = AppHost.backend();
        String me = backend.addUser("13810000305", "123456", "阿西", 1, "北京市");
        // This notice links to a page on the local backend and is added before the app starts.
        backend.addNotice(me, "商城上新", "点开看看新品", backend.baseUrl() + "page/mall", true);
        Activity main = AppHost.mainTabs("13810000305", 1);
        AppHost.click(main, R.id.rb_third);
        push(main, 2, "点开看看新品");
        AppHost.shown(Im.row(Im.list(AppHost.fragmentView(main, ChatsFragment.class)), 0)).performClick();
        Activity official = AppHost.next(KXZCSystemJajoActivity.class, 5000);
        ListView list = Im.list(official.getWindow().getDecorView());
        AppHost.waitUntil("the messages", 5000, () -> Im.rows(list) == 2);
        AppHost.shown(Im.row(list, 0)).performClick();
        // Tapping the linked row opens WebDetailActivity, which must still be running when it is
        // found.
        assertFalse(AppHost.next(WebDetailActivity.class, 5000).isFinishing());
    }

    /** The push service delivers a custom message {pushType, content, time, pushCount}. */
    private static void push(Activity main, int type, String content) {
        UMessage msg = new UMessage();
        // time is in seconds since the epoch. content is spliced in unescaped, so it must hold no
        // quote or backslash.
        msg.custom = "{\"pushType\":" + type + ",\"content\":\"" + content + "\",\"time\":" + System.currentTimeMillis() / 1000 + ",\"pushCount\":1}";
        // Hands the message to PushAgent as if the push service had delivered it, then idles so
        // the app's handlers run.
        PushAgent.getInstance(main).push(main, msg);
        AppHost.idle();
    }
}
