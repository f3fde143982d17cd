/*
 * Handles network-change broadcasts. When a BaseFragmentActivity is recorded in the static
 * activity field, it tells that activity to refresh its network state and posts an EVENT_NETWORK
 * EventMessage addressed to MainTabFragmentActivity. When no activity is recorded, the broadcast
 * is ignored.
 */
package com.lanterel.jianjiao.android.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanterel.jianjiao.comm.tools.UiUtils;
import com.lanterel.jianjiao.domain.eventbus.EventMessage;
import com.lanterel.jianjiao.ui.activity.base.BaseFragmentActivity;
import com.lanterel.jianjiao.ui.activity.tabhost.MainTabFragmentActivity;
import com.galbefen.sdk.business.log.LogHelperSDK;
import com.galbefen.sdk.tool.NetworkTool;

import org.greenrobot.eventbus.EventBus;

/**
 * 广播 网络状态监控
 */
public class NetStateReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		if (NetworkTool.NetworkAvailable(UiUtils.getContext())) {
		}
		if(BaseFragmentActivity.activity!=null) {
			LogHelperSDK.i("NetStateReceiver networkChangeSet");
			BaseFragmentActivity.activity.networkChangeSet();
			// This event goes out only when the activity exists, so subscribers get nothing while
			// no activity is recorded.
			EventBus.getDefault().post(new EventMessage<Object>(MainTabFragmentActivity.class, "EVENT_NETWORK", "EVENT_NETWORK"));
		}
	}

}
