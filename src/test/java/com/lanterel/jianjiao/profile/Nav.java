/*
 * Imitates Android's activity back stack over Robolectric, so that the tests can walk the app's
 * screens in the order a user would. A static deque holds the screens, front one on top, and a map
 * keeps a controller for each activity this class built, so it can later be destroyed. home resets
 * the stack and seeds it with the main tabs. open pauses the top and builds the next started
 * activity, and back pops finished activities, passes results down and resumes the one below. The
 * remaining helpers find views by shown text, wait for text, tap in dialogs or rows, and answer
 * picker or camera requests with files. Because the state is static, every test must begin with
 * home.
 */
package com.lanterel.jianjiao.profile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.lanterel.jianjiao.AppHost;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

/** Drives the app's screens as Android would: the started activity on top, the one below paused until it is back in front. */
final class Nav {
    /**
     * Top is the front screen; the bottom is always the main tabs from home.
     */
    private static final Deque<Activity> stack = new ArrayDeque<>();
    /**
     * Holds only activities built by open; the main tabs have no entry, so closeAll stops them
     * through Instrumentation instead.
     */
    private static final Map<Activity, ActivityController<?>> controllers = new HashMap<>();

    /** The main tabs from the app's start, as that user (see AppHost.mainTabs). */
    static Activity home(String phone, int sex) {
        // Clears whatever an earlier test left, because the stack and controllers are static and
        // shared between tests.
        closeAll();
        Activity main = AppHost.mainTabs(phone, sex);
        stack.push(main);
        return main;
    }

    /** From the main tabs: the online tab, the user shown with that nickname, the profile the app opens for them. */
    static Activity profileFromOnline(Activity main, String nick) {
        AppHost.click(main, com.lanterel.jianjiao.R.id.rb_home);
        // A one-element array lets the waiting lambda store the view it finds, since a captured
        // local must be effectively final.
        TextView[] label = new TextView[1];
        try {
            AppHost.waitUntil(nick + " online", 20000, () -> (label[0] = find(main.getWindow().getDecorView(), nick)) != null);
        } catch (AssertionError e) {
            // On timeout, the failure is rethrown with a dump of the tab's views, to show what was
            // on screen.
            throw new AssertionError(dump(main.getWindow().getDecorView()), e);
        }
        View head = null;
        // Walks up from the label and searches each ancestor's subtree for a clickable head view,
        // stopping at the first hit; if none is found, head stays null.
        for (View v = label[0]; head == null && v.getParent() instanceof View; v = (View) v.getParent()) head = headIn(v);
        AppHost.shown(head).performClick();
        AppHost.idle();
        // Tapping the head starts the transparent profile screen first, which in turn starts the
        // other user's profile, so both are opened in that order.
        open(com.lanterel.jianjiao.ui.activity.profile.mine.ProfileTransparentActivity.class);
        return open(com.lanterel.jianjiao.ui.activity.profile.mine.OtherProfileActivity.class);
    }

    /**
     * Depth-first search for a view with an id, a click listener and a resource entry name
     * starting with iv_head; the id check comes first because NO_ID has no entry name.
     */
    private static View headIn(View v) {
        if (v.getId() != View.NO_ID && v.hasOnClickListeners() && v.getResources().getResourceEntryName(v.getId()).startsWith("iv_head")) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View hit = headIn(((ViewGroup) v).getChildAt(i));
                if (hit != null) return hit;
            }
        }
        return null;
    }

    /** Stops, top first, the activities a previous test left open, as leaving the app would. */
    static void closeAll() {
        android.app.Instrumentation in = InstrumentationRegistry.getInstrumentation();
        // Pops top first, as leaving the app would; built activities are paused, stopped and
        // destroyed, and the main tabs are only paused and stopped.
        while (!stack.isEmpty()) {
            Activity a = stack.pop();
            ActivityController<?> c = controllers.remove(a);
            if (c != null) {
                c.pause().stop().destroy();
            } else {
                in.callActivityOnPause(a); // the main tabs, left in the background
                in.callActivityOnStop(a);
            }
        }
        AppHost.idle();
    }

    /** Waits until the app starts an activity of that class (others started meanwhile stay unopened) and brings it to the front. */
    static <T extends Activity> T open(Class<T> type) {
        Intent started = AppHost.firstStarted(type);
        // The current top is paused before the new activity is built, following Android's order of
        // pausing the old screen before creating the next.
        if (!stack.isEmpty()) InstrumentationRegistry.getInstrumentation().callActivityOnPause(stack.peek());
        // setup takes the activity through create, start and resume, so it is in front when
        // returned.
        ActivityController<T> c = Robolectric.buildActivity(type, started).setup();
        controllers.put(c.get(), c);
        stack.push(c.get());
        AppHost.idle();
        return c.get();
    }

    /** Closes the finished activities on top, hands a result to the one that asked for it and resumes the one below. */
    static Activity back() {
        // The top must finish within 20 s; back never finishes anything itself.
        AppHost.waitUntil("the screen to close", 20000, () -> stack.peek().isFinishing());
        // Pops every finishing activity in a row but never the bottom one, so the main tabs always
        // stay on the stack.
        while (stack.size() > 1 && stack.peek().isFinishing()) {
            Activity top = stack.pop();
            ShadowActivity shadow = shadowOf(top);
            ActivityController<?> c = controllers.remove(top);
            if (c != null) c.pause().stop().destroy();
            Activity below = stack.peek();
            // A result is delivered only if the activity below started this one for a result,
            // matched by class name; getNext consumes the request so that it is not delivered
            // twice.
            ShadowActivity.IntentForResult asked = shadowOf(below).peekNextStartedActivityForResult();
            if (asked != null && asked.intent.getComponent() != null && asked.intent.getComponent().getClassName().equals(top.getClass().getName())) {
                shadowOf(below).getNextStartedActivityForResult();
                shadowOf(below).receiveResult(asked.intent, shadow.getResultCode(), shadow.getResultIntent());
            }
            // Each newly exposed activity is resumed as it comes to the top.
            InstrumentationRegistry.getInstrumentation().callActivityOnResume(below);
        }
        AppHost.idle();
        return stack.peek();
    }

    /** The first shown view under root whose text is exactly that. */
    static TextView find(View root, String text) {
        // Matches whole text exactly and only on a shown view; contentEquals accepts any
        // CharSequence the view holds, and the first match in child order wins.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && root.isShown()) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView hit = find(((ViewGroup) root).getChildAt(i), text);
                if (hit != null) return hit;
            }
        }
        return null;
    }

    /**
     * Builds a one-line view tree for failure messages, for example FrameLayout[TextView'ok' ],
     * with hidden views tagged (hidden).
     */
    static String dump(View v) {
        StringBuilder sb = new StringBuilder(v.getClass().getSimpleName() + (v.isShown() ? "" : "(hidden)"));
        if (v instanceof TextView) sb.append("'").append(((TextView) v).getText()).append("'");
        if (v instanceof ViewGroup) {
            sb.append("[");
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(dump(((ViewGroup) v).getChildAt(i))).append(" ");
            sb.append("]");
        }
        return sb.toString();
    }

    /** Clicks the view showing that text in the latest dialog if one is showing, else in the activity. */
    static void tap(Activity activity, String text) {
        // The latest dialog may belong to another screen, so it is searched only if it is showing
        // and owned by this activity; otherwise the activity's window is searched.
        Dialog d = ShadowDialog.getLatestDialog();
        View root = d != null && d.isShowing() && owner(d) == activity ? d.getWindow().getDecorView() : activity.getWindow().getDecorView();
        TextView v = find(root, text);
        if (v == null) throw new AssertionError("nothing shows \"" + text + "\" in " + dump(root));
        AppHost.shown(AppHost.clickable(v)).performClick();
        AppHost.idle();
    }

    /**
     * Unwraps ContextWrapper bases until an Activity is reached; it returns null if the chain ends
     * on anything else.
     */
    static Activity owner(Dialog d) {
        android.content.Context c = d.getContext();
        while (c instanceof android.content.ContextWrapper && !(c instanceof Activity)) c = ((android.content.ContextWrapper) c).getBaseContext();
        return c instanceof Activity ? (Activity) c : null;
    }

    /** The view of the page at that position of the activity's ViewPager (R.id.viewPager), once it has one. */
    static View page(Activity activity, int position) {
        View[] page = new View[1];
        AppHost.waitUntil("page " + position, 20000, () -> {
            // FragmentPagerAdapter tags each page's fragment as android:switcher:<pager
            // id>:<position>, so a page is found only after that adapter has created it and its
            // view exists.
            android.support.v4.app.Fragment f = ((android.support.v4.app.FragmentActivity) activity).getSupportFragmentManager()
                    .findFragmentByTag("android:switcher:" + com.lanterel.jianjiao.R.id.viewPager + ":" + position);
            return (page[0] = f == null ? null : f.getView()) != null;
        });
        return page[0];
    }

    /** Waits until a view under root shows that text and returns it. */
    static TextView waitFor(View root, String text) {
        TextView[] hit = new TextView[1];
        AppHost.waitUntil("\"" + text + "\" shown", 20000, () -> (hit[0] = find(root, text)) != null);
        return hit[0];
    }

    /** The view with that id in the nearest enclosing view (a list row) of the label. */
    static View inRow(View label, int id) {
        // Searches each ancestor's subtree from the label upward, so the nearest row holding the
        // id wins over views in other rows; it throws on reaching the root without a match.
        for (View v = label; v.getParent() instanceof View; v = (View) v.getParent()) {
            View hit = v.findViewById(id);
            if (hit != null) return hit;
        }
        throw new AssertionError("no such view near " + label);
    }

    /** Waits for a row showing that text in the activity and clicks the nearest clickable view holding it. */
    static void tapRow(Activity activity, String text) {
        TextView[] label = new TextView[1];
        AppHost.waitUntil("a row with " + text, 20000, () -> (label[0] = find(activity.getWindow().getDecorView(), text)) != null);
        AppHost.shown(AppHost.clickable(label[0])).performClick();
        AppHost.idle();
    }

    /** Clicks, in the latest dialog, the view showing that text. */
    static void tapInDialog(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d == null || !d.isShowing()) throw new AssertionError("no dialog");
        TextView v = find(d.getWindow().getDecorView(), text);
        if (v == null) throw new AssertionError("the dialog does not show \"" + text + "\"");
        AppHost.shown(AppHost.clickable(v)).performClick();
        AppHost.idle();
    }

    /** Waits for the text of a view to be that. */
    static void waitText(Activity activity, int id, String text) {
        try {
            // On timeout, rethrows with the text actually shown, which the bare wait message
            // lacks.
            AppHost.waitUntil("\"" + text + "\"", 20000, () -> text.equals(AppHost.text(activity, id)));
        } catch (AssertionError e) {
            throw new AssertionError("shows \"" + AppHost.text(activity, id) + "\"", e);
        }
    }

    /** A short recording as a camera app would leave it. */
    static File video(String name) throws Exception {
        // Writes 4096 pseudo-random bytes to the cache directory, seeded by the name's hash, so
        // the same name always gives the same content.
        File file = new File(AppHost.app().getCacheDir(), name);
        byte[] data = new byte[4096];
        new java.util.Random(name.hashCode()).nextBytes(data);
        java.nio.file.Files.write(file.toPath(), data);
        return file;
    }

    /** Answers the picker or camera the activity started, as the system would, with these files. */
    static void answerPick(Activity activity, File... files) {
        // Consumes the activity's next request for a result; a request started without one is not
        // seen here.
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        if (asked == null) throw new AssertionError("nothing was asked of the system");
        Intent data = new Intent();
        // For a gallery pick the first file becomes the data URI; with more than one file, all of
        // them, the first included, also go into ClipData, so three files give three clip items.
        if (Intent.ACTION_GET_CONTENT.equals(asked.intent.getAction()) || Intent.ACTION_PICK.equals(asked.intent.getAction())) {
            data.setData(Uri.fromFile(files[0]));
            if (files.length > 1) {
                android.content.ClipData clip = android.content.ClipData.newRawUri("images", Uri.fromFile(files[0]));
                for (int i = 1; i < files.length; i++) clip.addItem(new android.content.ClipData.Item(Uri.fromFile(files[i])));
                data.setClipData(clip);
            }
        } else {
            // For a camera request with EXTRA_OUTPUT, the first file is copied to that path and
            // the data stays empty, as a camera leaves it; without it, the file is returned as the
            // data URI.
            Uri out = asked.intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
            if (out != null) copy(files[0], new File(out.getPath()));
            else data.setData(Uri.fromFile(files[0]));
        }
        // The answer is always RESULT_OK; a cancelled pick cannot be simulated through this
        // helper.
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, data);
        AppHost.idle();
    }

    /**
     * Creates the parent folders, replaces any existing target, and turns I/O failures into
     * AssertionError so that callers need no throws clause.
     */
    static void copy(File from, File to) {
        try {
            to.getParentFile().mkdirs();
            java.nio.file.Files.copy(from.toPath(), to.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Not instantiable; every member is static.
     */
    private Nav() {}
}
