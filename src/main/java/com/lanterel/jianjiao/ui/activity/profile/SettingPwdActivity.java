/*
 * Screen where a signed-in user sets a password. Typing in the field controls whether the clear
 * and reveal icons show and whether the submit button can be clicked. The reveal icon switches the
 * field between masked and plain input. Submit checks the length with StringTool and sends the
 * text as NewPassword to the set-password API. On a true result, the user from UserTool is marked
 * as having a password and saved through CommDBDAO before the screen closes. A missing or empty
 * string extra closes the screen during intentData.
 */
package com.lanterel.jianjiao.ui.activity.profile;

import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.business.html.PathHttpApi;
import com.lanterel.jianjiao.business.newhttp.INoHttpCallBack;
import com.lanterel.jianjiao.business.view.MyViewTool;
import com.lanterel.jianjiao.business.view.UserTool;
import com.lanterel.jianjiao.dao.CommDBDAO;
import com.lanterel.jianjiao.domain.profile.NewUserDomain;
import com.lanterel.jianjiao.ui.activity.base.BaseFragmentActivity;
import com.galbefen.sdk.domain.HttpResultDomain;
import com.galbefen.sdk.tool.StringTool;

import org.xutils.view.annotation.ViewInject;

/**
 * 设置密码
 *
 */
public class SettingPwdActivity extends BaseFragmentActivity{
    @ViewInject(R.id.et_pwd)
    private EditText et_pwd;      // 密码
    @ViewInject(R.id.iv_delete)
    private ImageView iv_delete;  // 删除密码
    @ViewInject(R.id.iv_show)
    private ImageView iv_show;    // 查看密码
    @ViewInject(R.id.btn_submit)
    private Button btn_submit;    // 保存密码

    /**
     * Read from the "extra_string" intent extra; a null or empty value closes the screen.
     */
    private String phone=null;

    @Override
    protected boolean intentData() {
        phone = preIntent.getStringExtra("extra_string");

        // finish() only asks for the activity to close, so the method still goes on and returns
        // true.
        if(TextUtils.isEmpty(phone)){
            finish();
        }

        return true;
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_setting_pwd);
    }

    @Override
    protected void loadInitData() {

    }

    @Override
    protected void initUI() {
        MyViewTool.setTitle(this,"返回","设置密码");

        // The tag holds the reveal state that the iv_show click handler reads and flips. It has to
        // be set here, because the handler unboxes getTag() to int, and a null tag would throw.
        iv_show.setTag(1);   // 1：密码隐藏，2：密码可见
        // Matches the disabled look the watcher applies to empty text; the watcher switches it on
        // once text is present.
        btn_submit.setClickable(false);

        et_pwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The whole enabled or disabled look is recomputed on every change. For example,
                // deleting the last character hides both icons and disables submit again.
                if(TextUtils.isEmpty(s)){
                    iv_delete.setVisibility(View.GONE);
                    iv_show.setVisibility(View.GONE);
                    btn_submit.setBackgroundResource(R.drawable.shape_half_round_d4);
                    btn_submit.setTextColor(Color.parseColor("#4A4A4A"));
                    btn_submit.setClickable(false);
                }else{
                    iv_delete.setVisibility(View.VISIBLE);
                    iv_show.setVisibility(View.VISIBLE);
                    btn_submit.setBackgroundResource(R.drawable.shape_half_round_222231);
                    btn_submit.setTextColor(Color.parseColor("#FFFFFF"));
                    btn_submit.setClickable(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        iv_show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tag 1 means masked: it becomes 2 and the text is shown. Any other value goes
                // back to 1 and masks the text again.
                int tag = (Integer) iv_show.getTag();
                if(tag==1){
                    iv_show.setTag(2);
                    iv_show.setImageResource(R.drawable.icon_unviewable_3x);
                    et_pwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }else{
                    iv_show.setTag(1);
                    et_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    iv_show.setImageResource(R.drawable.icon_view_3x);
                }

                // Puts the cursor after the last character once the input type has changed;
                // skipped when the field is empty.
                if(!TextUtils.isEmpty(et_pwd.getText())){
                    et_pwd.setSelection(et_pwd.getText().length());
                }
            }
        });

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty text shows a toast and returns focus instead of sending a request.
                if(TextUtils.isEmpty(et_pwd.getText())){
                    showToast("密码不能为空");
                    et_pwd.requestFocus();
                }else {
                    String pwd = et_pwd.getText().toString();
                    // The length rule lives in StringTool.matePasswdLength; if it fails, nothing
                    // is sent and focus goes back to the field.
                    if(!StringTool.matePasswdLength(pwd)){
                        showToast("密码位数已经超过最小限制");
                        et_pwd.requestFocus();
                    }else{
                        submitPwd(pwd);
                    }
                }
            }
        });
    }

    @Override
    protected void setUI() {

    }

    /**
     * 提交密码
     * */
    private void submitPwd(final String pwd){
        // mParamsMap is inherited from the base activity and reused, so it is cleared first and
        // NewPassword is its only entry.
        mParamsMap.clear();
        mParamsMap.put("NewPassword",pwd);
        // Request id 0; the reply is parsed as Boolean.class and handed to successCallBack.
        request(0, PathHttpApi.API_SET_PWD, false, true, mParamsMap, new INoHttpCallBack<Boolean>() {
            @Override
            public void errorCallBack(int errorCode, int what, HttpResultDomain errorMsg) {

            }

            @Override
            public void successCallBack(int what, Boolean result) {
                // A true result updates IsSetPasswd on the user from UserTool and saves it, so
                // later reads of the stored user see the password as set; then the screen closes.
                // A false result only shows a toast and keeps the screen open.
                if(result){
                    showToast("密码设置成功");
                    NewUserDomain user = UserTool.getUser();
                    user.IsSetPasswd=true;
                    CommDBDAO.getInstance().setUserDomainNew(user);
                    finish();
                }else{
                    showToast("密码设置失败");
                }
            }
        },Boolean.class);
    }
}
