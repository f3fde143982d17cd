package com.lanterel.jianjiao.account;

import android.app.Activity;
import android.widget.EditText;

import com.lanterel.jianjiao.AppHost;

/** Small steps the account tests share: letting time pass and typing into a field. */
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

    private Flow() {}
}
