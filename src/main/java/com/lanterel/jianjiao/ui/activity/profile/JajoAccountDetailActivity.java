/*
 * Lists the user's coin transaction records page by page, using pull-down refresh and load-more
 * from the list base class. loadInitData resets PageIndex to 1 and requests with id 100, while
 * loadMoreData increments it and requests with id 102. getData posts PageIndex and CurrencyType 2
 * to API_PAY_RECORD. A reply to id 100 replaces the list and a reply to id 102 appends to it;
 * setUI then rebinds the adapter, shows or hides the empty message, and stops load-more once the
 * last page is reached.
 */
package com.lanterel.jianjiao.ui.activity.profile;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.business.html.PathHttpApi;
import com.lanterel.jianjiao.business.newhttp.INoHttpCallBack;
import com.lanterel.jianjiao.business.view.MyViewTool;
import com.lanterel.jianjiao.domain.profile.TransactionRecordsDomain;
import com.lanterel.jianjiao.domain.profile.TransactionRecordsListDomain;
import com.lanterel.jianjiao.ui.activity.base.BaseListFragmentActivity;
import com.lanterel.jianjiao.ui.adapter.CommonAdapter;
import com.lanterel.jianjiao.ui.adapter.ViewHolder;
import com.galbefen.sdk.domain.HttpResultDomain;
import com.galbefen.sdk.tool.TimeTool;

import java.util.ArrayList;
import java.util.List;

/**
 * 尖椒账户明细（收支记录）
 */
public class JajoAccountDetailActivity extends BaseListFragmentActivity {
    private MyAdapter adapter;
    /**
     * Records gathered across all loaded pages. A fresh load replaces this list with a new one.
     */
    private List<TransactionRecordsDomain> data = new ArrayList<>();
    /**
     * Last page reply. setAdapter reads its PageIndex and TotalPages, so it must be set before
     * setUI runs.
     */
    private TransactionRecordsListDomain transaction=null;

    @Override
    protected boolean intentData() {
        return true;
    }

    @Override
    protected void initUI() {
        super.initUI();
        MyViewTool.setTitle(this, "返回", "尖椒明细");
        actualListView.setDividerHeight(0);
        setLoadProgerss(true);
        loadInitData();
    }

    @Override
    public void setAdapter(boolean hasmore) {
        if (adapter == null) {
            adapter = new MyAdapter(this);
            adapter.setData(data);
            actualListView.setAdapter(adapter);
        } else {
            adapter.setData(data);
            adapter.notifyDataSetChanged();
        }

        // An empty result, after a reload or on the first page, shows the "暂无明细" placeholder
        // instead of a blank list.
        if (data.size() == 0) {
            showEmptyMessage("暂无明细", R.drawable.blank_nodetail);
        } else {
            hideEmptyMessage();
        }
        // Syncs the counter with the page the server says it returned. Example: a reply with
        // PageIndex 3 and TotalPages 3 turns load-more off, while PageIndex 2 of 3 leaves it on.
        PageIndex = transaction.PageIndex;
        if (PageIndex >= transaction.TotalPages) {
            hasMoreData(false);
        }
    }

    @Override
    protected void loadMoreData() {
        // The counter is advanced first so getData asks for the next page. On error, a 102 request
        // steps it back, so a retry asks for the same page.
        PageIndex++;
        getData(102);
    }

    @Override
    protected void loadNewData() {
        loadInitData();
    }

    @Override
    protected void setUI() {
        onPullDownUpRefreshComplete();
        setAdapter(true);
        setProgerssDismiss();
    }

    private void getData(int tpye) {
        mParamsMap.clear();
        mParamsMap.put("PageIndex", PageIndex);
        mParamsMap.put("CurrencyType", 2);
        request(tpye, PathHttpApi.API_PAY_RECORD, false, false, mParamsMap, new INoHttpCallBack<TransactionRecordsListDomain>() {
            @Override
            public void successCallBack(int what, TransactionRecordsListDomain result) {
                JajoAccountDetailActivity.this.transaction = result;
                // Only id 102 (load more) keeps the existing rows; any other id starts a new list.
                if (what != 102){
                    data = new ArrayList<>();
                    data.clear();
                }
                data.addAll(result.List);
                setUI();
            }
            @Override
            public void errorCallBack(int errorCode, int what, HttpResultDomain obj) {
                if (what == 102) {
                    PageIndex--;
                }
                // The pull indicator and progress are stopped even on failure, so the list does
                // not stay in a loading state.
                onPullDownUpRefreshComplete();
                setProgerssDismiss();
            }
        }, TransactionRecordsListDomain.class);
    }

    @Override
    protected void loadInitData() {
        PageIndex = 1;
        getData(100);
    }

    private class MyAdapter extends CommonAdapter<TransactionRecordsDomain> {

        public MyAdapter(Context mContext) {
            super(mContext, R.layout.item_jajo_list);
        }

        @Override
        public void setData(List<TransactionRecordsDomain> data) {
            this.mData = data;
        }

        @Override
        public void convert(ViewHolder holder, final TransactionRecordsDomain item) {
            holder.setText(R.id.tv_name, item.Comment);
            holder.setText(R.id.tv_time, TimeTool.getTimeFormat(item.CreateDate, "yyyy-MM-dd HH:mm"));
            TextView tv_money = holder.findView(R.id.tv_money);

            // Income is shown in pink with a plus sign and expense in dark grey with a minus.
            // Example: Amount 50 becomes "+50" or "-50".
            if (item.IsIncome) {//true 收入 false 支出
                tv_money.setTextColor(Color.parseColor("#e54184"));
                tv_money.setText("+"+item.Amount);
            } else {
                tv_money.setTextColor(Color.parseColor("#222231"));
                tv_money.setText("-"+item.Amount);
            }
        }
    }

}
