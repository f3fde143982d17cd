/*
 * Shows body-part options as tappable tags, lets the user pick up to three, and saves the picks as
 * the "MostSatisfactoryParts" profile column. The options depend on the user's sex (1, 2, or
 * anything else for both lists combined). Options whose Content matches an entry passed in the
 * intent start selected. The tags are laid out only after the container has been measured, so
 * their widths can come from its real width. Each item's tag field marks its state (1 unselected,
 * anything else selected), and mCount plus selectList track the current picks.
 */
package com.lanterel.jianjiao.ui.activity.profile;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.business.html.IHttpCallBack;
import com.lanterel.jianjiao.business.view.MyViewTool;
import com.lanterel.jianjiao.business.view.UserTool;
import com.lanterel.jianjiao.comm.tools.LogHelper;
import com.lanterel.jianjiao.comm.tools.UITool;
import com.lanterel.jianjiao.domain.global.BasicDataDomain;
import com.lanterel.jianjiao.ui.activity.base.BaseFragmentActivity;
import com.galbefen.sdk.tool.ViewTool;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.view.annotation.ViewInject;

public class SatisfyingPartActivity extends BaseFragmentActivity {
    @ViewInject(R.id.tv_right)
    private TextView tv_right;
    @ViewInject(R.id.ll_content)
    private LinearLayout ll_content;
    /**
     * Previously chosen part names from the caller. This may be null or empty, in which case
     * nothing is preselected.
     */
    private ArrayList<String> listSatisfy = null;
    private List<BasicDataDomain> selectList = new ArrayList<>();
    /**
     * Number of current picks, kept in step with selectList; taps cannot raise it above NUM.
     */
    private int mCount = 0;
    /**
     * Used twice: as the most picks a tap can reach, and as the number of width units in one row.
     */
    private final int NUM = 3;

    public static final String EXTRA_SKILL = "_satisfy";

    @Override
    protected boolean intentData() {
        listSatisfy = preIntent.getStringArrayListExtra(EXTRA_SKILL);
        return true;
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_satisfy_part);
    }

    /**
     * Filled by getData() in initUI and read later by setDateView() once layout happens.
     */
    List<BasicDataDomain> list;

    /**
     * Resets the picks, chooses the option list by sex, then marks each option whose Content
     * equals an intent entry. A name repeated in listSatisfy is counted and added once per repeat.
     * For sex 1 or 2 the global list object itself is returned, so tag changes are made on the
     * shared items.
     */
    private List<BasicDataDomain> getData() {
        selectList.clear();
        mCount = 0;
        list = new ArrayList<>();
        if (UserTool.getUser().Sex == 1) {
            list = MyViewTool.getGlobalSettings().MaleBody;
        } else if (UserTool.getUser().Sex == 2) {
            list = MyViewTool.getGlobalSettings().FemaleBody;
        } else {
            // 复制一份，避免修改全局设置中的列表
            list = new ArrayList<>(MyViewTool.getGlobalSettings().MaleBody);
            list.addAll(MyViewTool.getGlobalSettings().FemaleBody);
        }
        if (listSatisfy != null && listSatisfy.size() != 0) {
            for (BasicDataDomain data : list) {
                LogHelper.e("最满意的部位=" + data.Content);
                for (String content : listSatisfy) {
                    if (data.Content.equals(content)) {
                        data.tag = 2;
                        mCount++;
                        selectList.add(data);
                    }
                }
            }
        }
        return list;
    }

    @Override
    protected void initUI() {
        MyViewTool.setTitle(this, "编辑资料", "最满意的部位");
        tv_right.setText("保存");
        tv_right.setVisibility(View.VISIBLE);
        // The data must be ready before the layout listener below fires, because setDateView reads
        // list.
        getData();
        //先获得宽再添加不然会有跳动
        ll_content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener is removed first because adding rows triggers further layout
                // passes, which would otherwise add the tags again.
                ll_content.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                setDateView();
            }
        });
        setUI();
    }

    private void setDateView() {
        //单位宽度
        final int oneWidth = (ll_content.getMeasuredWidth() - DensityUtil.dip2px(60)) / 3;
        final int twoWidth = oneWidth * 2 + DensityUtil.dip2px(20);
        final int allWidth = ll_content.getMeasuredWidth() - DensityUtil.dip2px(20);
        LinearLayout linearLayout = null;
        int count = 0; //未写入布局的单位宽度计算
        int tempCount; //当前的单位宽度
        int size = list.size();
        for (int i = 0; i < size; i++) {
            final BasicDataDomain data = list.get(i);
            LinearLayout.LayoutParams lp;
            // Width units by text length: fewer than 5 chars takes 1 unit, 5 to 9 takes 2, and 10
            // or more takes a full row of 3.
            if (data.Content.length() < 5) {
                tempCount = count + 1;
            } else if (data.Content.length() < 10) {
                tempCount = count + 2;
            } else {
                tempCount = count + 3;
            }
            // If the item would push the row past 3 units, a new row is started. For example, a
            // row holding 2 units followed by a 2-unit item gives 4, so the item wraps.
            if (tempCount > NUM) {//3一行，
                count = 0;
            }
            // count is 0 for the first item as well, so a row always exists before a tag is added
            // to it.
            if (count == 0) {
                linearLayout = new LinearLayout(this);
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                //为LinearLayout填写布局
                LinearLayout.LayoutParams lin = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                //每行的底部间距
                lin.setMargins(0, 0, 0, ViewTool.dip2px(this, 5));
                linearLayout.setLayoutParams(lin);  //为新的LinearLayout设置布局
                ll_content.addView(linearLayout); //将放有按钮的LinearLayout添加到父LinearLayout中
            }
            if (data.Content.length() < 5) {
                lp = new LinearLayout.LayoutParams(oneWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
                count += 1;
            } else if (data.Content.length() < 10) {
                lp = new LinearLayout.LayoutParams(twoWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
                count += 2;
            } else {
                lp = new LinearLayout.LayoutParams(allWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
                count += 3;
            }

            final TextView textView = new TextView(this);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            textView.setText(data.Content);
            textView.setGravity(Gravity.CENTER);
            // Only tag 1 is drawn unselected; every other tag value is drawn as selected.
            if (data.tag == 1) {
                textView.setBackgroundResource(R.drawable.shape_round_white_s_ce_h);
                textView.setTextColor(Color.parseColor("#222231"));
            } else {
                textView.setBackgroundResource(R.drawable.shape_round_ec4989);
                textView.setTextColor(Color.parseColor("#ffffff"));
            }
            lp.setMargins(ViewTool.dip2px(this, 10), 0, ViewTool.dip2px(this, 10), 0);
            textView.setPadding(0, ViewTool.dip2px(this, 5), 0, ViewTool.dip2px(this, 5));
            textView.setLayoutParams(lp);
            linearLayout.addView(textView);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int tag = data.tag;
                    if (tag == 1) {//未选中
                        // Once three parts are picked, a tap on an unselected tag does nothing and
                        // no message is shown.
                        if (mCount < NUM) {
                            data.tag = 2;
                            mCount++;
                            selectList.add(data);
                            textView.setBackgroundResource(R.drawable.shape_round_ec4989);
                            textView.setTextColor(Color.parseColor("#ffffff"));
                        }
                    } else {//已经选中了
                        data.tag = 1;
                        mCount--;
                        // Removes by object, so the same item instance that was added is taken
                        // out.
                        selectList.remove(data);
                        textView.setBackgroundResource(R.drawable.shape_round_white_s_ce_h);
                        textView.setTextColor(Color.parseColor("#222231"));
                    }
                }
            });
        }
    }


    @Override
    protected void setUI() {
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mParamsMap.clear();
                mParamsMap.put("Column", "MostSatisfactoryParts");
                // selectList holds preselected items in list order, followed by tapped picks in
                // tap order.
                mParamsMap.put("Value", UITool.convertToString(selectList));
                UITool.saveEditInfo(mParamsMap, SatisfyingPartActivity.this, new IHttpCallBack() {
                    @Override
                    public void successCallBack(int what, Object obj) {

                    }

                    @Override
                    public void errorCallBack(int flag, int what, Object errorMsgInfo) {

                    }
                });

            }
        });

    }

    @Override
    protected void loadInitData() {

    }


}
