/*
 * Final step of phone binding: it shows the bound number and offers a button to
 * SettingPwdActivity. The local user record is updated during initUI, before any tap: the phone
 * goes into BindPhone, SecurityLevel is set to 2, and the record is saved through CommDBDAO.
 */
package com.lanterel.jianjiao.ui.activity.profile;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.business.view.MyViewTool;
import com.lanterel.jianjiao.business.view.UserTool;
import com.lanterel.jianjiao.comm.tools.IntentTool;
import com.lanterel.jianjiao.dao.CommDBDAO;
import com.lanterel.jianjiao.domain.profile.NewUserDomain;
import com.lanterel.jianjiao.ui.activity.base.BaseFragmentActivity;

import org.xutils.view.annotation.ViewInject;

public class BindPhoneNumber3Activity extends BaseFragmentActivity {

    @ViewInject(R.id.tv_phone)
    private TextView tv_phone;
    @ViewInject(R.id.btn_pwd)
    private Button btn_pwd;

    private String phone = null;

    @Override
    protected boolean intentData() {
        phone = preIntent.getStringExtra("extra_string");
        // An empty number closes the screen, but intentData still returns true.
        if (TextUtils.isEmpty(phone)) finish();
        return true;
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_bind_phonenumber3);
    }

    @Override
    protected void initUI() {
        MyViewTool.setTitle(this, "返回", "绑定手机号");
        tv_phone.setText(phone);
        // The user object from UserTool is changed and written back through CommDBDAO, so later
        // reads of the stored user see the bound phone.
        NewUserDomain userInfo = UserTool.getUser();
        userInfo.BindPhone = phone;
        userInfo.SecurityLevel = 2;
        CommDBDAO.getInstance().setUserDomainNew(userInfo);
        btn_pwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToast("设置密码");
                Intent intent = new Intent(ct, SettingPwdActivity.class);
                intent.putExtra("extra_string", phone);
                IntentTool.startActivity(intent);

                // Finishes after starting SettingPwdActivity, so pressing back from there does not
                // return here.
                finish();
            }
        });
    }

    @Override
    protected void setUI() {

    }

    @Override
    protected void loadInitData() {

    }
}
