/*
 * Shows the app's About page: it sets the title bar, fills in the running version and wires three
 * rows to a phone dialer, an in-app web page and a chat contact. All work happens in initUI; the
 * other lifecycle hooks are left empty.
 */
package com.lanterel.jianjiao.ui.activity.profile;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.android.application.MyApplication;
import com.lanterel.jianjiao.business.view.MyViewTool;
import com.lanterel.jianjiao.comm.tools.IntentTool;
import com.lanterel.jianjiao.ui.activity.base.BaseFragmentActivity;

import org.xutils.view.annotation.ViewInject;

/**
 * 关于尖叫
 */
public class AboutUsActivity extends BaseFragmentActivity {

    @ViewInject(R.id.iv_avatar)
    ImageView iv_avatar;

    @ViewInject(R.id.tv_version)
    TextView tv_version;   //版本号

    @ViewInject(R.id.rel_action)
    RelativeLayout rel_action;  //联系尖叫

    @ViewInject(R.id.rel_phone)
    RelativeLayout rel_phone;   //联系热线

    @ViewInject(R.id.rel_website)
    RelativeLayout rel_website; //功能介绍


    @ViewInject(R.id.tv_website)
    TextView tv_website; //功能介绍


    @Override
    protected boolean intentData() {
        return true;
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_about_us);
    }


    @Override
    protected void initUI() {
        MyViewTool.setTitle(this, "返回", "关于我们");

        // The version text comes from MyApplication at the moment the screen is built, so it
        // always matches the installed build.
        tv_version.setText(MyApplication.getVersion());

        rel_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands a fixed number to IntentTool, which opens the dial step with it.
                IntentTool.callDialPhone("02800000000");
            }
        });

        rel_website.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page address is read from tv_website's current text, so changing the link
                // means changing the text that the layout puts into that view.
                MyViewTool.toH5Activi(tv_website.getText().toString(), "功能介绍");
            }
        });

        rel_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes a fixed contact id to IntentTool.gotoSingleQQ.
                IntentTool.gotoSingleQQ("100000001");
            }
        });

    }

    @Override
    protected void loadInitData() {

    }

    @Override
    protected void setUI() {

    }


}
