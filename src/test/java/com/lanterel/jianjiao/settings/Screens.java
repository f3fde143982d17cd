/*
 * Holds the UI steps that the settings, wallet and authentication tests share. Every click is
 * followed by AppHost.idle() or a waitUntil, so the app's main looper and its backend calls finish
 * before the next step. open and follow take the activities the app starts in order and assert
 * their exact class. The backend helpers (post, put, count) talk to the same AppHost backend the
 * app uses, and they stand in for what other users' apps would send to it.
 */
package com.lanterel.jianjiao.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.lanterel.jianjiao.AppHost;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.business.html.PathHttpApi;
import com.lanterel.jianjiao.ui.activity.profile.mine.MineFragment;
import com.lanterel.jianjiao.ui.activity.tabhost.MainTabFragmentActivity;

import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Steps the settings, wallet and authentication tests share: the mine tab, dialogs, rows and what the system hands back (typing and toasts: AppHost). */
public final class Screens {
    /** The main tabs as a signed-in user, switched to the mine tab once it shows the user. */
    public static Activity mine(String phone, int sex) {
        // Signs in and opens the main tabs, then switches to the mine tab.
        return mineTab(AppHost.mainTabs(phone, sex));
    }

    /**
     * The static MineFragment.userDomain is shared by every main-tabs activity in the process, so
     * it is cleared before each switch.
     */
    public static Activity mineTab(Activity main) {
        // The main tabs of an earlier test were never stopped, and only onStop drops the profile MineFragment keeps.
        MineFragment.userDomain = null;
        // The test waits on a non-empty nickname rather than on the click, because the tab fills
        // in the user only after it has loaded.
        AppHost.click(main, R.id.rb_fuli);
        AppHost.waitUntil("the mine tab", 20000, () -> AppHost.text(main, R.id.tv_nick).length() > 0);
        return main;
    }

    /**
     * The mine tab for a user the backend holds without a phone number (as after a WeChat sign-up), stored on the
     * device as the app stores a logged-in user.
     */
    public static Activity mine(String userId) {
        // This extra launch, with no phone and sex 0, runs only when the user-info API path does
        // not start with "http". With an absolute URL, the user is stored right away.
        if (!PathHttpApi.API_ACCOUNT_USERINFO.startsWith("http")) AppHost.mainTabs(null, 0);
        // The user is stored before the launch below, so that the app starts already logged in as
        // that id.
        AppHost.storeLoggedIn(userId);
        return mineTab(AppHost.mainTabs(null, 0));
    }

    /** What another user's app asks of the backend: a POST as that user; returns the envelope. */
    public static JsonObject post(String userId, String path, String json) throws Exception {
        // The response body must be a JSON object. Any other top-level JSON makes getAsJsonObject
        // throw.
        return JsonParser.parseString(AppHost.postAs(userId, path, json)).getAsJsonObject();
    }

    /** What another user's OSS SDK uploads: the bytes put under that object key. */
    public static void put(String key, byte[] data) throws Exception {
        // The key is appended to the backend's base URL exactly as given.
        HttpURLConnection c = (HttpURLConnection) new URL(AppHost.backend().baseUrl() + key).openConnection();
        c.setRequestMethod("PUT");
        c.setDoOutput(true);
        c.getOutputStream().write(data);
        // Any status other than 200 fails the test, including other 2xx codes.
        if (c.getResponseCode() != 200) throw new AssertionError("PUT " + key + ": " + c.getResponseCode());
    }

    /**
     * Returns the digest as lowercase hex, two characters per byte, so always 32 characters. For a
     * Byte, %02x adds 256 to a negative value, so -1 prints "ff" and 10 prints "0a".
     */
    public static String md5(byte[] data) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : java.security.MessageDigest.getInstance("MD5").digest(data)) sb.append(String.format("%02x", b));
        return sb.toString();
    }

    /** Status of a login with that phone and password on the backend (1 = accepted); replaces the app's session. */
    public static int login(String phone, String password) throws Exception {
        // The post is sent with a null user id, so it goes out as no signed-in user. Only the
        // envelope's Status is read.
        return post(null, "V3/UserCenter/Login", "{\"Phone\":\"" + phone + "\",\"Password\":\"" + password + "\"}").get("Status").getAsInt();
    }

    /** Starts the app again to the main tabs as that user, leaving the screens of the earlier session behind. */
    public static Activity again(String phone, int sex) {
        // Old work is drained and the new user is signed in before the launch, so the first
        // activity started afterwards belongs to the new session.
        AppHost.drain();
        AppHost.signIn(phone, sex);
        AppHost.launch();
        return follow(MainTabFragmentActivity.class);
    }

    /** Clicks a view and follows the app to the activity it starts, which must be of that class. */
    public static Activity open(Activity from, int id, Class<? extends Activity> expected) {
        AppHost.click(from, id);
        return follow(expected);
    }

    /** Follows the app to the next activity it starts, which must be of that class. */
    public static Activity follow(Class<? extends Activity> expected) {
        // first-time tips (GuideTransparentActivity) are tapped away; the system's apps (camera, gallery) answer through answer()
        Activity next = AppHost.nextScreen();
        // The class must match exactly, so a subclass of the expected class also fails.
        assertEquals(expected, next.getClass());
        return next;
    }

    /** Clicks a view of the dialog shown last (e.g. R.id.tv_first, the confirm button of the app's dialogs). */
    public static void dialog(int id) {
        // Takes the dialog shown most recently, so a dialog that is still open from an earlier
        // step would be clicked instead.
        Dialog dialog = ShadowDialog.getLatestDialog();
        AppHost.shown(dialog.findViewById(id)).performClick();
        // Runs the main looper so the click's effects are done before the caller checks anything.
        AppHost.idle();
    }

    /** Clicks the first view showing that text inside a view tree. */
    public static void tapText(View root, String text) {
        View hit = AppHost.withText(root, text);
        if (hit == null) throw new AssertionError("no view shows " + text);
        AppHost.shown(hit).performClick();
        AppHost.idle();
    }

    /** Taps the row that shows that text: the nearest view taking clicks around it (a list row, its avatar). */
    public static void tapRow(View root, String text) {
        View hit = AppHost.withText(root, text);
        if (hit == null) throw new AssertionError("no row shows " + text);
        // Walks up from the view showing the text towards the root, but never reaches the root
        // itself. At each level it searches that subtree depth first, so a clickable sibling such
        // as an avatar can be picked before the parent row. For example, for a TextView inside a
        // row layout that has a listener, the TextView has none and no children, so the row is
        // clicked.
        for (View at = hit; at != root; at = (View) at.getParent()) {
            View target = clickable(at);
            if (target != null) {
                AppHost.shown(target).performClick();
                AppHost.idle();
                return;
            }
        }
        // Reached when no view between the text and the root, or in their subtrees, has a click
        // listener.
        throw new AssertionError("nothing to tap around " + text);
    }

    /**
     * Searches depth first in pre-order and returns the first view with a click listener, checking
     * the view itself before its children. It returns null if none is found.
     */
    private static View clickable(View view) {
        if (view.hasOnClickListeners()) return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View hit = clickable(((ViewGroup) view).getChildAt(i));
                if (hit != null) return hit;
            }
        return null;
    }

    /** Waits until the backend has received that many requests to a path ending so. */
    public static void requested(String path, int times) {
        // The count covers every request the backend lists, so a caller expecting a new request
        // passes the earlier count plus one, as WalletTest does with reloads + 1.
        AppHost.waitUntil(times + " x " + path, 20000, () -> count(path) >= times);
    }

    public static int count(String path) {
        int n = 0;
        // Matches on the end of each request line, so a longer path that ends with the same text
        // is also counted.
        for (String line : AppHost.backend().requests()) if (line.endsWith(path)) n++;
        return n;
    }

    /** Answers the intent the activity started last for a result, as the gallery or camera app would. */
    public static Intent answer(Activity activity, Uri data) {
        // Takes the next recorded start-for-result, so a second answer deals with the following
        // intent. If nothing was started, the access to intent fails.
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The answer is always RESULT_OK and carries only the given URI.
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, new Intent().setData(data));
        AppHost.idle();
        return started;
    }

    /** A photo as the gallery holds it. */
    public static Uri photo(String name, int color) throws Exception {
        // The same name writes to the same file and overwrites the earlier photo.
        File file = new File(AppHost.app().getExternalFilesDir(null), name + ".jpg");
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        // A color of 0 is treated as "none given" and gives red. A fully transparent photo
        // therefore cannot be asked for.
        bitmap.eraseColor(color == 0 ? Color.RED : color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return Uri.fromFile(file);
    }

    private Screens() {}
}
