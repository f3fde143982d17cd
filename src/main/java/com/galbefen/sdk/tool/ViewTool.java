/*
 * Holds view helpers plus one shared click timestamp. dip2px converts dp to pixels,
 * isFastDoubleClick throttles clicks app-wide, and both keyboard methods end in hideSoftInput.
 */
package com.galbefen.sdk.tool;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 视图工具：尺寸换算、防重复点击、软键盘
 */
public class ViewTool {

    /**
     * 两次点击的最小间隔（毫秒）
     */
    private static final long FAST_CLICK_INTERVAL = 500;
    /**
     * Shared by every caller, so a click on one view can block a click on another within the
     * interval.
     */
    private static long lastClickTime;

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 3 dp at density 1.5 is 4.5 +
        // 0.5 = 5 px.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int dip2px(Context context, int dpValue) {
        return dip2px(context, (float) dpValue);
    }

    /**
     * 距上一次点击不足 500 毫秒时返回 true
     */
    public static synchronized boolean isFastDoubleClick() {
        long time = SystemClock.uptimeMillis();
        // A rejected click leaves lastClickTime unchanged, so clicks at 1000, 1300 and 1600 ms
        // return false, true, false. The > 0 test lets the first call always pass.
        if (lastClickTime > 0 && time - lastClickTime < FAST_CLICK_INTERVAL) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * 隐藏 editText 弹出的软键盘
     */
    public static void onHideInputSoftKeyboard(EditText editText) {
        if (editText != null)
            hideSoftInput(editText.getContext(), editText);
    }

    /**
     * 隐藏界面（Activity）上的软键盘
     */
    public static void onHideInputSoftKeyboard(Context context) {
        if (!(context instanceof Activity))
            return;
        Activity activity = (Activity) context;
        View view = activity.getCurrentFocus();
        // With nothing focused, the decor view's window token is used.
        if (view == null && activity.getWindow() != null)
            view = activity.getWindow().getDecorView();
        hideSoftInput(activity, view);
    }

    private static void hideSoftInput(Context context, View view) {
        if (view == null)
            return;
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null)
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
