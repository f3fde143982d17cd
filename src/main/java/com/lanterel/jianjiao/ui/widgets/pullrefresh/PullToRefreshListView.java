/*
 * Adds a ListView to the pull-to-refresh base and a footer row that mirrors the load-more state.
 * Every state setter, load start and end, and each scroll callback runs updateFooter, which picks
 * one text by priority and shows it only when the list has data rows. Loads come from a pull-up
 * gesture, from the list stopping at its last row, or from tapping the error footer; startPullUp
 * lets them through only while there is more data and no error. The class listens to the list's
 * scrolling itself and forwards the events to a listener set on this class.
 */
package com.lanterel.jianjiao.ui.widgets.pullrefresh;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Pull-to-refresh ListView. A footer row shows the load-more state: loading, "no more" (the
 * setNoMoreMsg text; an empty text hides it) or a load error that retries on tap. With
 * auto-load on, reaching the last row loads more while there is more data and no error.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> implements AbsListView.OnScrollListener {

    /**
     * Assigned in createRefreshableView during the base constructor; they have no initializers, so
     * those values survive once this class's field initializers run.
     */
    private LinearLayout mFooter;
    private TextView mFooterText;
    private AbsListView.OnScrollListener mScrollListener;
    /**
     * Auto-load at the bottom is on unless turned off.
     */
    private boolean mAutoLoadOnBottom = true;
    private boolean mHasMoreData = true;
    private boolean mLoadMoreError;
    /**
     * Shown when setHasMoreData(false); an empty or null text hides the footer in that state.
     */
    private String mNoMoreMsg = "没有更多了";

    public PullToRefreshListView(Context context) {
        this(context, null);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Runs after this class's fields are set up, so the overridden setter's updateFooter sees
        // the initial values.
        setPullLoadEnabled(true);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new ListView(context);
        mFooter = new LinearLayout(context);
        mFooter.setGravity(Gravity.CENTER);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        mFooterText = new TextView(context);
        mFooterText.setPadding(0, padding, 0, padding);
        mFooterText.setTextColor(Color.parseColor("#80828d"));
        mFooterText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        // Hidden until updateFooter finds both a text and data rows.
        mFooterText.setVisibility(GONE);
        mFooterText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the error state is tappable: it retries the load.
                if (mLoadMoreError) {
                    // Clears the error first, since startPullUp refuses while it is set.
                    mLoadMoreError = false;
                    startPullUp();
                }
            }
        });
        mFooter.addView(mFooterText);
        // Added as a footer row that cannot be selected; isReadyForPullUp counts it as the last
        // row.
        listView.addFooterView(mFooter, null, false);
        // The list's scroll events come here first; set outside listeners through this class's
        // setOnScrollListener, since setting one on the ListView directly would replace this one
        // and stop auto-load.
        listView.setOnScrollListener(this);
        return listView;
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        mScrollListener = listener;
    }

    public void setAutoLoadOnBottomEnabled(boolean enabled) {
        mAutoLoadOnBottom = enabled;
        // Each setter refreshes the footer at once so the shown text follows the new state.
        updateFooter();
    }

    @Override
    public void setPullLoadEnabled(boolean pullLoadEnabled) {
        super.setPullLoadEnabled(pullLoadEnabled);
        updateFooter();
    }

    public void setHasMoreData(boolean hasMoreData) {
        mHasMoreData = hasMoreData;
        updateFooter();
    }

    public void setLoadMoreError(boolean error) {
        mLoadMoreError = error;
        updateFooter();
    }

    public void setNoMoreMsg(String msg) {
        mNoMoreMsg = msg;
        updateFooter();
    }

    @Override
    protected void onStartPullUp() {
        // A new load clears any earlier error, so the footer turns to the loading text.
        mLoadMoreError = false;
        updateFooter();
    }

    @Override
    protected void onEndPullUp() {
        // Runs after the base has cleared mPullLoading, so the footer leaves the loading text; the
        // caller should set the error or no-more state before onPullUpRefreshComplete.
        updateFooter();
    }

    @Override
    protected void startPullUp() {
        // Gates all three load triggers: with no more data or an error, gestures and auto-load do
        // nothing.
        if (mHasMoreData && !mLoadMoreError) {
            super.startPullUp();
        }
    }

    /**
     * Priority: loading, then error, then no more, then the pull hint; with neither pull-load nor
     * auto-load on and more data waiting, the text is null and the footer hides.
     */
    private void updateFooter() {
        if (mFooterText == null) {
            return;
        }
        String text = null;
        if (isPullLoading()) {
            text = "正在加载...";
        } else if (mLoadMoreError) {
            text = "加载失败，点击重试";
        } else if (!mHasMoreData) {
            text = mNoMoreMsg;
        } else if (isPullLoadEnabled() || mAutoLoadOnBottom) {
            text = "上拉加载更多";
        }
        // The footer stays hidden while the list is empty, where the empty view speaks instead.
        Adapter adapter = mRefreshableView == null ? null : mRefreshableView.getAdapter();
        // With a footer the adapter is the header-and-footer wrapper, whose count includes those
        // rows: 3 data rows plus 1 footer gives 4 > 1, while an empty list gives 1 > 1, false.
        boolean hasRows = adapter != null && adapter.getCount() > mRefreshableView.getHeaderViewsCount() + mRefreshableView.getFooterViewsCount();
        // Set only on change: the list calls onScroll on every layout, and a new text asks for another layout.
        if (!TextUtils.equals(mFooterText.getText(), text)) mFooterText.setText(text);
        // Hidden when the text is empty or there are no data rows.
        int visibility = !TextUtils.isEmpty(text) && hasRows ? VISIBLE : GONE;
        if (mFooterText.getVisibility() != visibility) mFooterText.setVisibility(visibility);
    }

    @Override
    protected boolean isReadyForPullDown() {
        ListView list = mRefreshableView;
        if (list.getChildCount() == 0) {
            // An empty list counts as at its top, so refresh still works with no rows.
            return true;
        }
        // Ready only when the first row is showing and not scrolled above the top padding.
        return list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullUp() {
        ListView list = mRefreshableView;
        int count = list.getCount();
        if (count == 0 || list.getChildCount() == 0) {
            // An empty list never pulls up.
            return false;
        }
        View last = list.getChildAt(list.getChildCount() - 1);
        // getCount includes the footer, so this holds only when the footer row is fully in view
        // above the bottom padding.
        return list.getLastVisiblePosition() >= count - 1 && last.getBottom() <= list.getHeight() - list.getPaddingBottom();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Checks whenever the list is idle or flinging, not while the finger drags; reaching the
        // footer row starts a load, and repeats are dropped by the base while one runs.
        if (scrollState != SCROLL_STATE_TOUCH_SCROLL && mAutoLoadOnBottom && mHasMoreData && !mLoadMoreError
                && view.getCount() > 0 && view.getLastVisiblePosition() >= view.getCount() - 1) {
            startPullUp();
        }
        if (mScrollListener != null) {
            mScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Runs on every scroll and layout pass, keeping footer visibility in step with the
        // adapter's row count; it changes the view only when text or visibility differ.
        updateFooter();
        if (mScrollListener != null) {
            mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
