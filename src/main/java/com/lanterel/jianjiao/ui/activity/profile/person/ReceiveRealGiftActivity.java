/*
 * Shows the user's received physical gifts as a paged pull-to-refresh list. loadInitData resets to
 * page 1 and requests with what 100, while loadMoreData moves to the next page and requests with
 * what 102. The shared callback in getData replaces the list for 100 and appends to it for 102,
 * then setUI rebinds the adapter and updates the paging state. PageIndex is shared by the request,
 * the callback and setUI, so a failed load-more rolls it back. Any event delivered to
 * getEventMessage reloads from page 1.
 */
package com.lanterel.jianjiao.ui.activity.profile.person;

import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.business.html.PathHttpApi;
import com.lanterel.jianjiao.business.newhttp.INoHttpCallBack;
import com.lanterel.jianjiao.business.view.MyViewTool;
import com.lanterel.jianjiao.domain.eventbus.EventMessage;
import com.lanterel.jianjiao.domain.profile.ReceiveGiftDomain;
import com.lanterel.jianjiao.domain.profile.ReceiveGiftListDomain;
import com.lanterel.jianjiao.ui.activity.base.BaseListFragmentActivity;
import com.lanterel.jianjiao.ui.adapter.ReceiveRealGiftAdapter;
import com.galbefen.sdk.domain.HttpResultDomain;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.DensityUtil;

public class ReceiveRealGiftActivity extends BaseListFragmentActivity {

    private List<ReceiveGiftDomain> list = new ArrayList<>();
    private ReceiveRealGiftAdapter adapter;
    private ReceiveGiftListDomain receiveGift = null;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_virtual_gift_list);
    }


    @Override
    protected void loadMoreData() {
        // The page is advanced before the request is sent. errorCallBack undoes the step when a
        // what-102 request fails, so a retry asks for the same page again.
        PageIndex++;
        getData(102);

    }

    @Override
    protected void loadNewData() {
        loadInitData();
    }

    @Override
    protected boolean intentData() {
        return true;
    }

    @Override
    protected void initUI(){
        super.initUI();
        MyViewTool.setTitle(this, "返回", "收到的实物礼物");
        actualListView.setDividerHeight(DensityUtil.dip2px(10));
        ll_all.setBackgroundResource(R.color.color_main_bg);
        setLoadProgerss(true);
        loadInitData();
    }
    @Override
    protected void setUI() {
        onPullDownUpRefreshComplete();
        if (adapter == null) {
            adapter = new ReceiveRealGiftAdapter(this);
            // A refresh swaps the list field for a new ArrayList, so the adapter must get the
            // current reference through setData rather than only being notified.
            adapter.setData(list);
            actualListView.setAdapter(adapter);
        } else {
            adapter.setData(list);
            adapter.notifyDataSetChanged();
        }
        if (list.size() == 0) {
            showEmptyMessage("暂时没有收到的实物礼物");
        } else {
            hideEmptyMessage();
        }

        // Takes the page number from the response and turns load-more off on the last page. With
        // TotalPages 3, loading page 3 gives 3 >= 3. An empty result with TotalPages 0 stops it
        // already at page 1.
        this.PageIndex = receiveGift.PageIndex;
        if (PageIndex >= receiveGift.TotalPages) {
            hasMoreData(false);
        }


    }


    @Override
    protected void loadInitData() {
        PageIndex = 1;
        getData(100);
    }


    @Override
    protected void getEventMessage(EventMessage message) {
        super.getEventMessage(message);
        loadInitData();
    }

    private void getData(final int type) {
        mParamsMap.clear();
        mParamsMap.put("PageIndex", PageIndex);
        mParamsMap.put("PageSize", 10);

        request(type, PathHttpApi.API_GIFT_RECEIVELIST, false, false, mParamsMap, new INoHttpCallBack<ReceiveGiftListDomain>() {
            @Override
            public void successCallBack(int what, ReceiveGiftListDomain result) {
                // Anything other than a load-more (what 102) drops the old rows, so the list holds
                // only the new first page.
                if (what != 102) {
                    list.clear();
                    list = new ArrayList<>();

                }
                receiveGift = result;
                list.addAll(receiveGift.List);
                setUI();

                setProgerssDismiss();
            }

            @Override
            public void errorCallBack(int errorCode, int what, HttpResultDomain obj) {
                if (what == 102) {
                    PageIndex--;
                }
                onPullDownUpRefreshComplete();
                setProgerssDismiss();
            }
        }, ReceiveGiftListDomain.class);
    }


}
