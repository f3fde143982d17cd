/*
 * Helpers for Robolectric screen tests. Tree searches find the first shown view by text or id.
 * Click, dialog and wait helpers run the main looper so that posted work finishes. Setup helpers
 * make other backend users, publish dynamics, write JPEG files and answer activities started for a
 * result. The static `live` list is state shared across tests: track() fills it through lifecycle
 * callbacks, and closeAll() takes its activities to destroyed and empties it. screens() wraps a
 * test in these two calls so that the list holds only that test's screens.
 */
package com.lanterel.jianjiao.dynamic;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lanterel.jianjiao.AppHost;

import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;
import org.robolectric.shadows.ShadowDialog;

/** Small screen helpers for the dynamics, video, web and cross-cutting tests. */
public final class Ui {
    /** The first shown view under root (not an input field) whose text contains the given text (null if none). */
    public static TextView text(View root, String text) {
        // A hidden subtree is cut off whole: isShown is false when the view or any ancestor is not
        // visible, so nothing under a gone container is searched.
        if (root == null || !root.isShown()) return null;
        // Matching is by substring, so a short text also matches a longer label that contains it.
        // EditText is a TextView subclass and is excluded so that typed input never counts as
        // shown text.
        if (root instanceof TextView && !(root instanceof EditText) && ((TextView) root).getText().toString().contains(text)) return (TextView) root;
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            // The search is depth-first in child order, so the first pre-order match wins, with a
            // parent tested before its children.
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = text(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Being static, the list outlives a single test in the JVM; only track() and closeAll() empty
     * it.
     */
    private static final java.util.List<Activity> live = new java.util.ArrayList<>();

    /** A test's screens, as its @Rule: noted from its start (track) and closed after it (closeAll). */
    public static TestRule screens() {
        return new ExternalResource() {
            @Override
            protected void before() {
                // after() runs even when the test fails, so screens left by a failing test are
                // closed too.
                track();
            }

            @Override
            protected void after() {
                closeAll();
            }
        };
    }

    /** Notes the screens the app creates from now on (a test's @Before, through screens()). */
    public static void track() {
        // Cleared first so that activities noted before this test are not closed again at its end.
        live.clear();
        AppHost.app().registerActivityLifecycleCallbacks(new android.app.Application.ActivityLifecycleCallbacks() {
            // Only creation and destruction change the list, so it holds the activities created
            // since track() and not yet destroyed.
            @Override public void onActivityCreated(Activity a, android.os.Bundle b) { live.add(a); }
            @Override public void onActivityStarted(Activity a) {}
            @Override public void onActivityResumed(Activity a) {}
            @Override public void onActivityPaused(Activity a) {}
            @Override public void onActivityStopped(Activity a) {}
            @Override public void onActivitySaveInstanceState(Activity a, android.os.Bundle b) {}
            @Override public void onActivityDestroyed(Activity a) { live.remove(a); }
        });
    }

    /**
     * Closes the screens a test left (its @After, through screens()): the tests of a class share one JVM, where the app's EventBus and
     * static fragment caches would keep an earlier test's screens answering.
     */
    public static void closeAll() {
        // Iterates a copy because callActivityOnDestroy fires onActivityDestroyed, which removes
        // from live during the loop; iterating live itself would throw
        // ConcurrentModificationException.
        for (Activity a : new java.util.ArrayList<>(live)) {
            android.app.Instrumentation c = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
            // The steps run in lifecycle order, each in its own try, so an activity already paused
            // or stopped still reaches destroy.
            for (Runnable step : new Runnable[]{() -> c.callActivityOnPause(a), () -> c.callActivityOnStop(a), () -> c.callActivityOnDestroy(a)}) {
                try {
                    step.run();
                } catch (RuntimeException ignored) {
                    // that step was already done
                }
            }
        }
        // Empties the list even for an activity whose destroy callback did not remove it.
        live.clear();
    }

    /** The first shown view with the given id under root (several screens of the main tabs reuse ids). */
    @SuppressWarnings("unchecked")
    public static <T extends View> T shown(View root, int id) {
        // Hidden trees are pruned as in text(View, String), which is how an id reused across tabs
        // resolves to the visible screen.
        if (root == null || !root.isShown()) return null;
        // The cast is unchecked, so a wrong T only surfaces as a ClassCastException where the
        // caller assigns the result.
        if (root.getId() == id) return (T) root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = shown(((ViewGroup) root).getChildAt(i), id);
                if (found != null) return (T) found;
            }
        return null;
    }

    public static TextView text(Activity activity, String text) {
        return text(activity.getWindow().getDecorView(), text);
    }

    /** Waits until the activity shows the text, and returns its view. */
    public static TextView await(Activity activity, String text) {
        // A one-slot array lets the lambda store the match, since a captured local must be
        // effectively final.
        TextView[] found = new TextView[1];
        AppHost.waitUntil("\"" + text + "\" on " + activity.getClass().getSimpleName(), 20000,
                () -> (found[0] = text(activity, text)) != null);
        return found[0];
    }

    /** The ancestor of a view that is a direct child of a list (a row), or the view itself. */
    public static View row(View view) {
        while (view.getParent() instanceof View && !(view.getParent() instanceof android.widget.AbsListView)) view = (View) view.getParent();
        // The loop above stops at the list's direct child. When no AbsListView encloses the view,
        // it stops at the topmost view, whose parent is no longer a View.
        return view;
    }

    /** Lets the given time pass on the main looper (taps closer than 500 ms count as one double tap). */
    public static void pause(long millis) {
        // idleFor advances the paused main looper's clock and runs the tasks due in that span. For
        // example, pause(600) between two clicks keeps them outside the 500 ms double-tap window.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
    }

    /** Clicks a view (or, as a tap on it does, the nearest enclosing view that takes clicks) and runs what the click posts. */
    public static void click(View view) {
        // Fails with a clear message, not a NullPointerException, when a lookup such as text()
        // found nothing.
        if (view == null) throw new AssertionError("nothing to click");
        AppHost.shown(AppHost.clickable(view)).performClick();
        // performClick runs the listener at once, and idle() then runs what it posted, so the
        // effect is visible when click() returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the option with the given text (or the tappable row holding it) in the latest dialog shown. */
    public static void dialogOption(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A latest dialog that was already dismissed also fails, so an option is never clicked in
        // a closed dialog.
        if (dialog == null || !dialog.isShowing()) throw new AssertionError("no dialog for " + text);
        // Only the dialog's own window is searched; if the text is absent, text() returns null and
        // click() fails with "nothing to click".
        click(text(dialog.getWindow().getDecorView(), text));
    }

    /** A user other than the tester, registered on the backend; returns a fresh token for it. */
    public static String other(String phone, String nick, int sex) {
        return AppHost.backend().token(AppHost.user(phone, nick, sex, "北京市"));
    }

    /** Publishes a text dynamic as the token's user (optionally into a topic); returns its id. */
    public static String publish(String token, String text, String topic) {
        // The JSON is built by concatenation, so text and topic must not contain quotes or
        // backslashes. The TopicId field is added only when topic is non-null.
        String body = AppHost.post(token, "V3/UserDynamic/PublishDynamic", "{\"Content\":{\"Type\":\"text\",\"Text\":\"" + text + "\"}"
                + (topic == null ? "" : ",\"TopicId\":\"" + topic + "\"") + "}");
        return id(body);
    }

    /** The first "Id" of a backend answer (the created item's). */
    public static String id(String answer) {
        // The answer must contain "Id":" followed by the value. Adding 6 skips that prefix: for
        // {"Id":"a1"} the prefix starts at 1, so at is 7, the next quote is at 9, and the result
        // is "a1".
        int at = answer.indexOf("\"Id\":\"") + 6;
        return answer.substring(at, answer.indexOf('"', at));
    }

    /** A picture as the camera or gallery would leave it: a JPEG file. */
    public static java.io.File photo(String name, int color) throws Exception {
        // The file lives in the app's external cache under the given name, so a second call with
        // the same name overwrites it.
        java.io.File file = new java.io.File(AppHost.app().getExternalCacheDir(), name);
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(320, 240, android.graphics.Bitmap.Config.ARGB_8888);
        new android.graphics.Canvas(bitmap).drawColor(color);
        // try-with-resources closes the stream, so the JPEG is complete on disk before the caller
        // uses the file.
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** Answers the system activity the screen started for a result, as that activity would. */
    public static android.content.Intent answer(Activity activity, String action, int result, android.content.Intent data) {
        // Taking the next recorded start consumes it, so successive calls answer the requests in
        // the order they were made.
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        if (started == null) throw new AssertionError("nothing started for " + action);
        // The action check keeps a call from answering a different request; the failure message
        // shows the intent that was actually started.
        if (!action.equals(started.intent.getAction())) throw new AssertionError(started.intent.toString());
        shadowOf(activity).receiveResult(started.intent, result, data);
        // The started intent is returned so the test can read its extras, such as an output URI.
        return started.intent;
    }

    private Ui() {}
}
