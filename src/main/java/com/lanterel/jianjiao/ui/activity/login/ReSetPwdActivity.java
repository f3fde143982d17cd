/*
 * Runs the last step of password recovery: it takes a phone number and a ticket from the launching
 * intent and lets the user type a new password. If either extra is missing the screen closes
 * before any UI is set up. A text watcher keeps `pwd` and `submit` in step with the password field
 * and restyles the submit button. The click handler calls `resetPwd` only when `submit` is true
 * and the length check passes. On a status of 1, `resetPwd` posts finish events for the two
 * earlier recovery screens and closes this one.
 */
package com.lanterel.jianjiao.ui.activity.login;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.business.html.Http2Service;
import com.lanterel.jianjiao.business.html.IHttpCallBack;
import com.lanterel.jianjiao.business.html.PathHttpApi;
import com.lanterel.jianjiao.business.view.MyViewTool;
import com.lanterel.jianjiao.domain.eventbus.EventMessage;
import com.lanterel.jianjiao.ui.activity.base.BaseFragmentActivity;
import com.galbefen.sdk.domain.BaseDomain;
import com.galbefen.sdk.tool.StringTool;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ViewInject;

/**
 * 功能: 重设置密码<p>
 * <p>
 */
public class ReSetPwdActivity extends BaseFragmentActivity {
    @ViewInject(R.id.ll_pwd)
    LinearLayout ll_pwd;
    @ViewInject(R.id.ll_phone)
    LinearLayout ll_phone;
    @ViewInject(R.id.tv_get_code)
    TextView tv_get_code;

    @ViewInject(R.id.iv_pwd_see)
    ImageView iv_pwd_see;//是否查看
    @ViewInject(R.id.iv_pwd_del)
    ImageView iv_pwd_del;   //删除
    @ViewInject(R.id.tv_pwd)
    EditText tv_pwd;

    public final static String EXTRA_PHONE = "extra_phone";
    public final static String EXTRA_TICKET = "extra_ticket";

    /**
     * `pwd` is written only by the password watcher, so it stays null until the first edit;
     * `submit` is false until then, so clicks do nothing.
     */
    private String phone = null, pwd;
    private String ticket;
    /**
     * Set only in `afterTextChanged`; it is true when the trimmed password has 6 or more
     * characters.
     */
    private boolean submit = false;

    @Override
    protected boolean intentData() {
        phone = preIntent.getStringExtra(EXTRA_PHONE);
        ticket = preIntent.getStringExtra(EXTRA_TICKET);

        // Both extras are required; a null or empty value shows a toast, calls `finish()` and
        // returns false.
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(ticket)) {
            showToast("手机号或者票据不正确");
            finish();
            return false;
        }
        return true;
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_forgetphone);
    }

    @Override
    protected void initUI() {
        MyViewTool.setTitle(this, "验证码", "重新设置密码");
        tv_get_code.setText("提交新密码");//提交新密码

        // The layout is shared with the phone-entry screen, so the phone row is hidden and the
        // password row shown.
        ll_phone.setVisibility(View.GONE);
        ll_pwd.setVisibility(View.VISIBLE);

        tv_get_code.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // There are two gates: `submit` from the watcher, then
                // `StringTool.matePasswdLength`. A click while `submit` is false does nothing and
                // shows no message.
                if (submit) {
                    if (!StringTool.matePasswdLength(pwd)) {// 不可用
                        showToast("密码太短");
                        tv_pwd.requestFocus();
                    } else {
                        resetPwd();
                    }
                }

            }
        });

        tv_pwd.addTextChangedListener(new TextWatcher() {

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
                // The text is trimmed before measuring. For example, "  abc123 " becomes "abc123",
                // which has 6 characters and enables the button, while "abc12 " has 5 and disables
                // it.
                pwd = tv_pwd.getText().toString().trim();
                if (TextUtils.isEmpty(pwd) || pwd.length() < 6) {
                    tv_get_code.setTextColor(Color.parseColor("#4a4a4a"));
                    tv_get_code
                            .setBackgroundResource(R.drawable.shape_half_round_d4);

                    submit = false;
                } else {
                    tv_get_code.setTextColor(Color.parseColor("#ffffff"));
                    tv_get_code
                            .setBackgroundResource(R.drawable.shape_half_round_222231);

                    submit = true;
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

    private void resetPwd() {
        // The keys go into the `mParamsMap` inherited from the base class; the same three values
        // are sent on every retry.
        mParamsMap.put("Phone", phone);
        mParamsMap.put("NewPassword", pwd);
        mParamsMap.put("Ticket", ticket);
        // The request asks for `String.class`, but `successCallBack` treats `obj` as a
        // `BaseDomain<String>` and reads its `Status`.
        Http2Service.doPost(String.class, PathHttpApi.API_RESET_PASSWD, mParamsMap, new IHttpCallBack() {
            @Override
            public void successCallBack(int what, Object obj) {
                // Both callbacks dismiss the dialog first, so it closes whatever the outcome.
                DismissDialog();
                BaseDomain<String> bdd = (BaseDomain<String>) obj;
                // Only Status 1 counts as success; any other status shows a failure toast and
                // leaves the screen open for another attempt.
                if (bdd.Status == 1) {
                    showToast("修改成功");
                    // An `EventMessage` tagged "event_finish" is posted on the default EventBus
                    // for `ForgetPhoneActivity`, then another for `ForgetCodeActivity`, and then
                    // this activity finishes.
                    EventBus.getDefault().post(new EventMessage<Class>(ForgetPhoneActivity.class, "event_finish"));

                    EventBus.getDefault().post(new EventMessage<Class>(ForgetCodeActivity.class, "event_finish"));
                    finish();
                } else {
                    showToast("修改失败");
                }

            }

            @Override
            public void errorCallBack(int errorCode,int what, Object obj) {
                DismissDialog();
                // On error, `obj` is cast to String and shown directly as the toast text.
                String result = (String) obj;
                 showToast(result);
            }
        });

    }
}
