/*
 * Stacks a pull-down header above a refreshable view T that the subclass builds in
 * createRefreshableView. onInterceptTouchEvent watches each gesture and takes it over once the
 * finger passes the touch slop in a direction T is ready for; onTouchEvent then resizes the header
 * or, for an upward drag, waits for release. mHeaderState tracks the header through reset, pull,
 * release and refreshing, while mPullLoading tracks a pull-up load separately. Each start calls
 * the listener once and stays active until the matching complete method is called; a refresh
 * blocks new loads and gestures, but a running load does not block a refresh.
 */
package com.lanterel.jianjiao.ui.widgets.pullrefresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Vertical container: a pull-down header above the refreshable view T. Dragging down while T is
 * at its top reveals the header; releasing past its height starts a refresh
 * (onPullDownToRefresh) that lasts until onPullDownRefreshComplete. Dragging up while T is at its
 * bottom, with pull-load enabled, asks for more (onPullUpToRefresh) until onPullUpRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public interface OnRefreshListener<V extends View> {
        /** 下拉刷新 */
        void onPullDownToRefresh();

        /** 上拉加载更多 */
        void onPullUpToRefresh();
    }

    /**
     * Header states: RESET idle and closed, PULL shorter than the trigger height, RELEASE at or
     * past it, REFRESHING held open until onPullDownRefreshComplete.
     */
    private static final int STATE_RESET = 0;
    private static final int STATE_PULL = 1;
    private static final int STATE_RELEASE = 2;
    private static final int STATE_REFRESHING = 3;
    /** The header follows the finger at half its speed. */
    private static final float FRICTION = 2f;

    protected T mRefreshableView;
    private final LinearLayout mHeader;
    private final TextView mHintView;
    private final TextView mTimeView;
    private final ProgressBar mHeaderProgress;
    /**
     * 60dp is both the drag height that arms a refresh and the height the header stays at while
     * refreshing; 180px at density 3.
     */
    private final int mHeaderHeight;
    /**
     * The system slop in pixels; a vertical move must exceed it before the drag is taken from T.
     */
    private final int mTouchSlop;

    private OnRefreshListener<T> mRefreshListener;
    private boolean mPullRefreshEnabled = true;
    private boolean mPullLoadEnabled = false;
    private int mHeaderState = STATE_RESET;
    /**
     * True from startPullUp until onPullUpRefreshComplete; blocks another load and further pull-up
     * gestures.
     */
    private boolean mPullLoading;
    /**
     * The y of the current gesture's down event, or -1 when there is no gesture, which turns off
     * the move checks.
     */
    private float mDownY = -1;
    /**
     * Set once per gesture in onInterceptTouchEvent and cleared on up or cancel; they route the
     * rest of the gesture in onTouchEvent.
     */
    private boolean mPullingDown;
    private boolean mPullingUp;
    /**
     * The running header animation, kept so a new one can cancel it.
     */
    private ValueAnimator mHeaderAnimator;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeaderHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());

        mHeader = new LinearLayout(context);
        mHeader.setOrientation(VERTICAL);
        // Content sits at the bottom, so as the header grows the text appears from the edge next
        // to T.
        mHeader.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        mHeaderProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mHeaderProgress.setVisibility(GONE);
        mHintView = new TextView(context);
        mHintView.setTextColor(Color.parseColor("#80828d"));
        mHintView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mTimeView = new TextView(context);
        mTimeView.setTextColor(Color.parseColor("#b0b2bd"));
        mTimeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        mTimeView.setVisibility(GONE);
        mHeader.addView(mHeaderProgress);
        mHeader.addView(mHintView);
        mHeader.addView(mTimeView);
        // Height 0 hides the header until a pull resizes it.
        addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, 0));

        // Called from this constructor, before the subclass's own field initializers run;
        // subclasses must not rely on their fields here.
        mRefreshableView = createRefreshableView(context, attrs);
        // Height 0 with weight 1 makes T fill all height left below the header.
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        // Sets the initial hint text and hides the spinner.
        setHeaderState(STATE_RESET);
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when T shows its first row from the top, so a downward drag should pull the header. */
    protected abstract boolean isReadyForPullDown();

    /** True when T shows its last row completely. */
    protected abstract boolean isReadyForPullUp();

    /** Shows the pull-up loading state (e.g. a list footer). */
    protected void onStartPullUp() {
    }

    /** Ends the pull-up loading state. */
    protected void onEndPullUp() {
    }

    public T getRefreshableView() {
        return mRefreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener<T> refreshListener) {
        mRefreshListener = refreshListener;
    }

    public void setPullRefreshEnabled(boolean pullRefreshEnabled) {
        mPullRefreshEnabled = pullRefreshEnabled;
    }

    public boolean isPullRefreshEnabled() {
        return mPullRefreshEnabled;
    }

    public void setPullLoadEnabled(boolean pullLoadEnabled) {
        mPullLoadEnabled = pullLoadEnabled;
    }

    public boolean isPullLoadEnabled() {
        return mPullLoadEnabled;
    }

    public boolean isPullRefreshing() {
        return mHeaderState == STATE_REFRESHING;
    }

    public boolean isPullLoading() {
        return mPullLoading;
    }

    public void setLastUpdatedLabel(CharSequence label) {
        // The prefix is always added; an empty label only hides the line.
        mTimeView.setText("最后更新：" + label);
        mTimeView.setVisibility(TextUtils.isEmpty(label) ? GONE : VISIBLE);
    }

    /** Ends a pull-down refresh: the header closes. */
    public void onPullDownRefreshComplete() {
        // A call while not refreshing does nothing, so repeated or early calls are harmless.
        if (mHeaderState == STATE_REFRESHING) {
            setHeaderState(STATE_RESET);
            smoothHeaderTo(0);
        }
    }

    /** Ends a pull-up load. */
    public void onPullUpRefreshComplete() {
        // Ignored when no load is running; clears the flag before the hook so the hook sees the
        // finished state.
        if (mPullLoading) {
            mPullLoading = false;
            onEndPullUp();
        }
    }

    /** Starts loading more (from a pull-up or from reaching the bottom), once at a time. */
    protected void startPullUp() {
        // One load at a time, and none during a refresh; a pull-up gesture or auto-load that comes
        // too early is dropped.
        if (mPullLoading || mHeaderState == STATE_REFRESHING) {
            return;
        }
        mPullLoading = true;
        onStartPullUp();
        if (mRefreshListener != null) {
            mRefreshListener.onPullUpToRefresh();
        }
    }

    private void startPullDown() {
        // The state changes before the listener runs, so isPullRefreshing is already true inside
        // onPullDownToRefresh.
        setHeaderState(STATE_REFRESHING);
        // Animates the header to exactly its trigger height and holds it open while the spinner
        // shows.
        smoothHeaderTo(mHeaderHeight);
        if (mRefreshListener != null) {
            mRefreshListener.onPullDownToRefresh();
        }
    }

    private void setHeaderState(int state) {
        mHeaderState = state;
        // The spinner shows only while refreshing; PULL and RESET share the default hint.
        mHeaderProgress.setVisibility(state == STATE_REFRESHING ? VISIBLE : GONE);
        switch (state) {
            case STATE_RELEASE:
                mHintView.setText("松开刷新");
                break;
            case STATE_REFRESHING:
                mHintView.setText("正在刷新...");
                break;
            default:
                mHintView.setText("下拉刷新");
                break;
        }
    }

    private void setHeaderHeight(int height) {
        LayoutParams lp = (LayoutParams) mHeader.getLayoutParams();
        // Clamps to 0 when the finger moves back above its down point.
        lp.height = Math.max(0, height);
        mHeader.setLayoutParams(lp);
    }

    private void smoothHeaderTo(int target) {
        if (mHeaderAnimator != null) {
            // Cancels a running animation so two animators never set the height in turn.
            mHeaderAnimator.cancel();
        }
        // Starts from the current height: a release at 90px closing to 0 runs 90→0 in 200ms.
        mHeaderAnimator = ValueAnimator.ofInt(mHeader.getLayoutParams().height, target);
        mHeaderAnimator.setDuration(200);
        mHeaderAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setHeaderHeight((Integer) animation.getAnimatedValue());
            }
        });
        mHeaderAnimator.start();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Starts a new gesture: any flags from the last one are cleared.
                mDownY = ev.getY();
                mPullingDown = false;
                mPullingUp = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Without a down point, or while a refresh runs, nothing is intercepted and T
                // scrolls normally.
                if (mDownY < 0 || mHeaderState == STATE_REFRESHING) {
                    break;
                }
                // Measured from the down point: with a 16px slop, 20px down at the top of T pulls
                // the header, 20px up at its bottom pulls for more.
                float dy = ev.getY() - mDownY;
                if (dy > mTouchSlop && mPullRefreshEnabled && isReadyForPullDown()) {
                    mPullingDown = true;
                } else if (dy < -mTouchSlop && mPullLoadEnabled && !mPullLoading && isReadyForPullUp()) {
                    mPullingUp = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDownY = -1;
                break;
        }
        // Once this returns true the framework cancels the child's touch and sends the rest of the
        // gesture to onTouchEvent.
        return mPullingDown || mPullingUp;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mPullingDown && !mPullingUp) {
            // Not pulling: plain LinearLayout handling.
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (mPullingDown) {
                    // Half the finger's travel from the down point: 150px of drag gives a 75px
                    // header, so a 180px trigger needs 360px.
                    int height = (int) ((ev.getY() - mDownY) / FRICTION);
                    setHeaderHeight(height);
                    // The hint flips between the pull and release text as the height crosses the
                    // trigger, both ways.
                    setHeaderState(height >= mHeaderHeight ? STATE_RELEASE : STATE_PULL);
                }
                // A pull-up gesture changes nothing while moving; only its release matters.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mPullingDown) {
                    // Only a lifted finger in the release state refreshes; a cancel, or a release
                    // short of the trigger, closes the header.
                    if (mHeaderState == STATE_RELEASE && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                        startPullDown();
                    } else {
                        setHeaderState(STATE_RESET);
                        smoothHeaderTo(0);
                    }
                } else if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    startPullUp();
                }
                mPullingDown = false;
                mPullingUp = false;
                // Ends the gesture, so further moves are not intercepted until the next down.
                mDownY = -1;
                return true;
        }
        // Any other action in a taken-over gesture, such as a second pointer, is consumed too.
        return true;
    }
}
