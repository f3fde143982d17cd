package com.lanterel.jianjiao.web;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.TextView;

import com.lanterel.jianjiao.AppHost;
import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.cross.DeepLinkTest;
import com.lanterel.jianjiao.ui.activity.profile.mine.MineFragment;
import com.lanterel.jianjiao.dynamic.Ui;
import com.lanterel.jianjiao.ui.activity.profile.JajoAccountActivity;
import com.lanterel.jianjiao.ui.activity.webview.WebDetailActivity;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.URLEncoder;

/** An in-app web page and its JsBridge handlers, the coins after a share, sharing from it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WebPageTest {
    @BeforeClass
    public static void host() {
        // Runs once before any test of the class; the tests call AppHost.backend() again to add
        // users, read balances and read the request log.
        AppHost.backend();
    }

    @Rule
    public final TestRule screens = Ui.screens();

    /** Taps a row of the Mine tab that opens a web page, and returns the web screen. */
    static WebDetailActivity mineRow(Activity main, int row) {
        AppHost.click(main, R.id.rb_fuli);
        Ui.await(main, "福利商城");
        // Waits up to 20000 ms for MineFragment.userDomain to be set, so the row is tapped only
        // after the Mine page has loaded its user.
        AppHost.waitUntil("the mine page's user", 20000, () -> MineFragment.userDomain != null);
        // Finds the shown view with the given row id under the main window's decor view and clicks
        // it.
        Ui.click(Ui.shown(main.getWindow().getDecorView(), row));
        return AppHost.next(WebDetailActivity.class);
    }

    /** The Mine tab's mall row opens the mall page of the settings in the web screen. */
    static WebDetailActivity mall(String phone) {
        return mineRow(AppHost.mainTabs(phone, 1), R.id.ll_weal);
    }

    @Test
    public void opensTheMallPageAndAnswersItsBridgeCalls() throws Exception {
        String id = AppHost.backend().addUser("13809000011", "123456", "B1阿诚", 1, "北京市");
        AppHost.backend().credit(id, 30, 1500);
        WebDetailActivity web = mall("13809000011");
        Browser page = new Browser(web);
        assertEquals(AppHost.backend().baseUrl() + "page/mall", page.url);
        assertTrue(page.view.getSettings().getUserAgentString().endsWith("TTZCMobile/1.1 "));
        // Passing the answer as the assertion message makes a failure print the JSON the page
        // received.
        assertTrue(page.answers.get("user"), page.answers.get("user").contains("\"UserInfoId\":\"" + id + "\""));
        assertEquals("13809000011&" + AppHost.backend().coins(id) + "&1500", page.answers.get("coins"));
        assertEquals("分享", ((TextView) web.findViewById(R.id.tv_right)).getText().toString());

        page.tap("copy", 0);
        AppHost.awaitToast("复制成功");
        assertEquals("JJMALL", ((ClipboardManager) AppHost.app().getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString());
        page.tap("recharge", 0);
        AppHost.next(JajoAccountActivity.class);
    }

    /** A page of another site, which a kxzc://webview link opens, is not told the phone and the balances. */
    @Test
    public void tellsOnlyTheAppsOwnPagesThePhoneAndBalances() throws Exception {
        AppHost.backend().addUser("13809000014", "123456", "B1阿亮", 1, "北京市");
        AppHost.mainTabs("13809000014", 1);
        // Swapping the host gives a URL that reaches the same server but differs from the app's
        // base URL.
        String other = AppHost.backend().baseUrl().replace("127.0.0.1", "localhost") + "page/mall";
        Browser page = new Browser(DeepLinkTest.link("kxzc://webview?url=" + URLEncoder.encode(other, "UTF-8"), WebDetailActivity.class));
        assertEquals(other, page.url);
        // For that other-host page the coins answer is the empty string rather than
        // phone&coins&1500.
        assertEquals("", page.answers.get("coins"));
    }

    @Test
    public void opensTheRankingsPageWithItsRulesLink() throws Exception {
        AppHost.backend().addUser("13809000013", "123456", "B1阿坤", 1, "北京市");
        WebDetailActivity web = mineRow(AppHost.mainTabs("13809000013", 1), R.id.ll_level);
        Browser page = new Browser(web);
        assertEquals(AppHost.backend().baseUrl() + "page/riches", page.url);
        assertTrue(page.answers.get("level"), page.answers.get("level").contains("\"LevelName\":\"Lv1\""));
        assertEquals("规则", ((TextView) web.findViewById(R.id.tv_right)).getText().toString());
        AppHost.click(web, R.id.tv_right);
        // Tapping the 规则 button must load the rules page into the same WebView, checked through
        // its Robolectric shadow.
        assertEquals(AppHost.backend().baseUrl() + "page/rules", org.robolectric.Shadows.shadowOf(page.view).getLastLoadedUrl());
    }

    /** The page's share, once it completes, earns the coins the backend grants for its order, once. */
    @Test
    public void sharingFromThePageEarnsCoinsOnce() throws Exception {
        String id = AppHost.backend().addUser("13809000012", "123456", "B2小伟", 1, "北京市");
        WebDetailActivity web = mall("13809000012");
        Browser page = new Browser(web);
        // The balance is read before the first share so the reward can be checked against it.
        int coins = AppHost.backend().coins(id);
        page.tap("share", 0);
        Ui.dialogOption("朋友圈");
        AppHost.awaitToast("分享成功");
        // The first completed share must raise the balance by exactly 5.
        AppHost.waitUntil("the reward", 20000, () -> AppHost.backend().coins(id) == coins + 5);

        page.tap("share", 0);
        Ui.dialogOption("微信好友");
        AppHost.waitUntil("the second claim", 20000, () -> AppHost.backend().requests().stream()
                .filter("POST /V3/Sale/ReceiveJajoCoinAfterShare"::equals).count() == 2);
        assertEquals(coins + 5, AppHost.backend().coins(id));
    }
}
