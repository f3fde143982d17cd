/*
 * Covers the path from launching the app to the main tabs: restoring a stored user, the permission
 * requests, the downloaded splash ad and the version check. Tests change server-side state through
 * the shared backend (an ad, a latest version, a replaced token) and reset it in finally blocks,
 * so later tests see no ad and no update. Several tests set the preference sp_logo_first_start to
 * false before launching. Flow.nextIntent is then read in turn to see which screens the splash
 * started and in what order.
 */
package com.lanterel.jianjiao.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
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

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import backend.Backend;

/** Auto-login of a stored user, the splash ad and the update dialogs at the app's start. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SplashTest {
    static Backend backend;

    @BeforeClass
    public static void host() {
        backend = AppHost.backend();
    }

    @Before
    public void freshProcess() {
        Flow.freshProcess();
    }

    /** A user the app stored is checked with UserInfo at the start, kept and logged in to IM. */
    @Test
    public void storedUserIsLoggedInAgain() {
        // Signs in once through Flow, so the checks below see the user the app stored and the
        // requests it made.
        Activity main = Flow.mainTabs("13806000001", 2);
        String id = backend.userIdByPhone("13806000001");
        assertEquals(id, UserTool.getUser().Id);
        // The IM SDK's login user must equal the backend id within 5 s.
        AppHost.waitUntil("the IM login", 5000, () -> id.equals(TIMManager.getInstance().getLoginUser()));
        // The start must have asked the server about the stored user rather than relying on local
        // storage alone.
        assertTrue(backend.requests().contains("POST /V3/Account/UserInfo"));
        assertTrue(main instanceof MainTabFragmentActivity);
    }

    /** A stored user whose token the server no longer takes (logged in elsewhere) is dropped at the start. */
    @Test
    public void storedUserWithAReplacedTokenIsDropped() {
        Flow.mainTabs("13806000002", 1);
        // Asking the backend for a new token for this user leaves the app holding a replaced one,
        // which the next launch must detect.
        backend.token(backend.userIdByPhone("13806000002"));
        AppHost.launch();
        // Both the stored user and its token must be cleared.
        AppHost.waitUntil("the local user to go", 20000, () -> UserTool.getUser() == null);
        assertNull(UserTool.getUTK());
    }

    /** Refusing storage and location does not stop the start. */
    @Test
    public void refusedPermissionsStillReachTheMainTabs() {
        SharedPreferencesTool.setEditor(AppHost.app(), "sp_logo_first_start", false);
        // From here on Robolectric reports both permissions as denied.
        shadowOf(AppHost.app()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
        Activity splash = AppHost.start(AppHost.app().getPackageManager().getLaunchIntentForPackage(AppHost.app().getPackageName()));
        // The request code and permission list are taken from the splash's own request, so the
        // answer matches what was asked; storage must come first.
        ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
        // Every permission asked is answered as denied, however many there are.
        int[] refused = new int[asked.requestedPermissions.length];
        java.util.Arrays.fill(refused, PackageManager.PERMISSION_DENIED);
        // Robolectric does not deliver a permission result by itself, so the callback is invoked
        // directly.
        splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, refused);
        Flow.next(MainTabFragmentActivity.class);
    }

    /** The splash ad shows from the second start (the first downloads it), counts down, can be skipped or tapped. */
    @Test
    public void splashAdCountsDownAndCanBeSkipped() {
        String img = backend.baseUrl() + "img/ad_6.jpg";
        String page = backend.baseUrl() + "page/ad";
        backend.setAd(img, 3, "kxzc://webview?url=" + Uri.encode(page));
        try {
            // A first start with no user only downloads the ad image; the cached file name is the
            // MD5 of the image URL plus .jpg.
            Flow.mainTabs(null, 0);
            File cached = new File(PathFile.PHOTOCACHEPIC + "/" + MD5Tool.getMD5(img) + ".jpg");
            AppHost.waitUntil("the ad download", 20000, () -> cached.length() > 0);

            Activity splash = AppHost.launch();
            View ad = splash.findViewById(R.id.rl_ad_main);
            TextView seconds = splash.findViewById(R.id.tv_ad);
            AppHost.waitUntil("the ad", 20000, () -> ad.getVisibility() == View.VISIBLE);
            assertEquals("3s", seconds.getText().toString());
            // Waiting for "2s" after "3s" proves the countdown ticks.
            AppHost.waitUntil("a tick", 5000, () -> "2s".equals(seconds.getText().toString()));
            // Drains every intent started so far; none of them may be the main tabs while the ad
            // is counting down.
            for (Intent early; (early = Flow.nextIntent()) != null; ) {
                assertFalse(early.getComponent().getClassName().equals(MainTabFragmentActivity.class.getName()));
            }
            AppHost.click(splash, R.id.tv_ad_tiaoguo);
            // Skipping finishes the splash and starts the main tabs at once.
            assertTrue(splash.isFinishing());
            Flow.next(MainTabFragmentActivity.class);

            splash = AppHost.launch(); // left alone, the countdown ends on the main tabs
            Flow.next(MainTabFragmentActivity.class);
            // Left alone, the countdown reads 0s by the time the main tabs open.
            assertEquals("0s", ((TextView) splash.findViewById(R.id.tv_ad)).getText().toString());

            splash = AppHost.launch(); // a tap on the ad opens the main tabs and the ad's page over them
            View tapped = splash.findViewById(R.id.rl_ad_main);
            AppHost.waitUntil("the ad", 20000, () -> tapped.getVisibility() == View.VISIBLE);
            AppHost.shown(tapped).performClick();
            // The ad page is started first, with webviewurl equal to the decoded page URL, and the
            // main tabs second.
            Intent web = Flow.nextIntent();
            assertEquals(page, web.getStringExtra("webviewurl"));
            assertEquals(MainTabFragmentActivity.class.getName(), Flow.nextIntent().getComponent().getClassName());
        } finally {
            // Removes the ad even when an assertion fails, so later tests start without it.
            backend.setAd(null, 0, null);
        }
    }

    /** An optional update asks once a day; "later" goes on to the main tabs, "update" opens the download. */
    @Test
    public void optionalUpdateAsksOnceADay() {
        SharedPreferencesTool.setEditor(AppHost.app(), "sp_logo_first_start", false);
        // The backend now reports 99.0 as the latest version, not forced, with a download page.
        backend.setLatestVersion("99.0", false, backend.baseUrl() + "page/download");
        try {
            AppHost.launch();
            AlertDialog dialog = updateDialog();
            // In the optional dialog the confirm button reads 稍后再说, while the cancel button starts
            // the download.
            assertEquals("稍后再说", text(dialog, R.id.dialog_towbt_confirm));
            AppHost.shown(dialog.findViewById(R.id.dialog_towbt_cancel)).performClick();
            Intent web = Flow.nextIntent();
            assertEquals(Intent.ACTION_VIEW, web.getAction());
            assertEquals(backend.baseUrl() + "page/download", web.getDataString());
            AppHost.shown(dialog.findViewById(R.id.dialog_towbt_confirm)).performClick();
            Flow.next(MainTabFragmentActivity.class);

            ShadowDialog.reset();
            // A second start on the same day goes straight to the main tabs, with no dialog
            // recorded since the reset.
            AppHost.launch();
            Flow.next(MainTabFragmentActivity.class);
            assertNull(ShadowDialog.getLatestDialog());
        } finally {
            backend.setLatestVersion(null, false, null);
        }
    }

    /** A forced update cannot be dismissed and the start goes no further. */
    @Test
    public void forcedUpdateStopsTheStart() {
        SharedPreferencesTool.setEditor(AppHost.app(), "sp_logo_first_start", false);
        backend.setLatestVersion("99.0", true, backend.baseUrl() + "page/download");
        try {
            AppHost.launch();
            AlertDialog dialog = updateDialog();
            // In the forced dialog the confirm button reads 退出, and the dialog cannot be
            // cancelled.
            assertEquals("退出", text(dialog, R.id.dialog_towbt_confirm));
            assertFalse(shadowOf(dialog).isCancelable());
            AppHost.shown(dialog.findViewById(R.id.dialog_towbt_cancel)).performClick();
            assertEquals(Intent.ACTION_VIEW, Flow.nextIntent().getAction());
            // After 3 s the dialog is still showing and no further screen has started, so the
            // start stops here.
            Flow.settle(3000);
            assertTrue(dialog.isShowing());
            assertNull(Flow.nextIntent());
        } finally {
            backend.setLatestVersion(null, false, null);
        }
    }

    private static AlertDialog updateDialog() {
        // Checking for the title view tells the update dialog apart from any other AlertDialog.
        AppHost.waitUntil("the update dialog", 20000, () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_towbt_title) != null);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String text(AlertDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
