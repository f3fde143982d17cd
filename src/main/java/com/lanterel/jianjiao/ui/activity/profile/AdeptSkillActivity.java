/*
 * Lets the user pick up to five skill tags from the global Specialty list and save them as the
 * GoodSkills profile column. Skills passed in through the intent are marked as selected before the
 * grid is built, the SatisfyAdapter tracks the selection, and the save button sends the selection
 * through UITool.saveEditInfo.
 */
package com.lanterel.jianjiao.ui.activity.profile;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.business.html.IHttpCallBack;
import com.lanterel.jianjiao.business.view.MyViewTool;
import com.lanterel.jianjiao.comm.tools.UITool;
import com.lanterel.jianjiao.domain.global.BasicDataDomain;
import com.lanterel.jianjiao.ui.activity.base.BaseFragmentActivity;
import com.lanterel.jianjiao.ui.adapter.SatisfyAdapter;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

/**
 * 我擅长的技能
 */
public class AdeptSkillActivity extends BaseFragmentActivity {


    /**
     * Intent key for the list of skill names that are already chosen.
     */
    public static final String EXTRA_SKILL = "_skill";

    @ViewInject(R.id.tv_tips)
    private TextView tv_tips;   //标签

    @ViewInject(R.id.recyclerview)
    private RecyclerView recyclerview;

    @ViewInject(R.id.tv_right)
    private TextView tv_right;  //保存

    private ArrayList<String> listSkill = null;

    private SatisfyAdapter adapter = null;

    @Override
    protected boolean intentData() {
        // May be null when the caller sends no list; getData then marks nothing.
        listSkill = preIntent.getStringArrayListExtra(EXTRA_SKILL);
        return true;
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_profession);
    }

    /**
     * Marks each global Specialty entry whose Content exactly equals a passed-in skill by setting
     * its tag to 2. For example, with listSkill ["A"], only the entry whose Content is "A" gets
     * tag 2. The tag is set on the objects in the list returned by getGlobalSettings.
     */
    private List<BasicDataDomain> getData() {
        List<BasicDataDomain> list = MyViewTool.getGlobalSettings().Specialty;
        if (listSkill != null && listSkill.size() != 0) {
            for (BasicDataDomain basic : list) {
                for (String str : listSkill) {
                    if (basic.Content.equals(str)) {
                        basic.tag = 2;
                    }
                }
            }
        }
        return list;
    }

    @Override
    protected void initUI() {
        MyViewTool.setTitle(this, "编辑资料", "我擅长的技能");

        tv_tips.setVisibility(View.VISIBLE);
        tv_tips.setText("从下列标签中选择(最多5项)");
        tv_right.setText("保存");
        tv_right.setVisibility(View.VISIBLE);
        // Three tags per row. The 5 given to the adapter matches the "最多5项" hint shown above the
        // grid.
        recyclerview.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new SatisfyAdapter(getData(), 5);
        recyclerview.setAdapter(adapter);

        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shared parameter map is cleared first so values from earlier requests on
                // this screen do not go out with the save.
                mParamsMap.clear();
                mParamsMap.put("Column", "GoodSkills");
                // The adapter's current selection is turned into a single string by
                // UITool.convertToString and sent as the column value.
                mParamsMap.put("Value", UITool.convertToString(adapter.getSelectList()));
                UITool.saveEditInfo(mParamsMap, AdeptSkillActivity.this, new IHttpCallBack() {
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
