/*
 * Runs the second registration step: it shows the phone number, starts a 60-second resend
 * countdown as soon as the UI is built, and enables the register button only when exactly 4
 * characters are entered as the code. Tapping register calls `loadInitData`, which posts the
 * phone, the password from the intent, the code and a device GUID to the register endpoint. On
 * success it saves the phone under "sp_login_mobile" and passes the response to `UserTool.login`.
 * The resend button restarts the timer and requests a new code with MessageType 1.
 */
package com.lanterel.jianjiao.ui.activity.login;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.business.html.PathHttpApi;
import com.lanterel.jianjiao.business.newhttp.INoHttpCallBack;
import com.lanterel.jianjiao.business.view.MyViewTool;
import com.lanterel.jianjiao.business.view.UserTool;
import com.lanterel.jianjiao.comm.tools.MobclickAgentUtil;
import com.lanterel.jianjiao.comm.tools.UiUtils;
import com.lanterel.jianjiao.ui.activity.base.BaseFragmentActivity;
import com.galbefen.sdk.domain.HttpResultDomain;
import com.galbefen.sdk.tool.SharedPreferencesTool;

import org.xutils.view.annotation.ViewInject;

public class RegisterCodeActivity extends BaseFragmentActivity {
    public final static String EXTRA_PHONE = "phone";
    public final static String EXTRA_PASSWD = "passwd";
    @ViewInject(R.id.tv_resend)
    TextView tv_resend;
    @ViewInject(R.id.tv_code)
    EditText tv_code;
    @ViewInject(R.id.tv_register)
    TextView tv_register;

    @ViewInject(R.id.tv_phone)
    TextView tv_phone;
    /**
     * Created by `countDowner` during `initUI`; the resend handler then reuses the same instance.
     */
    CountDownTimer countDownTimer;
    private String phone, code, pwd;


    @Override
    protected boolean intentData() {
        phone = preIntent.getStringExtra(EXTRA_PHONE);
        pwd = preIntent.getStringExtra(EXTRA_PASSWD);
        // Only the phone is required; `pwd` is not checked and is sent as read from the intent.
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
        MyViewTool.setTitle(this, "上一步", "注册");
        tv_phone.setText(phone);
        tv_resend.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                //重新发送

                if (countDownTimer != null) {
                    // Resend becomes clickable again only in `onFinish`, so the timer has always
                    // finished here and `start()` counts the full 60 seconds again.
                    tv_resend.setClickable(false);
                    tv_resend.setBackgroundResource(R.drawable.shape_round_c8cbda);
                    countDownTimer.start();
                } else {
                    // countDowner also sets the disabled look; reusing the timer sets it
                    // above before counting again.
                    countDowner();
                    countDownTimer.start();

                }
                // The timer starts before the request, so resend stays disabled for 60 seconds
                // whether or not the request succeeds.
                getCode();
            }
        });
        // The countdown begins on opening the screen, because the first code was requested by the
        // previous screen before launching this one.
        countDowner();
        countDownTimer.start();
        tv_register.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                loadInitData();

            }
        });

        tv_code.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                code = tv_code.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    tv_register.setTextColor(Color.parseColor("#4a4a4a"));
                    tv_register
                            .setBackgroundResource(R.drawable.shape_half_round_d4);
                    tv_register.setClickable(false);
                } else if (code.length() == 4) {
                    tv_register.setTextColor(Color.parseColor("#ffffff"));
                    tv_register
                            .setBackgroundResource(R.drawable.shape_half_round_222231);
                    tv_register.setClickable(true);
                } else {
                    tv_register.setTextColor(Color.parseColor("#4a4a4a"));
                    tv_register
                            .setBackgroundResource(R.drawable.shape_half_round_d4);
                    tv_register.setClickable(false);
                }

            }
        });
    }

    private void countDowner() {
        tv_resend.setClickable(false);
        tv_resend.setBackgroundResource(R.drawable.shape_round_c8cbda);
        // The timer runs for 60000 ms and ticks every 1000 ms; `onTick` shows whole seconds by
        // integer division, so 59400 ms displays as "59s".
        countDownTimer = new CountDownTimer(60000, 1000) {

            @Override
            public void onFinish() {
                tv_resend.setText("重新发送");
                tv_resend.setClickable(true);
                tv_resend.setBackgroundResource(R.drawable.shape_round_222231);
            }

            @Override
            public void onTick(long millisUntilFinished) {
                tv_resend.setText((millisUntilFinished / 1000) + "s");
            }
        };
    }

    @Override
    protected void setUI() {

    }

    private void getCode() {
        mParamsMap.clear();
        mParamsMap.put("Phone", phone);
        mParamsMap.put("MessageType", 1);
        // Success only shows a toast; the error callback is empty, so a failed resend shows
        // nothing here.
        request(PathHttpApi.API_GET_CODE, true, mParamsMap, new INoHttpCallBack<String>() {
            @Override
            public void successCallBack(int what, String result) {
                showToast("获取验证码成功");

            }

            @Override
            public void errorCallBack(int errorCode, int what, HttpResultDomain mHttpResultDomain) {

            }
        }, String.class);
    }

    @Override
    protected void loadInitData() {
        // 友盟统计  注册页验证码
        MobclickAgentUtil.onEvent(ct, "um_register_normal_code");
        // The map is cleared first so the Phone and MessageType keys from `getCode` are replaced
        // by the four register keys.
        mParamsMap.clear();
        mParamsMap.put("Phone", phone);
        mParamsMap.put("Password", pwd);
        mParamsMap.put("ValidCode", code);
        // `DeviceToken` is the value returned by `MyViewTool.getGUID()`.
        mParamsMap.put("DeviceToken", MyViewTool.getGUID());
        request(PathHttpApi.API_REGISTER, true, mParamsMap, new INoHttpCallBack<String>() {
            @Override
            public void successCallBack(int what, String result) {
                // The phone is stored before `UserTool.login` receives the raw response string and
                // this activity.
                SharedPreferencesTool.setEditor(UiUtils.getContext(),"sp_login_mobile", phone);
                UserTool.login(result, RegisterCodeActivity.this);
            }

            // The error callback is empty, so a failed registration leaves the screen as it is and
            // the user can tap register again.
            @Override
            public void errorCallBack(int errorCode, int what, HttpResultDomain mHttpResultDomain) {

            }
        }, String.class);
    }
}
