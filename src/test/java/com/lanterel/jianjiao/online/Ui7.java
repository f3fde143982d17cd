package com.lanterel.jianjiao.online;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import com.lanterel.jianjiao.AppHost;
import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.ui.widgets.wheelview.WheelView;

/** Screen helpers for the online-user and wish tests: fragments, texts, dialogs. */
public final class Ui7 {
    /** The fragment of a type among an activity's fragments and their children. */
    public static <T extends Fragment> T fragment(Activity activity, Class<T> type) {
        List<Fragment> todo = new ArrayList<>(((FragmentActivity) activity).getSupportFragmentManager().getFragments());
        while (!todo.isEmpty()) {
            Fragment f = todo.remove(0);
            if (type.isInstance(f)) return type.cast(f);
            if (f.isAdded()) todo.addAll(f.getChildFragmentManager().getFragments());
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The first view under root showing exactly this text (shown or not). */
    public static View withText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = withText(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        return null;
    }

    /** All texts of TextViews under root, joined by "|". */
    public static String texts(View root) {
        StringBuilder sb = new StringBuilder();
        collect(root, sb, true);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb, boolean shownOnly) {
        if (v instanceof TextView && (v.isShown() || !shownOnly)) sb.append(((TextView) v).getText()).append('|');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), sb, shownOnly);
    }

    /** The latest dialog still showing (waits for it). */
    public static Dialog dialog() {
        AppHost.waitUntil("a dialog", 10000, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** Clicks the view of the latest dialog showing this text. */
    public static void clickInDialog(String text) {
        View v = withText(dialog().getWindow().getDecorView(), text);
        if (v == null) throw new AssertionError("no '" + text + "' in " + texts(dialog().getWindow().getDecorView()));
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the app to start an activity of this simple name (guides started meanwhile are passed by), and starts it. */
    public static Activity next(String name) {
        Intent[] found = new Intent[1];
        AppHost.waitUntil(name, 20000, () -> {
            Intent i;
            while ((i = shadowOf(AppHost.app()).getNextStartedActivity()) != null)
                if (i.getComponent() != null && i.getComponent().getClassName().endsWith("." + name)) { found[0] = i; return true; }
            return false;
        });
        return AppHost.start(found[0]);
    }

    /** The text of the latest toast shown, also for the app's own toast with a custom view (MyRedToast). */
    public static String toast() {
        android.widget.Toast t = ShadowToast.getLatestToast();
        if (t == null) return null;
        if (t.getView() == null) return ShadowToast.getTextOfLatestToast();
        StringBuilder sb = new StringBuilder();
        collect(t.getView(), sb, false);
        return sb.toString().replace("|", "");
    }

    /**
     * Screens left open by earlier tests of this JVM stop hearing the app's EventBus messages (Robolectric never
     * destroys them), so an event meant for this test's screen reaches only it.
     */
    public static void forgetEarlierScreens() {
        try {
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
        for (int i = 0; i < list.getAdapter().getCount(); i++) collect(list.getAdapter().getView(i, null, list), sb, false);
        return sb.toString();
    }

    /** Sets the two wheels of the picker dialog showing (range or province and city) and confirms it. */
    public static void pickWheels(String low, String high) {
        android.view.Window w = dialog().getWindow();
        WheelView first = (WheelView) w.findViewById(R.id.dialog_wheelView_first), second = (WheelView) w.findViewById(R.id.dialog_wheelView_second);
        first.setCurrentItem(items(first).indexOf(low));
        second.setCurrentItem(items(second).indexOf(high));
        w.findViewById(R.id.btn_sure).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> items(WheelView wheel) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < wheel.getAdapter().getItemsCount(); i++) out.add(wheel.getAdapter().getItem(i));
        return out;
    }

    private Ui7() {}
}
