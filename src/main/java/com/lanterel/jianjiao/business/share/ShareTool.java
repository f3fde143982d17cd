/*
 * Static entry points for sharing and for short-lived notifications. The three-argument share
 * copies the base content into a new ShareDomain with the given target bits. It hands that to the
 * two-argument share, which opens a ShareDialog whose handler turns result codes 1, 0 and -1 into
 * success, failure and cancel toasts. showNotification posts one notification under a fixed id and
 * removes it after a delay.
 */
package com.lanterel.jianjiao.business.share;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.business.view.MyRedToast;
import com.lanterel.jianjiao.comm.tools.LogHelper;
import com.galbefen.sdk.tool.GsonUtil;

public class ShareTool {
	/**
	 * 分享微信好友
	 */
	public static String NAME_WECHAT = "Wechat";
	/**
	 * 分享微信朋友圈
	 */
	public static String NAME_WECHATMOMENTS = "WechatMoments";

	/**
	 * 分享QQ空间
	 */
	public static String NAME_QZONE = "QZone";

	/**
	 * 分享新浪微博
	 */
	public static String NAME_SINAWEIBO = "SinaWeibo";

	public ShareTool() {
	}

	/**
	 * Any earlier notification with the same id is cancelled first, so at most one is shown. The
	 * handler then cancels this one after cancelTime milliseconds. Exceptions are printed and
	 * swallowed; with a null handler the throw happens after posting, so the notification stays.
	 */
	public static void showNotification(long cancelTime, final String text, Handler mHandler, final Context mContext) {
		try {
			final Context app = mContext.getApplicationContext();
			NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
			final int NOTIFY_ID = 165191050;
			nm.cancel(NOTIFY_ID);
			long when = System.currentTimeMillis();
			Notification.Builder notification = new Notification.Builder(mContext);
			PendingIntent pi = PendingIntent.getActivity(app, 0, new Intent(), 0);
			notification.setSmallIcon(R.drawable.logo);
			notification.setContentTitle(mContext.getString(R.string.app_name));
			notification.setContentText(text);
			notification.setDefaults(16);
			notification.setContentIntent(pi);
			final NotificationManager final_nm = nm;
			nm.notify(NOTIFY_ID, notification.build());
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (final_nm != null) {
						final_nm.cancel(NOTIFY_ID);
					}
				}
			}, cancelTime);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only the content, the id fields and the given shareType are copied; center and OrderId keep
	 * their defaults. A shareType of 0 later becomes SHARETYPE_ALL in ShareDialog.
	 */
	public static void share(Context ct, ShareBaseDomain shareDomain, int shareType) {
		ShareDomain share = new ShareDomain();
		share.ShareDesc = shareDomain.ShareDesc;
		share.ShareImgUrl = shareDomain.ShareImgUrl;
		share.ShareTitle = shareDomain.ShareTitle;
		share.ShareLink = shareDomain.ShareLink;
		share.ShareType = shareType;
		share.idType = shareDomain.idType;
		share.shareInfoId = shareDomain.shareInfoId;
		share(ct, share);
	}

	/**
	 * 分享入口
	 */
	public static void share(Context ct, ShareDomain shareDomain) {
		LogHelper.e(GsonUtil.toJson(shareDomain));
		// The Handler is created without a Looper argument, so it binds to the calling thread's
		// looper. This method must therefore run on a thread that has one, such as the main
		// thread.
		new ShareDialog(shareDomain, ct, new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case -1:
					MyRedToast.showTost("分享取消");
					break;
				case 0:
					MyRedToast.showTost("分享失败");
					break;
				case 1:
					MyRedToast.showTost("分享成功");
					break;

				default:
					break;
				}
			}

		});
	}

}
