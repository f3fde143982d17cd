/*
 * Last step of password recovery, where the user types a new password twice. The title-bar save
 * action checks, in order, that both fields are filled, that two StringTool length rules pass and
 * that both entries match. It then posts the phone, new password and ticket from the intent to the
 * reset-password API through Http2Service, with a loading dialog shown during the request. On
 * Status 1 it posts EventMessage events naming ForgetPwd1Activity and ForgetPwd2Activity on the
 * default EventBus and finishes. The back key and the title back button both ask for confirmation
 * first, and on exit post the same two events before finishing.
 */
package com.lanterel.jianjiao.ui.activity.profile;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.business.html.Http2Service;
import com.lanterel.jianjiao.business.html.IHttpCallBack;
import com.lanterel.jianjiao.business.html.PathHttpApi;
import com.lanterel.jianjiao.business.view.MyViewTool;
import com.lanterel.jianjiao.domain.eventbus.EventMessage;
import com.lanterel.jianjiao.ui.activity.base.BaseFragmentActivity;
import com.lanterel.jianjiao.ui.dialog.DialogHelper;
import com.galbefen.sdk.domain.BaseDomain;
import com.galbefen.sdk.tool.StringTool;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ViewInject;

/**
 * 找回密码
 * 找回密码时候设置新密码
 *
 */
public class SettingsPwdActivity extends BaseFragmentActivity {
    /**
     * Intent extra keys that callers use to pass the ticket and phone, both of which are sent with
     * the reset request.
     */
    public final static String EXTRA_TICKET="ticket";   // 传递字符
    public final static String EXTRA_PHONE="phone";     // 传递电话

    @ViewInject(R.id.et_new_pwd)
    private EditText et_new_pwd;    // 输入密码
    @ViewInject(R.id.et_new_pwd2)
    private EditText et_new_pwd2;   // 二次确认密码

    @ViewInject(R.id.tv_right)
    private TextView tv_right;    // 提交功能

    /**
     * Either may be null if its extra is absent; each is put into the request map unchanged.
     */
    private String ticket = null;
    private String phone = null;

    @Override
    protected boolean intentData() {
        ticket = preIntent.getStringExtra(EXTRA_TICKET);
        phone = preIntent.getStringExtra(EXTRA_PHONE);
        return true;
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_settings_pwd);
    }

    @Override
    protected void loadInitData() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back-key event (repeat count 0) opens the exit dialog. Returning true
        // consumes it, so the key does not close the activity directly. Other keys and held-key
        // repeats go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            DialogHelper.getCommonDialog(SettingsPwdActivity.this,null,"返回将退出找回密码，是否退出","退出","取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The same two class-tagged messages are posted on exit here, in the title
                    // back handler and after a successful reset.
                    EventBus.getDefault().post(new EventMessage(ForgetPwd1Activity.class));
                    EventBus.getDefault().post(new EventMessage(ForgetPwd2Activity.class));
                    finish();
                }
            },null);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void initUI() {
        // The title back button uses getCommonDialogForPwd instead of getCommonDialog, with the
        // same text and the same exit action as the back key.
        MyViewTool.setTitle(this,"设置密码",new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                DialogHelper.getCommonDialogForPwd(SettingsPwdActivity.this,null,"返回将退出找回密码，是否退出","退出","取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventBus.getDefault().post(new EventMessage(ForgetPwd1Activity.class));
                        EventBus.getDefault().post(new EventMessage(ForgetPwd2Activity.class));
                        finish();
                    }
                },null);
            }
        });
        tv_right.setText("保存");
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order and stop at the first failure, each showing a one-button
                // dialog and focusing the field to correct. For example, a filled pwd with an
                // empty pwd2 reports the confirmation field before any length check runs.
                String pwd = et_new_pwd.getText().toString();
                String pwd2 = et_new_pwd2.getText().toString();
                if (TextUtils.isEmpty(pwd)) {  // 密码不能为空
                    DialogHelper.getCommonDialogForPwd(SettingsPwdActivity.this,null,"密码不能为空","确定",null,null,null);
                    et_new_pwd.requestFocus();
                } else if (TextUtils.isEmpty(pwd2)) {  // 再次确认密码不能为空
                    DialogHelper.getCommonDialogForPwd(SettingsPwdActivity.this,null,"确认密码不能为空","确定",null,null,null);
                    et_new_pwd2.requestFocus();
                } else if (!StringTool.matePasswdLength(pwd)) { // 密码长度校验
                    DialogHelper.getCommonDialogForPwd(SettingsPwdActivity.this,null,"密码字符大于等于6且小于等于16个字符","确定",null,null,null);
                    et_new_pwd.requestFocus();
                }else if (!StringTool.matePasswdLength2(pwd)) { // 密码长度校验
                    DialogHelper.getCommonDialogForPwd(SettingsPwdActivity.this,null,"密码字符大于等于6且小于等于16个字符","确定",null,null,null);
                    et_new_pwd.requestFocus();
                } else if (!StringTool.matePasswdSame(pwd,pwd2)) { // 两次密码不相同
                    DialogHelper.getCommonDialogForPwd(SettingsPwdActivity.this,null,"请确认两次密码一致","确定",null,null,null);
                    et_new_pwd2.requestFocus();
                } else {  // 提交密码
                    // The loading dialog is shown before the request, and each callback dismisses
                    // it first.
                    showDialog();
                    mParamsMap.clear();
                    mParamsMap.put("Phone",phone);
                    mParamsMap.put("NewPassword", pwd);
                    mParamsMap.put("Ticket",ticket);
                    Http2Service.doPost(String.class, PathHttpApi.API_RESET_PASSWD, mParamsMap, new IHttpCallBack() {
                        @Override
                        public void successCallBack(int what, Object obj) {
                            DismissDialog();
                            // doPost was given String.class, and the result is cast to
                            // BaseDomain<String>; only Status 1 counts as success, and any other
                            // status shows a failure toast and keeps the screen open.
                            BaseDomain<String> baseDomain = (BaseDomain<String>) obj;
                            if (baseDomain.Status == 1) {
                                showToast("修改成功");
                                EventBus.getDefault().post(new EventMessage(ForgetPwd1Activity.class));
                                EventBus.getDefault().post(new EventMessage(ForgetPwd2Activity.class));
                                finish();
                            } else {
                                showToast("修改失败");
                            }
                        }

                        @Override
                        public void errorCallBack(int errorCode, int what, Object obj) {
                            DismissDialog();
                            // The error payload is cast to String and shown unchanged as the toast
                            // text.
                            String errorMsg = (String) obj;
                            showToast(errorMsg);
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void setUI() {

    }

}
