/*
 * First step of password recovery: reads a phone number, checks it is non-empty and passes
 * StringTool.matePhoneNumber, and only then opens ForgetPwd2Activity with the number attached. The
 * screen closes itself whenever an event reaches getEventMessage. ForgetPwd2Activity posts such an
 * event when the user confirms leaving recovery, so both steps close together.
 */
package com.lanterel.jianjiao.ui.activity.profile;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.business.view.MyViewTool;
import com.lanterel.jianjiao.comm.tools.IntentTool;
import com.lanterel.jianjiao.domain.eventbus.EventMessage;
import com.lanterel.jianjiao.ui.activity.base.BaseFragmentActivity;
import com.galbefen.sdk.tool.StringTool;

import org.xutils.view.annotation.ViewInject;

public class ForgetPwd1Activity extends BaseFragmentActivity {

    @ViewInject(R.id.tv_right)
    private TextView tv_right;

    @ViewInject(R.id.et_phone)
    private EditText et_phone;

    @Override
    protected boolean intentData() {
        // No extras are needed, so setup always continues.
        return true;
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_forget_pwd1);
    }

    @Override
    protected void initUI() {
        MyViewTool.setTitle(this, "忘记密码");
        tv_right.setText("下一步");
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = et_phone.getText().toString();
                // The empty check runs before the format check so each failure gets its own
                // message.
                if (TextUtils.isEmpty(phone)) {
                    showToast("手机号码不能为空");
                } else if (!StringTool.matePhoneNumber(phone)) {
                    showToast("请输入正确的手机号码");
                    // Focus moves back to the field only on a format failure, not on an empty one.
                    et_phone.requestFocus();
                } else {
                    Intent intent = new Intent(ForgetPwd1Activity.this, ForgetPwd2Activity.class);
                    // The key "phone" must match ForgetPwd2Activity.EXTRA_PHONE, which step two
                    // reads.
                    intent.putExtra("phone", phone);
                    IntentTool.startActivity(intent);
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

    @Override
    protected void getEventMessage(EventMessage event) {
        super.getEventMessage(event);
        // Any event delivered here closes the screen, including the one posted when the user
        // abandons step two.
        finish();
    }

}
