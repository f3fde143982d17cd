/*
 * Static UI helpers tied to the application-wide context and the main-thread handler from
 * MyApplication. Work that touches views from any thread goes through runOnUiThread, which runs
 * inline on the main thread and otherwise posts to the application handler. When no handler is
 * set, it falls back to a fresh main-looper handler. The other helpers wrap ViewTool, the
 * clipboard, the soft keyboard and browser intents.
 */
package com.lanterel.jianjiao.comm.tools;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.galbefen.sdk.tool.ViewTool;
import com.lanterel.jianjiao.android.application.MyApplication;
import com.lanterel.jianjiao.business.view.MyRedToast;

/**
 * 应用级 UI 工具：全局上下文、主线程执行、提示、尺寸换算、软键盘
 */
public class UiUtils {

    /**
     * This is the application context, so an activity started from it needs
     * FLAG_ACTIVITY_NEW_TASK, as goWeb sets.
     */
    public static Context getContext() {
        return MyApplication.getContext();
    }

    public static Resources getResource() {
        return getContext().getResources();
    }

    /**
     * 屏幕宽度（像素）
     */
    public static int getWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Converts with the density of the application context's resources.
     */
    public static int dip2px(int dp) {
        return ViewTool.dip2px(getContext(), dp);
    }

    public static boolean isFastDoubleClick() {
        return ViewTool.isFastDoubleClick();
    }

    public static void onHideInputSoftKeyboard(EditText editText) {
        ViewTool.onHideInputSoftKeyboard(editText);
    }

    public static void onHideInputSoftKeyboard(Context context) {
        ViewTool.onHideInputSoftKeyboard(context);
    }

    /**
     * 让输入框获得焦点并弹出软键盘
     */
    public static void onShowSoftInput(final EditText editText) {
        if (editText == null)
            return;
        // The focusable flags are set first so that requestFocus can succeed on a view that was
        // not focusable before.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        // The keyboard request runs on a later pass of the view's message queue, after the focus
        // change has been applied.
        editText.post(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null)
                    imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
            }
        });
    }

    /**
     * 在主线程显示提示，可在任意线程调用
     */
    public static void showToast(final String content) {
        // Null or empty text shows nothing and posts nothing.
        if (TextUtils.isEmpty(content))
            return;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MyRedToast.showTost(content);
            }
        });
    }

    private static Handler getHandler() {
        Handler handler = MyApplication.getHandler();
        // Falls back to a new main-looper handler when the application has none, so posting still
        // reaches the main thread.
        return handler != null ? handler : new Handler(Looper.getMainLooper());
    }

    public static void postDelayed(Runnable runnable, int delayMillis) {
        getHandler().postDelayed(runnable, delayMillis);
    }

    /**
     * 已在主线程时直接执行，否则投递到主线程
     */
    public static void runOnUiThread(Runnable runnable) {
        // On the main thread the runnable runs before this call returns; from another thread it
        // runs later, in post order.
        if (Looper.myLooper() == Looper.getMainLooper())
            runnable.run();
        else
            getHandler().post(runnable);
    }

    /**
     * 复制文本到剪贴板
     */
    public static void copy(String content, Context context) {
        // A null content is stored as an empty string rather than passed through.
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null)
            cm.setPrimaryClip(ClipData.newPlainText("text", content == null ? "" : content));
    }

    /**
     * 用浏览器打开地址
     */
    public static void goWeb(String url) {
        if (TextUtils.isEmpty(url))
            return;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Required because the intent is started from the application context, not from an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            getContext().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            // When no app can handle the URL, startActivity throws and the user sees this toast
            // instead of a crash.
            showToast("未找到可打开链接的应用");
        }
    }
}
