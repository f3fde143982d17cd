/*
 * Shows the global skill list in a three-column grid where the user marks up to five skills to
 * learn, with the skills passed in through EXTRA_SKILL pre-marked, and sends the chosen ones to
 * the server when the right title button is tapped.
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

@SuppressWarnings("all")
public class WantSkillActivity extends BaseFragmentActivity{
	/**
	 * Intent key for an ArrayList of skill names already chosen; the extra may be absent.
	 */
	public static final String EXTRA_SKILL = "_skill";
	@ViewInject(R.id.recyclerview)
	private RecyclerView recyclerview;
	@ViewInject(R.id.tv_tips)
	private TextView tv_tips;
	@ViewInject(R.id.tv_right)
	private TextView tv_right;
	private ArrayList<String> listSkill=null;
	private SatisfyAdapter adapter = null;
	
	@Override
	protected boolean intentData() {
		listSkill = preIntent.getStringArrayListExtra(EXTRA_SKILL);
		return true;
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_profession);
	}

	/**
	 * Returns the global skill list, setting tag to 2 on each entry whose Content equals any
	 * passed name; with no names passed the list comes back untouched. Entries are changed in
	 * place, not copied, by this method.
	 */
	private List<BasicDataDomain> getData() {
		List<BasicDataDomain> list = MyViewTool.getGlobalSettings().Skill;
		if(listSkill==null || listSkill.size()==0)
			return list;
		for (BasicDataDomain basic : list) {
			for (String str : listSkill) {
				if(basic.Content.equals(str))
					 basic.tag=2;
			}
		}
		return list;
	}

	@Override
	protected void initUI() {
		MyViewTool.setTitle(this, "编辑资料", "我想学的技能");
		tv_tips.setVisibility(View.VISIBLE);
		tv_tips.setText("从下列标签中选择(最多5项)");
		tv_right.setText("保存");
		tv_right.setVisibility(View.VISIBLE);
		recyclerview.setLayoutManager(new GridLayoutManager(this, 3));
		// The limit of 5 given to the adapter matches the at-most-five hint shown above the grid.
		adapter = new SatisfyAdapter(getData(), 5);
		recyclerview.setAdapter(adapter);
		tv_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The save request names the profile column WantSkills and sends the selected
				// items joined into one string by UITool; both callbacks are empty, so nothing
				// happens on this screen after the request.
				mParamsMap.clear();
				mParamsMap.put("Column", "WantSkills");
				mParamsMap.put("Value", UITool.convertToString(adapter.getSelectList()));
				UITool.saveEditInfo(mParamsMap, WantSkillActivity.this, new IHttpCallBack() {
					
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


}
