/*
 * Shows timeline entries for the current user and another user, who is passed in as a
 * VMessageUserInfo under extra_domain. intentData finishes the activity when that extra is
 * missing. initUI then titles the screen with the other user's nickname, turns off both refresh
 * directions and fetches the list once. A successful response goes straight into a new
 * FootAdapter, and an error is ignored, so the list stays empty.
 */
package com.lanterel.jianjiao.ui.activity.message;

import com.google.gson.reflect.TypeToken;
import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.business.html.PathHttpApi;
import com.lanterel.jianjiao.business.newhttp.INoHttpCallBack;
import com.lanterel.jianjiao.business.view.MyViewTool;
import com.lanterel.jianjiao.domain.message.VTimelines;
import com.lanterel.jianjiao.domain.user.VMessageUserInfo;
import com.lanterel.jianjiao.ui.activity.base.BaseListFragmentActivity;
import com.lanterel.jianjiao.ui.adapter.FootAdapter;
import com.galbefen.sdk.domain.HttpResultDomain;

import java.util.List;

//介绍跟某人的足迹
public class FootActivity extends BaseListFragmentActivity {
	private VMessageUserInfo userInfo;

	@Override
	protected boolean intentData() {
		userInfo = (VMessageUserInfo) preIntent.getSerializableExtra("extra_domain");
		if (userInfo == null) {
			finish();
			return false;
		}
		return true;
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_foot);
	}

	@Override
	protected void setUI() {

	}

	@Override
	protected void initUI() {
		super.initUI();
		MyViewTool.setTitle(FootActivity.this, "", "我和" + userInfo.NickName + "的足迹");
		actualListView.setDividerHeight(0);
		actualListView.setSelector(R.color.transparent);
		closePullDownRefresh();
		closePullUpRefresh();
		loadInitData();
	}

	@Override
	protected void loadInitData() {
		// Clearing the shared map drops parameters left over from earlier requests, so only
		// UserInfoId is sent.
		mParamsMap.clear();
		mParamsMap.put("UserInfoId", userInfo.UserInfoId);
		request(PathHttpApi.API_USER_FOOT, false, mParamsMap, new INoHttpCallBack<List<VTimelines>>() {
			@Override
			public void successCallBack(int what, List<VTimelines> result) {
					actualListView.setAdapter(new FootAdapter(ct, result,userInfo));
			}

			@Override
			public void errorCallBack(int errorCode, int what, HttpResultDomain obj) {

			}
		}, new TypeToken<List<VTimelines>>() {
		}.getType());


	}

	@Override
	protected void loadMoreData() {

	}

	@Override
	protected void loadNewData() {

	}

}
