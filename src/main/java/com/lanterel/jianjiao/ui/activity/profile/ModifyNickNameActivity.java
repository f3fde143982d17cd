/*
 * Edits the nickname: the current value arrives under EXTRA_NICKNAME and prefills the shared edit
 * field. Tapping the right-hand title text validates the field and sends it as a Column/Value pair
 * with Column "NickName" via UITool.saveEditInfo. Unlike the car screen, there is no character-set
 * check.
 */
package com.lanterel.jianjiao.ui.activity.profile;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.business.view.MyViewTool;
import com.lanterel.jianjiao.comm.tools.UITool;
import com.lanterel.jianjiao.ui.activity.base.BaseFragmentActivity;
import com.lanterel.jianjiao.ui.widgets.MyEditText;

import org.xutils.view.annotation.ViewInject;

public class ModifyNickNameActivity extends BaseFragmentActivity {
    /**
     * Intent key the caller must use to pass the current nickname; if it is absent, the field
     * starts empty.
     */
    public static final String EXTRA_NICKNAME = "nickname";

    @ViewInject(R.id.tv_right)
    private TextView tv_right;

    @ViewInject(R.id.et_nickname)
    private MyEditText et_nickname;

    private String nickName=null;

    @Override
    protected boolean intentData() {
        nickName=preIntent.getStringExtra(EXTRA_NICKNAME);
        return true;
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_modify_nickname);
    }

    @Override
    protected void initUI() {
        MyViewTool.setTitle(this, "编辑资料", "修改昵称");
        et_nickname.setText(nickName);
        tv_right.setText("保存");
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nickName = et_nickname.getText().toString();
                // A blank text after trimming, or one shorter than 2 characters, shows a toast and
                // returns focus to the field. Length counts the untrimmed text, so "a " (a letter
                // plus a space) passes both checks.
                if (TextUtils.isEmpty(nickName.trim())) {
                    showToast("昵称不能为空");
                    et_nickname.requestFocus();
                }else if (nickName.length()<2){
                    showToast("昵称至少输入2个字符");
                    et_nickname.requestFocus();
                } else {
                    // The shared map is cleared so only Column and Value are sent.
                    mParamsMap.clear();
                    mParamsMap.put("Column", "NickName");
                    mParamsMap.put("Value", nickName);
                    UITool.saveEditInfo(mParamsMap,ModifyNickNameActivity.this);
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
}
