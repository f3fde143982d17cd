/*
 * Edits the user's car text: the current value arrives in the "extra_string" intent extra and
 * fills the shared nickname layout. Tapping the right-hand title text validates the field and
 * sends it as a Column/Value pair with Column "Car" through UITool.saveEditInfo.
 */
package com.lanterel.jianjiao.ui.activity.profile;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.business.view.MyViewTool;
import com.lanterel.jianjiao.comm.tools.FormatTool;
import com.lanterel.jianjiao.comm.tools.UITool;
import com.lanterel.jianjiao.ui.activity.base.BaseFragmentActivity;
import com.lanterel.jianjiao.ui.widgets.MyEditText;

import org.xutils.view.annotation.ViewInject;

public class ModifyCarActivity extends BaseFragmentActivity {

    @ViewInject(R.id.tv_right)
    private TextView tv_right;
    @ViewInject(R.id.et_nickname)
    private MyEditText et_nickname;

    /**
     * Holds the incoming value first, then is overwritten with the field's content each time save
     * is tapped.
     */
    private String car = null;

    @Override
    protected boolean intentData() {
        car = preIntent.getStringExtra("extra_string");
        return true;
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_modify_nickname);
    }

    @Override
    protected void initUI() {
        MyViewTool.setTitle(this, "编辑资料", "我的车辆");

        et_nickname.setText(car);
        tv_right.setText("保存");
        tv_right.setVisibility(View.VISIBLE);
        et_nickname.setHint("请填写车辆");
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                car = et_nickname.getText().toString();
                // Checks run in order, and the first failure shows a toast and returns: blank
                // after trimming, then text that FormatTool.isEnChNum rejects, then fewer than 2
                // characters, counted on the untrimmed text.
                if (TextUtils.isEmpty(car.trim())) {
                    showToast("车辆不能为空");
                    return;
                }
                if (!FormatTool.isEnChNum(car)) {
                    showToast("车辆只能包含字母，数字，和中文！");
                    return;
                }
                if (car.length() < 2) {
                    showToast("车辆至少2位");
                    return;
                }
                // mParamsMap is shared across the activity, so it is cleared first so that no key
                // from an earlier request goes out with this one.
                mParamsMap.clear();
                mParamsMap.put("Column", "Car");
                mParamsMap.put("Value", car);
                UITool.saveEditInfo(mParamsMap, ModifyCarActivity.this);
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
