/*
 * Builds the footprint timeline between the current user and one other user, where each VTimelines
 * entry is either a wish (Category 1) or a red-packet question (Category 2). getView first hides
 * every optional section, then reveals and fills only the parts the entry's category and status
 * call for, so a recycled row never keeps sections from its previous item. Ownership of each wish
 * or question is decided by comparing its UserInfoId with the current user's Id. Row taps open
 * wish or packet detail screens, and accepting an answer posts to the server, then updates the row
 * and notifies ChatActivity.
 */
package com.lanterel.jianjiao.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.business.html.Http2Service;
import com.lanterel.jianjiao.business.html.IHttpCallBack;
import com.lanterel.jianjiao.business.html.PathHttpApi;
import com.lanterel.jianjiao.business.view.UserTool;
import com.lanterel.jianjiao.comm.tools.FormatTool;
import com.lanterel.jianjiao.comm.tools.IntentTool;
import com.lanterel.jianjiao.domain.eventbus.EventMessage;
import com.lanterel.jianjiao.domain.message.VTimelines;
import com.lanterel.jianjiao.domain.profile.NewUserDomain;
import com.lanterel.jianjiao.domain.user.VMessageUserInfo;
import com.lanterel.jianjiao.ui.activity.home.MineWishDetailActivity;
import com.lanterel.jianjiao.ui.activity.home.WishDetailActivity;
import com.lanterel.jianjiao.ui.activity.home.packet.QuestionPacketDetailActivity;
import com.lanterel.jianjiao.ui.activity.message.ChatActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 足迹
 */
public class FootAdapter extends BaseAdapter {

	private Context ct;
	private List<VTimelines> list;
	/**
	 * Logged-in user read once in the constructor; its Id decides ownership while binding and its
	 * Sex picks icons for the user's own wishes.
	 */
	private NewUserDomain myInfo;
	/**
	 * The other participant; its Sex picks the icons when the wish is not the current user's.
	 */
	private VMessageUserInfo userInfo;
	/**
	 * Entry count captured in the constructor; the divider shows when it exceeds one and does not
	 * follow later changes to list.
	 */
	private int size;

	public FootAdapter(Context ct, List<VTimelines> list, VMessageUserInfo userInfo) {
		this.ct = ct;
		this.list = list;
		this.userInfo = userInfo;
		this.myInfo = UserTool.getUser();
		// The constructor reads list.size(), so a null list fails here even though getCount
		// tolerates null.
		this.size = list.size();
	}

	public int getCount() {
		return list == null ? 0 : list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView != null) {
			holder = (Holder) convertView.getTag();
		} else {
			holder = new Holder();
			convertView = LayoutInflater.from(ct).inflate(R.layout.item_foot, null);
			holder.view_top = convertView.findViewById(R.id.view_top);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.ll_question = (LinearLayout) convertView.findViewById(R.id.ll_question);
			holder.tv_question = (TextView) convertView.findViewById(R.id.tv_question);
			holder.tv_answer = (TextView) convertView.findViewById(R.id.tv_answer);
			holder.ll_wish = (LinearLayout) convertView.findViewById(R.id.ll_wish);
			holder.iv_wish = (ImageView) convertView.findViewById(R.id.iv_wish);
			holder.tv_wish = (TextView) convertView.findViewById(R.id.tv_wish);
			holder.iv_give = (ImageView) convertView.findViewById(R.id.iv_give);
			holder.tv_give = (TextView) convertView.findViewById(R.id.tv_give);
			holder.ll_get = (LinearLayout) convertView.findViewById(R.id.ll_get);
			holder.tv_get = (TextView) convertView.findViewById(R.id.tv_get);
			holder.tv_other = (TextView) convertView.findViewById(R.id.tv_other);
			holder.tv_bottom = (TextView) convertView.findViewById(R.id.tv_bottom);
			holder.view_line = convertView.findViewById(R.id.view_line);
			convertView.setTag(holder);
		}

		// The first row hides its top connector with INVISIBLE, keeping its space, so the timeline
		// starts at that row; every later row shows it.
		if (position == 0) {
			holder.view_top.setVisibility(View.INVISIBLE);
		} else {
			holder.view_top.setVisibility(View.VISIBLE);
		}
		if (size > 1) {
			holder.view_line.setVisibility(View.VISIBLE);
		} else {
			holder.view_line.setVisibility(View.GONE);
		}
		// Reset before the switch: each case reveals only what it needs, so a view that last
		// showed a question can show a wish without leftover sections.
		holder.ll_question.setVisibility(View.GONE);
		holder.ll_wish.setVisibility(View.GONE);
		holder.ll_get.setVisibility(View.GONE);
		holder.tv_bottom.setVisibility(View.GONE);
		holder.tv_answer.setVisibility(View.GONE);
		final VTimelines foot = list.get(position);
		// A category other than 1 or 2 leaves all optional sections hidden.
		switch (foot.Category) {
		case 1:
			holder.ll_wish.setVisibility(View.VISIBLE);
			holder.tv_time.setText(FormatTool.getUserOnlineTime(foot.Desire.GetDateTime));
			holder.tv_wish.setText(foot.Desire.Content);
			holder.tv_give.setText(foot.Desire.DesireWayContent);
			int sex = 0;
			// Matching ids mean the wish is the current user's, so the title says the other person
			// wants to fulfil it and the user's own sex picks the icons; otherwise the other
			// user's sex is used.
			if (foot.Desire.UserInfoId.equals(myInfo.Id)) {
				holder.tv_title.setText("TA有意愿为你实现愿望");
				sex = myInfo.Sex;
			} else {
				holder.tv_title.setText("你有意愿为TA实现愿望");
				sex = userInfo.Sex;
			}
			// Sex 1 and 2 select the male and female icon pairs; any other value sets no icon,
			// leaving whatever background the views already had.
			switch (sex) {
			case 1:
				holder.iv_wish.setBackgroundResource(R.drawable.icon_heart_male_3x);
				holder.iv_give.setBackgroundResource(R.drawable.icon_wine_glass);
				break;
			case 2:
				holder.iv_wish.setBackgroundResource(R.drawable.icon_heart_female_3x);
				holder.iv_give.setBackgroundResource(R.drawable.icon_mouse_3x);
				break;
			}
			break;
		case 2:
			holder.ll_question.setVisibility(View.VISIBLE);
			holder.tv_time.setText(FormatTool.getUserOnlineTime(foot.Question.AnswerDateTime));
			holder.tv_question.setText(foot.Question.QuestionContent);
			holder.tv_answer.setText(foot.Question.AnswerContent);
			// The answer text appears only when RedPacketState is 1; otherwise it stays hidden
			// from the reset above.
			if (foot.Question.RedPacketState == 1) {
				holder.tv_answer.setVisibility(View.VISIBLE);
			}
			if (foot.Question.UserInfoId.equals(myInfo.Id)) {
				// 你是提问者
				holder.tv_title.setText("TA回答了你的红包问题");
				// For the asker: status 1 shows the accept row, 2 says whether the packet went to
				// this answerer (IsGet) or to someone else, 4 reports expiry with no answer
				// chosen, and other values add nothing.
				switch (foot.Question.AnswerStatus) {
				case 1:
					holder.ll_get.setVisibility(View.VISIBLE);
					break;
				case 2:
					holder.tv_bottom.setVisibility(View.VISIBLE);
					holder.tv_bottom.setText("");
					holder.tv_bottom.setTextColor(Color.parseColor("#80828d"));
					if (foot.Question.IsGet) {
						holder.tv_bottom.setText("你已选择把红包给TA");
						holder.tv_bottom.setVisibility(View.VISIBLE);
						holder.tv_bottom.setTextColor(Color.parseColor("#80828d"));
					} else {
						holder.tv_bottom.setText("你采纳了其他人的回答");
						holder.tv_bottom.setVisibility(View.VISIBLE);
						holder.tv_bottom.setTextColor(Color.parseColor("#80828d"));
					}
					break;
				case 4:
					holder.tv_bottom.setVisibility(View.VISIBLE);
					holder.tv_bottom.setText("红包到期，您未采纳任何人的回答");
					holder.tv_bottom.setTextColor(Color.parseColor("#80828d"));
					break;
				default:
					break;
				}
			} else {
				// 你是回答者
				holder.tv_title.setText("回答了TA的红包问题");
				// For the answerer: statuses 1 to 4 map to waiting, accepted, someone else
				// accepted, and split evenly; only the waiting message uses the accent color, the
				// rest use gray.
				switch (foot.Question.AnswerStatus) {
				case 1:
					// 等待采纳
					holder.tv_bottom.setVisibility(View.VISIBLE);
					holder.tv_bottom.setText("等待对方采纳你的回答");
					holder.tv_bottom.setTextColor(Color.parseColor("#e84286"));
					break;
				case 2:
					// 恭喜你，对方已经采纳你的回答
					holder.tv_bottom.setText("恭喜你，对方已经采纳你的回答");
					holder.tv_bottom.setVisibility(View.VISIBLE);
					holder.tv_bottom.setTextColor(Color.parseColor("#80828d"));
					break;
				case 3:
					// 很遗憾，对方采纳了其他人的回答
					holder.tv_bottom.setText("很遗憾，对方采纳了其他人的回答");
					holder.tv_bottom.setVisibility(View.VISIBLE);
					holder.tv_bottom.setTextColor(Color.parseColor("#80828d"));
					break;
				case 4:
					// 对方未采纳任何人的回答，红包已平均分配
					holder.tv_bottom.setVisibility(View.VISIBLE);
					holder.tv_bottom.setText("对方未采纳任何人的回答，红包已平均分配");
					holder.tv_bottom.setTextColor(Color.parseColor("#80828d"));
					break;
				default:
					break;
				}
			}
			break;
		}

		// Final copy so the HTTP callback can reach this row's views after the request returns.
		final Holder holderRef = holder;
		// Listeners are set on every bind, replacing those from the item this view showed before,
		// so each click acts on the current foot.
		holder.tv_get.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 采纳了回答
				if (foot.Question != null) {
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("AnswerId", foot.Question.AnswerId);
					// Sends AnswerId to the accept endpoint; on success the row shows the
					// packet-given message, hides the accept row and posts event_refresh to
					// ChatActivity. The error callback is empty, so a failed request leaves the
					// row unchanged.
					Http2Service.doNewPost(PathHttpApi.API_ACCEPT_ANSWER, map, new IHttpCallBack() {

						public void successCallBack(int what, Object data) {
							holderRef.tv_bottom.setVisibility(View.VISIBLE);
							holderRef.tv_bottom.setText("你已选择把红包给TA");
							holderRef.tv_bottom.setTextColor(Color.parseColor("#80828d"));
							holderRef.ll_get.setVisibility(View.GONE);
							EventBus.getDefault().post(new EventMessage<String>(ChatActivity.class, "event_refresh",
									"event_refresh"));
						}

						public void errorCallBack(int errorCode, int what, Object data) {
						}
					}, 0);
				}
			}
		});

		holder.tv_other.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// 跳转到红包详情
				Intent intent = new Intent(ct, QuestionPacketDetailActivity.class);
				// Reads foot.Question.Id directly, so this handler relies on the entry carrying a
				// Question.
				intent.putExtra("extra_id", foot.Question.Id);
				IntentTool.startActivity(intent);
			}
		});

		// Row taps route by category: a wish opens the owner's detail screen when it belongs to
		// the current user, checked against a fresh UserTool.getUser() rather than myInfo, and the
		// visitor's screen otherwise; a question opens the packet detail; other categories do
		// nothing.
		convertView.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				switch (foot.Category) {
				case 1:
					// 跳转到愿望详情
					if (foot.Desire.UserInfoId.equals(UserTool.getUser().Id)) {
						Intent intent = new Intent(ct, MineWishDetailActivity.class);
						intent.putExtra("extra_id", foot.Desire.Id);
						IntentTool.startActivity(intent);
					} else {
						Intent intent = new Intent(ct, WishDetailActivity.class);
						intent.putExtra("extra_id", foot.Desire.Id);
						IntentTool.startActivity(intent);
					}
					break;
				case 2:
					// 跳转到红包详情
					Intent intent = new Intent(ct, QuestionPacketDetailActivity.class);
					intent.putExtra("extra_id", foot.Question.Id);
					IntentTool.startActivity(intent);
					break;
				}
			}
		});

		return convertView;
	}

	/**
	 * Caches the row's child views in the view's tag so recycled rows skip findViewById.
	 */
	private class Holder {
		public View view_top;
		public TextView tv_title;
		public TextView tv_time;
		public LinearLayout ll_question;
		public TextView tv_question;
		public TextView tv_answer;
		public LinearLayout ll_wish;
		public ImageView iv_wish;
		public TextView tv_wish;
		public ImageView iv_give;
		public TextView tv_give;
		public LinearLayout ll_get;
		public TextView tv_get;
		public TextView tv_other;
		public TextView tv_bottom;
		public View view_line;
	}
}
