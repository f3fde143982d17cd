/*
 * Covers the wallet screens opened from the mine tab: the overview, coin recharge, coin records,
 * the cash account with withdrawal, and received virtual gifts. user() creates a user on the
 * backend and credits coins and cash in fen, and account() opens the account screen once it has
 * loaded. The recharge test scripts the Alipay and WeChat SDKs through their test hooks and pays
 * orders directly on the backend. The @After method resets those hooks so that the next test
 * starts unpaid. Before-and-after counts of requests and orders keep the checks independent of
 * earlier tests.
 */
package com.lanterel.jianjiao.wallet;

import static com.lanterel.jianjiao.settings.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.alipay.sdk.app.PayTask;
import com.lanterel.jianjiao.AppHost;
import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.ui.activity.message.ChatActivity;
import com.lanterel.jianjiao.ui.activity.profile.CashAccountActivity;
import com.lanterel.jianjiao.ui.activity.profile.JajoAccountActivity;
import com.lanterel.jianjiao.ui.activity.profile.JajoAccountDetailActivity;
import com.lanterel.jianjiao.ui.activity.profile.MyAccountActivity;
import com.lanterel.jianjiao.ui.activity.profile.WithDrawalActivity;
import com.lanterel.jianjiao.ui.activity.profile.WithDrawalSuccessActivity;
import com.lanterel.jianjiao.ui.activity.profile.person.VirtualGiftActivity;
import com.lanterel.jianjiao.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;

/** Account overview, recharge coins, coin records, cash account, withdraw, received virtual gifts. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WalletTest {
    @BeforeClass
    public static void host() {
        AppHost.backend();
    }

    @After
    public void unpaid() {
        // Clears the scripted Alipay result and resets the WeChat support value to 0. The recharge
        // test shows 0 as WeChat not being installed.
        PayTask.setTestResult(null);
        WXAPIFactory.setTestSupportAPI(0);
    }

    /** The account screen of a signed-in user, from the mine tab. */
    static Activity account(String phone, int sex) {
        Activity account = open(mine(phone, sex), R.id.ll_account, MyAccountActivity.class);
        // The coin entry gets its listener only after the account has loaded, so a click before
        // that would do nothing.
        AppHost.waitUntil("the account", 20000, () -> account.findViewById(R.id.ll_jajo).hasOnClickListeners());
        return account;
    }

    static String user(String phone, int sex, int coins, int cashFen) {
        // The nickname is "用户" plus the last four digits, so "13812000701" becomes "用户0701". Cash
        // is in fen: 12345 shows as "￥123.45".
        String id = AppHost.user(phone, "用户" + phone.substring(7), sex, "北京市");
        AppHost.backend().credit(id, coins, cashFen);
        return id;
    }

    @Test
    public void overviewShowsBalancesAndReceivedVirtualGifts() throws Exception {
        String me = user("13812000701", 2, 30, 12345), sender = user("13812000702", 1, 100, 0);
        // The sender gives 2 of g1 and 1 of g3 before the recipient signs in, so the overview
        // counts 3 gifts.
        post(sender, "V3/Gift/Give", "{\"GiftId\":\"g1\",\"ToUserInfoId\":\"" + me + "\",\"Count\":2,\"SourceType\":3}");
        post(sender, "V3/Gift/Give", "{\"GiftId\":\"g3\",\"ToUserInfoId\":\"" + me + "\",\"Count\":1,\"SourceType\":3}");
        Activity account = account("13812000701", 2);
        AppHost.waitUntil("the account", 20000, () -> AppHost.text(account, R.id.tv_jajo_count).equals("30"));
        assertEquals("￥123.45", AppHost.text(account, R.id.tv_money_count));
        assertEquals("收到的虚拟礼物  (3)", AppHost.text(account, R.id.tv_virtual_gift_count));

        Activity gifts = open(account, R.id.rel_virtual, VirtualGiftActivity.class);
        View list = gifts.getWindow().getDecorView();
        AppHost.waitUntil("the gifts", 20000, () -> AppHost.withText(list, "花费10个尖椒") != null);
        assertNotNull(AppHost.withText(list, "花费2个尖椒"));
        assertNotNull(AppHost.withText(list, "用户0702"));
        tapText(list, "回礼"); // collecting a gift is answering its sender in chat
        // The chat screen is read from the started-activity queue rather than followed.
        Intent chat = shadowOf(AppHost.app()).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat is opened with the sender's user id.
        assertEquals(sender, chat.getStringExtra("chat_single"));
    }

    @Test
    public void rechargesCoinsFromTheWalletAndThroughAlipayAndWeChat() {
        Backend backend = AppHost.backend();
        // A wallet of 5000 fen, that is ￥50.00, enough for ￥6.00 but not for ￥298.00.
        String me = user("13812000711", 1, 0, 5000);
        Activity coins = open(account("13812000711", 1), R.id.ll_jajo, JajoAccountActivity.class);
        View grid = coins.findViewById(R.id.girdView);
        AppHost.waitUntil("the packages", 20000, () -> AppHost.withText(grid, "60尖椒") != null);
        assertEquals("0个", AppHost.text(coins, R.id.tv_jajo_count));

        tapRow(grid, "3100尖椒"); // ￥298.00 is more than the wallet holds
        // When the price is more than the wallet holds, the wallet option is hidden in the pay
        // dialog.
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.ll_packet).getVisibility());
        dialog(R.id.tv_cancle);

        tapRow(grid, "60尖椒");
        dialog(R.id.ll_packet);
        dialog(R.id.tv_first); // pay ￥6.00 from the wallet
        AppHost.waitUntil("60 coins", 20000, () -> "60个".equals(AppHost.text(coins, R.id.tv_jajo_count)));
        // 5000 − 600 = 4400 fen left after the ￥6.00 package.
        assertEquals(4400, backend.balance(me));

        // A failed Alipay payment still leaves one more unpaid order on the backend.
        int orders = backend.unpaidOrders().size();
        tapRow(grid, "300尖椒");
        dialog(R.id.ll_aipay);
        AppHost.awaitToast("支付失败"); // Alipay answers unpaid
        assertEquals(orders + 1, backend.unpaidOrders().size());

        tapRow(grid, "300尖椒");
        dialog(R.id.ll_wx);
        // With the support value at 0, the app reports WeChat as not installed and does not start
        // a payment.
        AppHost.awaitToast("您未安装微信，暂不支持微信支付！");

        WXAPIFactory.setTestSupportAPI(570425345); // WeChat installed: it answers unpaid
        tapRow(grid, "300尖椒");
        dialog(R.id.ll_wx);
        AppHost.next(WXPayEntryActivity.class);
        AppHost.awaitToast("支付失败");
        // The coin count still shows 60, so nothing was credited after the unpaid answer.
        assertEquals("60个", AppHost.text(coins, R.id.tv_jajo_count));

        WXAPIFactory.setTestSupportAPI(570425345);
        WXAPIFactory.setTestPaid(true);
        tapRow(grid, "300尖椒");
        dialog(R.id.ll_wx);
        AppHost.waitUntil("the WeChat pay request", 20000, () -> WXAPIFactory.getTestLastRequest() != null);
        // The backend order is paid using the prepay id the app sent to WeChat, so the coins come
        // from the backend and not from the SDK answer.
        backend.payOrder(((PayReq) WXAPIFactory.getTestLastRequest()).prepayId);
        AppHost.next(WXPayEntryActivity.class);
        // 60 + 300 = 360 coins.
        AppHost.waitUntil("360 coins", 20000, () -> "360个".equals(AppHost.text(coins, R.id.tv_jajo_count)));

        // Scripts Alipay's answer for the next payment.
        PayTask.setTestResult("resultStatus={9000};memo={};result={}");
        // Counts taken before the payment, so the waits below are relative to them.
        int reloads = count("V3/Payment/JajoCoinRechargeInfo"), unpaid = backend.unpaidOrders().size();
        tapRow(grid, "60尖椒");
        dialog(R.id.ll_aipay);
        AppHost.waitUntil("the Alipay order", 20000, () -> backend.unpaidOrders().size() > unpaid);
        // Pays the order added at index unpaid, the list's size before this payment.
        backend.payOrder(backend.unpaidOrders().get(unpaid));
        requested("V3/Payment/JajoCoinRechargeInfo", reloads + 1);
        // 360 + 60 = 420 coins, while the wallet stays at 4400 fen because Alipay paid.
        assertEquals(420, backend.coins(me));
        assertEquals(4400, backend.balance(me));
    }

    @Test
    public void coinRecordsListTheCoinsMoves() {
        // The 25 credited coins show as a system gift record of "+25".
        user("13812000721", 1, 25, 0);
        Activity coins = open(account("13812000721", 1), R.id.ll_jajo, JajoAccountActivity.class);
        Activity records = open(coins, R.id.tv_right, JajoAccountDetailActivity.class);
        View list = records.getWindow().getDecorView();
        AppHost.waitUntil("the records", 20000, () -> AppHost.withText(list, "系统赠送") != null);
        assertNotNull(AppHost.withText(list, "+25"));
    }

    @Test
    public void withdrawsCashToAlipayAfterTheChecks() {
        Backend backend = AppHost.backend();
        // 2000000 fen shows as "￥20000.00".
        String me = user("13812000731", 2, 0, 2000000);
        Activity account = account("13812000731", 2);
        AppHost.waitUntil("the account", 20000, () -> "￥20000.00".equals(AppHost.text(account, R.id.tv_money_count)));
        Activity cash = open(account, R.id.ll_cash, CashAccountActivity.class);
        View records = cash.getWindow().getDecorView();
        AppHost.waitUntil("the cash records", 20000, () -> AppHost.withText(records, "系统充值") != null);
        assertEquals("￥20000.00", AppHost.text(cash, R.id.tv_cash_count));
        assertNotNull(AppHost.withText(records, "+20000.00"));

        Activity form = open(cash, R.id.tv_right, WithDrawalActivity.class);
        assertEquals("1-3个工作日到账，收取0.6%的手续费", AppHost.text(form, R.id.tv_charge_tip));
        // Each case gives the amount, the Alipay account, the name and the expected toast. All
        // three fields are typed again on every pass. An account with a space is refused, 30000 is
        // more than the 20000 balance, 50 is below the minimum of 100, and 15000 is above the
        // maximum of 10000.
        String[][] cases = {{"", "", "", "请填写提现金额"}, {"150", "", "", "请填写支付宝账号"}, {"150", "wang wu", "", "请填写支付宝账号"},
                {"150", "wangwu@example.com", "", "请填写支付宝姓名"}, {"30000", "wangwu@example.com", "王五", "余额不足"},
                {"50", "wangwu@example.com", "王五", "单笔提现最低100元"}, {"15000", "wangwu@example.com", "王五", "单笔提现最高1万元"}};
        for (String[] c : cases) {
            AppHost.type(form, R.id.et_money, c[0]);
            AppHost.type(form, R.id.et_alipay_account, c[1]);
            AppHost.type(form, R.id.et_name, c[2]);
            AppHost.click(form, R.id.btn_submit);
            assertEquals(c[3], AppHost.toast());
        }
        // Only the amount changes. The account and name stay as the last case left them.
        AppHost.type(form, R.id.et_money, "150");
        AppHost.click(form, R.id.btn_submit);
        // For 150, the 0.6% fee is 0.90, so 149.10 arrives.
        assertNotNull(AppHost.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "平台将收取0.6%的手续费，实际到账金额为149.10元，是否确认提现."));
        dialog(R.id.tv_first);
        follow(WithDrawalSuccessActivity.class);
        // The balance drops by the full 150 (15000 fen); the fee is not taken on top.
        assertEquals(2000000 - 15000, backend.balance(me));

        Activity later = open(account, R.id.ll_cash, CashAccountActivity.class);
        AppHost.waitUntil("the withdrawal record", 20000, () -> AppHost.withText(later.getWindow().getDecorView(), "提现到支付宝 wangwu@example.com") != null);
    }
}
