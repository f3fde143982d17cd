/*
 * Lists system-pushed conversations of one category, taken from the intent's extra_type, and reads
 * them from the local database through CommDBDAO. loadInitData reloads the list on start, after
 * the clear-all dialog is confirmed, and on an event_refresh message. A reload after such an event
 * that finds no data closes the screen. On destroy, if any conversations were loaded, those of
 * this user and type are marked read.
 */
package com.lanterel.jianjiao.ui.activity.message;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.business.view.MyViewTool;
import com.lanterel.jianjiao.business.view.UserTool;
import com.lanterel.jianjiao.dao.CommDBDAO;
import com.lanterel.jianjiao.domain.eventbus.EventMessage;
import com.lanterel.jianjiao.domain.timmessage.ChatListDomain;
import com.lanterel.jianjiao.ui.activity.base.BaseListFragmentActivity;
import com.lanterel.jianjiao.ui.adapter.CustomIMAdapter;
import com.lanterel.jianjiao.ui.dialog.DialogCommHelper;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.view.annotation.ViewInject;

//介绍系统给我推荐的消息，如打招呼、心愿消息等
public class GreatActivity extends BaseListFragmentActivity {
	/**
	 * Category passed to getChatList, deleteGreate and markGreadRead. It is 0 when the extra is
	 * absent.
	 */
	int activType;
	public final static String EXTRA_TYPE = "extra_type";
	CustomIMAdapter adapter;

	List<ChatListDomain> domains;
	/**
	 * Set on the first event_refresh and never reset. After that, any reload that gets null data
	 * finishes the activity.
	 */
	private boolean isRefresh = false;

	@ViewInject(R.id.ll_search)
	RelativeLayout ll_search;

	@ViewInject(R.id.iv_right)
	ImageView iv_right;

	@Override
	protected void getEventMessage(EventMessage message) {
		super.getEventMessage(message);
		if ("event_refresh".equals(message.text)) {
			isRefresh = true;
			loadInitData();
		}
	}

	@Override
	protected void initView() {
		setContentView(R.layout.header_list);
	}

	@Override
	protected void initUI() {
		super.initUI();
		closePullDownRefresh();
		closePullUpRefresh();
		// Only types 7 and 8 set a title here.
		switch (activType) {
			case 7:
				MyViewTool.setTitle(this, "打招呼");
				break;
			case 8:
				MyViewTool.setTitle(this, "心愿消息");
				break;
		}
		ll_search.setVisibility(View.GONE);
		iv_right.setImageResource(R.drawable.xx_icon_delete);
		iv_right.setPadding(DensityUtil.dip2px(13), 0, DensityUtil.dip2px(13), 0);
		iv_right.setVisibility(View.VISIBLE);
		iv_right.requestFocus();
		iv_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogCommHelper.getTwoBtnDialog(ct, "确认清空消息？", null, true, "确认", "取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Deletes only this user's records of the current type, then reloads so
						// the list shows the result.
						CommDBDAO.getInstance().deleteGreate(UserTool.getUser().Identifier, activType);
						loadInitData();
					}
				}, null);
			}
		});
		loadInitData();
	}

	private void setListData(String s) {
		List<ChatListDomain> slist = new ArrayList<>();
		if (domains == null || domains.size() == 0) {

		} else {
			for (ChatListDomain domain : domains) {
				if (domain.receivename.contains(s)) {
					slist.add(domain);
				}
			}
			if (slist != null) {
				adapter.setData(slist);
			}
		}
	}

	@Override
	protected void loadInitData() {
		String loginuser = UserTool.getUser().Identifier;
		domains = CommDBDAO.getInstance().getChatList(loginuser, activType);
		// Only a null result shows the empty message. An empty but non-null list is handed to the
		// adapter instead.
		if (domains == null) {
			showEmptyMessage("暂无会话消息", R.drawable.balank_jfxx);
			if (isRefresh) {
				finish();
			}
		} else {
			if (domains == null) {
				domains = new ArrayList<>();
			}
			adapter = new CustomIMAdapter(ct);
			adapter.setData(domains);
			actualListView.setAdapter(adapter);
		}
	}

	@Override
	protected boolean intentData() {
		activType = preIntent.getIntExtra(EXTRA_TYPE, 0);
		return true;
	}

	@Override
	protected void loadMoreData() {

	}

	@Override
	protected void loadNewData() {

	}

	@Override
	protected void setUI() {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		//消息全部设置为已读
		if (domains != null && domains.size() > 0) {
			// Marks read only this user's messages of the current type, and only if the last load
			// returned at least one.
			CommDBDAO.getInstance().markGreadRead(UserTool.getUser().Identifier, activType);
		}
	}

}
