/*
 * First step of password recovery: it takes a phone number, asks the server to send a reset SMS
 * code, and on success opens ForgetCodeActivity with that number. A number can arrive prefilled
 * through the extra_string extra. The text watcher sets the next flag and the button style from
 * the trimmed input's length, and the button calls loadInitData only while next is true.
 * loadInitData checks the number again with StringTool.matePhoneNumber before sending.
 */
package com.lanterel.jianjiao.ui.activity.login;

import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.business.html.PathHttpApi;
import com.lanterel.jianjiao.business.newhttp.INoHttpCallBack;
import com.lanterel.jianjiao.business.view.MyViewTool;
import com.lanterel.jianjiao.comm.tools.IntentTool;
import com.lanterel.jianjiao.domain.eventbus.EventMessage;
import com.lanterel.jianjiao.ui.activity.base.BaseFragmentActivity;
import com.galbefen.sdk.domain.HttpResultDomain;
import com.galbefen.sdk.tool.StringTool;

import org.xutils.view.annotation.ViewInject;

/**
 * 忘记密码输入号码界面
 */
public class ForgetPhoneActivity extends BaseFragmentActivity {
    @ViewInject(R.id.tv_phone)
    EditText tv_phone;
    @ViewInject(R.id.tv_get_code)
    TextView tv_get_code;
    /**
     * True while the trimmed input is at least 11 characters long; it gates the get-code button.
     */
    private boolean next = false;

    @Override
    protected void getEventMessage(EventMessage message) {
        super.getEventMessage(message);
        // An event with text "event_finish" closes this screen too.
        if (message.text.equals("event_finish")) {
            finish();
        }
    }

    private String phone;

    @Override
    protected boolean intentData() {
        String errorPhone = preIntent.getStringExtra("extra_string");
        // Only an 11-character value is taken as a prefill; anything else leaves phone null and
        // the field empty.
        if (!TextUtils.isEmpty(errorPhone)&&errorPhone.length()==11){
            phone=errorPhone;
        }
        return true;
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_forgetphone);
    }

    @Override
    protected void initUI() {
        MyViewTool.setTitle(this, "手机号登录", "忘记密码");
        tv_get_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (next) {
                    loadInitData();
                }

            }
        });
        tv_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                phone = tv_phone.getText().toString().trim();

                // For example, 10 digits keep the button grey, while 11 or more make it active;
                // length alone does not accept the number, since loadInitData checks it again.
                if (!TextUtils.isEmpty(phone) && phone.length() >= 11) {
                    next = true;
                    tv_get_code.setTextColor(Color.parseColor("#ffffff"));
                    tv_get_code.setBackgroundResource(R.drawable.shape_half_round_222231);
                } else {
                    next = false;
                    tv_get_code.setTextColor(Color.parseColor("#4a4a4a"));
                    tv_get_code.setBackgroundResource(R.drawable.shape_half_round_d4);
                }
            }
        });
        // The watcher is already registered when this text is set, so it runs and a prefilled
        // number also enables the button.
        if (!TextUtils.isEmpty(phone)){
            tv_phone.setText(phone);
        }
    }

    @Override
    protected void setUI() {

    }

    @Override
    protected void loadInitData() {
        if (StringTool.matePhoneNumber(phone)){
            mParamsMap.clear();
            mParamsMap.put("Phone", phone);
            // MessageType 2 is also what ForgetCodeActivity sends when resending, so both steps
            // ask for the same kind of code.
            mParamsMap.put("MessageType", 2);
            request(PathHttpApi.API_GET_CODE, true, mParamsMap, new INoHttpCallBack<String>() {
                @Override
                public void successCallBack(int what, String result) {
                    Intent intent = new Intent(ct, ForgetCodeActivity.class);
                    intent.putExtra(ForgetCodeActivity.EXTRA_PHONE, phone);
                    IntentTool.startActivity(intent);
                }

                @Override
                public void errorCallBack(int errorCode, int what, HttpResultDomain obj) {

                }
            }, String.class);
        }else{
            // A rejected number gives a toast asking for a correct phone, and the field regains
            // focus.
            showToast("请输入正确的手机号");
            tv_phone.requestFocus();
        }
    }
}
