/*
 * Shows the career certification tips page, whose single button logs an analytics event and opens
 * ProfessionAuthenticateActivity.
 */
package com.lanterel.jianjiao.ui.activity.profile.authenticate;

import android.view.View;
import android.widget.Button;

import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.business.view.MyViewTool;
import com.lanterel.jianjiao.comm.tools.IntentTool;
import com.lanterel.jianjiao.comm.tools.MobclickAgentUtil;
import com.lanterel.jianjiao.ui.activity.base.BaseFragmentActivity;

import org.xutils.view.annotation.ViewInject;

public class ProfessionAuthenticateTipsActivity extends BaseFragmentActivity {
    @ViewInject(R.id.btn_apply)
    private Button btn_apply;

    @Override
    protected boolean intentData() {
        return true;
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_profession_authenticate_tips);
    }

    @Override
    protected void initUI() {
        MyViewTool.setTitle(this, "返回", "职业认证");
        btn_apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgentUtil.onEvent(ct, "um_Personal_profession_apply");
                IntentTool.startActivity(ProfessionAuthenticateActivity.class);
                // Finishing here takes the tips page off the back stack, so leaving the next
                // screen does not return to it.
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
