/*
 * Changes the account password from three fields: old, new and confirmation. The submit button
 * becomes usable once the old-password field has text. modifyPwd then validates locally and posts
 * OldPassword and NewPassword to PathHttpApi.API_SET_PWD. A true result shows a success toast and
 * closes the screen, while false shows a failure toast and keeps it open. The forget link opens
 * ForgetPhoneActivity instead.
 */
package com.lanterel.jianjiao.ui.activity.profile;

import android.graphics.Color;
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
import com.lanterel.jianjiao.ui.activity.base.BaseFragmentActivity;
import com.lanterel.jianjiao.ui.activity.login.ForgetPhoneActivity;
import com.galbefen.sdk.domain.HttpResultDomain;
import com.galbefen.sdk.tool.StringTool;

import org.xutils.view.annotation.ViewInject;

public class ModifyPwdActivity extends BaseFragmentActivity {

    @ViewInject(R.id.et_old_pwd)
    private EditText et_old_pwd;
    @ViewInject(R.id.et_new_pwd)
    private EditText et_new_pwd;
    @ViewInject(R.id.et_new_pwd2)
    private EditText et_new_pwd2;
    @ViewInject(R.id.btn_submit)
    private Button btn_submit;
    @ViewInject(R.id.tv_forget)
    private TextView tv_forget;

    @Override
    protected boolean intentData() {
        return true;
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_modify_pwd);
    }

    @Override
    protected void initUI() {
        MyViewTool.setTitle(this, "返回", "密码修改");

        tv_forget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentTool.startActivity(ForgetPhoneActivity.class);
            }
        });
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modifyPwd();
            }
        });
        // setOnClickListener marks a view clickable, so this call must come after the listener is
        // set to keep the button disabled until the old-password field has text.
        btn_submit.setClickable(false);
        et_old_pwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only the old-password field drives the button state. Empty text switches to the
                // d4 background, the first text colour and no clicks, and any text switches to the
                // 222231 background, the second colour and clicks. All three change together.
                if (TextUtils.isEmpty(s)) {
                    btn_submit.setBackgroundResource(R.drawable.shape_half_round_d4);
                    btn_submit.setTextColor(Color.parseColor("#4A4A4A"));
                    btn_submit.setClickable(false);
                } else {
                    btn_submit.setBackgroundResource(R.drawable.shape_half_round_222231);
                    btn_submit.setTextColor(Color.parseColor("#FFFFFF"));
                    btn_submit.setClickable(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }


    /**
     * Reads all three fields and stops at the first failing check, each with its own toast: empty
     * old, new or confirmation; a new password that StringTool.matePasswdLength rejects; or new
     * and confirmation that matePasswdSame finds different. The last two checks also move focus to
     * the field at fault. The request is sent only when every check passes.
     */
    private void modifyPwd() {
        String old_pwd = et_old_pwd.getText().toString();
        String new_pwd = et_new_pwd.getText().toString();
        String new_pwd2 = et_new_pwd2.getText().toString();
        if (TextUtils.isEmpty(old_pwd)) {
            showToast("请输入旧密码");
        } else if (TextUtils.isEmpty(new_pwd)) {
            showToast("请输入新密码");
        } else if (TextUtils.isEmpty(new_pwd2)) {
            showToast("请输入确认密码");
        } else if (!StringTool.matePasswdLength(new_pwd)) {
           showToast("密码字符大于等于6且小于等于12个字符");
            et_new_pwd.requestFocus();
        } else if (!StringTool.matePasswdSame(new_pwd, new_pwd2)) {
            showToast("请确认两次密码一致");
            et_new_pwd2.requestFocus();
        } else {
            // Only old and new passwords go to the server; the confirmation is checked locally.
            mParamsMap.clear();
            mParamsMap.put("OldPassword", old_pwd);
            mParamsMap.put("NewPassword", new_pwd);
            request(0, PathHttpApi.API_SET_PWD, false, true, mParamsMap, new INoHttpCallBack<Boolean>() {
                @Override
                public void successCallBack(int what, Boolean obj) {
                    // finish() runs only on a true result, so after a false result the screen
                    // stays open with its fields for another attempt.
                    if (obj) {
                        showToast("密码修改成功");
                        finish();
                    } else {
                        showToast("密码修改失败");
                    }
                }

                @Override
                public void errorCallBack(int errorCode, int what, HttpResultDomain obj) {

                }
            }, Boolean.class);
        }
    }


    @Override
    protected void setUI() {

    }

    @Override
    protected void loadInitData() {

    }
}
