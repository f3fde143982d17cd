package com.lanterel.jianjiao.account;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lanterel.jianjiao.AppHost;
import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.dao.CommDBDAO;

import org.robolectric.shadows.ShadowToast;

/** Small steps the account tests share: letting time pass, typing into a field, reading a toast. */
final class Flow {
    /** Runs the app (main looper and its worker threads) for about that many milliseconds. */
    static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        AppHost.waitUntil("time to pass", millis + 5000, () -> System.currentTimeMillis() > end);
    }

    /** Types text into an EditText of an activity, as the keyboard does. */
    static void type(Activity activity, int id, String text) {
        EditText field = activity.findViewById(id);
        field.requestFocus();
        field.setText(text);
        AppHost.waitUntil("the text", 1000, () -> true);
    }

    /** The text of the toast shown last (the app's toasts carry it in their own view), or null. */
    static String toast() {
        Toast t = ShadowToast.getLatestToast();
        TextView text = t == null || t.getView() == null ? null : t.getView().findViewById(R.id.text0);
        return text != null ? text.getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    /** The main tabs of a device where nobody is logged in (the app's state lives on between tests). */
    static Activity anonymousMainTabs() {
        CommDBDAO.getInstance().delUser();
        return AppHost.mainTabs(null, 0);
    }

    private Flow() {}
}
