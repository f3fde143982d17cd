/*
 * Shows the logged-in user's conversation list from the local database and reports the total
 * unread count. Every refresh goes through setUI. It runs on an event_refresh bus message, on
 * visibility when no adapter exists yet, and after state is restored. setUI logs in to the Tencent
 * IM SDK when the SDK's login user differs from the app user's Id, then calls loadUserChats.
 * loadUserChats rebuilds the adapter from CommDBDAO and posts the summed unread count to
 * MainTabFragmentActivity over EventBus.
 */
package com.lanterel.jianjiao.ui.activity.message;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.business.view.MyViewTool;
import com.lanterel.jianjiao.business.view.UserTool;
import com.lanterel.jianjiao.comm.tools.IMTools;
import com.lanterel.jianjiao.comm.tools.LogHelper;
import com.lanterel.jianjiao.dao.CommDBDAO;
import com.lanterel.jianjiao.domain.eventbus.EventMessage;
import com.lanterel.jianjiao.domain.timmessage.ChatListDomain;
import com.lanterel.jianjiao.ui.activity.base.BaseListFragment;
import com.lanterel.jianjiao.ui.activity.tabhost.MainTabFragmentActivity;
import com.lanterel.jianjiao.ui.adapter.ChatListAdapter;
import com.galbefen.sdk.tool.GsonUtil;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

//介绍发出去的消息和收到的消息
public class ChatsFragment extends BaseListFragment {
	/**
	 * Null means no list has been loaded into the current view, and onFragmentVisible uses this to
	 * decide whether to load.
	 */
	ChatListAdapter adapter;

	@Override
	protected void getEventMessage(EventMessage message) {
		super.getEventMessage(message);
		//收到刷新通知就更新数据

		if ("event_refresh".equals(message.text)) {
			setUI();
		}
	}

	@Override
	protected View initView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.fragment_chats, null);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("extra_flag", true);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// When re-created from state this fragment saved, it re-initialises IM if a user is logged
		// in and reloads the list at once, instead of waiting for visibility.
		if (savedInstanceState != null && savedInstanceState.getBoolean("extra_flag", false)) {
			if (UserTool.getUser()!=null){
				IMTools.initIm();
			}

			setUI();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Cleared for every new view, so onFragmentVisible loads data into the fresh list view.
		adapter = null;
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected void initUI() {
		super.initUI();
		closePullDownRefresh();
		closePullUpRefresh();
		actualListView.setScrollBarSize(0);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		adapter = null;
	}

	@Override
	public void onFragmentVisible() {
		super.onFragmentVisible();
		if (viewRoot != null && adapter == null) {
			setUI();
		}
	}

	@Override
	protected void setUI() {
		// Does nothing when the fragment is detached or no user with a non-empty Id exists. The
		// login callback only logs errors, and loadUserChats runs without waiting for the login to
		// finish.
		if (isAdded() && UserTool.getUser()!=null && !TextUtils.isEmpty(UserTool.getUser().Id)) {
			//登录IMSDK
			if (!UserTool.getUser().Id.equals(TIMManager.getInstance().getLoginUser())) {
				MyViewTool.loginIM(new TIMCallBack() {
					@Override
					public void onError(int i, String s) {
						LogHelper.e("chats--->" + i + "   " + s);
					}

					@Override
					public void onSuccess() {

					}
				});
			}
			loadUserChats();
		}
	}

	@Override
	protected void loadInitData() {

	}

	@Override
	protected void loadMoreData() {

	}

	@Override
	protected void loadNewData() {

	}

	public void loadUserChats() {
		String loginuser = "";
		int count = 0;
		// Chats are looked up by the user's Identifier, not by Id, with type 0.
		loginuser = UserTool.getUser().Identifier;
		List<ChatListDomain> domains = CommDBDAO.getInstance().getChatList(loginuser, 0);
		LogHelper.e("所有消息：" + GsonUtil.toJson(domains));
		if (domains != null && domains.size() >= 1) {
			for (ChatListDomain chat : domains) {
				// The read values are summed into the unread count. For example, chats with read
				// 2, 0 and 1 post a count of 3.
				count += chat.read;
			}
			adapter = new ChatListAdapter(getActivity());
			adapter.setData(domains);
			if (adapter != null) {
				actualListView.setAdapter(adapter);
			}

			EventBus.getDefault().post(new EventMessage<>(MainTabFragmentActivity.class, "UNREADMSGS", count));
		} else {
			// On a null or empty result, any existing adapter is emptied and the empty message is
			// shown. No count is posted in this case, so MainTabFragmentActivity gets no zero.
			if (adapter != null) {
				adapter.setData(new ArrayList<ChatListDomain>());
			}
			showEmptyMessage("还没有人发消息呢", R.drawable.blank_chat);
		}
	}

}
