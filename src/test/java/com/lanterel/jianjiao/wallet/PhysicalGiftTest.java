/*
 * Follows one physical gift from receipt to show-off, with a sender and a receiver set up through
 * WalletTest. The gift is opened from the account's physical-gift list and an address is filled
 * in. The status must then move from no address to not shipped, and after the backend delivers the
 * gift, to waiting for a show-off post. The post with a photo and a thank-you chat message to the
 * sender end the flow. The Screens helpers open screens, follow started activities, pick dialog
 * options, answer the photo picker and count requests.
 */
package com.lanterel.jianjiao.wallet;

import static com.lanterel.jianjiao.settings.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lanterel.jianjiao.AppHost;
import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.ui.activity.profile.RealGiftAddressActivity;
import com.lanterel.jianjiao.ui.activity.profile.dynamic.PublicDynamicActivity;
import com.lanterel.jianjiao.ui.activity.profile.person.ReceiveRealGiftActivity;
import com.lanterel.jianjiao.ui.activity.profile.person.ReceiveRealGiftDetailActivity;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMValueCallBack;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/** A received physical gift: list, detail, the shipping address, and the show-off post once it arrived. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PhysicalGiftTest {
    @BeforeClass
    public static void host() {
        AppHost.backend();
    }

    /** Opens the gift that list row shows, as a tap on the row does. */
    static Activity openGift(Activity list, String text) {
        // The view under R.id.listView need not itself be the ListView, so findList searches
        // inside it.
        ListView rows = findList(list.findViewById(R.id.listView));
        AppHost.waitUntil("the gift " + text, 20000, () -> AppHost.withText(rows, text) != null);
        // Only rows currently laid out are scanned, and every one containing the text is clicked,
        // not just the first.
        for (int i = 0; i < rows.getChildCount(); i++)
            if (AppHost.withText(rows.getChildAt(i), text) != null) AppHost.shown(rows.getChildAt(i)).performClick();
        return follow(ReceiveRealGiftDetailActivity.class);
    }

    /**
     * Depth-first search in child order: returns root itself if it is a ListView, the first
     * ListView below it otherwise, and null if there is none.
     */
    static ListView findList(View root) {
        if (root instanceof ListView) return (ListView) root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                ListView hit = findList(((ViewGroup) root).getChildAt(i));
                if (hit != null) return hit;
            }
        return null;
    }

    @Test
    public void fillsTheAddressThenShowsTheDeliveredGiftOff() throws Exception {
        String me = WalletTest.user("13812000741", 2, 0, 0), sender = WalletTest.user("13812000742", 1, 0, 0);
        String gift = AppHost.backend().addPhysicalGift(sender, me, "口红");
        Activity account = WalletTest.account("13812000741", 2);
        Activity list = open(account, R.id.rel_physical, ReceiveRealGiftActivity.class);
        Activity detail = openGift(list, "未填写收货地址>");
        AppHost.waitUntil("the detail", 20000, () -> "未填写收货地址".equals(AppHost.text(detail, R.id.tv_status)));
        // Before arrival both fields show placeholders ("mysterious gift", "mysterious man") in
        // place of the real gift and sender.
        assertEquals("神秘礼物 神秘男士", AppHost.text(detail, R.id.tv_gift_name) + " " + AppHost.text(detail, R.id.tv_name)); // hidden until it arrives

        Activity address = open(detail, R.id.btn_add_address, RealGiftAddressActivity.class);
        AppHost.waitUntil("the address form", 20000, () -> "保存".equals(AppHost.text(address, R.id.tv_right)));
        AppHost.type(address, R.id.et_name, "李四");
        AppHost.type(address, R.id.et_phone, "13812000741");
        AppHost.type(address, R.id.et_detail_address, "锦江区春熙路8号");
        AppHost.click(address, R.id.tv_right);
        AppHost.awaitToast("保存成功");
        // The detail screen left open underneath must refresh its status to not shipped once the
        // address is saved.
        AppHost.waitUntil("the gift waiting to ship", 20000, () -> "未发货".equals(AppHost.text(detail, R.id.tv_status)));

        AppHost.backend().deliverGift(gift);
        // After delivery the list is opened again so the gift shows its new state.
        Activity arrived = openGift(open(account, R.id.rel_physical, ReceiveRealGiftActivity.class), "待晒单>");
        AppHost.waitUntil("the arrived gift", 20000, () -> "待晒单".equals(AppHost.text(arrived, R.id.tv_status)));
        assertEquals("口红 用户0742", AppHost.text(arrived, R.id.tv_gift_name) + " " + AppHost.text(arrived, R.id.tv_name));

        AppHost.click(arrived, R.id.btn_show);
        // tv_second is the picture choice in the show-off dialog.
        dialog(R.id.tv_second); // 图片
        Activity post = follow(PublicDynamicActivity.class);
        answer(post, photo("lipstick", 0));
        AppHost.type(post, R.id.et_content, "收到的口红，很喜欢");
        AppHost.click(post, R.id.tv_right);
        AppHost.awaitToast("晒单成功");
        assertTrue(post.isFinishing());
        AppHost.waitUntil("the shown gift", 20000, () -> "已晒单".equals(AppHost.text(arrived, R.id.tv_status)));
        // Counts requests to the publish endpoint, proving the show-off went out as a dynamic.
        assertTrue(count("V3/UserDynamic/PublishDynamic") > 0);

        AppHost.click(arrived, R.id.btn_thank); // the thanks go to the sender in chat
        String[] sent = new String[1];
        AppHost.waitUntil("my thanks", 20000, () -> {
            // Fetches only the newest local message of the conversation; the wait ends once
            // onSuccess has found one.
            TIMManager.getInstance().getConversation(TIMConversationType.C2C, sender).getLocalMessage(1, null, new TIMValueCallBack<List<TIMMessage>>() {
                public void onError(int code, String desc) {
                }

                public void onSuccess(List<TIMMessage> list) {
                    // The first element of the newest message is read as text.
                    if (!list.isEmpty()) sent[0] = ((TIMTextElem) list.get(0).getElement(0)).getText();
                }
            });
            return sent[0] != null;
        });
        // The thank-you text puts the gift's name in braces.
        assertEquals("感谢你送给我的礼物{口红}，已经收到啦，很喜欢", sent[0]);
    }
}
