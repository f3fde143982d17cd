/*
 * Edit screen for the attitude-to-sex profile field. The options come from the Sex list in the
 * global settings, and any entry whose Content equals the value passed in EXTRA_SEX is marked with
 * tag 2. The list is shown through a DeclarateAdapter. Save sends Column AttitudeToSex, with the
 * adapter's selection turned into a string by UITool.convertToString, through UITool.saveEditInfo.
 */
package com.lanterel.jianjiao.ui.activity.profile;

import android.support.v7.widget.LinearLayoutManager;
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
import com.lanterel.jianjiao.ui.adapter.DeclarateAdapter;

import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class SexAttitudeActivity extends BaseFragmentActivity{
    /**
     * Intent extra key for the value saved now; if it is absent or empty, nothing is pre-marked.
     */
    public static final String EXTRA_SEX="_sex";

    @ViewInject(R.id.tv_tips)
    private TextView tv_tips; // 提示
    @ViewInject(R.id.tv_right)
    private TextView tv_right; // 保存
    @ViewInject(R.id.recyclerview)
    private RecyclerView recyclerview;

    private String Sex = null;
    private DeclarateAdapter adapter = null;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_declarate);
    }

    @Override
    protected void loadInitData() {

    }
    @Override
    protected boolean intentData() {
        Sex = preIntent.getStringExtra(EXTRA_SEX);
        return true;
    }

    /**
     * 获取性态度选项，并标记已选中的项
     *
     * */
    private List<BasicDataDomain> getData(){
        // Each entry whose Content equals Sex gets tag 2, and with duplicates every match is
        // marked. Other entries keep whatever tag they already have.
        List<BasicDataDomain> list = MyViewTool.getGlobalSettings().Sex;
        if(!TextUtils.isEmpty(Sex)){
            for(BasicDataDomain basic:list){
                if(basic.Content.equals(Sex)){
                    basic.tag=2;
                }
            }
        }

        return list;
    }

    @Override
    protected void initUI() {
        MyViewTool.setTitle(this, "编辑资料", "对性的态度");
        tv_tips.setText("从下列标签中选择");
        tv_right.setText("保存");
        tv_right.setVisibility(View.VISIBLE);

        recyclerview.setLayoutManager(new LinearLayoutManager(this));

        // The adapter gets the pre-marked list, and its getSelectList() later supplies the value
        // that is saved.
        adapter = new DeclarateAdapter(getData(), 1);
        recyclerview.setAdapter(adapter);

        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // The map is cleared, so Column and Value are the only entries passed to
                    // saveEditInfo.
                    mParamsMap.clear();
                    mParamsMap.put("Column", "AttitudeToSex");
                    mParamsMap.put("Value", UITool.convertToString(adapter.getSelectList()));
                    UITool.saveEditInfo(mParamsMap, SexAttitudeActivity.this, new IHttpCallBack() {
                        @Override
                        public void errorCallBack(int errorCode, int what, Object obj) {

                        }

                        @Override
                        public void successCallBack(int what, Object obj) {

                        }
                    });
            }
        });
    }

    @Override
    protected void setUI() {

    }
}
