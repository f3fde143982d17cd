/*
 * Raises a status-bar notification for incoming chat messages while the app is in the background.
 * The single instance is created when the class loads and registers with MessageEvent, so each
 * TIMMessage that event publishes reaches update and then PushNotify. PushNotify filters the
 * message, pulls the sender's nickname from the JSON in its last element, and posts one
 * notification under a fixed id; reset cancels that notification.
 */
package com.lanterel.jianjiao.tencentim.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.android.application.MyApplication;
import com.lanterel.jianjiao.domain.custommessage.KXZCCustom;
import com.lanterel.jianjiao.domain.custommessage.KXZCCustomContentDomain;
import com.lanterel.jianjiao.domain.timmessage.TIMAttributes;
import com.lanterel.jianjiao.tencentim.impresentation.event.MessageEvent;
import com.lanterel.jianjiao.tencentim.model.CustomMessage;
import com.lanterel.jianjiao.tencentim.model.Message;
import com.lanterel.jianjiao.tencentim.model.MessageFactory;
import com.lanterel.jianjiao.ui.activity.tabhost.MainTabFragmentActivity;
import com.galbefen.sdk.tool.GsonUtil;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMGroupReceiveMessageOpt;
import com.tencent.imsdk.TIMMessage;

import java.util.Observable;
import java.util.Observer;

/**
 * 消息通知
 */
public class PushUtil implements Observer {

    private static final String TAG = PushUtil.class.getSimpleName();
    private static PushUtil instance = new PushUtil();
    /**
     * One fixed id, so each new notification replaces the previous one instead of stacking.
     */
    private final int pushId = 1;
    private static int pushNum = 0;

    /**
     * Private, so the static instance is the only one created and registered as an observer.
     */
    private PushUtil(){
        //监听新消息事件
        MessageEvent.getInstance().addObserver(this);
    }

    public static PushUtil getInstance(){
        return instance;
    }


    /**
     * 新消息通知
     */
    private void PushNotify(TIMMessage message){

        // Messages that MessageFactory cannot map are dropped before any other check.
        Message msg = MessageFactory.getMessage(message);
        if (msg == null){
            return;
        }
        // Notifies only when the app is not in the foreground, the conversation is a group or
        // one-to-one chat, the message came from someone else, its receive option is not
        // ReceiveNotNotify, and it does not map to a CustomMessage.
        if (message != null && !Foreground.get().isForeground() && (message.getConversation().getType() == TIMConversationType.Group || message.getConversation().getType() == TIMConversationType.C2C) && !message.isSelf() && message.getRecvFlag() != TIMGroupReceiveMessageOpt.ReceiveNotNotify && !(MessageFactory.getMessage(message) instanceof CustomMessage)
                && msg != null){
            TIMAttributes timAttributes;
            try {
                // The sender's nickname comes from a JSON chain in the last element: KXZCCustom,
                // then its DMsg as KXZCCustomContentDomain, then its Content as TIMAttributes. A
                // non-custom last element, bad JSON or a null at any step returns without a
                // notification.
                int count = (int) message.getElementCount();
                final TIMCustomElem elem = (TIMCustomElem) message.getElement(count -1);
                String customStr = new String(elem.getData());
                KXZCCustom custom = GsonUtil.toDomain(customStr,KXZCCustom.class);
                KXZCCustomContentDomain contentDomain = GsonUtil.toDomain(custom.DMsg, KXZCCustomContentDomain.class);
                timAttributes = GsonUtil.toDomain(contentDomain.Content,TIMAttributes.class);
                if (timAttributes == null) {
                    return;
                }
            }catch (Exception e){
                e.printStackTrace();
                return;
            }
            // 可以取出更多内容显示到状态栏和通知栏
            String sendNickStr =  timAttributes.SendNick;
            // The title is the nickname and the body is the message summary; the ticker joins them
            // with a colon.
            String content = msg.getSummary();
            Log.d(TAG, "recv msg " + content);
            NotificationManager mNotificationManager = (NotificationManager)MyApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(MyApplication.getContext());
            Intent notificationIntent = new Intent(MyApplication.getContext(), MainTabFragmentActivity.class);
            // Tapping reopens MainTabFragmentActivity; CLEAR_TOP with SINGLE_TOP reuses an
            // existing instance and removes the activities above it rather than stacking a new
            // one.
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent pendIntent = PendingIntent.getActivity(MyApplication.getContext(), 0,
                    notificationIntent, 0);
            mBuilder.setContentTitle(sendNickStr)
                    .setContentText(content)
                    .setContentIntent(pendIntent)
                    .setTicker(sendNickStr + ":" + content)
                    .setWhen(System.currentTimeMillis())
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setSmallIcon(R.drawable.logo);

            Notification n = mBuilder.build();
            // Auto-cancel removes the notification once it is tapped.
            n.flags |= Notification.FLAG_AUTO_CANCEL;
            mNotificationManager.notify(pushId, n);

        }
    }


    /**
     * 消息通知计数
     */
    public static void resetPushNum(){
        pushNum = 0;
    }

    /**
     * 重置状态
     */
    public void reset(){
        // Removes the current notification under pushId, if there is one; the next qualifying
        // message posts a fresh one.
        Context context = MyApplication.getContext();
        NotificationManager mNotificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancel(pushId);
    }

    @Override
    public void update(Observable o, Object arg) {
        // Only TIMMessage payloads from MessageEvent are handled; anything else delivered to this
        // observer is ignored.
        if (o instanceof MessageEvent) {
            if (arg instanceof TIMMessage) {
                TIMMessage msg = (TIMMessage) arg;
                if (msg != null) {
                    PushNotify(msg);
                }
            }

        }
    }
}
