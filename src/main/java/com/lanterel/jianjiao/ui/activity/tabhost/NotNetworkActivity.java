/*
 * Screen shown when the network is unavailable: it needs no intent data, loads the no-network
 * layout, sets the title to the network-unavailable text and loads nothing else.
 */
package com.lanterel.jianjiao.ui.activity.tabhost;

import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.business.view.MyViewTool;
import com.lanterel.jianjiao.ui.activity.base.BaseFragmentActivity;

public class NotNetworkActivity extends BaseFragmentActivity {

    @Override
    protected boolean intentData() {


        return true;
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_not_network);


    }

    @Override
    protected void initUI() {
        MyViewTool.setTitle(NotNetworkActivity.this, "网络连接不可用");
    }

    @Override
    protected void setUI() {

    }

    @Override
    protected void loadInitData() {

    }

}
