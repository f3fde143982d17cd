package com.lanterel.jianjiao.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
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
import com.lanterel.jianjiao.ui.activity.message.ChatActivity;
import com.lanterel.jianjiao.ui.activity.message.GreatActivity;
import com.lanterel.jianjiao.ui.activity.message.KXZCSystemJajoActivity;
import com.lanterel.jianjiao.ui.activity.message.KXZCSystemNoticeActivity;
import com.lanterel.jianjiao.ui.activity.tabhost.MainTabFragmentActivity;
import com.lanterel.jianjiao.ui.dialog.DialogCommHelper;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Conversation list covering private chats (types 1 to 3), system feeds (4 to 6) and grouped
 * greeting and wish feeds (7 and 8).
 */
public class ChatListAdapter extends CommonAdapter<ChatListDomain> {
	public ChatListAdapter(Context context) {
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
		holder.setText(R.id.tv_time, FormatTool.getBusinessTime(item.time));
		TextView tv_coantact = (TextView) holder.findView(R.id.tv_contact);
		tv_coantact.setText(item.receivename);
		TextView tv_msg = (TextView) holder.findView(R.id.tv_msg);

		final TextView tv_new = (TextView) holder.findView(R.id.tv_new);
		tv_new.setVisibility(View.VISIBLE);
		// Unread badge: hidden at 0, capped at "99+" above 99, otherwise the exact count.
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
				switch (item.type) {
				case 1:
				case 2:
				case 3:
					// Types 1 to 3 are marked read per peer id; types 4 to 6 map to "System_1" to
					// "System_3" (type minus 3); 7 and 8 are marked read by type.
					CommDBDAO.getInstance().markRead(UserTool.getUser().Id, item.receiveId);
					break;
				case 4:
				case 5:
				case 6:
					CommDBDAO.getInstance().markRead(UserTool.getUser().Identifier, "System_" + (item.type - 3));
					break;
				case 7:
				case 8:
					CommDBDAO.getInstance().markGreadRead(UserTool.getUser().Id, item.type);
					break;

				}
				// The old unread count is posted before it is zeroed so the main tab can subtract
				// it from its total; swapping these two lines would always post 0.
				EventBus.getDefault().post(new EventMessage<>(MainTabFragmentActivity.class, "READMSGS", item.read));
				item.read=0;

			}

		});

		ImageView iv_head = (ImageView) holder.findView(R.id.iv_head);
		// Types 1 to 3 load the peer avatar and use plain text; types 4, 5 and 7 render msg as
		// HTML; other types get a fixed title and icon.
		switch (item.type) {
		case 1:
		case 2:
		case 3:
			String portraitUrl = MyViewTool.imagePath(item.receivehead, "?x-oss-process=image/resize,m_fill,h_166,w_166");
			BitmapHelp.display(mContext, iv_head, portraitUrl, R.drawable.hendpic, true);
			if (TextUtils.isEmpty(item.msg)) {
				// A single space keeps the message line's height when msg is empty.
				tv_msg.setText(" ");
			} else {
				tv_msg.setText(item.msg);
			}
			break;
		case 4:
			tv_coantact.setText("通知");
			tv_msg.setText(Html.fromHtml(item.msg));
			iv_head.setImageResource(R.drawable.chat_tz);
			break;
		case 5:
			tv_coantact.setText("尖叫官方");
			tv_msg.setText(Html.fromHtml(item.msg));

			iv_head.setImageResource(R.drawable.chat_gf);
			break;
		case 6:
			tv_coantact.setText("福利消息");
			tv_msg.setText(item.msg);
			iv_head.setImageResource(R.drawable.message_jifen);
			break;
		case 7:// 打招呼
			tv_coantact.setText("打招呼");
			tv_msg.setText(Html.fromHtml(item.msg));
			iv_head.setImageResource(R.drawable.chat_hi);
			break;
		case 8:// 心愿
			tv_coantact.setText("心愿消息");
			tv_msg.setText(item.msg);
			iv_head.setImageResource(R.drawable.chat_xinyuan);
			tv_msg.setText(item.msg);
			break;

		}

		holder.getConvertView().setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// Deletion touches only the database; this list is not changed here.
				DialogCommHelper.getTwoBtnDialog(mContext, "提示", "删除会话？", true, "删除", "取消", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Types 7 and 8 are stored as a group per type, so they are deleted by
						// type instead of by peer id.
						switch (item.type) {
						case 7:
						case 8:
							CommDBDAO.getInstance().deleteChatByType(UserTool.getUser().Id, item.type);
							break;
						default:
							CommDBDAO.getInstance().deleteChat(UserTool.getUser().Id, item.receiveId);
							break;
						}
					}
				}, null);
				// Returning false lets the click listener fire after the long press as well.
				return false;
			}
		});
		holder.getConvertView().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = null;
				// Only types 1, 4, 5, 7 and 8 build an intent; other types leave it null.
				switch (item.type) {
				case 1:
					intent = new Intent(mContext, ChatActivity.class);
					intent.putExtra("chat_single", item.receiveId);
					break;
				case 4:
					// The system feed is marked read before its screen opens; 1 is the notice feed
					// and 2 the official feed.
					CommDBDAO.getInstance().markReadJJSystemPush(1);
					intent = new Intent(mContext, KXZCSystemNoticeActivity.class);
					break;
				case 5:
					CommDBDAO.getInstance().markReadJJSystemPush(2);
					intent = new Intent(mContext, KXZCSystemJajoActivity.class);
					break;
				case 7:// 打招呼
					intent = new Intent(mContext, GreatActivity.class);
					intent.putExtra("extra_type", 7);
					break;
				case 8:// 心愿
					intent = new Intent(mContext, GreatActivity.class);
					intent.putExtra("extra_type", 8);
					break;
				}
				IntentTool.startActivity(intent);
				EventBus.getDefault().post(new EventMessage<>(MainTabFragmentActivity.class, "READMSGS", item.read));
				item.read=0;
				tv_new.setVisibility(View.GONE);
				
			}
		});
	}
}
