/*
 * Shows the result of a coin exchange: it takes the CollectPointsDomain passed as "extra_domain",
 * shows its NickName and JajoCoin, and its only button closes the screen.
 */
package com.lanterel.jianjiao.ui.activity.profile;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.business.view.MyViewTool;
import com.lanterel.jianjiao.domain.profile.CollectPointsDomain;
import com.lanterel.jianjiao.ui.activity.base.BaseFragmentActivity;

import org.xutils.view.annotation.ViewInject;

public class ExchangeSuccessActivity extends BaseFragmentActivity {
    @ViewInject(R.id.tv_name)
    private TextView tv_name;
    @ViewInject(R.id.tv_invite_count)
    private TextView tv_invite_count;
    @ViewInject(R.id.btn_exchange)
    private Button btn_exchange;

    private CollectPointsDomain domain = null;

    @Override
    protected boolean intentData() {
        // Null when the extra is absent; initUI then shows defaults instead of reading fields.
        domain = (CollectPointsDomain) preIntent.getSerializableExtra("extra_domain");
        return true;
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_exchange_success);
    }

    @Override
    protected void initUI() {
        MyViewTool.setTitle(this, "返回", "兑换尖椒币");
        if (domain != null) {
            tv_name.setText(domain.NickName);
            // Concatenating with an empty string passes text to setText; a bare int would go to
            // TextView.setText(int), which looks up a string resource instead.
            tv_invite_count.setText("" + domain.JajoCoin);
        }else {
            // Without a domain the name is left blank and the count reads 0.
            tv_name.setText("");
            tv_invite_count.setText("0");
        }
        btn_exchange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
