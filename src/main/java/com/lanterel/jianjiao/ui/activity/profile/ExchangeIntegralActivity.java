/*
 * Redeems an invite code for coins. The exchange button checks the typed code and posts it as
 * InviteCode to API_GET_INTEGRAL through the base request helper, with CollectPointsDomain as the
 * response type. On success it opens ExchangeSuccessActivity with the parsed result and closes
 * this screen.
 */
package com.lanterel.jianjiao.ui.activity.profile;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.business.html.PathHttpApi;
import com.lanterel.jianjiao.business.newhttp.INoHttpCallBack;
import com.lanterel.jianjiao.business.view.MyViewTool;
import com.lanterel.jianjiao.comm.tools.IntentTool;
import com.lanterel.jianjiao.domain.profile.CollectPointsDomain;
import com.lanterel.jianjiao.ui.activity.base.BaseFragmentActivity;
import com.galbefen.sdk.domain.HttpResultDomain;

import org.xutils.view.annotation.ViewInject;

public class ExchangeIntegralActivity extends BaseFragmentActivity {
    @ViewInject(R.id.et_invite_code)
    private EditText et_invite_code;
    @ViewInject(R.id.btn_exchange)
    private Button btn_exchange;

    @Override
    protected boolean intentData() {
        return true;
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_exchange);
    }

    @Override
    protected void initUI() {
        MyViewTool.setTitle(this, "返回", "兑换尖椒币");
        btn_exchange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String code = et_invite_code.getText().toString();
                // The first check catches an empty field and the second a field of only spaces; a
                // code that passes is sent as typed, untrimmed, so " ab " goes out with its
                // spaces.
                if (TextUtils.isEmpty(code)) {
                    showToast("邀请码不能为空");
                } else if (TextUtils.isEmpty(code.trim())) {
                    showToast("邀请码不能为空");
                }else {
                    showDialog();
                    // Cleared because mParamsMap is shared with other requests made through the
                    // base class.
                    mParamsMap.clear();
                    mParamsMap.put("InviteCode", code);
                    request(0, PathHttpApi.API_GET_INTEGRAL, false, true, mParamsMap, new INoHttpCallBack<CollectPointsDomain>() {
                        @Override
                        public void successCallBack(int what, CollectPointsDomain paramT) {
                            Intent intent = new Intent(ExchangeIntegralActivity.this, ExchangeSuccessActivity.class);
                            // The key "extra_domain" must match the one ExchangeSuccessActivity
                            // reads with getSerializableExtra, or that screen falls back to an
                            // empty name and a count of 0.
                            intent.putExtra("extra_domain", paramT);
                            IntentTool.startActivity(intent);
                            // Finishing removes this form from the back stack, so leaving the
                            // success screen does not return to it.
                            finish();
                        }

                        @Override
                        public void errorCallBack(int errcode, int what, HttpResultDomain httpResultDomain) {

                        }
                    }, CollectPointsDomain.class);
                }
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
