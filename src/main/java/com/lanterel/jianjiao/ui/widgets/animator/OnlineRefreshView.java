/*
 * A pull-to-refresh header for the tkrefreshlayout library's IHeaderView that changes its hint
 * text, status image and spinner as the gesture moves on. While pulling, fraction below 1 shows
 * the pull hint and refresh image and above 1 shows the release hint and release image. Releasing
 * below 1 goes back to the pull state. startAnim swaps in the refreshing text and shows the
 * spinner. onFinish ends at once, and reset restores the first state for the next pull.
 */
package com.lanterel.jianjiao.ui.widgets.animator;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanterel.jianjiao.R;
import com.lcodecore.tkrefreshlayout.IHeaderView;
import com.lcodecore.tkrefreshlayout.OnAnimEndListener;

public class OnlineRefreshView extends FrameLayout implements IHeaderView {

    /**
     * Shown while the pull is under the trigger distance and after reset().
     */
    private String pullDownStr = "下拉刷新";
    /**
     * Shown once the pull passes the trigger distance.
     */
    private String releaseRefreshStr = "松开刷新";
    /**
     * Empty, so the hint reads blank while the spinner runs.
     */
    private String refreshingStr = "";

    private ImageView refreshArrow;
    /**
     * Hint label whose text follows the pull state.
     */
    private TextView pull_to_refresh_header_hint_textview;
    /**
     * Spinner, hidden in every state but refreshing.
     */
    private ProgressBar pull_to_load_footer_progressbar;

    public OnlineRefreshView(Context context) {
        this(context, null);
    }

    public OnlineRefreshView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OnlineRefreshView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        View header = View.inflate(getContext(), R.layout.pull_to_refresh_header, null);
        refreshArrow = (ImageView) header.findViewById(R.id.iv_load_status);
        pull_to_refresh_header_hint_textview = (TextView) header.findViewById(R.id.pull_to_refresh_header_hint_textview);
        pull_to_load_footer_progressbar = (ProgressBar) header.findViewById(R.id.pull_to_load_footer_progressbar);
        addView(header);
    }

    public void setTextColor(@ColorInt int color) {
        // Only the hint label is recoloured; the image and spinner stay as they are.
        pull_to_refresh_header_hint_textview.setTextColor(color);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onPullingDown(float fraction, float maxHeadHeight, float headHeight) {
        // Exactly 1f matches neither branch, so the text and image stay as they were.
        if (fraction < 1f) {
            pull_to_refresh_header_hint_textview.setText(pullDownStr);
            refreshArrow.setImageResource(R.drawable.loading_refresh);
        }

        if (fraction > 1f) {
            pull_to_refresh_header_hint_textview.setText(releaseRefreshStr);
            refreshArrow.setImageResource(R.drawable.loading_songkai);
        }
        // Hidden on every pull callback, so a spinner left on by a past refresh goes away as soon
        // as the user pulls again.
        pull_to_load_footer_progressbar.setVisibility(View.GONE);
    }

    @Override
    public void onPullReleasing(float fraction, float maxHeadHeight, float headHeight) {
        // Only the fall back below the trigger is handled; releasing above 1 keeps the release
        // state until startAnim.
        if (fraction < 1f) {
            pull_to_refresh_header_hint_textview.setText(pullDownStr);
            refreshArrow.setImageResource(R.drawable.loading_refresh);
            pull_to_load_footer_progressbar.setVisibility(View.GONE);
        }
    }

    @Override
    public void startAnim(float maxHeadHeight, float headHeight) {
        // Leaves the image as it was and adds the spinner.
        pull_to_refresh_header_hint_textview.setText(refreshingStr);
        pull_to_load_footer_progressbar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onFinish(OnAnimEndListener animEndListener) {
        // Ends the refresh at once without a closing animation.
        animEndListener.onAnimEnd();
    }

    @Override
    public void reset() {
        // Puts all three views back to the pull state so the next pull starts clean.
        refreshArrow.setImageResource(R.drawable.loading_refresh);
        pull_to_load_footer_progressbar.setVisibility(View.GONE);
        pull_to_refresh_header_hint_textview.setText(pullDownStr);
    }
}
