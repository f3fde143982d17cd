/*
 * Shows the signed-in user's blacklist in a single, non-refreshable list. initUI disables both
 * pull gestures and starts the only load. The request callback stores the result in mList and
 * calls setUI, which ends the progress display and hands the list to setAdapter. setAdapter shows
 * either the empty-state message or the rows, and reuses one BlackListAdapter across calls.
 */
package com.lanterel.jianjiao.ui.activity.profile;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.google.common.reflect.TypeToken;
import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.business.html.PathHttpApi;
import com.lanterel.jianjiao.business.newhttp.INoHttpCallBack;
import com.lanterel.jianjiao.business.view.MyViewTool;
import com.lanterel.jianjiao.domain.message.UserInfoDomain;
import com.lanterel.jianjiao.ui.activity.base.BaseListFragmentActivity;
import com.lanterel.jianjiao.ui.adapter.BlackListAdapter;
import com.galbefen.sdk.domain.HttpResultDomain;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 黑名单
 */
public class MyBlackListActivity extends BaseListFragmentActivity {

    /**
     * Replaced by the server result on success; it can become null that way, and setAdapter turns
     * null back into an empty list.
     */
    List<UserInfoDomain> mList = new ArrayList<>();

    @Override
    protected boolean intentData() {
        // Needs no intent extras, so startup always continues.
        return true;
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_base_list_title_white);

    }

    @Override
    protected void loadInitData() {
        // The progress indicator stays up until setUI dismisses it; errorCallBack also calls setUI
        // so a failed load dismisses it and shows the current list or the empty state.
        setLoadProgerss(true);
        // The number 100 is only the request id; it comes back as the what argument of either
        // callback.
        getData(100);
    }

    @Override
    protected void loadNewData() {

    }

    @Override
    protected void loadMoreData() {

    }

    private void getData(int what) {
        request(what, PathHttpApi.API_ACCOUONT_BLACK_LIST, false, false, null, new INoHttpCallBack<List<UserInfoDomain>>() {
            @Override
            public void successCallBack(int what, List<UserInfoDomain> result) {
                // Keeps the returned list object as is, which may be null or empty.
                mList = result;
                setUI();
            }

            @Override
            public void errorCallBack(int what, int type, HttpResultDomain httpResult) {
                setUI();
            }

        }, new TypeToken<List<UserInfoDomain>>() {
        }.getType());
    }

    @Override
    protected void initUI() {
        super.initUI();
        MyViewTool.setTitle(this, "返回", "黑名单");
        // Both pull gestures are disabled before loading, so loadInitData runs once per creation.
        closePullDownRefresh();
        closePullUpRefresh();
        loadInitData();
    }

    @Override
    protected void setUI() {
        onPullDownUpRefreshComplete();
        setProgerssDismiss();
        setAdapter(true);
    }

    /**
     * Created on the first setAdapter call and then reused, so later loads keep the same ListView
     * adapter.
     */
    BlackListAdapter adapter;

    @Override
    public void setAdapter(boolean isAllData) {
        if (mList == null) {
            mList = new ArrayList<>();
        }
        actualListView.setDivider(new ColorDrawable(Color.parseColor("#e5e5e5")));
        // An empty or null result shows the placeholder text and image. Any rows hide it, so a
        // later non-empty load clears an earlier empty state.
        if (mList.size() == 0) {
            showEmptyMessage("一般情况下我都是很友好的", R.drawable.blank_blacklist);
        } else {
            hideEmptyMessage();
        }

        // The first call creates the adapter and attaches it. Later calls swap in the new list and
        // notify, so the ListView is not given a new adapter.
        if (adapter == null) {
            adapter = new BlackListAdapter(this);
            adapter.setData(mList);
            actualListView.setAdapter(adapter);
        } else {
            adapter.setData(mList);
            adapter.notifyDataSetChanged();
        }
    }

}
