/*
 * Lets the user pick friend-declaration labels from the Signature list of the global settings and
 * save them as the FriendsDeclaration field. The current declaration, passed in EXTRA_DECLARATE,
 * is matched against each label's Content, and matching items get tag 2 before the list goes to
 * DeclarateAdapter. The save button joins the adapter's selection with UITool.convertToString and
 * sends it through UITool.saveEditInfo.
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

public class DeclarateActivity extends BaseFragmentActivity {
	@ViewInject(R.id.recyclerview)
	private RecyclerView recyclerview;
	@ViewInject(R.id.tv_right)
	private TextView tv_right;
	@ViewInject(R.id.tv_tips)
	private TextView tv_tips;
	/**
	 * Intent key that callers use to pass the current declaration text.
	 */
	public static final String EXTRA_DECLARATE = "_declarate";
	private String declarate = null;
	private DeclarateAdapter adapter = null;

	@Override
	protected boolean intentData() {
		declarate = preIntent.getStringExtra(EXTRA_DECLARATE);
		return true;
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_declarate);
	}

	private List<BasicDataDomain> getData() {
		List<BasicDataDomain> signature = MyViewTool.getGlobalSettings().Signature;
		// With no current declaration nothing is marked. A match needs the whole string to equal a
		// label's Content exactly.
		if (!TextUtils.isEmpty(declarate)) {
			for (BasicDataDomain basic : signature) {
				if (basic.Content.equals(declarate)) {
					basic.tag = 2;
				}
			}
		}
		return signature;
	}

	@Override
	protected void initUI() {
		MyViewTool.setTitle(this, "编辑资料", "交友宣言");
		tv_tips.setText("从下列标签中选择");
		tv_right.setText("保存");
		tv_right.setVisibility(View.VISIBLE);
		recyclerview.setLayoutManager(new LinearLayoutManager(this));
		adapter = new DeclarateAdapter(getData(), 1);
		recyclerview.setAdapter(adapter);
		tv_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mParamsMap.clear();
				mParamsMap.put("Column", "FriendsDeclaration");
				// The selection is read at the moment save is tapped, so it reflects whatever the
				// user toggled in the adapter up to then.
				mParamsMap.put("Value", UITool.convertToString(adapter.getSelectList()));
				UITool.saveEditInfo(mParamsMap, DeclarateActivity.this, new IHttpCallBack() {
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
