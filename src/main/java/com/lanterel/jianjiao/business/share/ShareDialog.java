/*
 * Shows a bottom-anchored share dialog as soon as it is constructed and turns the target bits in
 * the share's ShareType into rows of tappable items, four per row. Each item's view carries a
 * platform name as its tag. The shared click listener reads that tag, closes the dialog, and then
 * either opens the followed-people screen or fills ShareSDK share parameters for that platform and
 * starts the share. When a handler is supplied, the result goes back to it as one message: what 1
 * with the tag on success, 0 on error, -1 on cancel. The handler field is then cleared, so later
 * callbacks send nothing.
 */
package com.lanterel.jianjiao.business.share;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qzone.QZone;

import com.google.gson.Gson;
import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.comm.path.Config;
import com.lanterel.jianjiao.comm.tools.IntentTool;
import com.lanterel.jianjiao.comm.tools.LogHelper;
import com.lanterel.jianjiao.comm.tools.UiUtils;
import com.lanterel.jianjiao.ui.activity.profile.mine.fragment.MyFriendsFActivity;
import com.galbefen.sdk.tool.GsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShareDialog {
	/**
	 * 分享微信好友
	 */
	public static final String NAME_WECHAT = "Wechat";
	/**
	 * 分享微信朋友圈
	 */
	public static final String NAME_WECHATMOMENTS = "WechatMoments";
	/**
	 * 分享QQ好友
	 */
	public static final String NAME_QQ = "QQ";
	/**
	 * 分享QQ空间
	 */
	public static final String NAME_QZONE = "QZone";
	/**
	 * 分享新浪微博
	 */
	public static final String NAME_SINAWEIBO = "SinaWeibo";
	/**
	 * 群聊分享
	 */
	public static final String NAME_GROUP = "group";
	/**
	 * 分享社区关注的人
	 */
	public static final String NAME_FOLLOW = "follow";

	private AlertDialog dialog;
	private RelativeLayout cancelButton;
	/**
	 * Content being shared. The constructor may rewrite its ShareType, and the whole object is
	 * passed on for the follow target.
	 */
	private ShareDomain share;
	private Context mContext;
	/**
	 * Receives the single result message. It is set to null after the first result callback, which
	 * also stops repeat messages.
	 */
	private Handler shareHandler;

	public ShareDialog(ShareDomain share, Context context, Handler handler) {
		this.share = share;
		this.shareHandler = handler;
		mContext = context;
		// ShareSDK is initialised with the context from UiUtils before the click listener looks up
		// any platform.
		ShareSDK.initSDK(UiUtils.getContext());
		dialog = new AlertDialog.Builder(context, R.style.style_dailog_from_bottom).create();
		dialog.show();
		Window window = dialog.getWindow();
		// Items per row. The index modulo this value picks the slot, and a zero remainder starts a
		// new row.
		int rowNum = 4;
		window.setContentView(R.layout.share_dialog);
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		cancelButton = (RelativeLayout) window.findViewById(R.id.share_cancel);
		// The cancel row is hidden, so the click listener set on it below has no visible target.
		cancelButton.setVisibility(View.GONE);
		// A zero type means no targets were chosen. It falls back to SHARETYPE_ALL, i.e. WX, PYQ,
		// QQ, QZONE and SINA (0x04+0x08+0x10+0x20+0x40 = 0x7C), without FOLLOW.
		if (share.ShareType == 0) {
			share.ShareType = ShareDomain.SHARETYPE_ALL;
		}
		List<Integer> shareList = getShareList(share.ShareType);
		LinearLayout ll_share_main = (LinearLayout) window.findViewById(R.id.ll_share_main);
		View tempView = null;
		int size = shareList.size();
		// Example: with 0x7E there are six items. i 0..3 fill slots 0..3 of the first row. Then i
		// = 4 gives tempNum 0 and inflates a second row, where QQ空间 fills slot 0 and 新浪微博 fills
		// slot 1 at i = 5.
		for (int i = 0; i < size; i++) {
			int shareType = shareList.get(i);
			int tempNum = i % rowNum;
			// tempView is only assigned here, and the loop starts at i = 0, so it is never null
			// when setShareItemUI runs.
			if (tempNum == 0) {
				tempView = View.inflate(context, R.layout.include_share_line, null);
				ll_share_main.addView(tempView);
			}
			setShareItemUI(tempView, shareType, tempNum);
			if (rowNum == 3) {
				tempView.findViewById(R.id.ll_four).setVisibility(View.GONE);
			}
		}

		cancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});
	}

	/**
	 * Picks one of a row's four slot views by tempNum (0..3), makes it visible, fills its label,
	 * icon and tag from the single target bit, and attaches the shared item click listener. A
	 * tempNum outside 0..3 would leave ll_first null and throw at setVisibility; the constructor
	 * only passes i % 4.
	 */
	private void setShareItemUI(View tempView, int shareType, int tempNum) {
		TextView tv_first = null;
		ImageView iv_first = null;
		View ll_first = null;
		if (tempNum == 0) {
			tv_first = (TextView) tempView.findViewById(R.id.tv_first);
			iv_first = (ImageView) tempView.findViewById(R.id.iv_first);
			ll_first = tempView.findViewById(R.id.ll_first);
		} else if (tempNum == 1) {
			tv_first = (TextView) tempView.findViewById(R.id.tv_second);
			iv_first = (ImageView) tempView.findViewById(R.id.iv_second);
			ll_first = tempView.findViewById(R.id.ll_second);
		} else if (tempNum == 2) {
			tv_first = (TextView) tempView.findViewById(R.id.tv_third);
			iv_first = (ImageView) tempView.findViewById(R.id.iv_third);
			ll_first = tempView.findViewById(R.id.ll_third);
		} else if (tempNum == 3) {
			tv_first = (TextView) tempView.findViewById(R.id.tv_four);
			iv_first = (ImageView) tempView.findViewById(R.id.iv_four);
			ll_first = tempView.findViewById(R.id.ll_four);
		}
		ll_first.setVisibility(View.VISIBLE);
		setShareOnclick(shareType, tv_first, iv_first, ll_first);
		ll_first.setOnClickListener(itemShareClickListener);
	}

	/**
	 * Each check tests one bit, and getShareList supplies exactly one bit, so a single branch
	 * applies. If several bits were set, the last matching branch would win, since each one
	 * overwrites the text, icon and tag.
	 */
	private void setShareOnclick(int shareType, TextView tv_first, ImageView iv_first, View ll_first) {
		if ((shareType & ShareDomain.SHARETYPE_FOLLOW) > 0) {
			tv_first.setText("关注的人");
			iv_first.setImageResource(R.drawable.share_jajo);
			// The tag set in each branch is what the click listener dispatches on.
			ll_first.setTag(NAME_FOLLOW);
		}
		if ((shareType & ShareDomain.SHARETYPE_WX) > 0) {
			tv_first.setText("微信好友");
			iv_first.setImageResource(R.drawable.share_wx);
			ll_first.setTag(NAME_WECHAT);
		}
		if ((shareType & ShareDomain.SHARETYPE_PYQ) > 0) {
			tv_first.setText("朋友圈");
			iv_first.setImageResource(R.drawable.share_pyq);
			ll_first.setTag(NAME_WECHATMOMENTS);
		}
		if ((shareType & ShareDomain.SHARETYPE_QQ) > 0) {
			tv_first.setText("QQ好友");
			iv_first.setImageResource(R.drawable.share_qq);
			ll_first.setTag(NAME_QQ);
		}
		if ((shareType & ShareDomain.SHARETYPE_QZONE) > 0) {
			tv_first.setText("QQ空间");
			iv_first.setImageResource(R.drawable.share_kj);
			ll_first.setTag(NAME_QZONE);
		}
		if ((shareType & ShareDomain.SHARETYPE_SINA) > 0) {
			tv_first.setText("新浪微博");
			iv_first.setImageResource(R.drawable.share_wb);
			ll_first.setTag(NAME_SINAWEIBO);
		}
	}

	/**
	 * Splits the bit set into single-bit values in a fixed display order: follow, WeChat friends,
	 * moments, QQ, QZone, Weibo. Other bits are ignored. For example, 0x14 gives [0x04, 0x10], and
	 * a set with none of these six bits gives an empty list and no rows.
	 */
	private List<Integer> getShareList(int shareType) {
		List<Integer> shareList = new ArrayList<>();
		if ((shareType & ShareDomain.SHARETYPE_FOLLOW) > 0) {
			shareList.add(ShareDomain.SHARETYPE_FOLLOW);
		}
		if ((shareType & ShareDomain.SHARETYPE_WX) > 0) {
			shareList.add(ShareDomain.SHARETYPE_WX);
		}
		if ((shareType & ShareDomain.SHARETYPE_PYQ) > 0) {
			shareList.add(ShareDomain.SHARETYPE_PYQ);
		}
		if ((shareType & ShareDomain.SHARETYPE_QQ) > 0) {
			shareList.add(ShareDomain.SHARETYPE_QQ);
		}
		if ((shareType & ShareDomain.SHARETYPE_QZONE) > 0) {
			shareList.add(ShareDomain.SHARETYPE_QZONE);
		}
		if ((shareType & ShareDomain.SHARETYPE_SINA) > 0) {
			shareList.add(ShareDomain.SHARETYPE_SINA);
		}
		return shareList;
	}

	private OnClickListener itemShareClickListener = new OnClickListener() {
		public void onClick(View v) {
			// The dialog is dismissed before the tag is checked, so a tap closes it even when
			// nothing is shared.
			ShareDialog.this.dismiss(); // 点击之后就关闭
			final String tag = (String) v.getTag();
			if (TextUtils.isEmpty(tag) || share == null) {
				return;
			}
			cn.sharesdk.framework.Platform.ShareParams sp = new cn.sharesdk.framework.Platform.ShareParams();
			// The platform is looked up by the tag string; the QZone branch replaces it with its
			// own instance.
			Platform plat = ShareSDK.getPlatform(tag);
			if (tag.equals(NAME_SINAWEIBO)) {
				// Weibo gets a single text field, with the link appended after a space when
				// present. For example, desc "A" and link "L" give "A L".
				if (!TextUtils.isEmpty(share.ShareLink)) {
					sp.setText(share.ShareDesc + " " + share.ShareLink);
				} else {
					sp.setText(share.ShareDesc);
				}				sp.setImageUrl(share.ShareImgUrl);
			} else if (tag.equals(NAME_QZONE)) {
				// QZone's title URL and site URL both point at Config.KXZC_SITE rather than
				// ShareLink.
				plat = new QZone(mContext);
				sp.setTitle(share.ShareTitle);
				sp.setTitleUrl(Config.KXZC_SITE);
				sp.setText(share.ShareDesc);
				sp.setImageUrl(share.ShareImgUrl);
				sp.setSite(mContext.getString(R.string.app_name));
				sp.setSiteUrl(Config.KXZC_SITE);
			} else if (tag.equals(NAME_GROUP)) {
				// No item built by setShareOnclick carries this tag, so this branch returns
				// without sharing.
				return;
			} else if (tag.equals(NAME_FOLLOW)) {
				Intent intent = new Intent(UiUtils.getContext(), MyFriendsFActivity.class);
				// The whole share object travels as a Serializable extra under "extra_domain". The
				// handler receives no result message for this target.
				intent.putExtra("extra_domain", share);
				IntentTool.startActivity(intent);
				return;
			} else {
				// This branch is reached for Wechat, WechatMoments and QQ: a webpage share whose
				// URL and title URL are both ShareLink.
				sp.setSite(mContext.getString(R.string.app_name));
				sp.setSiteUrl(Config.KXZC_SITE);
				sp.setUrl(share.ShareLink);
				sp.setShareType(Platform.SHARE_WEBPAGE);
				sp.setTitle(share.ShareTitle);
				sp.setTitleUrl(share.ShareLink);
				String content = share.ShareDesc;
				sp.setImageUrl(share.ShareImgUrl);
				sp.setText(content);
			}
			LogHelper.e("sp --->" + GsonUtil.toJson(sp));
			// Without a handler no listener is set here, so results produce neither the toast nor
			// a message.
			if (null != shareHandler) {
				plat.setPlatformActionListener(new PlatformActionListener() {
					public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
						// Besides this toast, the handler built in ShareTool shows its own success
						// toast for what 1.
						UiUtils.showToast("分享成功！");
						if (shareHandler != null) {
							Message message = shareHandler.obtainMessage();
							message.obj = tag;
							message.what = 1;
							shareHandler.sendMessage(message);
							// Cleared after sending so only the first result reaches the handler.
							// That is why each callback checks for null again.
							shareHandler = null;
						}
					}

					public void onError(Platform plat, int action, Throwable t) {
						t.printStackTrace();
						if (shareHandler != null) {
							shareHandler.sendEmptyMessage(0);
							shareHandler = null;
						}
					}

					public void onCancel(Platform plat, int action) {
						if (shareHandler != null) {
							shareHandler.sendEmptyMessage(-1);
							shareHandler = null;
						}
					}
				});
			}
			LogHelper.e(new Gson().toJson(sp));
			// The share starts after the dialog was dismissed, and its results arrive only through
			// the listener above.
			plat.share(sp);

		};
	};

	/**
	 * Closes the dialog. Each item tap also calls it before sharing.
	 */
	public void dismiss() {
		dialog.dismiss();
	}
}
