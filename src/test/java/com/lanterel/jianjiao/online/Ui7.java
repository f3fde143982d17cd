/*
 * Screen helpers that walk fragment trees and view trees, wait for dialogs and for the next
 * activity, and set wheel pickers. Most waiting goes through AppHost, and clicks are followed by
 * an idle of the main looper so their handlers have run. Tests start with mainTabs, which first
 * clears windows, the click clock and EventBus subscribers left by earlier tests. After that,
 * fragment, texts, dialog and next act on this test's screens only.
 */
package com.lanterel.jianjiao.online;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import com.lanterel.jianjiao.AppHost;
import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.ui.widgets.wheelview.WheelView;

/** Screen helpers for the online-user and wish tests: fragments, texts, dialogs. */
public final class Ui7 {
    /** The fragment of a type among an activity's fragments and their children. */
    public static <T extends Fragment> T fragment(Activity activity, Class<T> type) {
        // Searches breadth-first: top-level fragments first, then the children of each fragment
        // that is added, in order. The first instance of the type wins, and an AssertionError is
        // thrown when there is none.
        List<Fragment> todo = new ArrayList<>(((FragmentActivity) activity).getSupportFragmentManager().getFragments());
        while (!todo.isEmpty()) {
            Fragment f = todo.remove(0);
            if (type.isInstance(f)) return type.cast(f);
            if (f.isAdded()) todo.addAll(f.getChildFragmentManager().getFragments());
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** All texts of TextViews under root, joined by "|". */
    public static String texts(View root) {
        StringBuilder sb = new StringBuilder();
        collect(root, sb, true);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb, boolean shownOnly) {
        // With shownOnly set, a TextView counts only if it is shown on screen. Each text is
        // followed by '|', so a row "A" then "B" gives "A|B|". Children are visited depth-first in
        // index order.
        if (v instanceof TextView && (v.isShown() || !shownOnly)) sb.append(((TextView) v).getText()).append('|');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), sb, shownOnly);
    }

    /** The latest dialog still showing (waits for it). */
    public static Dialog dialog() {
        // Waits up to 10 s for the latest dialog to exist and be showing, then returns it.
        AppHost.waitUntil("a dialog", 10000, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** Clicks the view of the latest dialog showing this text. */
    public static void clickInDialog(String text) {
        View v = AppHost.withText(dialog().getWindow().getDecorView(), text);
        // The error message lists every shown text of the dialog, which makes a mismatched label
        // easy to spot.
        if (v == null) throw new AssertionError("no '" + text + "' in " + texts(dialog().getWindow().getDecorView()));
        AppHost.shown(AppHost.clickable(v)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the app to start an activity of this simple name (guides started meanwhile are passed by), and starts it. */
    public static Activity next(String name) {
        // Matching on "." + name compares the whole simple name: "LoginActivity" matches
        // "….LoginActivity" but not "….PhoneLoginActivity".
        return AppHost.start(AppHost.firstStarted(name, className -> className.endsWith("." + name)));
    }

    /**
     * Before each test: screens left open by earlier tests of this JVM (Robolectric never destroys them) leave the
     * window manager and stop hearing the app's EventBus messages, so frames and events reach only this test's screens.
     */
    public static void forgetEarlierScreens() {
        android.view.WindowManagerGlobal windows = android.view.WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            View root = windows.getRootView(name);
            // true removes the window at once rather than waiting for a later pass.
            if (root != null) windows.removeView(root, true);
        }
        // the double-tap guard remembers the last tap of an earlier test, on a clock that starts again each test
        AppHost.freshClickClock();
        try {
            // EventBus keeps its subscribers in a private map, so reflection is the only way to
            // list them. The keys are copied first, because unregister changes the map while it is
            // being walked.
            java.lang.reflect.Field f = EventBus.class.getDeclaredField("typesBySubscriber");
            f.setAccessible(true);
            for (Object s : new ArrayList<>(((java.util.Map<?, ?>) f.get(EventBus.getDefault())).keySet())) EventBus.getDefault().unregister(s);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The texts of every row of a list, as the user sees them scrolling through it. */
    public static String rows(android.widget.ListView list) {
        StringBuilder sb = new StringBuilder();
        // Every row is built fresh with no recycled view, so rows scrolled off screen are included
        // too. Such views are not attached and so never shown, which is why shownOnly is false.
        for (int i = 0; i < list.getAdapter().getCount(); i++) collect(list.getAdapter().getView(i, null, list), sb, false);
        return sb.toString();
    }

    /** Sets the two wheels of the picker dialog showing (range or province and city) and confirms it. */
    public static void pickWheels(String low, String high) {
        android.view.Window w = dialog().getWindow();
        WheelView first = (WheelView) w.findViewById(R.id.dialog_wheelView_first), second = (WheelView) w.findViewById(R.id.dialog_wheelView_second);
        // low and high must equal item texts exactly, for example "160cm" or "上海市". The index
        // comes from the wheel adapter's full item list.
        first.setCurrentItem(items(first).indexOf(low));
        second.setCurrentItem(items(second).indexOf(high));
        AppHost.shown(w.findViewById(R.id.btn_sure)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> items(WheelView wheel) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < wheel.getAdapter().getItemsCount(); i++) out.add(wheel.getAdapter().getItem(i));
        return out;
    }

    /** AppHost.mainTabs after the screens of earlier starts are gone, and the first frames of the main tabs are drawn. */
    public static Activity mainTabs(String phone, int sex) {
        // The order matters: old windows and subscribers go first, then queued starts are drained,
        // and only then are the new tabs started. One second of looper time lets the first frames
        // draw.
        forgetEarlierScreens();
        AppHost.drain(); // screens the earlier start asked for are not opened any more
        Activity main = AppHost.mainTabs(phone, sex);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        return main;
    }

    private Ui7() {}
}
