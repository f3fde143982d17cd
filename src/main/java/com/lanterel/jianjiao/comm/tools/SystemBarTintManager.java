/*
 * Colors the area behind a translucent status bar by adding a tagged View, as tall as the status
 * bar, to the top of the activity's decor view. The constructor reuses a tint view it finds by
 * tag, so several managers for one activity share one view. Callers then toggle its visibility and
 * set its background.
 */
package com.lanterel.jianjiao.comm.tools;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 状态栏着色：在透明状态栏下，于窗口顶部放一块与状态栏等高的着色视图
 */
public class SystemBarTintManager {

    private static final String TAG_TINT_VIEW = "status_bar_tint_view";

    private final View statusBarTintView;

    public SystemBarTintManager(Activity activity) {
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        // The lookup by tag keeps repeated construction from stacking a new view each time.
        View tint = decorView.findViewWithTag(TAG_TINT_VIEW);
        if (tint == null) {
            tint = new View(activity);
            tint.setTag(TAG_TINT_VIEW);
            // The height is fixed when the view is created, with the width matching the parent and
            // top gravity pinning it under the status bar.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    getStatusBarHeight(activity));
            params.gravity = Gravity.TOP;
            tint.setLayoutParams(params);
            // Stays hidden until setStatusBarTintEnabled(true) is called.
            tint.setVisibility(View.GONE);
            decorView.addView(tint);
        }
        statusBarTintView = tint;
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        statusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    public void setStatusBarTintResource(int res) {
        statusBarTintView.setBackgroundResource(res);
    }

    /**
     * 系统状态栏高度（像素）
     */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Looks up the platform's status_bar_height dimension. If the resource is not found the
        // result is 0, which gives the tint view zero height.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
