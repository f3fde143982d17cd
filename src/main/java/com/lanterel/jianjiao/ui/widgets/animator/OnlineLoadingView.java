/*
 * Builds the load-more footer for the refresh layout from a small spinner and a hint text, all in
 * code. The refresh layout drives its IBottomView callbacks: the pull callbacks change only the
 * hint, startAnim shows the spinner with "正在加载...", onFinish hides the spinner, and reset restores
 * the idle hint. getView returns the footer itself, so the layout adds this view directly.
 */
package com.lanterel.jianjiao.ui.widgets.animator;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.IBottomView;

/**
 * Load-more footer of the online and topic lists: a hint while pulling up, a spinner with
 * "正在加载..." while loading.
 */
public class OnlineLoadingView extends FrameLayout implements IBottomView {
    private final ProgressBar progressBar;
    private final TextView tv_hint;

    public OnlineLoadingView(Context context) {
        this(context, null);
    }

    public OnlineLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER);
        // 12dp above and below the row; half of it also spaces the hint from the spinner.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        row.setPadding(0, pad, 0, pad);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        // The spinner stays hidden until startAnim, so during the pull only the hint shows.
        progressBar.setVisibility(GONE);
        tv_hint = new TextView(context);
        tv_hint.setTextColor(Color.parseColor("#80828d"));
        tv_hint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        tv_hint.setPadding(pad / 2, 0, 0, 0);
        row.addView(progressBar);
        row.addView(tv_hint);
        // The row fills the width and is centred in the frame, so spinner and text sit in the
        // middle.
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Sets the idle hint at construction, so the footer has text before any pull.
        reset();
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onPullingUp(float fraction, float maxBottomHeight, float bottomHeight) {
        // fraction reaches 1 when the pull equals the trigger distance: 0.6 keeps "上拉加载更多", 1.0 or
        // more shows "松开加载更多".
        tv_hint.setText(fraction < 1f ? "上拉加载更多" : "松开加载更多");
    }

    @Override
    public void startAnim(float maxBottomHeight, float bottomHeight) {
        progressBar.setVisibility(VISIBLE);
        tv_hint.setText("正在加载...");
    }

    @Override
    public void onPullReleasing(float fraction, float maxBottomHeight, float bottomHeight) {
        // Only a release short of the threshold resets the hint; at or past it the text is left
        // for the load callbacks to change.
        if (fraction < 1f) {
            tv_hint.setText("上拉加载更多");
        }
    }

    @Override
    public void onFinish() {
        // Hides only the spinner; the loading text stays until reset.
        progressBar.setVisibility(GONE);
    }

    @Override
    public void reset() {
        progressBar.setVisibility(GONE);
        tv_hint.setText("上拉加载更多");
    }
}
