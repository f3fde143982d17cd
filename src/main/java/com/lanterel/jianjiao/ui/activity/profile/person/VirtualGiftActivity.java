/*
 * Shows a paged pull-to-refresh list of received virtual gifts, with a fixed header above the
 * rows. The list can be filtered by the user id passed as "extra_id". loadInitData starts at page
 * 1 with what 100, and loadMoreData requests the next page with what 102. The shared callback
 * replaces or appends rows, and setUI rebinds the adapter and turns load-more off on the last
 * page. Unlike the physical-gift list, only an event whose method is "extra_refresh" triggers a
 * reload.
 */
package com.lanterel.jianjiao.ui.activity.profile.person;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.business.html.PathHttpApi;
import com.lanterel.jianjiao.business.newhttp.INoHttpCallBack;
import com.lanterel.jianjiao.business.view.MyViewTool;
import com.lanterel.jianjiao.domain.eventbus.EventMessage;
import com.lanterel.jianjiao.domain.profile.ReceiveVirtualGiftDomain;
import com.lanterel.jianjiao.domain.profile.ReceiveVirtualGiftListDomain;
import com.lanterel.jianjiao.ui.activity.base.BaseListFragmentActivity;
import com.lanterel.jianjiao.ui.adapter.VirtualGiftAdapter;
import com.galbefen.sdk.domain.HttpResultDomain;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.DensityUtil;

public class VirtualGiftActivity extends BaseListFragmentActivity {


    private List<ReceiveVirtualGiftDomain> list = new ArrayList<>();
    private VirtualGiftAdapter adapter;
    private ReceiveVirtualGiftListDomain receiveGift = null;
    private String userId;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_virtual_gift_list);
    }

    @Override
    protected void loadMoreData() {
        // The page is advanced before the request, and errorCallBack steps it back when a what-102
        // request fails.
        PageIndex++;
        getData(102);

    }


    @Override
    protected void initUI(){
        super.initUI();
        MyViewTool.setTitle(this, "返回", "虚拟礼物");
        actualListView.setDividerHeight(DensityUtil.dip2px(10));
        ll_all.setBackgroundResource(R.color.color_main_bg);
        setLoadProgerss(true);
        // The header is added before loadInitData reaches setAdapter in setUI. Older ListView
        // versions reject addHeaderView once an adapter is set.
        headerView();
        loadInitData();
    }

    private void headerView(){
        View headerView = LayoutInflater.from(ct).inflate(R.layout.header_virtual_gift,null);
        actualListView.addHeaderView(headerView);
    }

    @Override
    protected void getEventMessage(EventMessage message) {
        super.getEventMessage(message);
        // Other events are passed to the base class only and do not reload the list.
        if ("extra_refresh".equals(message.method)) {
            loadNewData();
        }
    }

    @Override
    protected void loadNewData() {
        loadInitData();
    }

    @Override
    protected boolean intentData() {
        userId = preIntent.getStringExtra("extra_id");
        return true;
    }

    @Override
    protected void setUI() {
        onPullDownUpRefreshComplete();
        if (adapter == null) {
            adapter = new VirtualGiftAdapter(this);
            adapter.setData(list);
            actualListView.setAdapter(adapter);
        } else {
            // A refresh replaces the list object, so the new reference is handed over before
            // notifying.
            adapter.setData(list);
            adapter.notifyDataSetChanged();
        }
        if (list.size() == 0) {
            showEmptyMessage("暂时没有收到的虚拟礼物");
        } else {
            hideEmptyMessage();
        }

        // The response's page number becomes PageIndex. Reaching TotalPages ends load-more; for
        // example, page 2 of 2 gives 2 >= 2.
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

    private void getData(final int type) {
        mParamsMap.clear();
        mParamsMap.put("PageIndex", PageIndex);
        // An empty or missing extra_id sends no UserInfoId, so the request carries only the page.
        // No PageSize is sent here.
        if (!TextUtils.isEmpty(userId)) {
            mParamsMap.put("UserInfoId", userId);
        }
        request(type, PathHttpApi.API_RECEIVE_VIRTUAL_GIFT, false, false, mParamsMap, new INoHttpCallBack<ReceiveVirtualGiftListDomain>() {
            @Override
            public void successCallBack(int what, ReceiveVirtualGiftListDomain result) {
                // Only load-more (what 102) keeps earlier rows; a first load or refresh starts
                // from an empty list.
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
        }, ReceiveVirtualGiftListDomain.class);
    }


}
