/*
 * A pull-to-refresh header for the tkrefreshlayout library's IHeaderView that shows a fixed
 * inflated layout and does not change it as the user pulls. Each pull, release and start callback
 * only writes its arguments to the log. onFinish ends the refresh at once by calling the listener,
 * so the layout goes on without a closing animation.
 */
package com.lanterel.jianjiao.ui.widgets.animator;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.comm.tools.LogHelper;
import com.lcodecore.tkrefreshlayout.IHeaderView;
import com.lcodecore.tkrefreshlayout.OnAnimEndListener;

public class MyOnlineRefreshView extends FrameLayout implements IHeaderView {

    private ImageView refreshArrow;

    public MyOnlineRefreshView(Context context) {
        // Each constructor chains to the three-argument one so init() runs exactly once.
        this(context, null);
    }

    public MyOnlineRefreshView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyOnlineRefreshView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Inflated with no parent, so the layout root's own layout_ params are dropped and addView
        // gives it FrameLayout's default match_parent size.
        View header = View.inflate(getContext(), R.layout.online_pull_to_refresh_header, null);
        refreshArrow = (ImageView) header.findViewById(R.id.iv_load_status);
        addView(header);
    }

    public void setTextColor(@ColorInt int color) {
    }

    @Override
    public View getView() {
        // The frame itself is the header the layout attaches.
        return this;
    }

    @Override
    public void onPullingDown(float fraction, float maxHeadHeight, float headHeight) {
        LogHelper.i("lxhmmc:onPullingDown: fraction=" + fraction + " maxHeadHeight:" + maxHeadHeight + " headHeight" + headHeight);
    }

    @Override
    public void onPullReleasing(float fraction, float maxHeadHeight, float headHeight) {
        LogHelper.i("lxhmmc:onPullReleasing: fraction=" +fraction+" maxHeadHeight:" + maxHeadHeight + " headHeight" + headHeight);
    }

    @Override
    public void startAnim(float maxHeadHeight, float headHeight) {
        LogHelper.i("lxhmmc:startAnim:maxHeadHeight:" + maxHeadHeight + " headHeight" + headHeight);
    }

    @Override
    public void onFinish(OnAnimEndListener animEndListener) {
        // The listener is told the animation is over before anything else, so the refresh layout
        // can finish without waiting.
        animEndListener.onAnimEnd();
        LogHelper.i("lxhmmc:onFinish");
    }

    @Override
    public void reset() {
    }
}
