package com.lanterel.jianjiao.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.galbefen.sdk.tool.MD5Tool;
import com.galbefen.sdk.tool.SharedPreferencesTool;
import com.lanterel.jianjiao.AppHost;
import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.business.view.UserTool;
import com.lanterel.jianjiao.comm.path.PathFile;
import com.lanterel.jianjiao.ui.activity.tabhost.MainTabFragmentActivity;
import com.tencent.imsdk.TIMManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import backend.Backend;

/** S1 (auto-login of a stored user, splash ad) and S2 (update dialogs) at the app's start. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SplashTest {
    static Backend backend;

    @BeforeClass
    public static void host() {
        backend = AppHost.backend();
    }

    /** S1: a user the app stored is checked with UserInfo at the start, kept and logged in to IM. */
    @Test
    public void storedUserIsLoggedInAgain() {
        Activity main = AppHost.mainTabs("13806000001", 2);
        String id = backend.userIdByPhone("13806000001");
        assertEquals(id, UserTool.getUser().Id);
        AppHost.waitUntil("the IM login", 5000, () -> id.equals(TIMManager.getInstance().getLoginUser()));
        assertTrue(backend.requests().contains("POST /V3/Account/UserInfo"));
        assertTrue(main instanceof MainTabFragmentActivity);
    }

    /** S1: a stored user whose token the server no longer takes (logged in elsewhere) is dropped at the start. */
    @Test
    public void storedUserWithAReplacedTokenIsDropped() {
        AppHost.mainTabs("13806000002", 1);
        backend.token(backend.userIdByPhone("13806000002"));
        AppHost.launch();
        AppHost.waitUntil("the local user to go", 20000, () -> UserTool.getUser() == null);
        assertNull(UserTool.getUTK());
    }

    /** S1: the splash ad shows from the second start (the first downloads it), counts down, can be skipped or tapped. */
    @Test
    public void splashAdCountsDownAndCanBeSkipped() {
        String img = backend.baseUrl() + "img/ad_6.jpg";
        String page = backend.baseUrl() + "page/ad";
        backend.setAd(img, 3, "kxzc://webview?url=" + Uri.encode(page));
        try {
            AppHost.mainTabs(null, 0);
            File cached = new File(PathFile.PHOTOCACHEPIC + "/" + MD5Tool.getMD5(img) + ".jpg");
            AppHost.waitUntil("the ad download", 20000, () -> cached.length() > 0);

            Activity splash = AppHost.launch();
            View ad = splash.findViewById(R.id.rl_ad_main);
            TextView seconds = splash.findViewById(R.id.tv_ad);
            AppHost.waitUntil("the ad", 20000, () -> ad.getVisibility() == View.VISIBLE);
            assertEquals("3s", seconds.getText().toString());
            AppHost.waitUntil("a tick", 5000, () -> "2s".equals(seconds.getText().toString()));
            assertNull(shadowOf(AppHost.app()).peekNextStartedActivity());
            AppHost.click(splash, R.id.tv_ad_tiaoguo);
            assertTrue(splash.isFinishing());
            assertTrue(AppHost.next(1000) instanceof MainTabFragmentActivity);

            splash = AppHost.launch(); // left alone, the countdown ends on the main tabs
            assertTrue(AppHost.next(20000) instanceof MainTabFragmentActivity);
            assertEquals("0s", ((TextView) splash.findViewById(R.id.tv_ad)).getText().toString());

            splash = AppHost.launch(); // a tap on the ad opens the main tabs and the ad's page over them
            View tapped = splash.findViewById(R.id.rl_ad_main);
            AppHost.waitUntil("the ad", 20000, () -> tapped.getVisibility() == View.VISIBLE);
            tapped.performClick();
            Intent web = shadowOf(AppHost.app()).getNextStartedActivity();
            assertEquals(page, web.getStringExtra("webviewurl"));
            assertEquals(MainTabFragmentActivity.class.getName(), shadowOf(AppHost.app()).getNextStartedActivity().getComponent().getClassName());
        } finally {
            backend.setAd(null, 0, null);
        }
    }

    /** S2: an optional update asks once a day; "later" goes on to the main tabs, "update" opens the download. */
    @Test
    public void optionalUpdateAsksOnceADay() {
        SharedPreferencesTool.setEditor(AppHost.app(), "sp_logo_first_start", false);
        backend.setLatestVersion("99.0", false, backend.baseUrl() + "page/download");
        try {
            AppHost.launch();
            AlertDialog dialog = updateDialog();
            assertEquals("稍后再说", text(dialog, R.id.dialog_towbt_confirm));
            dialog.findViewById(R.id.dialog_towbt_cancel).performClick();
            Intent web = shadowOf(AppHost.app()).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, web.getAction());
            assertEquals(backend.baseUrl() + "page/download", web.getDataString());
            dialog.findViewById(R.id.dialog_towbt_confirm).performClick();
            assertTrue(AppHost.next(20000) instanceof MainTabFragmentActivity);

            ShadowDialog.reset();
            AppHost.launch();
            assertTrue(AppHost.next(20000) instanceof MainTabFragmentActivity);
            assertNull(ShadowDialog.getLatestDialog());
        } finally {
            backend.setLatestVersion(null, false, null);
        }
    }

    /** S2: a forced update cannot be dismissed and the start goes no further. */
    @Test
    public void forcedUpdateStopsTheStart() {
        SharedPreferencesTool.setEditor(AppHost.app(), "sp_logo_first_start", false);
        backend.setLatestVersion("99.0", true, backend.baseUrl() + "page/download");
        try {
            AppHost.launch();
            AlertDialog dialog = updateDialog();
            assertEquals("退出", text(dialog, R.id.dialog_towbt_confirm));
            assertFalse(shadowOf(dialog).isCancelable());
            dialog.findViewById(R.id.dialog_towbt_cancel).performClick();
            assertEquals(Intent.ACTION_VIEW, shadowOf(AppHost.app()).getNextStartedActivity().getAction());
            Flow.settle(3000);
            assertTrue(dialog.isShowing());
            assertNull(shadowOf(AppHost.app()).getNextStartedActivity());
        } finally {
            backend.setLatestVersion(null, false, null);
        }
    }

    private static AlertDialog updateDialog() {
        AppHost.waitUntil("the update dialog", 20000, () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_towbt_title) != null);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String text(AlertDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
