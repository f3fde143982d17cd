/*
 * Helpers the account tests call between screens, all built on AppHost. They wait on the wall
 * clock, find the next started activity or intent, reset app-wide state that a new process would
 * clear, and reach the main tabs either signed in or anonymous. App state stays in the sandbox
 * from test to test, so freshProcess must run before a test opens screens.
 */
package com.lanterel.jianjiao.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.galbefen.sdk.tool.SharedPreferencesTool;
import com.google.gson.JsonObject;
import com.lanterel.jianjiao.AppHost;
import com.lanterel.jianjiao.business.html.PathHttpApi;
import com.lanterel.jianjiao.dao.CommDBDAO;
import com.lanterel.jianjiao.ui.activity.base.BaseFragmentActivity;
import com.lanterel.jianjiao.ui.activity.tabhost.GuideTransparentActivity;
import com.lanterel.jianjiao.ui.activity.tabhost.MainTabFragmentActivity;

import org.robolectric.shadows.ShadowActivity;

import java.io.File;

import backend.Backend;

/** Small steps the account tests share: letting time pass, typing, the next screen, a picked picture, reading the server. */
final class Flow {
    /** Runs the app (main looper and its worker threads) for about that many milliseconds. */
    static void settle(long millis) {
        // The limit is 5000 ms above the pause, so a normal run ends by the clock condition rather
        // than by timing out.
        long end = System.currentTimeMillis() + millis;
        AppHost.waitUntil("time to pass", millis + 5000, () -> System.currentTimeMillis() > end);
    }

    /** Types text into an EditText of an activity, as the keyboard does. */
    static void type(Activity activity, int id, String text) {
        // Focusing first mirrors a user tapping the field before typing.
        activity.findViewById(id).requestFocus();
        AppHost.type(activity, id, text);
    }

    /**
     * Waits for the app to start an activity, which must be of that type, and starts it. The first-use guide
     * overlays (GuideTransparentActivity) the main tabs open over whatever is in front, and system screens, are passed over.
     */
    static <T extends Activity> T next(Class<T> type) {
        Activity next = AppHost.nextScreen();
        // A screen of another type fails the test, naming both the expected type and the type
        // reached.
        if (!type.isInstance(next)) throw new AssertionError("expected " + type.getSimpleName() + ", reached " + next.getClass().getSimpleName());
        return type.cast(next);
    }

    /** The next intent the app started that is not a first-use guide overlay, or null; nothing is started. */
    static Intent nextIntent() {
        Intent next;
        // Pops started intents until one is not the guide overlay. An intent with no component is
        // returned as it is.
        do {
            next = shadowOf(AppHost.app()).getNextStartedActivity();
        } while (next != null && next.getComponent() != null
                && next.getComponent().getClassName().equals(GuideTransparentActivity.class.getName()));
        return next;
    }

    /**
     * Forgets the screens of earlier tests in this sandbox: on a device they were gone with their process, here
     * they would still get the app's EventBus messages and start screens of their own.
     */
    static void freshProcess() {
        AppHost.freshEventBus();
        // The static activity field would otherwise still point at a screen from an earlier test.
        BaseFragmentActivity.activity = null;
    }

    /** AppHost.mainTabs for a start after the first: passes over what the screens still open started meanwhile. */
    static Activity mainTabs(String phone, int sex) {
        // When the account endpoint is not a full http URL, the plain AppHost.mainTabs path is
        // used instead.
        if (!PathHttpApi.API_ACCOUNT_USERINFO.startsWith("http")) return AppHost.mainTabs(phone, sex);
        AppHost.drain(); // started by the screens of the last start
        // With the first-start flag cleared, the launch must reach the main tabs rather than the
        // guide pages, or next fails.
        SharedPreferencesTool.setEditor(AppHost.app(), "sp_logo_first_start", false);
        // A null phone launches without signing anyone in.
        if (phone != null) AppHost.signIn(phone, sex);
        AppHost.launch();
        return next(MainTabFragmentActivity.class);
    }

    /** The main tabs of a device where nobody is logged in (the app's state lives on between tests). */
    static Activity anonymousMainTabs() {
        // Deleting the stored user leaves the device logged out before the launch.
        CommDBDAO.getInstance().delUser();
        SharedPreferencesTool.setEditor(AppHost.app(), "sp_logo_first_start", false);
        AppHost.launch();
        return next(MainTabFragmentActivity.class);
    }

    /** A user's profile with its statistics and content, as a third user sees it. */
    static JsonObject profile(String userId) {
        Backend backend = AppHost.backend();
        // A separate watcher account makes the request as a third party, with the same phone on
        // every call.
        String watcher = AppHost.user("13806009999", "旁观者", 1, "北京市");
        return AppHost.data(backend.token(watcher), "V3/Account/UserInfo",
                "{\"UserInfoId\":\"" + userId + "\",\"Authorizes\":\"user,user_statistic,user_content\"}").getAsJsonObject();
    }

    /** Answers the gallery the activity asked for, as the system does, with that file. */
    static void answerPick(Activity activity, File file) {
        // Takes the latest activity the screen started for a result. If none was started, the test
        // fails here.
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        if (asked == null) throw new AssertionError("nothing was asked of the system");
        // The answer returns through the request's own intent, so the screen receives it under its
        // own request code.
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    private Flow() {}
}
