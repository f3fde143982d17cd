/*
 * Robolectric helpers that start one backend in the same JVM, point the app's hosts at it through
 * system properties, launch activities from the intents the app starts, and drive and read its
 * screens. Time moves only when a helper runs the main looper. Most helpers rest on waitUntil,
 * which advances looper time while real time passes so that worker threads can answer. Started
 * intents sit in one Robolectric queue; next, firstStarted, nextScreen and drain all take from it,
 * each passing over different intents. Static state the app keeps between tests is reset by hand.
 */
package com.lanterel.jianjiao;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.galbefen.sdk.domain.HttpResultDomain;
import com.galbefen.sdk.tool.SharedPreferencesTool;
import com.galbefen.sdk.tool.ViewTool;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanterel.jianjiao.business.html.PathHttpApi;
import com.lanterel.jianjiao.business.view.UserTool;
import com.lanterel.jianjiao.business.newhttp.INoHttpCallBack;
import com.lanterel.jianjiao.domain.profile.NewUserDomain;
import com.lanterel.jianjiao.ui.activity.profile.mine.MineFragment;
import com.lanterel.jianjiao.ui.activity.tabhost.GuideTransparentActivity;
import com.lanterel.jianjiao.ui.activity.tabhost.MainTabFragmentActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import backend.Backend;

/** Does the host's part for the tests: the backend replacement, the launcher intent, the activities the app starts. */
public final class AppHost {
    /**
     * Started on first use and shared by every test in this JVM.
     */
    private static Backend backend;

    /** The backend replacement of this sandbox, started before the app's classes read their settings. */
    public static synchronized Backend backend() {
        if (backend == null) {
            backend = Backend.start(0);
            // Set before anything else, so the app finds the backend's URL when it reads its
            // settings; the second host is the same URL without its last character.
            System.setProperty("jianjiao.host.common", backend.baseUrl());
            System.setProperty("jianjiao.host.baidu", backend.baseUrl().substring(0, backend.baseUrl().length() - 1));
        }
        return backend;
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the app as the launcher does: the manifest's launcher intent, with the permissions the user granted. */
    public static Activity launch() {
        // A launch stands for a new process, so static state left by a previous test is cleared
        // first.
        freshClickClock();
        MineFragment.userDomain = null; // nor a cached profile of the Mine tab
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_CONTACTS);
        // The manifest's launcher entry decides which activity starts first.
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        return start(intent);
    }

    /**
     * Starts the app and follows it to the main tabs, as a user who has seen the guide pages; with a phone,
     * as that user, registered on the backend and stored on the device as the app stores a logged-in user.
     */
    public static Activity mainTabs(String phone, int sex) {
        // Marks the first start as done, so the launch skips the guide pages.
        SharedPreferencesTool.setEditor(app(), "sp_logo_first_start", false);
        if (phone != null) {
            // Until PathHttpApi.API_ACCOUNT_USERINFO holds an http URL, one start of the app runs
            // first, so that it holds one before signIn asks the backend for the user.
            if (!PathHttpApi.API_ACCOUNT_USERINFO.startsWith("http")) {
                launch();
                waitUntil("the settings", 20000, () -> PathHttpApi.API_ACCOUNT_USERINFO.startsWith("http"));
                // Three seconds of looper time let that start's delayed work run before its
                // activities are dropped.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
                drain(); // the first start's screens are left behind
            }
            signIn(phone, sex);
        }
        launch();
        return next(MainTabFragmentActivity.class); // not a tips overlay that an earlier start left queued
    }

    /** Registers a user on the backend (if new) and stores it as the app stores a logged-in user. */
    public static String signIn(String phone, int sex) {
        // The nick ends with the phone from its eighth character on: 13800001234 gives 用户1234.
        String id = user(phone, "用户" + phone.substring(7), sex, "北京市");
        storeLoggedIn(id);
        return id;
    }

    /** Stores a user of the backend on the device as the app stores a logged-in user (token and user record). */
    public static void storeLoggedIn(String id) {
        // The token comes straight from the backend; the record is then fetched through the app's
        // own request and stored the way the app stores it.
        UserTool.setUTK(backend().token(id));
        // A one-element array, because the callback may only capture effectively final locals.
        boolean[] done = new boolean[1];
        UserTool.getUser4ServiceBase(new INoHttpCallBack<NewUserDomain>() {
            @Override
            public void successCallBack(int what, NewUserDomain user) {
                UserTool.updateUserDomain(user);
                done[0] = true;
            }

            @Override
            public void errorCallBack(int errorCode, int what, HttpResultDomain result) {
                throw new AssertionError("UserInfo failed: " + errorCode);
            }
        });
        // The callback comes only once the looper and the request's thread get to it, hence the
        // wait.
        waitUntil("the user record", 20000, () -> done[0]);
    }

    /** The id of the backend's user with that phone; a new one (password 123456) is added with that nick, sex and city. */
    public static String user(String phone, String nick, int sex, String city) {
        String id = backend().userIdByPhone(phone);
        // A phone that is already known keeps its first nick, sex and city; only its id is
        // returned.
        return id != null ? id : backend().addUser(phone, "123456", nick, sex, city);
    }

    /**
     * Posts JSON to the backend as another client holding that token (null: none) would, e.g. to set up what another
     * user did; returns the answer's text.
     */
    public static String post(String token, String path, String json) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(backend().baseUrl() + path).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            // With a token, the login travels in the Cus-Info header as Utk=<token>;. Without one,
            // the request carries no login.
            if (token != null) c.setRequestProperty("Cus-Info", "Utk=" + token + ";");
            try (OutputStream out = c.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
            // An error status makes getInputStream throw, and the IOException fails the test.
            try (InputStream in = c.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Posts as a fresh login of that user of the backend would (null: nobody); never as the app's user, as a new token ends
     * that user's other logins.
     */
    public static String postAs(String userId, String path, String json) {
        return post(userId == null ? null : backend().token(userId), path, json);
    }

    /** The Data of a successful answer (Status 1) to post; any other answer fails. */
    public static JsonElement data(String token, String path, String json) {
        JsonObject answer = JsonParser.parseString(post(token, path, json)).getAsJsonObject();
        // Any Status other than 1 fails with the whole answer in the message.
        if (answer.get("Status").getAsInt() != 1) throw new AssertionError(path + ": " + answer);
        return answer.get("Data");
    }

    /** Clicks a view of an activity by id, as a user can: only one shown on the screen. */
    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        // A missing id fails with the id's resource name rather than a number.
        if (view == null) throw new AssertionError("no view " + activity.getResources().getResourceEntryName(id));
        shown(view).performClick();
        // Runs what the click posted to the main looper before the test looks again.
        idle();
    }

    /** The view, which a user can tap as it is shown on the screen (it and all that hold it visible, in a window). */
    public static <V extends View> V shown(V view) {
        if (!view.isShown()) throw new AssertionError("not shown: " + view); // names its id
        return view;
    }

    /** The child of a list or grid showing that adapter position, once it is laid out on the screen. */
    public static View child(AdapterView<?> list, int position) {
        // Children hold only the visible rows, so the index is the position minus the first
        // visible one, e.g. 5 - 3 gives child 2.
        waitUntil("row " + position, 20000, () -> list.getChildCount() > 0 && position >= list.getFirstVisiblePosition()
                && position <= list.getLastVisiblePosition());
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** Taps the row of a list or grid at that adapter position, as a user can: only one laid out and shown. */
    public static void tapItem(AdapterView<?> list, int position) {
        // Calls the list's item-click listener through performItemClick, with that row and its id.
        list.performItemClick(shown(child(list, position)), position, list.getItemIdAtPosition(position));
    }

    /** The view a tap on v reaches: v or the nearest enclosing view that listens for clicks. */
    public static View clickable(View v) {
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
        // If nothing up the tree listens, the walk stops at the root and returns it.
        return v;
    }

    /** The text of the latest toast, or null; the app's own toast (MyRedToast) carries it in its view (R.id.text0). */
    public static String toast() {
        Toast t = ShadowToast.getLatestToast();
        // The text in the toast's own view wins; a plain toast has none there, so Robolectric's
        // record of its text is used.
        TextView text = t == null || t.getView() == null ? null : t.getView().findViewById(R.id.text0);
        return text != null ? text.getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    /** Waits for a toast with that text, then forgets the toasts shown, so that the next wait is for a new one (the app reuses one toast). */
    public static void awaitToast(String text) {
        waitUntil("toast " + text, 20000, () -> text.equals(toast()));
        // Without the reset, the same toast would satisfy the next wait at once.
        ShadowToast.reset();
    }

    /** Creates, starts and resumes the activity an intent names. */
    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // setup runs create, start, post-create and resume, and makes the activity visible.
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** A new process starts with no last click; Robolectric's clock restarts each test while ViewTool's static stays. */
    public static void freshClickClock() {
        try {
            java.lang.reflect.Field last = ViewTool.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            // The static is set through reflection, so ViewTool.lastClickTime is 0 again before
            // the next click.
            last.setLong(null, 0);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** A new process starts with no EventBus: screens of earlier tests stop getting the app's messages. */
    public static void freshEventBus() {
        try {
            java.lang.reflect.Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            // With the default instance cleared, the next EventBus.getDefault() builds a new bus
            // with no subscribers.
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs what the main looper holds now. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper (and lets the app's worker threads run) until the condition holds. */
    public static void waitUntil(String what, long millis, BooleanSupplier condition) {
        // The limit is in real time, while each round advances the looper clock by 100 ms, so
        // looper time runs far ahead of the wall clock and delayed work is never waited for in
        // real time.
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                // The short real sleep gives the app's worker threads time to run.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One more idle runs whatever the change that met the condition posted.
        idle();
    }

    /** Waits for the app to start another activity, and starts it. */
    public static Activity next(long millis) {
        Intent[] started = new Intent[1];
        waitUntil("an activity to start", millis,
                () -> (started[0] = shadowOf(app()).getNextStartedActivity()) != null);
        return start(started[0]);
    }

    /** Waits for the app to start an activity of that class (passing over others, e.g. tips overlays), and starts it. */
    public static <T extends Activity> T next(Class<T> type) {
        return next(type, 20000);
    }

    /** Waits up to millis for the app to start an activity of that class (the last one started, others passed over), and starts it. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Class<T> type, long millis) {
        Intent[] found = new Intent[1];
        waitUntil(type.getSimpleName() + " to start", millis, () -> {
            // Each round empties the queue and keeps the last matching intent; intents that don't
            // match are dropped for good.
            for (Intent i; (i = shadowOf(app()).getNextStartedActivity()) != null; )
                if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) found[0] = i;
            return found[0] != null;
        });
        return (T) start(found[0]);
    }

    /** Waits for the app to start an activity of that class and returns its intent; the others it started before are passed over. */
    public static Intent firstStarted(Class<? extends Activity> type) {
        return firstStarted(type.getSimpleName(), type.getName()::equals);
    }

    /** Waits for the app to start an activity whose class name passes the test and returns its intent; others are passed over. */
    public static Intent firstStarted(String what, Predicate<String> className) {
        Intent[] hit = new Intent[1];
        waitUntil(what, 20000, () -> {
            // Returns on the first match; intents before it are dropped, and later ones stay
            // queued for the next call.
            for (Intent i; (i = shadowOf(app()).getNextStartedActivity()) != null; )
                if (i.getComponent() != null && className.test(i.getComponent().getClassName())) {
                    hit[0] = i;
                    return true;
                }
            return false;
        });
        return hit[0];
    }

    /**
     * Waits for the app to start an activity, and starts it. The first-use guide overlays (GuideTransparentActivity) the
     * main tabs open over whatever is in front, and system screens (a picker, answered by the test), are passed over.
     */
    public static Activity nextScreen() {
        Intent[] started = new Intent[1];
        waitUntil("an activity to start", 20000, () -> {
            // One intent per round: guide overlays and intents with no component are dropped, and
            // the next round takes the next intent.
            started[0] = shadowOf(app()).getNextStartedActivity();
            return started[0] != null && started[0].getComponent() != null
                    && !started[0].getComponent().getClassName().equals(GuideTransparentActivity.class.getName());
        });
        return start(started[0]);
    }

    /** Forgets the activities started so far (shown already, or never to be shown). */
    public static void drain() {
        // Empties Robolectric's queue of started intents.
        while (shadowOf(app()).getNextStartedActivity() != null) {
            // nothing
        }
    }

    /** Types text into an EditText of an activity. */
    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
        // Runs anything the text change posted to the main looper.
        idle();
    }

    /** The text a TextView of an activity shows. */
    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The first view under root showing exactly that text (shown or not), or null. */
    public static View withText(View root, String text) {
        // Depth-first, parents before children, so the first match in tree order wins; null when
        // nothing matches.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View hit = withText(((ViewGroup) root).getChildAt(i), text);
                if (hit != null) return hit;
            }
        return null;
    }

    /** The view of the activity's fragment of that class (the main tabs' pages). */
    public static View fragmentView(Activity activity, Class<?> fragment) {
        // The first fragment of that class in the support manager's list wins.
        for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments())
            if (fragment.isInstance(f)) return f.getView();
        throw new AssertionError("no " + fragment.getSimpleName());
    }

    /** A picture file as a camera or the gallery leaves it: a 64×64 JPEG of one color (0: red). */
    public static File picture(String name, int color) throws Exception {
        // Kept in the app's cache directory; a second call with the same name overwrites the file.
        File file = new File(app().getCacheDir(), name + ".jpg");
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        // 0 stands for red, so Color.TRANSPARENT cannot be asked for.
        new Canvas(bitmap).drawColor(color == 0 ? Color.RED : color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** Draws the activity's window into a PNG under target/screenshots. */
    public static File screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // A window that was never laid out has width 0, so it is measured and laid out at the
        // screen size to give something to draw.
        if (root.getWidth() == 0) {
            int w = activity.getResources().getDisplayMetrics().widthPixels, h = activity.getResources().getDisplayMetrics().heightPixels;
            root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, w, h);
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Relative to the working directory; missing directories are created.
        File file = new File("target/screenshots/" + name + ".png").getAbsoluteFile();
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Static helpers only; no instances.
     */
    private AppHost() {}
}
