/*
 * Shows a paged list of the red packets the current user has sent, with a header giving their
 * total count and total amount. Both a fresh load and a page-append go through getData, which
 * sends PageIndex and tags the request with 100 or 102. The success callback uses that tag to
 * either replace or extend the shared data list, then calls setUI to refresh the header and
 * adapter. A failed append rolls PageIndex back, and an "event_refresh" event reloads from page
 * one.
 */
package com.lanterel.jianjiao.ui.activity.home.packet;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.business.html.PathHttpApi;
import com.lanterel.jianjiao.business.newhttp.INoHttpCallBack;
import com.lanterel.jianjiao.business.view.MyViewTool;
import com.lanterel.jianjiao.comm.tools.FormatTool;
import com.lanterel.jianjiao.comm.tools.IntentTool;
import com.lanterel.jianjiao.domain.eventbus.EventMessage;
import com.lanterel.jianjiao.domain.redpack.MySendPacketDomain;
import com.lanterel.jianjiao.domain.redpack.RedGiveItemDomain;
import com.lanterel.jianjiao.ui.activity.base.BaseListFragmentActivity;
import com.lanterel.jianjiao.ui.adapter.MySendPacketAdapter;
import com.lanterel.jianjiao.ui.dialog.DialogHelper;
import com.galbefen.sdk.domain.HttpResultDomain;

import java.util.ArrayList;
import java.util.List;

/**
 * 我发出的红包
 */
public class MySendPacketActivity extends BaseListFragmentActivity {
    private View headerView = null;
    private TextView tv_packet_count;
    private TextView tv_packet_money;

    private MySendPacketAdapter adapter = null;

    private List<RedGiveItemDomain> data = null;
    private MySendPacketDomain sendPacket = null;

    @Override
    protected void loadMoreData() {
        // The page is advanced before the request is sent. If code 102 fails, errorCallBack
        // decrements it again, so asking for page 2 and failing leaves PageIndex at 1 and a retry
        // asks for page 2 again.
        PageIndex++;
        getData(102);
    }

    @Override
    protected void getEventMessage(EventMessage event) {
        super.getEventMessage(event);
        // Only this event method triggers a reload; all others are handled by the base class
        // alone.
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
        MyViewTool.setTitle(MySendPacketActivity.this, "个人主页", "我发出的红包");

        // The header is added here, before setAdapter first attaches an adapter after the first
        // successful response.
        headerView();

        actualListView.setDividerHeight(0);
        // The list starts empty so the callbacks always have a list to fill and setAdapter can
        // test its size.
        data = new ArrayList<>();
        setLoadProgerss(true);
        closePullUpRefresh();
        loadInitData();
    }

    private void headerView() {
        headerView = LayoutInflater.from(this).inflate(R.layout.header_my_send_packet, null);
        tv_packet_count = (TextView) headerView.findViewById(R.id.tv_packet_count);
        tv_packet_money = (TextView) headerView.findViewById(R.id.tv_packet_money);

        actualListView.addHeaderView(headerView);
    }

    @Override
    protected void setUI() {
        onPullDownUpRefreshComplete();
        // sendPacket stays null until the first successful response. After that, a failed request
        // still redraws from the last good result.
        if (sendPacket != null) {
            setProgerssDismiss();
            tv_packet_count.setText(String.valueOf(sendPacket.TotalCount));
            // TotalAmount is converted with fen2Yuan before display, so it is shown in yuan, not
            // fen.
            tv_packet_money.setText(FormatTool.fen2Yuan(sendPacket.TotalAmount));
            setAdapter(true);
        } else {
            setLoadProgerss(false);
        }
    }

    @Override
    public void setAdapter(boolean hasmore) {
        // The adapter is created and attached once, and later calls only hand it the current list
        // and notify it.
        if (adapter == null) {
            adapter = new MySendPacketAdapter(this);
            adapter.setData(data);
            actualListView.setAdapter(adapter);
        } else {
            adapter.setData(data);
            adapter.notifyDataSetChanged();
        }
        // With no sent packets, the empty view offers a button that opens a dialog with two
        // choices. Both choices open SendPacketActivity, but the second also passes extra_int 1.
        if (data.size() == 0) {
            setEmptyView("别存钱了，去发个红包玩玩～", R.drawable.blank_sandrendbag, "发个红包 一呼百应", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogHelper.getSendPacketDialog(ct, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            IntentTool.startActivity(SendPacketActivity.class);
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(ct, SendPacketActivity.class);
                            intent.putExtra("extra_int", 1);
                            IntentTool.startActivity(intent);
                        }
                    });

                }
            });
        } else {
            hideEmptyMessage();
        }
    }

    @Override
    protected void loadInitData() {
        // Resetting to page 1 with code 100 makes the success callback discard the old list
        // instead of appending to it.
        PageIndex = 1;
        getData(100);
    }

    private void getData(final int method) {
        // The params map is shared, so it is cleared first; this request sends PageIndex and
        // nothing else.
        mParamsMap.clear();
        mParamsMap.put("PageIndex", PageIndex);
        request(method, PathHttpApi.API_MY_SEND_PACKET, false, false, null, new INoHttpCallBack<MySendPacketDomain>() {
            @Override
            public void successCallBack(int what, MySendPacketDomain result) {
                sendPacket = result;
                // 102 appends the next page, anything else starts a fresh list
                if (what != 102) {
                    data = new ArrayList<>();
                    data.clear();
                }
                // A null Reds adds nothing. On an append, the list stays as it was; on a fresh
                // load, it stays empty.
                if (result.Reds != null) {
                    data.addAll(result.Reds);
                }
                setUI();
            }

            @Override
            public void errorCallBack(int errorCode, int what, HttpResultDomain obj) {
                if (what == 102) {
                    PageIndex--;
                }
                setUI();
            }

        }, MySendPacketDomain.class);
    }
}
