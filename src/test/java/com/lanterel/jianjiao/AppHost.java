package com.lanterel.jianjiao;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.galbefen.sdk.domain.HttpResultDomain;
import com.galbefen.sdk.tool.SharedPreferencesTool;
import com.galbefen.sdk.tool.ViewTool;
import com.lanterel.jianjiao.business.html.PathHttpApi;
import com.lanterel.jianjiao.business.view.UserTool;
import com.lanterel.jianjiao.business.newhttp.INoHttpCallBack;
import com.lanterel.jianjiao.domain.profile.NewUserDomain;
import com.lanterel.jianjiao.ui.activity.profile.mine.MineFragment;
import com.lanterel.jianjiao.ui.activity.tabhost.MainTabFragmentActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.Backend;

/** Does the host's part for the tests: the backend replacement, the launcher intent, the activities the app starts. */
public final class AppHost {
    private static Backend backend;

    /** The backend replacement of this sandbox, started before the app's classes read their settings. */
    public static synchronized Backend backend() {
        if (backend == null) {
            backend = Backend.start(0);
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
        freshClickClock();
        MineFragment.userDomain = null; // nor a cached profile of the Mine tab
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_CONTACTS);
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        return start(intent);
    }

    /**
     * Starts the app and follows it to the main tabs, as a user who has seen the guide pages; with a phone,
     * as that user, registered on the backend and stored on the device as the app stores a logged-in user.
     */
    public static Activity mainTabs(String phone, int sex) {
        SharedPreferencesTool.setEditor(app(), "sp_logo_first_start", false);
        if (phone != null) {
            if (!PathHttpApi.API_ACCOUNT_USERINFO.startsWith("http")) {
                launch();
                waitUntil("the settings", 20000, () -> PathHttpApi.API_ACCOUNT_USERINFO.startsWith("http"));
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
                while (shadowOf(app()).getNextStartedActivity() != null) {
                    // the first start's screens are left behind
                }
            }
            signIn(phone, sex);
        }
        launch();
        Activity main = next(20000);
        if (!(main instanceof MainTabFragmentActivity)) throw new AssertionError("reached " + main);
        return main;
    }

    /** Registers a user on the backend (if new) and stores it as the app stores a logged-in user. */
    public static String signIn(String phone, int sex) {
        String id = backend().userIdByPhone(phone);
        if (id == null) id = backend().addUser(phone, "123456", "用户" + phone.substring(7), sex, "北京市");
        UserTool.setUTK(backend().token(id));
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
        waitUntil("the user record", 20000, () -> done[0]);
        return id;
    }

    /** Clicks a view of an activity by id. */
    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        if (view == null) throw new AssertionError("no view " + activity.getResources().getResourceEntryName(id));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the latest toast, or null. */
    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Creates, starts and resumes the activity an intent names. */
    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** A new process starts with no last click; Robolectric's clock restarts each test while ViewTool's static stays. */
    private static void freshClickClock() {
        try {
            java.lang.reflect.Field last = ViewTool.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, 0);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper (and lets the app's worker threads run) until the condition holds. */
    public static void waitUntil(String what, long millis, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the app to start another activity, and starts it. */
    public static Activity next(long millis) {
        Intent[] started = new Intent[1];
        waitUntil("an activity to start", millis,
                () -> (started[0] = shadowOf(app()).getNextStartedActivity()) != null);
        return start(started[0]);
    }

    /** Draws the activity's window into a PNG under target/screenshots. */
    public static File screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        if (root.getWidth() == 0) {
            int w = activity.getResources().getDisplayMetrics().widthPixels, h = activity.getResources().getDisplayMetrics().heightPixels;
            root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, w, h);
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screenshots/" + name + ".png").getAbsoluteFile();
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private AppHost() {}
}
