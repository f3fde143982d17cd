/*
 * Collects a phone number, checks it locally and then asks the server whether it is already
 * registered. Only an unregistered number moves on to BindPhoneNumber2Activity, carried in the
 * "extra_string" extra. initUI wires the next button, whose click runs three checks in order: not
 * empty, then StringTool.matePhoneNumber, then validatePhone. A text watcher restyles the button
 * as the user types, and validatePhone fills the base class's shared mParamsMap before each
 * request.
 */
package com.lanterel.jianjiao.ui.activity.profile;

import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.business.html.PathHttpApi;
import com.lanterel.jianjiao.business.newhttp.INoHttpCallBack;
import com.lanterel.jianjiao.business.view.MyViewTool;
import com.lanterel.jianjiao.comm.tools.IntentTool;
import com.lanterel.jianjiao.ui.activity.base.BaseFragmentActivity;
import com.galbefen.sdk.domain.HttpResultDomain;
import com.galbefen.sdk.tool.StringTool;

import org.xutils.view.annotation.ViewInject;

public class BindPhoneNumber1Activity extends BaseFragmentActivity {

    @ViewInject(R.id.et_phone)
    private EditText et_phone;
    @ViewInject(R.id.btn_next)
    private Button btn_next;

    @Override
    protected boolean intentData() {
        return true;
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_bind_phonenumber1);
    }

    @Override
    protected void initUI() {
        MyViewTool.setTitle(this, "返回", "绑定手机号");
        // Each failed check shows a toast and returns focus to the input, so the network call
        // happens only for a non-empty number that passes the format check.
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String phone = et_phone.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    showToast("手机号码不能为空");
                    et_phone.requestFocus();
                } else {
                    if (!StringTool.matePhoneNumber(phone)) {
                        showToast("请输入正确的手机号码");
                        et_phone.requestFocus();
                    } else {
                        validatePhone(phone);
                    }
                }
            }
        });
        et_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This only restyles the button and never disables it, so the click handler still
                // does the real validation. A 10-character entry gets the grey style, and 11 or
                // more characters get the dark one.
                if (TextUtils.isEmpty(s) || s.length()<11){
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
    }

    @Override
    protected void setUI() {

    }

    @Override
    protected void loadInitData() {

    }

    /**
     * 手机号码验证
     *
     * @param phone
     */
    private void validatePhone(final String phone) {
        // mParamsMap is shared with other requests of the base class, so it is cleared first to
        // drop keys left over from earlier calls.
        mParamsMap.clear();
        mParamsMap.put("Phone", phone);
        request(0, PathHttpApi.API_IS_REGISTER, false, true, mParamsMap, new INoHttpCallBack<Boolean>() {
            @Override
            public void successCallBack(int what, Boolean result) {
                // A false result means the number is not registered yet and binding can go on. A
                // true result stops here with the "already exists" toast.
                if (!result){
                    Intent intent = new Intent(ct, BindPhoneNumber2Activity.class);
                    intent.putExtra("extra_string", phone);
                    IntentTool.startActivity(intent);
                }else {
                    showToast("手机号码已存在");
                }
            }

            @Override
            public void errorCallBack(int errorCode, int what, HttpResultDomain obj) {
                // The server's message from HttpResultDomain is shown unchanged.
                showToast(obj.Message);
            }
        }, Boolean.class);
    }
}
