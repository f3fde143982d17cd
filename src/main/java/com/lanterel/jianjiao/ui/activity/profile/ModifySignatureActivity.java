/*
 * Edits the personal signature: the text from EXTRA_SIGNATURE prefills the field with the cursor
 * at the end, and a counter shows its length against 100. Tapping save sends Column "CustomerSign"
 * with the field text through the three-argument UITool.saveEditInfo, whose callback takes no
 * action here.
 */
package com.lanterel.jianjiao.ui.activity.profile;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.business.html.IHttpCallBack;
import com.lanterel.jianjiao.business.view.MyViewTool;
import com.lanterel.jianjiao.comm.tools.UITool;
import com.lanterel.jianjiao.ui.activity.base.BaseFragmentActivity;

import org.xutils.view.annotation.ViewInject;

public class ModifySignatureActivity extends BaseFragmentActivity {

    public static final String EXTRA_SIGNATURE = "signature";
    public static final String EXTRA_TYPE = "_type";

    @ViewInject(R.id.tv_count)
    private TextView tv_count;
    @ViewInject(R.id.et_signature)
    private EditText et_signature;
    @ViewInject(R.id.tv_right)
    private TextView tv_right;

    //extra
    private String signature = null;

    @Override
    protected boolean intentData() {
        signature = preIntent.getStringExtra(EXTRA_SIGNATURE);
        return true;
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_modify_signature);
    }

    @Override
    protected void initUI() {
        MyViewTool.setTitle(this, "编辑资料", "个性签名");
        // The cursor is placed after the last character so typing continues at the end; null or
        // empty input is skipped because there is nothing to place it after.
        if (!TextUtils.isEmpty(signature)) {
            et_signature.setText(signature);
            et_signature.setSelection(signature.length());
        }
        tv_right.setText("保存");
        tv_right.setVisibility(View.VISIBLE);
        // The initial counter mirrors the prefill; for example, a 12-character signature shows
        // "12/100".
        if (TextUtils.isEmpty(signature)) {
            tv_count.setText("0/100");
        } else {
            tv_count.setText(signature.length() + "/" + 100);
        }
        et_signature.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The label is rewritten only while the length is 100 or less. Once the text grows
                // past 100 the label keeps its last value, for example "100/100" when typed one
                // character at a time.
                int length = s.length();
                if (length <= 100) {
                    tv_count.setText(length + "/" + 100);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signature = et_signature.getText().toString();
                // Emptiness is tested without trimming, so text made only of spaces passes and is
                // sent.
                if (TextUtils.isEmpty(signature)) {
                    showToast("个性签名不能为空");
                } else {
                    // The shared map is cleared so only Column and Value go out.
                    mParamsMap.clear();
                    mParamsMap.put("Column", "CustomerSign");
                    mParamsMap.put("Value", signature);
                    UITool.saveEditInfo(mParamsMap, ModifySignatureActivity.this, new IHttpCallBack() {
                        @Override
                        public void successCallBack(int what, Object obj) {

                        }

                        @Override
                        public void errorCallBack(int errorCode, int what, Object obj) {

                        }
                    });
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
