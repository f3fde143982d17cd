/*
 * Second step of password recovery: it shows the phone number passed in, takes a 4-digit SMS code,
 * and trades phone plus code for a reset ticket. intentData reads the phone from EXTRA_PHONE and
 * closes the screen if it is empty. initUI starts a 60-second resend countdown at once, and each
 * resend tap restarts that countdown and calls getCode again. The code field's watcher enables the
 * submit button only for exactly 4 characters. loadInitData then posts the stored phone and code
 * and opens ReSetPwdActivity with the returned ticket.
 */
package com.lanterel.jianjiao.ui.activity.login;

import android.content.Intent;
import android.graphics.Color;
import android.os.CountDownTimer;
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

import org.xutils.view.annotation.ViewInject;

public class ForgetCodeActivity extends BaseFragmentActivity {
    /**
     * Intent key the caller fills with the phone number; ForgetPhoneActivity uses it when opening
     * this screen.
     */
    public static final String EXTRA_PHONE = "extra_phone";
    @ViewInject(R.id.tv_phone)
    TextView tv_phone;
    @ViewInject(R.id.tv_code)
    EditText tv_code;
    @ViewInject(R.id.tv_resend)
    TextView tv_resend;
    @ViewInject(R.id.tv_register)
    TextView tv_register;
    private String phone;
    /**
     * Trimmed contents of the code field, refreshed by the text watcher and sent by loadInitData.
     */
    private String code;
    /**
     * Shared by the resend button and the initial countdown; countDowner creates it, and once it
     * exists it is restarted rather than recreated.
     */
    CountDownTimer countDownTimer;

    @Override
    protected void getEventMessage(EventMessage message) {
        super.getEventMessage(message);
        // Any event whose text is "event_finish" closes this screen, so the recovery flow can be
        // closed from elsewhere.
        if (message.text.equals("event_finish")) {
            finish();
        }
    }

    @Override
    protected boolean intentData() {
        phone = preIntent.getStringExtra(EXTRA_PHONE);
        // Nothing on this screen can be sent without a phone number, so it toasts that the number
        // is empty and finishes.
        if (TextUtils.isEmpty(phone)) {
            showToast("手机号码为空");
            finish();
            return false;
        }
        return true;
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_register_code);
    }

    @Override
    protected void initUI() {
        MyViewTool.setTitle(this, "忘记密码", "验证码");
        tv_phone.setText(phone);
        tv_register.setText("重新设置密码");
        tv_resend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restarting the existing timer begins the 60 seconds again; the button is greyed
                // and made unclickable here because countDowner, which normally does that, is
                // skipped on this path.
                if (countDownTimer != null) {
                    tv_resend.setClickable(false);
                    tv_resend.setBackgroundResource(R.drawable.shape_round_c8cbda);
                    countDownTimer.start();
                } else {
                    countDowner();
                    countDownTimer.start();
                }
                // A new code is requested on every tap, whichever branch ran above.
                getCode();
            }
        });
        // The countdown starts as soon as the screen is built, matching the code request made on
        // the previous screen.
        countDowner();
        countDownTimer.start();
        tv_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadInitData();
            }
        });
        tv_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                // The button state follows the trimmed text after every edit: " 1234 " becomes
                // "1234" and enables it, while "123" or "12345" leave it grey and unclickable.
                code = tv_code.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    tv_register.setTextColor(Color.parseColor("#4a4a4a"));
                    tv_register.setBackgroundResource(R.drawable.shape_half_round_d4);
                    tv_register.setClickable(false);
                } else {
                    if (code.length() == 4) {
                        tv_register.setTextColor(Color.parseColor("#ffffff"));
                        tv_register.setBackgroundResource(R.drawable.shape_half_round_222231);
                        tv_register.setClickable(true);
                    } else {
                        tv_register.setTextColor(Color.parseColor("#4a4a4a"));
                        tv_register.setBackgroundResource(R.drawable.shape_half_round_d4);
                        tv_register.setClickable(false);
                    }
                }
            }
        });
    }

    /**
     * Builds a 60-second timer that ticks once a second and greys out the resend button, but does
     * not start the timer, so callers call start() themselves.
     */
    private void countDowner() {
        tv_resend.setClickable(false);
        tv_resend.setClickable(false);
        tv_resend.setBackgroundResource(R.drawable.shape_round_c8cbda);
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Whole seconds by integer division, e.g. 59500 ms left shows "59s".
                tv_resend.setText(millisUntilFinished / 1000 + "s");
            }

            @Override
            public void onFinish() {
                // When time runs out the button reads "resend" again and becomes clickable with
                // its dark background.
                tv_resend.setText("重新发送");
                tv_resend.setClickable(true);
                tv_resend.setBackgroundResource(R.drawable.shape_round_222231);
            }
        };
    }

    @Override
    protected void setUI() {
    }
    /**
     * Requests a new SMS code for the same phone with MessageType 2, the value ForgetPhoneActivity
     * sends for the first code.
     */
    private void getCode() {
        mParamsMap.clear();
        mParamsMap.put("Phone", phone);
        mParamsMap.put("MessageType", 2);
        request(PathHttpApi.API_GET_CODE, true, mParamsMap, new INoHttpCallBack<String>() {
            @Override
            public void successCallBack(int what, String result) {
                showToast("获取验证码成功");
            }

            @Override
            public void errorCallBack(int errorCode, int what, HttpResultDomain obj) {

            }
        }, String.class);
    }
        @Override
        protected void loadInitData () {
            showDialog();
            mParamsMap.clear();
            mParamsMap.put("Phone", phone);
            mParamsMap.put("ValidCode", code);
            request(PathHttpApi.API_REST_PWD_TICKET, true, mParamsMap, new INoHttpCallBack<String>() {
                @Override
                public void successCallBack(int what, String result) {
                    Intent intent = new Intent(ct, ReSetPwdActivity.class);
                    intent.putExtra("extra_phone", phone);
                    intent.putExtra("extra_ticket", result);
                    IntentTool.startActivity(intent);
                }

                @Override
                public void errorCallBack(int errorCode, int what, HttpResultDomain obj) {

                }
            }, String.class);
        }
}
