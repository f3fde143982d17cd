/*
 * Builds a loading dialog entirely in code: a vertical box with a spinner and a message view, on a
 * dark rounded background. The dialog window's own background is cleared in onCreate so only the
 * box shows. The caller shows it, updates the text through setMessage, and dismisses it. A touch
 * outside does not close it.
 */
package com.lanterel.jianjiao.ui.widgets;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Loading dialog of the base screens: a spinner over a dark rounded box with a message below it.
 */
public class Myprogressdialog extends Dialog {
    /**
     * Created once in the constructor and reused by setMessage; it is empty until a message is
     * set.
     */
    private final TextView tv_message;

    public Myprogressdialog(Context context) {
        super(context);
        // 20dp of padding on every side; at a density of 2.0 that is 40px.
        int pad = dp(context, 20);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setPadding(pad, pad, pad, pad);
        // Keeps the box at least 110dp wide, so a short or empty message still gives a
        // square-looking box.
        box.setMinimumWidth(dp(context, 110));
        GradientDrawable bg = new GradientDrawable();
        // Black with alpha 0xcc, about 80% opaque.
        bg.setColor(Color.parseColor("#cc000000"));
        bg.setCornerRadius(dp(context, 8));
        box.setBackground(bg);
        box.addView(new ProgressBar(context));
        tv_message = new TextView(context);
        tv_message.setTextColor(Color.WHITE);
        tv_message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // Top padding separates the text from the spinner above it.
        tv_message.setPadding(0, dp(context, 10), 0, 0);
        box.addView(tv_message);
        // Must come before setContentView, because a window feature cannot be requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(box);
        // Only touches outside the box are ignored; the back key can still cancel the dialog.
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            // Clears the default dialog frame so only the rounded box is drawn; this is done after
            // super.onCreate, when the window exists.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public void setMessage(String message) {
        // May be called before or after show; the box stays centred and grows to fit the text.
        tv_message.setText(message);
    }

    private static int dp(Context context, float dp) {
        // Converts dp to pixels with the display density and truncates the result, so 8dp at a
        // density of 2.75 gives 22px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
