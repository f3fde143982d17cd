/*
 * Shows the account security page: it reads the cached user from UserTool and turns its
 * verification status, bound phone, security level and password flag into labels, icons and row
 * states. setUI runs on every onResume, so the page reflects changes made on the binding, password
 * or verification pages it launches. The click handler reads the same cached user to decide where
 * each row leads, which means setUI must have run before any row can be tapped.
 */
package com.lanterel.jianjiao.ui.activity.profile;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.business.view.MyViewTool;
import com.lanterel.jianjiao.business.view.UserTool;
import com.lanterel.jianjiao.comm.tools.IntentTool;
import com.lanterel.jianjiao.domain.eventbus.EventMessage;
import com.lanterel.jianjiao.domain.profile.NewUserDomain;
import com.lanterel.jianjiao.ui.activity.base.BaseFragmentActivity;
import com.lanterel.jianjiao.ui.activity.profile.authenticate.AuthenticationActivity;
import com.lanterel.jianjiao.ui.dialog.DialogCommHelper;

import org.xutils.view.annotation.ViewInject;

/**
 * 账号安全
 */
public class AccountSafeActivity extends BaseFragmentActivity implements View.OnClickListener {

    @ViewInject(R.id.rel_phone)
    private RelativeLayout rel_phone;   //绑定手机号

    @ViewInject(R.id.rel_modify_pwd)
    private RelativeLayout rel_modify_pwd;  //修改密码

    @ViewInject(R.id.rel_authentication)
    private RelativeLayout rel_authentication; //身份认证

    @ViewInject(R.id.rel_login_safe)
    private RelativeLayout rel_login_safe; //登录安全

    @ViewInject(R.id.tv_authentication_status)
    private TextView tv_authentication_status;

    @ViewInject(R.id.tv_bind_phone)
    private TextView tv_bind_phone; //绑定手机号

    @ViewInject(R.id.tv_phone)
    private TextView tv_phone;

    @ViewInject(R.id.imageView2)
    private ImageView imageView2;

    @ViewInject(R.id.tv_pwd_tips)
    private TextView tv_pwd_tips;   //密码

    @ViewInject(R.id.tv_pwd_status)
    private TextView tv_pwd_status;

    @ViewInject(R.id.iv_level)
    private ImageView iv_level;


    @ViewInject(R.id.tv_login_safe_status)
    private TextView tv_login_safe_status;

    @ViewInject(R.id.tv_level)
    private TextView tv_level;

    /**
     * Holds the user last read by setUI; onClick relies on it and it stays null until the first
     * resume.
     */
    NewUserDomain user = null;

    @Override
    protected boolean intentData() {
        return true;
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_account_safe);
    }

    @Override
    protected void initUI() {
        MyViewTool.setTitle(this, "返回", "账号安全");

        rel_modify_pwd.setOnClickListener(this);
        rel_phone.setOnClickListener(this);

        rel_authentication.setOnClickListener(this);

        rel_login_safe.setOnClickListener(this);
    }


    /**
     * Refreshing here rather than only once lets the screen show a new bound phone or new
     * verification status right after the user returns from the page that changed it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        setUI();

    }

    @Override
    protected void setUI() {
        // Reads the user again on each call, so any update saved to the local copy shows up on the
        // next resume.
        user = UserTool.getUser();

        // Maps the numeric status to a label, for example 3 gives "认证成功" and 4 gives "认证失败，重新认证".
        switch (user.VerifyStatus) {
            case 0:
                tv_authentication_status.setText("未认证");
                break;
            case 1:
                tv_authentication_status.setText("待认证");
                break;
            case 2:
                tv_authentication_status.setText("认证中");
                break;
            case 3:
                tv_authentication_status.setText("认证成功");
                break;
            case 4:
                tv_authentication_status.setText("认证失败，重新认证");
                break;
            // Any status outside 0 to 4, such as 7, is shown the same way as 0.
            default:
                tv_authentication_status.setText("未认证");
                break;
        }
        // With no bound phone, the row shows "未绑定" and its arrow and stays tappable. Once a phone
        // is bound, the number is shown instead and the row stops responding, so binding cannot be
        // started again from here.
        if (TextUtils.isEmpty(user.BindPhone)) {
            tv_phone.setText("未绑定");
            imageView2.setVisibility(View.VISIBLE);
            tv_bind_phone.setText("");
            rel_phone.setClickable(true);
        } else {
            tv_bind_phone.setText(user.BindPhone);
            tv_phone.setText("");
            imageView2.setVisibility(View.GONE);
            rel_phone.setClickable(false);
        }

        // Levels 1 to 3 choose the matching icon and the low, middle or high label.
        switch (user.SecurityLevel) {
            case 1:
                iv_level.setImageResource(R.drawable.wd_icon_level);
                tv_level.setText("安全等级:低");
                break;
            case 2:
                iv_level.setImageResource(R.drawable.wd_icon_leveltwo);
                tv_level.setText("安全等级:中");

                break;
            case 3:
                iv_level.setImageResource(R.drawable.wd_icon_levelthree);
                tv_level.setText("安全等级:高");
                break;
            // Any other level leaves the icon and text as they were, either the layout defaults or
            // whatever an earlier resume set.
            default:

                break;
        }

        // The same flag later decides whether the password row opens the change page or the set
        // page, so the label and the destination always agree.
        if (user.IsSetPasswd) {
            tv_pwd_tips.setText("密码修改");
            tv_pwd_status.setText("去修改");
        } else {
            tv_pwd_tips.setText("设置密码");
            tv_pwd_status.setText("去设置");
        }
    }

    /**
     * Calls loadInitData for every incoming event after the base class has handled it.
     */
    @Override
    protected void getEventMessage(EventMessage message) {
        super.getEventMessage(message);
        loadInitData();
    }


    @Override
    protected void loadInitData() {

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.rel_phone:
                IntentTool.startActivity(BindPhoneNumber1Activity.class);
                break;
            case R.id.rel_modify_pwd:
                // Setting a password requires a bound phone, so without one a two-button dialog is
                // shown instead, and its confirm button leads to the phone binding page.
                if (TextUtils.isEmpty(user.BindPhone)) {
                    DialogCommHelper.getTwoBtnDialog(this, "提示", "还未绑定手机号，请绑定后再设置密码", false, "去绑定", "取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            IntentTool.startActivity(BindPhoneNumber1Activity.class);
                        }
                    }, null);
                } else {
                    // Users who already have a password go to the change page; users who have none
                    // go to the set page.
                    if (user.IsSetPasswd) {
                        IntentTool.startActivity(ModifyPwdActivity.class);
                    } else {
                        // The set page receives the bound phone under the key "extra_string".
                        Intent intent = new Intent(this, SettingPwdActivity.class);
                        intent.putExtra("extra_string", user.BindPhone);
                        IntentTool.startActivity(intent);
                    }
                }
                break;
            case R.id.rel_authentication:
                IntentTool.startActivity(AuthenticationActivity.class);
                break;

        }
    }
}
