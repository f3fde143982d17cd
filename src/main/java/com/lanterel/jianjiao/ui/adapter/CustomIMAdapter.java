package com.lanterel.jianjiao.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.business.view.MyViewTool;
import com.lanterel.jianjiao.business.view.UserTool;
import com.lanterel.jianjiao.comm.tools.BitmapHelp;
import com.lanterel.jianjiao.comm.tools.FormatTool;
import com.lanterel.jianjiao.comm.tools.IntentTool;
import com.lanterel.jianjiao.dao.CommDBDAO;
import com.lanterel.jianjiao.domain.eventbus.EventMessage;
import com.lanterel.jianjiao.domain.timmessage.ChatListDomain;
import com.lanterel.jianjiao.ui.activity.login.LoginActivity;
import com.lanterel.jianjiao.ui.activity.message.ChatActivity;
import com.lanterel.jianjiao.ui.activity.tabhost.MainTabFragmentActivity;
import com.lanterel.jianjiao.ui.dialog.DialogCommHelper;
import com.tencent.imsdk.TIMManager;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Conversation list for chats of types 7 and 8; every row uses the peer avatar, and a tap opens a
 * one-to-one chat.
 */
public class CustomIMAdapter extends CommonAdapter<ChatListDomain> {
	public CustomIMAdapter(Context context) {
		super(context, R.layout.item_contact);
	}

	/**
	 * 设置数据
	 * 
	 */
	@Override
	public void setData(List<ChatListDomain> data) {
		this.mData = data;
		notifyDataSetChanged();
	}

	/**
	 * 获取没个item的view
	 */
	@Override
	public void convert(ViewHolder holder, final ChatListDomain item) {
		holder.setText(R.id.tv_time, FormatTool.showDate(item.time));

		TextView tv_coantact = (TextView) holder.findView(R.id.tv_contact);
		tv_coantact.setText(item.receivename);
		TextView tv_msg = (TextView) holder.findView(R.id.tv_msg);
		// An empty message hides the line; it is not made visible again when there is text.
		if (TextUtils.isEmpty(item.msg))
			tv_msg.setVisibility(View.GONE);
		else
			tv_msg.setText(item.msg);
		final TextView tv_new = (TextView) holder.findView(R.id.tv_new);
		tv_new.setVisibility(View.VISIBLE);
		if (item.read == 0) {
			tv_new.setVisibility(View.GONE);
		} else {
			tv_new.setVisibility(View.VISIBLE);
			if (item.read > 99) {
				tv_new.setText("99+");
			} else {
				tv_new.setText(item.read + "");
			}
		}
		tv_new.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tv_new.setVisibility(View.GONE);
				// Marks read by the user's Identifier and the item type, unlike deleteChat below,
				// which uses Id.
				CommDBDAO.getInstance().markGreadRead(UserTool.getUser().Identifier, item.type);
				// The count is posted before zeroing so the main tab can lower its total unread.
				EventBus.getDefault().post(new EventMessage<>(MainTabFragmentActivity.class, "READMSGS", item.read));
				item.read=0;

			}

		});

		ImageView iv_head = (ImageView) holder.findView(R.id.iv_head);
		String portraitUrl = MyViewTool.imagePath(item.receivehead, "?x-oss-process=image/resize,m_fill,h_166,w_166");
		BitmapHelp.display(mContext, iv_head, portraitUrl, R.drawable.hendpic, true);
		holder.getConvertView().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Needs both a local user and a logged-in IM session; otherwise it goes to login
				// and leaves the unread count as it is.
				if (UserTool.getUser() == null || TextUtils.isEmpty(TIMManager.getInstance().getLoginUser())) {
					IntentTool.startActivity(LoginActivity.class);
				} else {
					Intent intent = null;
					// Only types 7 and 8 create an intent; for any other type it stays null.
					switch (item.type) {
					case 7:
					case 8:
						intent = new Intent(mContext, ChatActivity.class);
						intent.putExtra("chat_single", item.receiveId);
						break;
					}
					IntentTool.startActivity(intent);
					EventBus.getDefault().post(new EventMessage<>(MainTabFragmentActivity.class, "READMSGS", item.read));
					item.read=0;
					tv_new.setVisibility(View.GONE);
				}
			}
		});

		holder.getConvertView().setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				DialogCommHelper.getTwoBtnDialog(mContext, "提示", "删除会话？", true, "删除", "取消", new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// Removes the conversation from the database only; the shown list is not
						// updated here.
						CommDBDAO.getInstance().deleteChat(UserTool.getUser().Id, item.receiveId);
					}
				}, null);
				return false;
			}
		});
	}
}
