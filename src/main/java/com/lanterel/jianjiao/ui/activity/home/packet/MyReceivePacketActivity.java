/*
 * Lists the red packets the logged-in user has received, page by page, under a header with their
 * total count and amount. loadInitData restarts at page 1 and replaces the list, while
 * loadMoreData asks for the next page and appends it. Both go through getData, whose success
 * callback stores the response and calls setUI. setAdapter then follows the server's page number
 * and stops pull-up loading on the last page. An "event_refresh" event message reloads from page
 * 1.
 */
package com.lanterel.jianjiao.ui.activity.home.packet;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.business.html.PathHttpApi;
import com.lanterel.jianjiao.business.newhttp.INoHttpCallBack;
import com.lanterel.jianjiao.business.view.MyViewTool;
import com.lanterel.jianjiao.comm.tools.FormatTool;
import com.lanterel.jianjiao.domain.eventbus.EventMessage;
import com.lanterel.jianjiao.domain.redpack.MyReceivePacketDomain;
import com.lanterel.jianjiao.domain.redpack.RedReceiveItemDomain;
import com.lanterel.jianjiao.ui.activity.base.BaseListFragmentActivity;
import com.lanterel.jianjiao.ui.adapter.MyReceivePacketAdapter;
import com.galbefen.sdk.domain.HttpResultDomain;

import java.util.ArrayList;
import java.util.List;

public class MyReceivePacketActivity extends BaseListFragmentActivity {

    private View headerView = null;

    private TextView tv_tips = null;
    private TextView tv_packet_count = null;
    private TextView tv_packet_money = null;

    private MyReceivePacketAdapter adapter = null;

    /**
     * Created in initUI before the first request, so appending and the size check in setAdapter
     * have a list.
     */
    private List<RedReceiveItemDomain> data = null;

    /**
     * The last successful response; error callbacks keep it, and while it is null no page has
     * loaded yet.
     */
    private MyReceivePacketDomain receivePacket = null;

    @Override
    protected void loadMoreData() {
        // Advances before requesting; the error callback takes it back so the next pull-up retries
        // the same page.
        PageIndex++;
        getData(102);
    }

    @Override
    protected void getEventMessage(EventMessage event) {
        super.getEventMessage(event);
        if ("event_refresh".equals(event.method)) {
            loadInitData();
        }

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
    protected void initUI() {
        super.initUI();
        MyViewTool.setTitle(this, "返回", "我收到的红包");
        headerView();
        actualListView.setDividerHeight(0);
        data = new ArrayList<>();
        setLoadProgerss(true);
        loadInitData();

    }


    private void headerView() {
        headerView = LayoutInflater.from(this).inflate(R.layout.header_my_send_packet, null);
        tv_tips = (TextView) headerView.findViewById(R.id.tv_tips);
        tv_packet_count = (TextView) headerView.findViewById(R.id.tv_packet_count);
        tv_packet_money = (TextView) headerView.findViewById(R.id.tv_packet_money);
        // The shared send-packet header is reused, with its label switched to the received
        // wording.
        tv_tips.setText("共收到红包");
        actualListView.addHeaderView(headerView);
    }


    @Override
    protected void setUI() {
        onPullDownUpRefreshComplete();
        if (receivePacket != null) {
            setProgerssDismiss();

            tv_packet_count.setText(String.valueOf(receivePacket.TotalCount));
            // Totals come from the response itself, not summed from the rows loaded so far.
            tv_packet_money.setText(FormatTool.fen2Yuan(receivePacket.TotalAmount));
            setAdapter(true);
        } else {
            setLoadProgerss(false);
        }
    }

    @Override
    public void setAdapter(boolean hasmore) {
        if (adapter == null) {
            adapter = new MyReceivePacketAdapter(this);
            adapter.setData(data);
            actualListView.setAdapter(adapter);
        } else {

            adapter.setData(data);
            adapter.notifyDataSetChanged();
        }
        // An empty list, whether the page had no rows or Reds was missing, shows the blank-state
        // message and image.
        if (data.size() == 0) {
            showEmptyMessage("一个红包都没收到，\n是时候去展现锋芒了～", R.drawable.blank_renbagnone);
        } else {
            hideEmptyMessage();
        }

        if (receivePacket.Reds != null) {
            // PageIndex is taken from the response; with TotalPages 3, loading page 3 gives 3 >= 3
            // and turns pull-up loading off.
            PageIndex = receivePacket.Reds.PageIndex;
            if (PageIndex >= receivePacket.Reds.TotalPages) {
                hasMoreData(false);
            }
        }
    }

    @Override
    protected void loadInitData() {
        // Request code 100 marks a fresh load, so the success callback starts a new list.
        PageIndex = 1;
        getData(100);
    }

    // type 102 appends the next page, other types replace the list
    private void getData(final int type) {
        mParamsMap.clear();
        mParamsMap.put("PageIndex", PageIndex);
        request(type, PathHttpApi.API_MY_RECEIVE_PACKET, false, false, mParamsMap,
                new INoHttpCallBack<MyReceivePacketDomain>() {

                    @Override
                    public void successCallBack(int what, MyReceivePacketDomain result) {
                        receivePacket = result;
                        if (what != 102) {
                            data = new ArrayList<>();
                            data.clear();
                        }
                        // A page without Reds or without a List adds nothing but still refreshes
                        // the header and adapter.
                        if (result.Reds != null && result.Reds.List != null) {
                            data.addAll(result.Reds.List);
                        }
                        setUI();
                    }

                    @Override
                    public void errorCallBack(int errorCode, int what, HttpResultDomain obj) {
                        onPullDownUpRefreshComplete();
                        // Only a failed append rolls PageIndex back, because refreshes have
                        // already reset it to 1.
                        if (what == 102) {
                            PageIndex--;
                        }
                        // With nothing loaded yet the failed state is shown; otherwise progress is
                        // dismissed and the current list stays.
                        if (receivePacket == null) {
                            setLoadProgerss(false);
                        } else {
                            setProgerssDismiss();
                        }
                    }
                }, MyReceivePacketDomain.class);
    }

}
