/*
 * Binds each UserInfoDomain to an item_black_list row showing avatar, nickname, a video marker, a
 * sex badge and age, with the CommonAdapter base calling convert for each row it draws. A tap on
 * the row opens ProfileTransparentActivity for that user. A tap on tv_attention calls
 * HttpService.addBlack for the user, and once that call succeeds, the user is removed from the
 * shared mData list and the list redraws.
 */
package com.lanterel.jianjiao.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.business.html.IHttpCallBack;
import com.lanterel.jianjiao.business.view.MyViewTool;
import com.lanterel.jianjiao.comm.http.HttpService;
import com.lanterel.jianjiao.comm.tools.BitmapHelp;
import com.lanterel.jianjiao.comm.tools.IntentTool;
import com.lanterel.jianjiao.comm.tools.UiUtils;
import com.lanterel.jianjiao.domain.message.UserInfoDomain;
import com.lanterel.jianjiao.ui.activity.profile.mine.ProfileTransparentActivity;

import java.util.List;

public class BlackListAdapter extends CommonAdapter<UserInfoDomain> {
	public BlackListAdapter(Context context) {
		super(context, R.layout.item_black_list);
	}

	/**
	 * 设置数据
	 * 
	 */
	@Override
	public void setData(List<UserInfoDomain> data) {
		// Only the reference is swapped and nothing is redrawn, so the caller must trigger a
		// refresh; the caller's list is kept rather than copied, so later removals change it too.
		this.mData = data;
	}

	/**
	 * 获取没个item的view
	 */
	@Override
	public void convert(ViewHolder holder, final UserInfoDomain item) {
		ImageView iv_avatar = (ImageView) holder.findView(R.id.iv_avatar);
		// The avatar URL gets a query asking for a 166 by 166 filled resize before it is shown.
		BitmapHelp.display(mContext, iv_avatar, MyViewTool.imagePath(item.HeadImg,
				"?x-oss-process=image/resize,m_fill,h_166,w_166"), R.drawable.hendpic, true);
		holder.setText(R.id.tv_nickname, item.NickName);
		holder.findView(R.id.iv_isvideo).setVisibility(item.IsVideo ? View.VISIBLE : View.GONE);
		LinearLayout ll_sex = (LinearLayout) holder.findView(R.id.ll_sex);
		ImageView iv_sex = (ImageView) holder.findView(R.id.iv_sex);
		TextView tv_ages = (TextView) holder.findView(R.id.tv_ages);
		MyViewTool.setSexBackGround(ll_sex, iv_sex, item.Sex);
		// String concatenation makes this a text value, so setText never treats the age as a
		// resource id.
		tv_ages.setText(item.Age + "");

		final TextView tv_attention = (TextView) holder.findView(R.id.tv_attention);
		tv_attention.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The listener captures this row's item, so a recycled row gets a new listener
				// bound to its new user.
				HttpService.addBlack(item.UserInfoId, new IHttpCallBack() {

					@Override
					public void successCallBack(int methodCode, Object object) {
						// remove matches by equals, so only a successful call drops the tapped
						// user; the error callback does nothing, so on failure the row stays as it
						// is.
						mData.remove(item);
						notifyDataSetChanged();
						UiUtils.showToast("移出成功");
					}

					@Override
					public void errorCallBack(int errorCode, int methodCode, Object reason) {

					}
				}, tv_attention, false);
			}
		});

		holder.getConvertView().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ProfileTransparentActivity.class);
				intent.putExtra("extra_id", item.UserInfoId);
				IntentTool.startActivity(intent);
			}
		});
	}
}
