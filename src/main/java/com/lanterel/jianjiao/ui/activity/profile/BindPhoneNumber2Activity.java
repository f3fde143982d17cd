/*
 * Second step of phone binding: it shows the number passed from BindPhoneNumber1Activity, requests
 * a verification code for it as soon as the UI is set up, and submits the typed code. getCode
 * disables the resend label and starts a 60-second CountDownTimer, which is created once and
 * restarted on later resends. The timer's onFinish makes the label clickable again. validateCode
 * posts the phone, the code and a generated six-digit password to the bind endpoint. On success it
 * opens BindPhoneNumber3Activity, posts an event addressed to BindPhoneNumber1Activity and
 * finishes.
 */
package com.lanterel.jianjiao.ui.activity.profile;

import android.content.Intent;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.business.html.PathHttpApi;
import com.lanterel.jianjiao.business.newhttp.INoHttpCallBack;
import com.lanterel.jianjiao.business.view.MyViewTool;
import com.lanterel.jianjiao.comm.tools.IntentTool;
import com.lanterel.jianjiao.comm.tools.LogHelper;
import com.lanterel.jianjiao.domain.eventbus.EventMessage;
import com.lanterel.jianjiao.ui.activity.base.BaseFragmentActivity;
import com.galbefen.sdk.domain.HttpResultDomain;

import java.security.SecureRandom;
import java.util.Locale;

import org.xutils.view.annotation.ViewInject;

public class BindPhoneNumber2Activity extends BaseFragmentActivity {

    @ViewInject(R.id.tv_phone)
    private TextView tv_phone;
    @ViewInject(R.id.et_code)
    private EditText et_code;
    @ViewInject(R.id.btn_next)
    private Button btn_next;
    @ViewInject(R.id.tv_get_code)
    private TextView tv_get_code;

    private String phone = null;

    @Override
    protected boolean intentData() {
        // Without a phone number the screen finishes itself, but intentData still returns true.
        phone = preIntent.getStringExtra("extra_string");
        if (TextUtils.isEmpty(phone)) finish();
        return true;
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_bind_phonenumber2);
    }

    @Override
    protected void setUI() {

    }

    @Override
    protected void loadInitData() {

    }

    /**
     * 初始化UI
     */
    @Override
    protected void initUI() {
        MyViewTool.setTitle(this, "返回", "绑定手机号");
        tv_phone.setText(phone);
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String code = et_code.getText().toString();
                if (TextUtils.isEmpty(code)){
                    // Only emptiness is checked here; whether the code is right is left to the
                    // server in validateCode.
                    showToast("验证码");
                    et_code.requestFocus();
                }else{
                    validateCode(code);
                }
            }
        });
        et_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any non-empty input switches the button to the dark style, unlike step one,
                // which waits for 11 characters.
                if (TextUtils.isEmpty(s)){
                    btn_next.setBackgroundResource(R.drawable.shape_half_round_d4);
                    btn_next.setTextColor(Color.parseColor("#4A4A4A"));
                }else {
                    btn_next.setBackgroundResource(R.drawable.shape_half_round_222231);
                    btn_next.setTextColor(Color.parseColor("#FFFFFF"));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        tv_get_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCode();
            }
        });
        // Requests the first code right away, so opening the screen already starts the countdown.
        getCode();
    }

    /**
     * 获取验证码
     */
    private void getCode() {
        // The label is made unclickable before the request, and only the timer's onFinish enables
        // it again. This keeps the user from asking for another code during the 60 seconds.
        tv_get_code.setBackgroundResource(R.drawable.shape_round_c8cbda);
        tv_get_code.setClickable(false);
        getVerificationCode();

        // The timer is built lazily on the first call and then reused, and calling start again
        // restarts it from 60 seconds.
        if (countDownTimer != null) {
            countDownTimer.start();
        } else {
            countDowner();
            countDownTimer.start();
        }
    }

    /**
     * 验证码发送倒计时
     */
    CountDownTimer countDownTimer;
    private void countDowner() {
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 45500 ms left shows as "45s".
                tv_get_code.setText(millisUntilFinished / 1000 + "s");
            }

            public void onFinish() {
                tv_get_code.setText("重新发送");
                tv_get_code.setClickable(true);
                tv_get_code.setBackgroundResource(R.drawable.shape_round_222231);
            }
        };
    }

    /**
     * 获取验证码
     */
    private void getVerificationCode() {
        mParamsMap.clear();
        mParamsMap.put("Phone", phone);
        // The request result is only logged, so the countdown runs whether or not sending
        // succeeded.
        mParamsMap.put("MessageType", 4);
        request(0, PathHttpApi.API_GET_CODE, false, true, mParamsMap, new INoHttpCallBack<String>() {
            @Override
            public void successCallBack(int what, String result) {
                LogHelper.e("验证码获取成功");
            }

            @Override
            public void errorCallBack(int errorCode, int what, HttpResultDomain obj) {
                LogHelper.e("验证码获取失败");
            }
        }, String.class);
    }

    /**
     * 验证码验证
     * @param code
     */
    private void validateCode(final String code) {
        mParamsMap.clear();
        mParamsMap.put("Phone", phone);
        //密码未设置，随机设置密码
        String password = String.format(Locale.US, "%06d", new SecureRandom().nextInt(1000000));
        mParamsMap.put("Password", password);
        mParamsMap.put("ValidCode", code);
        request(0, PathHttpApi.API_THREE_LOGIN_BIND, false, true, mParamsMap, new INoHttpCallBack<String>() {
            @Override
            public void successCallBack(int what, String result) {
                Intent intent = new Intent(ct, BindPhoneNumber3Activity.class);
                intent.putExtra("extra_string", phone);
                IntentTool.startActivity(intent);

                // Posts an "event_finish" message addressed to BindPhoneNumber1Activity, then
                // closes this screen, leaving step three on top.
                sendEventBus(new EventMessage<>(BindPhoneNumber1Activity.class, "event_finish", "event_finish"));
                finish();
            }

            @Override
            public void errorCallBack(int errorCode, int what, HttpResultDomain obj) {

            }
        }, String.class);
    }

}
