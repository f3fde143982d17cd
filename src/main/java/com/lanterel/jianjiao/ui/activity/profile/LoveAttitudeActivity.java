/*
 * Lets the user pick their attitude to love from the global Emotion options and save it to the
 * profile. intentData reads the current value, and getData tags the matching option so
 * DeclarateAdapter can show it as selected. The save button sends the adapter's selection through
 * UITool.saveEditInfo under the column "AttitudeToLove". Nothing is fetched from the server, so
 * setUI and loadInitData stay empty.
 */
package com.lanterel.jianjiao.ui.activity.profile;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.business.html.IHttpCallBack;
import com.lanterel.jianjiao.business.view.MyViewTool;
import com.lanterel.jianjiao.comm.tools.UITool;
import com.lanterel.jianjiao.domain.global.BasicDataDomain;
import com.lanterel.jianjiao.ui.activity.base.BaseFragmentActivity;
import com.lanterel.jianjiao.ui.adapter.DeclarateAdapter;

import java.util.List;

import org.xutils.view.annotation.ViewInject;

/**
 * 编辑资料：对情的态度
 */
public class LoveAttitudeActivity extends BaseFragmentActivity {
    @ViewInject(R.id.recyclerview)
    private RecyclerView recyclerview;
    @ViewInject(R.id.tv_tips)
    private TextView tv_tips;
    @ViewInject(R.id.tv_right)
    private TextView tv_right;
    public static final String EXTRA_LOVE = "_love";
    /**
     * Current value passed in under EXTRA_LOVE. If it is null or empty, no option is preselected.
     */
    private String Love = null;
    private DeclarateAdapter adapter = null;

    @Override
    protected boolean intentData() {
        Love = preIntent.getStringExtra(EXTRA_LOVE);//传入的已选项 需要在列表中显示为选中状态
        return true;
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_declarate);
    }

    @Override
    protected void initUI() {
        MyViewTool.setTitle(this, "编辑资料", "对情的态度");
        tv_tips.setText("从下列标签中选择");
        tv_right.setText("保存");
        tv_right.setVisibility(View.VISIBLE);
        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        // The option list is built once, and its items already carry their preselection tags when
        // handed to the adapter.
        adapter = new DeclarateAdapter(getData(), 1);
        recyclerview.setAdapter(adapter);

        tv_right.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mParamsMap.clear();
                // The server field name is fixed here as "AttitudeToLove"; only Value changes with
                // the user's choice.
                mParamsMap.put("Column", "AttitudeToLove");
                // The selection list is flattened into one string by UITool.convertToString. Both
                // result callbacks below do nothing.
                mParamsMap.put("Value", UITool.convertToString(adapter.getSelectList()));
                UITool.saveEditInfo(mParamsMap, LoveAttitudeActivity.this, new IHttpCallBack() {
                    @Override
                    public void successCallBack(int what, Object obj) {
                    }

                    @Override
                    public void errorCallBack(int errorCode, int what, Object obj) {
                    }
                });
            }
        });
    }

    @Override
    protected void setUI() {

    }

    @Override
    protected void loadInitData() {

    }

    private List<BasicDataDomain> getData() {
        // Options come from the app's global settings rather than from a request made by this
        // screen.
        List<BasicDataDomain> data = MyViewTool.getGlobalSettings().Emotion;
        if (!TextUtils.isEmpty(Love)) {
            for (BasicDataDomain item : data) {
                // The match is exact and case-sensitive on Content. Every option equal to Love
                // gets tag 2, and the others keep whatever tag they already had.
                if (item.Content.equals(Love)) {
                    item.tag = 2;
                }
            }
        }
        return data;
    }
}
