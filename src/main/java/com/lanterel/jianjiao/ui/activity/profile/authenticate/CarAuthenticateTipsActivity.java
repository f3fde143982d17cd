/*
 * Introductory screen for adding a vehicle. Its apply button opens CarAuthenticateActivity and
 * closes this screen, and any event message delivered to it also closes it.
 */
package com.lanterel.jianjiao.ui.activity.profile.authenticate;

import android.view.View;
import android.widget.Button;

import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.business.view.MyViewTool;
import com.lanterel.jianjiao.comm.tools.IntentTool;
import com.lanterel.jianjiao.domain.eventbus.EventMessage;
import com.lanterel.jianjiao.ui.activity.base.BaseFragmentActivity;

import org.xutils.view.annotation.ViewInject;

/**
 * @Description:车辆认证
 */

public class CarAuthenticateTipsActivity extends BaseFragmentActivity {

    @ViewInject(R.id.btn_apply)
    private Button btn_apply;

    @Override
    protected boolean intentData() {
        return true;
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_car_authenticate_tips);
    }

    @Override
    protected void getEventMessage(EventMessage message) {
        super.getEventMessage(message);
        // Every event closes the screen, whatever its target or content, after the base class has
        // handled it.
        finish();
    }

    @Override
    protected void initUI() {
        MyViewTool.setTitle(this, "返回", "添加车辆");
        btn_apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentTool.startActivity(CarAuthenticateActivity.class);
                // Finishing here means going back from the upload screen skips this introduction.
                finish();
            }
        });

    }


    @Override
    protected void setUI() {

    }

    @Override
    protected void loadInitData() {

    }
}
