/*
 * Draws content under the status bar in two steps. enableTranslucentStatusbar lets the window
 * extend beneath the bar, and setNavigationBar gives a placeholder view the bar's height so
 * content starts below it.
 */
package com.lanterel.jianjiao.business.title;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.lanterel.jianjiao.comm.tools.SystemBarTintManager;

/**
 * 沉浸式状态栏工具
 */
public class StatusbarUtils {

    /**
     * 开启透明状态栏（API 19 及以上），内容延伸到状态栏下
     */
    public static void enableTranslucentStatusbar(Activity activity) {
        if (Build.VERSION.SDK_INT >= 19)
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    /**
     * 把占位视图的高度设为状态栏高度；不支持透明状态栏时隐藏占位
     */
    public static void setNavigationBar(Context context, View view) {
        if (view == null)
            return;
        // Below API 19 the flag is never added, so the placeholder would only add empty space.
        if (Build.VERSION.SDK_INT < 19) {
            view.setVisibility(View.GONE);
            return;
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // A view with no layout params yet gets full width, with the height set below.
        if (lp == null)
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        lp.height = SystemBarTintManager.getStatusBarHeight(context);
        view.setLayoutParams(lp);
        view.setVisibility(View.VISIBLE);
    }
}
