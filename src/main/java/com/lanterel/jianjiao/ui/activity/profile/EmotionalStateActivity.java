/*
 * Lets the user pick emotional-state tags from the global HappinessIndex list and saves them as
 * the EmotionalState profile column. intentData reads the earlier choice from the intent, getData
 * marks the matching entries, initUI hands the marked list to a three-column SatisfyAdapter grid,
 * and the save button sends the adapter's selection through UITool.saveEditInfo.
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
 * 情感状态
 */
public class EmotionalStateActivity extends BaseFragmentActivity {
    /** 情感状态 */
    public static final String EXTRA_EMOTION = "_skill";
    /**
     * Labels chosen earlier, read from EXTRA_EMOTION; null when the intent has no such extra,
     * which getData treats like an empty list.
     */
    private ArrayList<String> listEmotion = null;

    @ViewInject(R.id.recyclerview)
    private RecyclerView recyclerview;
    @ViewInject(R.id.tv_tips)
    private TextView tv_tips;
    @ViewInject(R.id.tv_right)
    private TextView tv_right;    //保存
    private SatisfyAdapter adapter = null;

    @Override
    protected boolean intentData() {
        listEmotion = preIntent.getStringArrayListExtra(EXTRA_EMOTION);
        return true;
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_profession);
    }

    /**
     * Sets tag to 2 on each entry whose Content equals any label in listEmotion, changing the
     * list's own entry objects in place; entries that don't match keep whatever tag they already
     * had. For example, listEmotion ["A"] marks only the entry whose Content is "A".
     */
    private List<BasicDataDomain> getData() {
        List<BasicDataDomain> list = MyViewTool.getGlobalSettings().HappinessIndex;
        if (listEmotion == null || listEmotion.size() == 0) {
            return list;
        } else {
            for (BasicDataDomain basic : list) {
                for (String str : listEmotion) {
                    if (basic.Content.equals(str)) {
                        basic.tag = 2;  //选中项做标记
                    }
                }
            }
        }
        return list;
    }

    @Override
    protected void initUI() {
        MyViewTool.setTitle(this, "编辑资料", "我的情感现状");
        tv_tips.setVisibility(View.VISIBLE);
        tv_tips.setText("从下列标签中选择(最多3项)");
        tv_right.setText("保存");
        tv_right.setVisibility(View.VISIBLE);
        recyclerview.setLayoutManager(new GridLayoutManager(this, 3));
        // The adapter gets the marked list and the number 3, the same figure the tip text gives as
        // the most tags allowed.
        adapter = new SatisfyAdapter(getData(), 3);
        recyclerview.setAdapter(adapter);
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // mParamsMap is inherited and reused, so it is cleared first to drop keys left
                // from an earlier request.
                mParamsMap.clear();
                mParamsMap.put("Column", "EmotionalState");
                mParamsMap.put("Value", UITool.convertToString(adapter.getSelectList()));
                UITool.saveEditInfo(mParamsMap, EmotionalStateActivity.this, new IHttpCallBack() {
                    @Override
                    public void successCallBack(int type, Object domain) {

                    }

                    @Override
                    public void errorCallBack(int code, int type, Object obj) {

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
}
