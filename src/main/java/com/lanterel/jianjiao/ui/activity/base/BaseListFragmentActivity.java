/*
 * Base class for list screens. It inflates a layout that holds a pull-to-refresh list and an
 * empty-state block, and registers itself as the list's refresh listener. A pull-down resets the
 * paging flags and calls loadNewData; a pull-up calls loadMoreData. After loading, subclasses call
 * onPullDownUpRefreshComplete or setAdapter to stop both indicators, stamp the time and record
 * whether more pages exist. initUI looks up views in the layout set by initView, so initView has
 * to run first.
 */
package com.lanterel.jianjiao.ui.activity.base;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanterel.jianjiao.ui.widgets.pullrefresh.PullToRefreshBase;
import com.lanterel.jianjiao.ui.widgets.pullrefresh.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public abstract class BaseListFragmentActivity extends BaseFragmentActivity implements PullToRefreshBase.OnRefreshListener {
    protected PullToRefreshListView mPullRefreshListView;
    protected ListView actualListView;
    protected TextView emptyView;
    private LinearLayout ll_empty;
    private ImageView iv_empty;
    private TextView tv_empty_btn;
    protected LinearLayout ll_all;

    @Override
    protected void initView() {
        setContentView(com.lanterel.jianjiao.R.layout.activity_base_list_title);
    }

    @Override
    protected void initUI() {
        mPullRefreshListView = (PullToRefreshListView) findViewById(com.lanterel.jianjiao.R.id.listView);
        ll_all = (LinearLayout) findViewById(com.lanterel.jianjiao.R.id.ll_all);
        emptyView = (TextView) findViewById(com.lanterel.jianjiao.R.id.empty);
        ll_empty = (LinearLayout) findViewById(com.lanterel.jianjiao.R.id.ll_empty);
        iv_empty = (ImageView) findViewById(com.lanterel.jianjiao.R.id.iv_empty);
        tv_empty_btn = (TextView) findViewById(com.lanterel.jianjiao.R.id.tv_empty_btn);
        // Loads the next page when the list is scrolled to its end, as well as on a pull-up;
        // closePullUpRefresh turns both of these off.
        mPullRefreshListView.setAutoLoadOnBottomEnabled(true);
        actualListView = mPullRefreshListView.getRefreshableView();
        mPullRefreshListView.setOnRefreshListener(this);
        /**
         * 不显示边缘渐变
         */
        actualListView.setFadingEdgeLength(0);
        // A cache colour hint of 0 is transparent, so the list does not paint a solid colour
        // behind its rows while scrolling.
        actualListView.setCacheColorHint(0);
        actualListView.setDivider(new ColorDrawable(Color.parseColor("#e5e5e5")));// 分割线
        actualListView.setDividerHeight(1);// 分割线高度

    }

    protected abstract void loadNewData();

    /**
     * Sets the image before the text, so one call fills both parts of the empty block.
     */
    @Override
    public void showEmptyMessage(String msg, int rsID) {
        setEmptyImage(rsID);
        showEmptyMessage(msg);
    }

    @Override
    public void showEmptyMessage(String msg) {
        if (ll_empty != null)
            ll_empty.setVisibility(View.VISIBLE);
        if (emptyView != null) {
            emptyView.setVisibility(View.VISIBLE);
            // A null or empty message keeps the text already in the view, such as the layout
            // default.
            if (!TextUtils.isEmpty(msg))
                emptyView.setText(msg);
        }
        // The empty view is attached only once, and ListView then shows it only while the adapter
        // has no rows.
        if (actualListView != null && actualListView.getEmptyView() == null)
            actualListView.setEmptyView(ll_empty);// 设置 Empty View
    }

    @Override
    public void setEmptyImage(int rsID) {
        if (iv_empty != null) {
            iv_empty.setVisibility(View.VISIBLE);
            iv_empty.setBackgroundResource(rsID);
        }

    }

    public void setEmptyBtn(String msg, View.OnClickListener onClickListener) {
        if (tv_empty_btn != null) {
            tv_empty_btn.setText(msg);
            tv_empty_btn.setVisibility(View.VISIBLE);
            if (onClickListener != null) {
                tv_empty_btn.setOnClickListener(onClickListener);
            }
        }

    }

    public void setEmptyView(String msg, int rsID, String btnMsg, View.OnClickListener onClickListener) {
        showEmptyMessage(msg, rsID);
        setEmptyBtn(btnMsg, onClickListener);
    }

    @Override
    public void hideEmptyMessage() {
        if (ll_empty != null) ll_empty.setVisibility(View.GONE);
        if (emptyView != null && emptyView.getVisibility() == View.VISIBLE)
            emptyView.setVisibility(View.GONE);
    }

    /**
     * Gives month-day hour:minute in zero-padded fields for the last-updated label.
     */
    protected String getTime() {
        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
        return format.format(new Date());
    }


    /**
     * Runs before every pull-down, so an earlier paging error or end-of-data state does not block
     * loading again.
     */
    public void resetLoadState() {
        loadMoreError(false);
        hasMoreData(true);
    }

    public void loadMoreError(boolean isError) {
        if (mPullRefreshListView != null)
            mPullRefreshListView.setLoadMoreError(isError);
    }


    /**
     * This only ends the refresh and sets the has-more flag; it does not touch any adapter.
     */
    public void setAdapter(boolean hasmore) {
        onPullDownUpRefreshComplete(hasmore);
    }

    public void hasMoreData(boolean hasMore) {
        if (mPullRefreshListView != null)
            mPullRefreshListView.setHasMoreData(hasMore);
    }

    /**
     * true blanks the footer text and marks the end of the data; false restores the "没有更多了" text
     * and marks more data. It needs initUI to have run first.
     */
    protected void hasGoneMoreData(boolean goneMoreView) {
        if (goneMoreView) {
            mPullRefreshListView.setNoMoreMsg("");
            mPullRefreshListView.setHasMoreData(false);
        } else {
            mPullRefreshListView.setNoMoreMsg("没有更多了");
            mPullRefreshListView.setHasMoreData(true);
        }
    }

    /**
     * Both indicators stop before the has-more flag is set.
     */
    protected void onPullDownUpRefreshComplete(boolean hasmore) {
        onPullDownUpRefreshComplete();
        if (mPullRefreshListView != null)
            mPullRefreshListView.setHasMoreData(hasmore);
    }

    /**
     * Both completions are called whichever direction is active, so one method ends either kind of
     * refresh.
     */
    protected void onPullDownUpRefreshComplete() {
        if (mPullRefreshListView != null) {
            mPullRefreshListView.onPullDownRefreshComplete();
            mPullRefreshListView.onPullUpRefreshComplete();
            mPullRefreshListView.setLastUpdatedLabel(getTime());
        }

    }

    protected void closePullUpRefresh() {
        if (mPullRefreshListView != null) {
            mPullRefreshListView.setPullLoadEnabled(false);
            mPullRefreshListView.setAutoLoadOnBottomEnabled(false);
        }
    }

    protected void closePullDownRefresh() {
        if (mPullRefreshListView != null) {
            mPullRefreshListView.setPullRefreshEnabled(false);
        }
    }

    protected void openPullDownRefresh() {
        if (mPullRefreshListView != null) {
            mPullRefreshListView.setPullRefreshEnabled(true);
        }
    }

    protected abstract void loadMoreData();

    @Override
    public void onPullDownToRefresh() {
        // Resetting first lets a fresh first page load again after paging had hit an error or the
        // last page.
        resetLoadState();
        loadNewData();
    }

    @Override
    public void onPullUpToRefresh() {
        loadMoreData();
    }
}
