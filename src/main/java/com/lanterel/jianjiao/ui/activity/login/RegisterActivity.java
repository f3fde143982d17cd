/*
 * Runs the first registration step on the phone-login layout: the user enters a phone number and
 * password and must keep the agreement box ticked before an SMS code is requested. The state is
 * shared among two text watchers, the agreement toggle and the delete buttons: `phone`, `pwd`,
 * `canlogin` and `agreeRules`. After each change, `setLoginButton` restyles the next button from
 * `canlogin && agreeRules`. Clicking next calls `getCode`, which checks the input again, sends the
 * code request with MessageType 1, and on success opens `RegisterCodeActivity` with the phone and
 * password. A phone number passed in "extra_string" is prefilled when it has exactly 11
 * characters.
 */
package com.lanterel.jianjiao.ui.activity.login;

import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.business.html.PathHttpApi;
import com.lanterel.jianjiao.business.newhttp.INoHttpCallBack;
import com.lanterel.jianjiao.business.view.MyViewTool;
import com.lanterel.jianjiao.comm.tools.IntentTool;
import com.lanterel.jianjiao.comm.tools.UiUtils;
import com.lanterel.jianjiao.ui.activity.base.BaseFragmentActivity;
import com.lanterel.jianjiao.ui.activity.webview.WebDetailActivity;
import com.galbefen.sdk.domain.HttpResultDomain;
import com.galbefen.sdk.tool.StringTool;

import org.xutils.view.annotation.ViewInject;

public class RegisterActivity extends BaseFragmentActivity {
    /**
     * True only when the phone has 11 characters and the trimmed password has more than 5; it is
     * recomputed by both watchers and cleared by the delete buttons.
     */
    private boolean canlogin = false;
    @ViewInject(R.id.tv_phone)
    EditText tv_phone;
    @ViewInject(R.id.iv_phone_del)
    ImageView iv_phone_del;
    @ViewInject(R.id.tv_pwd)
    EditText tv_pwd;
    @ViewInject(R.id.iv_pwd_see)
    ImageView iv_pwd_see;//查看密码
    @ViewInject(R.id.iv_pwd_del)
    ImageView iv_pwd_del;
    @ViewInject(R.id.tv_forget)
    TextView tv_forget;
    @ViewInject(R.id.tv_rules)
    TextView tv_rules;
    @ViewInject(R.id.tv_login)
    TextView tv_login;
    @ViewInject(R.id.ll_rules)
    LinearLayout ll_rules;
    @ViewInject(R.id.iv_rule)
    ImageView iv_rule;
    private String phone, pwd;
    /**
     * Tracks whether `tv_pwd` currently masks its text; it starts true and is flipped by
     * `iv_pwd_see`.
     */
    private boolean type_password = true;
    /**
     * The agreement starts as accepted, so only phone and password gate the button at first.
     */
    private boolean agreeRules = true;

    @Override
    protected boolean intentData() {
        String errorPhone = preIntent.getStringExtra("extra_string");
        // Any other length, including null, is ignored, and the phone field starts empty.
        if (!TextUtils.isEmpty(errorPhone) && errorPhone.length() == 11) {
            phone = errorPhone;
        }
        return true;
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_phonelogin);
    }

    @Override
    protected void initUI() {
        MyViewTool.setTitle(this, "手机号登录", "注册");
        ll_rules.setVisibility(View.VISIBLE);
        tv_login.setText("下一步");
        // The forgot-password link is hidden on this screen, so its listener below is never
        // reached while the view stays GONE.
        tv_forget.setVisibility(View.GONE);
        tv_forget.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转忘记密码
                IntentTool.startActivity(ForgetPhoneActivity.class);
            }
        });
        tv_rules.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //打开用户协议
                if (MyViewTool.getGlobalSettings() != null) {
                    Intent intent = new Intent(UiUtils.getContext(), WebDetailActivity.class);
                    intent.putExtra("webviewurl", MyViewTool.getGlobalSettings().AgreementUrl);
                    IntentTool.startActivity(intent);
                }
            }
        });
        tv_login.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // `getCode` also checks `agreeRules` and shows a toast, but this gate means that
                // branch is never reached from this button.
                if (canlogin && agreeRules) {
                    getCode();

                }
            }
        });

        iv_phone_del.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // This checks the cached `phone` field, not the view. Clearing the text also fires
                // the phone watcher, which sets `canlogin` to false again and hides this icon.
                if (!TextUtils.isEmpty(phone)) {
                    tv_phone.setText(null);
                    canlogin = false;
                    setLoginButton();
                }
            }
        });

        iv_pwd_see.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (type_password) {
                    // The first tap shows the password as plain text and the next tap masks it
                    // again.
                    tv_pwd.setInputType(EditorInfo.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    type_password = false;
                } else {
                    tv_pwd.setInputType(EditorInfo.TYPE_CLASS_TEXT
                            | EditorInfo.TYPE_TEXT_VARIATION_PASSWORD);
                    type_password = true;
                }
                // Changing the input type can move the cursor, so it is put back at the end of the
                // text.
                tv_pwd.setSelection(tv_pwd.getText().toString().length());

            }
        });
        iv_pwd_del.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                tv_pwd.setText(null);
                canlogin = false;
                setLoginButton();
            }
        });
        // This row listener is empty, so only `iv_rule` toggles the agreement.
        ll_rules.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
        iv_rule.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Flips the agreement flag, swaps the tick drawable and refreshes the button;
                // `canlogin` itself is left unchanged.
                if (agreeRules) {
                    agreeRules = false;
                    iv_rule.setBackgroundResource(R.drawable.sign_f);

                } else {
                    agreeRules = true;
                    iv_rule.setBackgroundResource(R.drawable.sign_s);
                }
                setLoginButton();
            }
        });

        tv_phone.addTextChangedListener(new TextWatcher() {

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
                // The phone is not trimmed, unlike the password. For example, "12345678901" (11
                // characters) with password "abcdef" (6 > 5) sets `canlogin` to true; "1234567890"
                // with the same password sets it to false.
                phone = tv_phone.getText().toString();
                if (!TextUtils.isEmpty(phone)) {
                    iv_phone_del.setVisibility(View.VISIBLE);
                    if (phone.length() == 11) {
                        pwd = tv_pwd.getText().toString().trim();
                        if (!TextUtils.isEmpty(pwd)) {
                            if (pwd.length() > 5) {
                                canlogin = true;
                            } else {
                                canlogin = false;
                            }
                        } else {
                            canlogin = false;
                        }
                    } else {
                        canlogin = false;
                    }
                } else {
                    iv_phone_del.setVisibility(View.GONE);
                    canlogin = false;
                }
                setLoginButton();

            }
        });
        // This runs after the phone watcher is attached, so `setText` fires that watcher at once
        // and the delete icon and `canlogin` match the prefilled number.
        if (!TextUtils.isEmpty(phone)) {
            tv_phone.setText(phone);
        }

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
                // The password watcher relies on `phone` cached by the phone watcher. While
                // `phone` is empty, the see and delete icons stay hidden even if a password is
                // typed.
                if (TextUtils.isEmpty(phone)) {
                    canlogin = false;
                    iv_pwd_see.setVisibility(View.GONE);
                    iv_pwd_del.setVisibility(View.GONE);
                } else {
                    iv_pwd_see.setVisibility(View.VISIBLE);
                    iv_pwd_del.setVisibility(View.VISIBLE);
                    // Only lengths below 11 are rejected here, whereas the phone watcher requires
                    // exactly 11.
                    if (phone.length() < 11) {
                        canlogin = false;
                    } else {
                        pwd = tv_pwd.getText().toString().trim();
                        if (pwd.length() > 5) {
                            canlogin = true;
                        } else {
                            canlogin = false;
                        }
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
     * These checks repeat the button gate with feedback: a missing agreement or a phone failing
     * `StringTool.matePhoneNumber` shows a toast and stops. `pwd` is re-read from the field, and
     * an empty password returns without any message.
     */
    private void getCode() {
        if (!agreeRules) {
            showToast("需要同意尖叫用户协议才能注册哦");
            return;
        }
        if (!StringTool.matePhoneNumber(phone)) {
            showToast("请输入正确的手机号");
            tv_phone.requestFocus();
            return;
        }
        pwd = tv_pwd.getText().toString().trim();
        if (!TextUtils.isEmpty(pwd)) {
            if (!StringTool.matePasswdLength(pwd)) {// 不可用
                showToast("密码太短");
                tv_pwd.requestFocus();
            } else { //获取验证码
                // The shared map is cleared so keys from earlier requests are not sent;
                // MessageType 1 matches the resend request in `RegisterCodeActivity`.
                mParamsMap.clear();
                mParamsMap.put("Phone", phone);
                mParamsMap.put("MessageType", 1);
                // On success, the phone and trimmed password are passed to the code screen. The
                // error callback is empty, so this screen shows no message for a failed request.
                request(PathHttpApi.API_GET_CODE, false, mParamsMap, new INoHttpCallBack<String>() {
                    @Override
                    public void successCallBack(int what, String result) {
                        Intent intent = new Intent(ct, RegisterCodeActivity.class);
                        intent.putExtra(RegisterCodeActivity.EXTRA_PHONE, phone);
                        intent.putExtra(RegisterCodeActivity.EXTRA_PASSWD, pwd);
                        IntentTool.startActivity(intent);

                    }

                    @Override
                    public void errorCallBack(int errorCode, int what, HttpResultDomain mHttpResultDomain) {

                    }
                }, String.class);

            }
        }
    }

    /**
     * This changes only the button's look; clickability is not touched, so the checks in the click
     * handler are what actually gate the request.
     */
    private void setLoginButton() {
        if (canlogin && agreeRules) {
            tv_login.setBackgroundResource(R.drawable.shape_half_round_222231);
            tv_login.setTextColor(Color.parseColor("#ffffff"));
        } else {
            tv_login.setBackgroundResource(R.drawable.shape_half_round_d4);
            tv_login.setTextColor(Color.parseColor("#4a4a4a"));
        }
    }
}
