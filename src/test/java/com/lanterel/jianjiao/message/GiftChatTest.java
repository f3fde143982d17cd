/*
 * Drives the app under Robolectric against a local backend to check gifts in both directions of a
 * chat. A man with 30 coins first tries a gift he cannot afford, then sends two he can, and the
 * woman's received-gift list shows them. A woman who has been given gifts opens the list from her
 * account and replies from there, and each reply moves the pending gifts into her coins. Each test
 * registers its own pair of users with distinct phones, so both tests share the backend but not
 * its data.
 */
package com.lanterel.jianjiao.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.lanterel.jianjiao.AppHost;
import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.ui.activity.message.ChatActivity;
import com.lanterel.jianjiao.ui.activity.profile.JajoAccountActivity;
import com.lanterel.jianjiao.ui.activity.profile.MyAccountActivity;
import com.lanterel.jianjiao.ui.activity.profile.mine.UserSendGiftActivity;
import com.lanterel.jianjiao.ui.activity.profile.person.VirtualGiftActivity;
import com.lanterel.jianjiao.ui.activity.profile.mine.MineFragment;

import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import backend.Backend;

/** Giving a virtual gift from the chat, collecting received gifts by replying. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GiftChatTest {
    @BeforeClass
    public static void host() {
        // Calling backend() here makes the shared backend exist before any test body asks for it.
        AppHost.backend();
    }

    @Test
    public void givesAVirtualGiftPaidInCoins() throws Exception {
        Backend backend = AppHost.backend();
        String her = backend.addUser("13810000202", "123456", "小芳", 2, "北京市");
        String me = backend.addUser("13810000201", "123456", "阿亮", 1, "北京市");
        // Gives the sender 30 coins and nothing in the balance (the third argument); the gift page
        // then shows them as 30个尖椒.
        backend.credit(me, 30, 0);
        Activity chat = Im.openChat("13810000201", 1, her, "小芳");
        assertEquals(View.VISIBLE, chat.findViewById(R.id.ll_gift).getVisibility()); // a man to a woman
        AppHost.click(chat, R.id.ll_gift);
        Activity gifts = AppHost.next(UserSendGiftActivity.class, 5000);
        GridView grid = (GridView) gifts.findViewById(R.id.grid_gift);
        // The grid fills asynchronously. Eight items are expected, and index 7 below is the last
        // of them.
        AppHost.waitUntil("the gifts", 5000, () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 8);
        assertTrue(Im.texts(gifts.getWindow().getDecorView()).contains("30个尖椒"));

        // the castle costs 520 coins: the dialog offers a top-up instead
        AppHost.shown(AppHost.child(grid, 7)).performClick();
        // The shortfall is reported by the send button's text, not by a toast: 520 coins are
        // needed and only 30 are held.
        AppHost.waitUntil("the gift dialog", 5000, () -> Im.dialog(R.id.tv_send) != null);
        assertEquals("余额不足去充值", Im.text(Im.dialog(R.id.tv_send).findViewById(R.id.tv_send)));
        Im.dialogClick(R.id.tv_send);
        // Tapping that button opens the top-up screen, which is closed at once so the gift page is
        // back on top.
        AppHost.next(JajoAccountActivity.class, 5000).finish();

        // two coffees at 10 coins
        Im.later();
        // Item 2 is the 10-coin gift. The unnumbered pause before this tap keeps it clear of the
        // app's double-tap guard.
        AppHost.shown(AppHost.child(grid, 2)).performClick();
        // tv_add raises the count from 1 to 2, so the price is 2 × 10 = 20 coins.
        Im.dialogClick(R.id.tv_add);
        assertEquals("2", ((EditText) Im.dialog(R.id.ed_count).findViewById(R.id.ed_count)).getText().toString());
        Im.dialogClick(R.id.tv_send);
        AppHost.waitUntil("the gift", 5000, gifts::isFinishing);
        assertEquals("礼物赠送成功", AppHost.toast());
        // 30 − 20 = 10 coins are left, checked against the backend rather than the screen.
        assertEquals(10, backend.coins(me));
        assertTrue(chat.isFinishing()); // the chat starts again
        // Im.chat() follows the new ChatActivity and waits until its message list has an adapter.
        assertEquals(ChatActivity.class, Im.chat().getClass());
        // Asks the backend, as the recipient, for page 1 of her received gifts. The raw JSON is
        // matched as text, so a change in field order or spacing breaks this check.
        String received = Im.api(her, "V3/Gift/ReciveVirtualGifts", "PageIndex", 1).toString();
        assertTrue(received, received.contains("\"Name\":\"咖啡\",\"ImgUrl\"") && received.contains("\"Count\":2"));
    }

    @Test
    public void collectsReceivedGiftsByReplying() throws Exception {
        Backend backend = AppHost.backend();
        String him = backend.addUser("13810000204", "123456", "阿伟", 1, "北京市");
        String me = backend.addUser("13810000203", "123456", "小丽", 2, "北京市");
        // He gets 100 coins: enough for two of g3 here and five of g1 later.
        backend.credit(him, 100, 0);
        // The gift is made through the backend before she signs in, so it is already pending when
        // her account screen loads.
        Im.api(him, "V3/Gift/Give", "GiftId", "g3", "ToUserInfoId", me, "Count", 2, "SourceType", 3);
        Activity main = AppHost.mainTabs("13810000203", 2);
        // rb_fuli switches to the tab holding MineFragment. Her nickname is awaited there before
        // the account row is tapped.
        AppHost.click(main, R.id.rb_fuli);
        View mine = AppHost.fragmentView(main, MineFragment.class);
        AppHost.waitUntil("my profile", 5000, () -> Im.texts(mine).contains("小丽"));
        AppHost.click(main, R.id.ll_account);
        Activity account = AppHost.next(MyAccountActivity.class, 5000);
        // The row gets its click listener only once the account data arrives, so an earlier tap
        // would do nothing.
        AppHost.waitUntil("my account", 5000, () -> account.findViewById(R.id.rel_virtual).hasOnClickListeners());
        AppHost.click(account, R.id.rel_virtual);
        Activity gifts = AppHost.next(VirtualGiftActivity.class, 5000);
        ListView list = Im.list(gifts.getWindow().getDecorView());
        AppHost.waitUntil("the gifts", 5000, () -> Im.rows(list) > 0);
        View row = Im.row(list, 0);
        // texts() joins visible texts with '|', so the row starts with the giver's nickname.
        assertTrue(Im.texts(row).startsWith("阿伟|"));
        // tv_revert starts the chat with the giver, which Im.chat() then picks up.
        AppHost.shown(row.findViewById(R.id.tv_revert)).performClick();

        Activity chat = Im.chat();
        assertEquals(View.GONE, chat.findViewById(R.id.ll_gift).getVisibility()); // a woman to a man: no gift button
        ((EditText) chat.findViewById(R.id.input)).setText("谢谢你的咖啡");
        AppHost.click(chat, R.id.tv_send);
        // Sending the reply collects the pending gifts: two of g3 raise her coins from 0 to 20.
        AppHost.waitUntil("the gifts collected", 5000, () -> "获取礼物成功".equals(AppHost.toast()));
        assertEquals(20, backend.coins(me));
        // The gift list is still open, and its first row refreshes to show the gift as collected.
        AppHost.waitUntil("the list again", 5000, () -> Im.texts(Im.row(list, 0)).contains("已领取"));

        // another gift while we chat: the push (type 6, his id) tells the open chat, the next reply collects it
        Im.api(him, "V3/Gift/Give", "GiftId", "g1", "ToUserInfoId", me, "Count", 5, "SourceType", 3);
        // The push is built by hand: pushType 6 with the giver's id as content, handed to
        // PushAgent so that it reaches the open chat.
        UMessage push = new UMessage();
        push.custom = "{\"pushType\":6,\"content\":\"" + him + "\",\"pushCount\":1}";
        PushAgent.getInstance(chat).push(chat, push);
        ((EditText) chat.findViewById(R.id.input)).setText("玫瑰也收到了");
        AppHost.click(chat, R.id.tv_send);
        // Five of g1 take her from 20 to 25 coins. The wait polls the backend because no toast is
        // checked here.
        AppHost.waitUntil("the roses collected", 5000, () -> backend.coins(me) == 25);
    }
}
