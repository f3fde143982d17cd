/*
 * Shows a paged list of notices fetched from the platform message API, sending the page number as
 * PageIndex. initUI styles the list, closes both pull gestures and starts loading through
 * loadInitData, loadNewData and getData. getData shows a progress indicator and posts the request;
 * the success callback fills mList, may end paging and calls setUI. setUI then calls setAdapter,
 * which binds mList and shows or hides the empty message.
 */
package com.lanterel.jianjiao.ui.activity.message;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.business.html.PathHttpApi;
import com.lanterel.jianjiao.business.newhttp.INoHttpCallBack;
import com.lanterel.jianjiao.business.view.MyViewTool;
import com.lanterel.jianjiao.comm.tools.UiUtils;
import com.lanterel.jianjiao.domain.message.JajoSystemDomain;
import com.lanterel.jianjiao.domain.message.NoticeDomain;
import com.lanterel.jianjiao.ui.activity.base.BaseListFragmentActivity;
import com.lanterel.jianjiao.ui.adapter.KXZCSystemJajoAdapter;
import com.galbefen.sdk.domain.HttpResultDomain;

import java.util.ArrayList;
import java.util.List;

public class KXZCSystemJajoActivity extends BaseListFragmentActivity {

    private List<NoticeDomain> mList = new ArrayList<>();
    /**
     * Page number sent as PageIndex. loadNewData resets it to 1, and nothing in this class changes
     * it otherwise.
     */
    private int index = 1;

    @Override
    protected void loadMoreData() {
        // Mode 102 makes the success callback clear mList before the new page is added.
        getData(102);
    }

    @Override
    protected void loadNewData() {
        index = 1;
        // Mode 100 keeps the existing items, because the callback clears only for 102.
        getData(100);
    }

    @Override
    protected boolean intentData() {
        return true;
    }

    @Override
    protected void setUI() {
        setAdapter(true);

    }

    KXZCSystemJajoAdapter adapter;

    @Override
    public void setAdapter(boolean hasmore) {
        // The adapter is built once, and later calls only hand it the current mList.
        if (adapter == null) {
            adapter = new KXZCSystemJajoAdapter(ct);
            adapter.setData(mList);
            actualListView.setAdapter(adapter);
        } else {
            adapter.setData(mList);
        }
        // Checked after binding, so the placeholder matches the list that was just set.
        if (mList.size() == 0) {
            showEmptyMessage("暂无消息", R.drawable.balank_jfxx);
        } else {
            hideEmptyMessage();
        }
    }

    @Override
    protected void loadInitData() {

        loadNewData();
    }

    private void getData(final int load) {
        setLoadProgerss(true);
        mParamsMap.clear();
        mParamsMap.put("PageIndex", index);
        request(PathHttpApi.API_USER_PLAT_MESSAGE, true, mParamsMap, new INoHttpCallBack<JajoSystemDomain>() {
            @Override
            public void successCallBack(int what, JajoSystemDomain result) {
                setProgerssDismiss();

                if (mList == null) {
                    mList = new ArrayList<>();
                }

                if (load == 102) {
                    mList.clear();
                }
                // A null or empty page leaves mList as it is and ends paging.
                if (result != null && result.List != null && result.List.size() > 0) {
                    mList.addAll(result.List);

                    // Paging stops once the item count reaches TotalPages. For example, 20 items
                    // against TotalPages 3 stops it.
                    if (mList.size() >= result.TotalPages) {
                        hasMoreData(false);
                    }
                } else {
                    hasMoreData(false);
                }

                setUI();
            }

            @Override
            public void errorCallBack(int errorCode, int what, HttpResultDomain obj) {
                // On failure only the progress indicator is hidden. The list and the UI keep their
                // previous state.
                setProgerssDismiss();
            }
        }, JajoSystemDomain.class);

    }

    @Override
    protected void initUI() {
        super.initUI();
        MyViewTool.setTitle(this, "尖叫官方");
        actualListView.setDivider(new ColorDrawable(Color.parseColor("#eeeeee")));
        actualListView.setDividerHeight(UiUtils.dip2px(10));
        ll_all.setBackgroundResource(R.color.color_main_bg);
        // With both gestures closed, data loads only through the loadInitData call below.
        closePullDownRefresh();
        closePullUpRefresh();
        // This overrides the 10dp height set above, so the divider drawable gets zero height.
        actualListView.setDividerHeight(0);

        loadInitData();
    }


}
