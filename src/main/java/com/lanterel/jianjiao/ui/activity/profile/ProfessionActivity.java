/*
 * Lets the user pick a career from the Career tags held in global settings, shown in a
 * three-column grid. The current career from the intent is marked by setting tag 2 on entries with
 * equal Content. Save joins the adapter's selected items with UITool.convertToString and posts
 * them as the "Career" column. Everything is set up in initUI, so loadInitData and setUI are left
 * empty.
 */
package com.lanterel.jianjiao.ui.activity.profile;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.business.html.IHttpCallBack;
import com.lanterel.jianjiao.business.view.MyViewTool;
import com.lanterel.jianjiao.comm.tools.UITool;
import com.lanterel.jianjiao.domain.global.BasicDataDomain;
import com.lanterel.jianjiao.ui.activity.base.BaseFragmentActivity;
import com.lanterel.jianjiao.ui.adapter.SatisfyAdapter;

import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class ProfessionActivity extends BaseFragmentActivity {
    /**
     * Intent key for the current career text; when absent, no tag is preselected.
     */
    public static final String EXTRA_CAREER = "_career";
    @ViewInject(R.id.recyclerview)
    private RecyclerView recyclerview;
    @ViewInject(R.id.tv_right)
    private TextView tv_right;
    private String CAREER = null;
    private SatisfyAdapter adapter = null;

    @Override
    protected boolean intentData() {
        CAREER = preIntent.getStringExtra(EXTRA_CAREER);
        return true;
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_profession);
    }

    private List<BasicDataDomain> getData() {
        List<BasicDataDomain> data = MyViewTool.getGlobalSettings().Career;
        if (TextUtils.isEmpty(CAREER)) {

        } else {
            // Uses exact equals on Content, so a stored value that differs in case or spacing
            // marks nothing.
            for (BasicDataDomain basic : data) {
                if (basic.Content.equals(CAREER)) {
                    basic.tag = 2;
                }
            }
        }
        return data;
    }

    @Override
    protected void initUI() {
        MyViewTool.setTitle(this, "编辑资料", "职业");
        tv_right.setText("保存");
        tv_right.setVisibility(View.VISIBLE);
        recyclerview.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new SatisfyAdapter(getData(), 1);
        recyclerview.setAdapter(adapter);

        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shared parameter map is cleared first so no keys from an earlier request
                // stay in it. Unlike the expectation screen, an empty selection is not checked
                // before sending.
                mParamsMap.clear();
                mParamsMap.put("Column", "Career");
                mParamsMap.put("Value", UITool.convertToString(adapter.getSelectList()));
                UITool.saveEditInfo(mParamsMap, ProfessionActivity.this, new IHttpCallBack() {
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
    protected void loadInitData() {
    }

    @Override
    protected void setUI() {
    }
}
