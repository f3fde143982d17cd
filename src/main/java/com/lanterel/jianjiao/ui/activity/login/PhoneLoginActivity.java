/*
 * Phone-and-password login screen. Each text change in either field recomputes canlogin from the
 * field lengths, and setLoginButton restyles the login button from that flag. A login click also
 * checks the phone format before goLogin sends the request. On success the phone number is saved
 * and filled in on the next visit, and the server result goes to UserTool.login. On failure the
 * phone number is kept and passed to the register and forgot-password screens.
 */
package com.lanterel.jianjiao.ui.activity.login;

import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.business.html.PathHttpApi;
import com.lanterel.jianjiao.business.newhttp.INoHttpCallBack;
import com.lanterel.jianjiao.business.view.MyViewTool;
import com.lanterel.jianjiao.business.view.UserTool;
import com.lanterel.jianjiao.comm.tools.UiUtils;
import com.lanterel.jianjiao.domain.eventbus.EventMessage;
import com.lanterel.jianjiao.ui.activity.base.BaseFragmentActivity;
import com.galbefen.sdk.domain.HttpResultDomain;
import com.galbefen.sdk.tool.SharedPreferencesTool;
import com.galbefen.sdk.tool.StringTool;

import java.util.HashMap;

import org.xutils.view.annotation.ViewInject;

//手机登录
public class PhoneLoginActivity extends BaseFragmentActivity {

    @ViewInject(R.id.tv_right)
    TextView tv_right;
    @ViewInject(R.id.tv_login)
    TextView tv_login;
    @ViewInject(R.id.tv_forget)
    TextView tv_forget;
    @ViewInject(R.id.tv_phone)
    EditText tv_phone;
    @ViewInject(R.id.tv_pwd)
    EditText tv_pwd;
    @ViewInject(R.id.ll_rules)
    LinearLayout ll_rules;
    @ViewInject(R.id.iv_rule)
    ImageView iv_rule;
    @ViewInject(R.id.iv_phone_del)
    ImageView iv_phone_del;
    @ViewInject(R.id.iv_pwd_see)
    ImageView iv_pwd_see;//眼睛
    @ViewInject(R.id.iv_pwd_del)
    ImageView iv_pwd_del;

    /**
     * Set by the text watchers and delete buttons; it gates the login click and chooses the button
     * style.
     */
    private boolean canlogin = false;
    /**
     * Cached copies of the fields, with pwd trimmed, updated in the watchers; goLogin sends these
     * values rather than reading the views.
     */
    private String phone, pwd;
    /**
     * True while the password is masked; the eye icon flips it.
     */
    private boolean type_password = true;

    /**
     * Stays null until a login fails; it is passed under "extra_string" so the register and forgot
     * screens can start from that number.
     */
    private String error_phone;

    @Override
    protected void getEventMessage(EventMessage message) {
        super.getEventMessage(message);
        // An event message whose text is "event_finish" closes this screen.
        if (message.text.equals("event_finish")) {
            finish();
        }
    }

    @Override
    protected boolean intentData() {
        return true;
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_phonelogin);
    }

    @Override
    protected void initUI() {

        MyViewTool.setTitle(this, "返回", "手机号登录");

        tv_right.setVisibility(View.VISIBLE);
        tv_right.setText("注册");

        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(UiUtils.getContext(), RegisterActivity.class);
                in.putExtra("extra_string", error_phone);
                goActivity(in);
            }
        });

        tv_forget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(UiUtils.getContext(), ForgetPhoneActivity.class);
                in.putExtra("extra_string", error_phone);
                goActivity(in);
            }
        });

        tv_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens while canlogin is false. A phone number that has 11 characters
                // can still fail StringTool.matePhoneNumber and get the toast instead.
                if (canlogin) {
                    if (!StringTool.matePhoneNumber(phone)) {
                        showToast("手机号码格式不正确！");
                    } else {
                        goLogin();
                        UiUtils.onHideInputSoftKeyboard(PhoneLoginActivity.this);
                    }
                }
            }
        });

        iv_phone_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(phone)) {
                    // The phone watcher leaves canlogin unchanged when the text is empty, so it is
                    // cleared here explicitly.
                    tv_phone.setText(null);
                    canlogin = false;
                    setLoginButton();
                }
            }
        });

        iv_pwd_see.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type_password) {
                    // Switching the input type can move the cursor, so it is put back at the end
                    // of the text afterwards.
                    tv_pwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);//设置当前密码显示为可见状态
                    type_password = false;
                } else {
                    tv_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    type_password = true;
                }
                tv_pwd.setCursorVisible(true);
                tv_pwd.setSelection(tv_pwd.getText().toString().length());//定位光标
            }
        });

        tv_pwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(tv_pwd.getText())) {
                    tv_pwd.requestFocus();
                } else {
                    tv_pwd.requestFocus();
                    tv_pwd.setSelection(tv_pwd.getText().length());
                }
                tv_pwd.setCursorVisible(true);
            }
        });

        iv_pwd_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(pwd)) {
                    tv_pwd.setText(null);
                    canlogin = false;
                    setLoginButton();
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
                phone = tv_phone.getText().toString();
                if (!TextUtils.isEmpty(phone)) {
                    iv_phone_del.setVisibility(View.VISIBLE);
                    // Login is enabled only for a phone of exactly 11 characters and a trimmed
                    // password of at least 6; a 5-character password keeps it off.
                    if (phone.length() == 11) {
                        pwd = tv_pwd.getText().toString().trim();
                        if (!TextUtils.isEmpty(pwd)) {
                            if (pwd.length() > 5) {
                                canlogin = true;
                            } else canlogin = false;
                        } else canlogin = false;
                    } else canlogin = false;
                } else iv_phone_del.setVisibility(View.GONE);
                setLoginButton();
            }
        });

        // setText fires the phone watcher, so the delete icon and button state match the saved
        // number before any typing. The password watcher is added afterwards, so it does not run
        // here.
        String strPhone = SharedPreferencesTool.getSharedPreferences(UiUtils.getContext(), "sp_login_mobile", "");
        tv_phone.setText(strPhone);
        tv_phone.setSelection(strPhone.length());

        tv_pwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The eye and delete icons for the password follow whether a phone has been
                // entered, not whether the password is empty.
                if (TextUtils.isEmpty(phone)) {
                    canlogin = false;
                    iv_pwd_see.setVisibility(View.GONE);
                    iv_pwd_del.setVisibility(View.GONE);
                } else {
                    iv_pwd_see.setVisibility(View.VISIBLE);
                    iv_pwd_del.setVisibility(View.VISIBLE);
                    if (phone.length() < 11) {
                        canlogin = false;
                    } else {
                        pwd = tv_pwd.getText().toString().trim();
                        if (pwd.length() > 5) {
                            canlogin = true;
                        } else canlogin = false;
                    }
                }
                setLoginButton();
            }
        });

    }

    @Override
    protected void setUI() {

    }

    @Override
    protected void loadInitData() {

    }

    /**
     * Sends the cached phone and password along with the device token from MyViewTool.getGUID().
     */
    private void goLogin() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("Phone", phone);
        params.put("Password", pwd);
        params.put("DeviceToken", MyViewTool.getGUID());
        request(PathHttpApi.API_LOGIN, true, params, new INoHttpCallBack<String>() {
            @Override
            public void successCallBack(int what, String result) {
                // The number is saved before UserTool.login so the next visit to this screen fills
                // it in.
                SharedPreferencesTool.setEditor(UiUtils.getContext(), "sp_login_mobile", phone);
                UserTool.login(result, PhoneLoginActivity.this);
            }

            @Override
            public void errorCallBack(int errorCode, int what, HttpResultDomain obj) {
                // Keeps the failed number so the register and forgot links can pass it on.
                error_phone = phone;
            }
        }, String.class);
    }

    /**
     * Two styles only: dark background with white text when login is allowed, light grey with dark
     * text otherwise.
     */
    private void setLoginButton() {
        if (canlogin) {
            tv_login.setBackgroundResource(R.drawable.shape_half_round_222231);
            tv_login.setTextColor(Color.parseColor("#ffffff"));
        } else {
            tv_login.setBackgroundResource(R.drawable.shape_half_round_d4);
            tv_login.setTextColor(Color.parseColor("#4a4a4a"));
        }
    }
}
