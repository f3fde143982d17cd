/*
 * Connects a pull-to-refresh list to the fragment's lifecycle. initUI finds or creates the list
 * through viewRoot, registers this fragment as its refresh listener and styles the inner ListView,
 * so pull events come back through onPullDownToRefresh and onPullUpToRefresh. When a load
 * finishes, the subclass calls setAdapter or onPullDownUpRefreshComplete to close both refresh
 * indicators, stamp the update time and record whether more pages exist. The empty-state views are
 * optional in a subclass layout, so every use of them is null-checked.
 */
package com.lanterel.jianjiao.ui.activity.base;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.ui.widgets.pullrefresh.PullToRefreshBase;
import com.lanterel.jianjiao.ui.widgets.pullrefresh.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Fragment twin of BaseListFragmentActivity: a pull-to-refresh list (id listView) inside the
 * fragment's view. Subclasses supply loadNewData for pull-down and loadMoreData for pull-up or
 * reaching the bottom. Its own layout, fragment_base_list, is used when a subclass keeps
 * initView.
 */
public abstract class BaseListFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener {
    /**
     * Null until initUI runs, which is why the helpers below check it before each use.
     */
    protected PullToRefreshListView mPullRefreshListView;
    protected ListView actualListView;
    protected TextView emptyView;
    private LinearLayout ll_empty;
    private ImageView iv_empty;
    private TextView tv_empty_btn;
    protected LinearLayout ll_all;

    @Override
    protected View initView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_base_list, null);
    }

    @Override
    protected void initUI() {
        mPullRefreshListView = (PullToRefreshListView) viewRoot.findViewById(R.id.listView);
        // Only a ViewGroup root can take an added child, so for any other root the field stays
        // null.
        if (mPullRefreshListView == null && viewRoot instanceof ViewGroup) {
            // A subclass layout without its own list gets one filling the rest of its view.
            mPullRefreshListView = new PullToRefreshListView(viewRoot.getContext());
            // With the list id set, a later findViewById on the same root finds this list instead
            // of adding a second one.
            mPullRefreshListView.setId(R.id.listView);
            ((ViewGroup) viewRoot).addView(mPullRefreshListView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        View all = viewRoot.findViewById(R.id.ll_all);
        // Left null when the id is missing or names a view that is not a LinearLayout, instead of
        // failing on a cast.
        ll_all = all instanceof LinearLayout ? (LinearLayout) all : null;
        emptyView = (TextView) viewRoot.findViewById(R.id.empty);
        ll_empty = (LinearLayout) viewRoot.findViewById(R.id.ll_empty);
        iv_empty = (ImageView) viewRoot.findViewById(R.id.iv_empty);
        tv_empty_btn = (TextView) viewRoot.findViewById(R.id.tv_empty_btn);
        // closePullUpRefresh turns this off again together with pull-up.
        mPullRefreshListView.setAutoLoadOnBottomEnabled(true);
        actualListView = mPullRefreshListView.getRefreshableView();
        mPullRefreshListView.setOnRefreshListener(this);
        actualListView.setFadingEdgeLength(0);
        // A zero (transparent) cache color hint stops the ListView from painting a solid color
        // behind its rows while it scrolls.
        actualListView.setCacheColorHint(0);
        actualListView.setDivider(new ColorDrawable(Color.parseColor("#e5e5e5")));// 分割线
        actualListView.setDividerHeight(1);// 分割线高度
    }

    protected abstract void loadNewData();

    protected abstract void loadMoreData();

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
            // An empty or null msg keeps whatever text the layout or an earlier call set.
            if (!TextUtils.isEmpty(msg))
                emptyView.setText(msg);
        }
        // Attached once; the ListView then shows or hides it as the adapter empties or fills.
        if (actualListView != null && ll_empty != null && actualListView.getEmptyView() == null)
            actualListView.setEmptyView(ll_empty);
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

    @Override
    public void hideEmptyMessage() {
        if (ll_empty != null) ll_empty.setVisibility(View.GONE);
        // The empty view stays attached to the ListView, which makes it visible again the next
        // time the adapter becomes empty.
        if (emptyView != null && emptyView.getVisibility() == View.VISIBLE)
            emptyView.setVisibility(View.GONE);
    }

    /**
     * Gives a two-digit month and day followed by 24-hour time. It is used as the list's
     * last-updated label.
     */
    protected String getTime() {
        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
        return format.format(new Date());
    }

    /**
     * Clears an earlier load-more error and reopens paging. Every pull-down reload calls this
     * first, so the new first page can be followed by more pages.
     */
    public void resetLoadState() {
        loadMoreError(false);
        hasMoreData(true);
    }

    public void loadMoreError(boolean isError) {
        if (mPullRefreshListView != null)
            mPullRefreshListView.setLoadMoreError(isError);
    }

    /** Only ends the refresh state; the adapter itself is the subclass's. */
    protected void setAdapter(boolean hasmore) {
        // The hasmore value is passed on unchanged to the list's has-more flag.
        onPullDownUpRefreshComplete(hasmore);
    }

    public void hasMoreData(boolean hasMore) {
        if (mPullRefreshListView != null)
            mPullRefreshListView.setHasMoreData(hasMore);
    }

    protected void onPullDownUpRefreshComplete(boolean hasmore) {
        // Both refresh states end before the has-more flag is set.
        onPullDownUpRefreshComplete();
        if (mPullRefreshListView != null)
            mPullRefreshListView.setHasMoreData(hasmore);
    }

    protected void onPullDownUpRefreshComplete() {
        if (mPullRefreshListView != null) {
            // Both indicators are closed whichever direction started the load, so callers don't
            // need to track which one ran.
            mPullRefreshListView.onPullDownRefreshComplete();
            mPullRefreshListView.onPullUpRefreshComplete();
            mPullRefreshListView.setLastUpdatedLabel(getTime());
        }
    }

    /**
     * Stops both the pull-up drag and the load at the bottom; after this only pull-down can start
     * a load.
     */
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

    @Override
    public void onPullDownToRefresh() {
        // The reset comes before the load, so an error or no-more state left by the old list can't
        // block paging of the new one.
        resetLoadState();
        loadNewData();
    }

    @Override
    public void onPullUpToRefresh() {
        // Unlike pull-down, this leaves the load-more error and has-more flags as they are.
        loadMoreData();
    }
}
