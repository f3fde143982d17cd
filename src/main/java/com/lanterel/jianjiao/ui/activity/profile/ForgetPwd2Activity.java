/*
 * Second step of password recovery: shows the phone number from step one, requests an SMS code,
 * and verifies the entered code. The get-code button locks for 60 seconds and unlocks when a
 * countdown ends. A successful check returns a ticket, which is passed with the phone to
 * SettingsPwdActivity. Leaving by the back key or the title's back button asks for confirmation
 * first. Confirming posts an EventMessage for ForgetPwd1Activity so step one also finishes, then
 * closes this screen. getCode and authCode share the inherited mParamsMap, and each clears it
 * before filling it.
 */
package com.lanterel.jianjiao.ui.activity.profile;

import android.content.Intent;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.business.html.Http2Service;
import com.lanterel.jianjiao.business.html.IHttpCallBack;
import com.lanterel.jianjiao.business.html.PathHttpApi;
import com.lanterel.jianjiao.business.view.MyViewTool;
import com.lanterel.jianjiao.comm.tools.IntentTool;
import com.lanterel.jianjiao.domain.eventbus.EventMessage;
import com.lanterel.jianjiao.ui.activity.base.BaseFragmentActivity;
import com.lanterel.jianjiao.ui.dialog.DialogHelper;
import com.galbefen.sdk.domain.BaseDomain;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ViewInject;

public class ForgetPwd2Activity extends BaseFragmentActivity {

    @ViewInject(R.id.tv_right)
    private TextView tv_right;
    @ViewInject(R.id.et_code)
    private EditText et_code;

    @ViewInject(R.id.rel_next)
    private RelativeLayout rel_next;

    @ViewInject(R.id.tv_phone)
    private TextView tv_phone;

    @ViewInject(R.id.btn_get_code)
    private Button btn_get_code;

    /**
     * Must match the extra key used by ForgetPwd1Activity.
     */
    public static final String EXTRA_PHONE = "phone";
    private String phone = null;

    /**
     * Milliseconds per second. The countdown runs 60 × 1000 = 60000 ms and ticks every 1000 ms.
     */
    private static final int SECONDS = 1000;

    /**
     * Created lazily on the first get-code click, then reused by later clicks.
     */
    CountDownTimer countDownTimer;

    @Override
    protected boolean intentData() {
        // preIntent is inherited. A missing or empty phone closes the screen and returns false,
        // because every request here needs it.
        phone = preIntent.getStringExtra(EXTRA_PHONE);
        if (TextUtils.isEmpty(phone)) {
            finish();
            return false;
        }
        return true;
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_forget_pwd2);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first key-down of a press opens the dialog, so holding the key does not stack
        // dialogs. Returning true consumes the event, so the default back action never runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            DialogHelper.getCommonDialog(this, null, "返回将退出找回密码，是否退出", "退出", "取消",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Posting before finishing makes step one close too, leaving no
                            // half-done recovery behind.
                            EventBus.getDefault().post(new EventMessage<>(ForgetPwd1Activity.class));
                            finish();
                        }
                    }, null);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void initUI() {
        // The title's back button shows the same confirmation as the hardware back key.
        MyViewTool.setTitle(ForgetPwd2Activity.this, "找回密码", new View
                .OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogHelper.getCommonDialog(ForgetPwd2Activity.this, null, "返回将退出找回密码，是否退出", "退出", "取消",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                EventBus.getDefault().post(new EventMessage<>(ForgetPwd1Activity.class));
                                finish();
                            }
                        }, null);
            }
        });
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setText("下一步");
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = et_code.getText().toString();
                if (TextUtils.isEmpty(code)) {
                    showToast("验证码不能为空");
                    et_code.requestFocus();
                } else {
                    authCode(code);
                }
            }
        });
        tv_phone.setText(phone);
        rel_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This row only shows a message and does not request a new code.
                showToast("无法收到验证码");
            }
        });
        btn_get_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is greyed and made unclickable before the countdown starts. Only
                // onFinish restores it, so another request cannot be sent within 60 seconds even
                // if this one fails.
                btn_get_code.setTextColor(Color.parseColor("#999999"));
                btn_get_code.setBackgroundResource(R.drawable.shape_round_grey_h);
                btn_get_code.setClickable(false);
                // Restarting a CountDownTimer begins again from the full 60 seconds.
                if (countDownTimer != null) {
                    countDownTimer.start();
                } else {
                    countDowner();
                    countDownTimer.start();
                }
                // The request is sent right away, alongside the countdown.
                getCode();
            }
        });
    }

    private void countDowner() {
        // Total 60000 ms with a tick every 1000 ms.
        countDownTimer = new CountDownTimer(60 * SECONDS, SECONDS) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division drops the fraction. For example, 59400 ms left shows "重发59秒".
                btn_get_code.setText("重发" + millisUntilFinished / 1000 + "秒");
            }

            @Override
            public void onFinish() {
                // Restores the label, clickability, color and background, undoing the changes made
                // in the click handler.
                btn_get_code.setText("获取验证码");
                btn_get_code.setClickable(true);
                btn_get_code.setTextColor(Color.parseColor("#2ca4c5"));
                btn_get_code.setBackgroundResource(R.drawable.shape_round_blue_h_2ca4c5);
            }
        };
    }

    private void getCode() {
        // Clearing first keeps ValidCode from an earlier authCode call out of this request.
        mParamsMap.clear();
        mParamsMap.put("Phone", phone);
        mParamsMap.put("MessageType", "2");
        Http2Service.doPost(String.class, PathHttpApi.API_GET_CODE, mParamsMap, new
                IHttpCallBack() {

                    @Override
                    public void successCallBack(int what, Object obj) {
                        BaseDomain<String> data = (BaseDomain<String>) obj;
                        // Status 1 means success. Any other status shows the server's Message.
                        if (data.Status == 1) {
                            showToast("获取验证码成功");
                        } else {
                            showToast(data.Message);
                        }
                    }

                    @Override
                    public void errorCallBack(int errorCode, int what, Object obj) {
                        // On failure the callback object is treated as a displayable String.
                        showToast((String) obj);
                    }
                });

    }


    @Override
    protected void setUI() {

    }

    @Override
    protected void loadInitData() {

    }

    @Override
    protected void getEventMessage(EventMessage event) {
        super.getEventMessage(event);
        finish();
    }

    private void authCode(String code) {
        showDialog();
        // The shared map is cleared so MessageType from a get-code request is not sent with the
        // verification.
        mParamsMap.clear();
        mParamsMap.put("Phone", phone);
        mParamsMap.put("ValidCode", code);
        Http2Service.doPost(String.class, PathHttpApi.API_REST_PWD_TICKET, mParamsMap, new
                IHttpCallBack() {

                    @Override
                    public void successCallBack(int what, Object obj) {
                        BaseDomain<String> data = (BaseDomain<String>) obj;
                        if (data.Status == 1) {
                            // The ticket returned in Data is handed to the next screen together
                            // with the phone.
                            String ticket = data.Data;
                            Intent intent = new Intent(ForgetPwd2Activity.this,
                                    SettingsPwdActivity.class);
                            intent.putExtra("ticket", ticket);
                            intent.putExtra("phone", phone);
                            IntentTool.startActivity(intent);
                        } else {
                            // The progress dialog is dismissed before a rejection or error is
                            // shown.
                            DismissDialog();
                            showToast(data.Message);
                        }
                    }

                    @Override
                    public void errorCallBack(int errorCode, int what, Object obj) {
                        DismissDialog();
                        showToast((String) obj);
                    }
                });

    }

}
