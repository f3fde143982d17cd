/*
 * Lets the user type a custom reward text, showing its length as it is typed. Publishing an empty
 * text only shows a toast; otherwise it hides the keyboard, posts the text on the default EventBus
 * as an EventMessage addressed to MakeWishActivity with the "extra_flag" tag, and closes the
 * screen.
 */
package com.lanterel.jianjiao.ui.activity.home;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.business.view.MyViewTool;
import com.lanterel.jianjiao.comm.tools.UiUtils;
import com.lanterel.jianjiao.domain.eventbus.EventMessage;
import com.lanterel.jianjiao.ui.activity.base.BaseFragmentActivity;
import com.lanterel.jianjiao.ui.activity.message.MakeWishActivity;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ViewInject;

public class WishOtherWayActivity extends BaseFragmentActivity {

    @ViewInject(R.id.ed_content)
    EditText ed_content;
    @ViewInject(R.id.tv_count)
    TextView tv_count;
    @ViewInject(R.id.tv_pub)
    TextView tv_pub;

    @Override
    protected boolean intentData() {
        return true;
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_wish_otherway);
    }

    @Override
    protected void initUI() {
        MyViewTool.setTitle(this, "返回", "其他回报");
        // Opens the soft keyboard on the input as soon as the screen is set up.
        UiUtils.onShowSoftInput(ed_content);// 自动弹出输入法

        ed_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter shows the text's length in Java chars, and 0 when the field is
                // empty.
                String text = ed_content.getText().toString();
                if (TextUtils.isEmpty(text)) {
                    tv_count.setText("0");
                } else {
                    tv_count.setText("" + text.length());
                }
            }
        });

        tv_pub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = ed_content.getText().toString();
                // Empty input is refused with a toast and the screen stays open.
                if (TextUtils.isEmpty(text)) {
                    showToast("请写下你的回报！");
                } else {
                    UiUtils.onHideInputSoftKeyboard(ed_content);
                    // Sends the typed text to MakeWishActivity through the event bus instead of an
                    // activity result; finish() follows, so the text is handed off only this way.
                    EventBus.getDefault().post(new EventMessage<>(MakeWishActivity.class, "extra_flag", text));
                    finish();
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
