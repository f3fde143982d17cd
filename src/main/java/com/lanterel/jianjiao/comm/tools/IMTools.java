/*
 * Sets up the Tencent IM SDK and its offline push, and fetches the emoticon set. initHWAndXm is
 * the entry point. It initializes the SDK, registers a notification rewriter in the main process
 * and clears notifications already shown. It then touches the push and message-event singletons
 * and registers with the device maker's push service. rquestIMEmotion and offlinePushSettings are
 * called on their own; the latter enables offline push and asks ChatsFragment to refresh through
 * EventBus.
 */
package com.lanterel.jianjiao.comm.tools;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.huawei.android.pushagent.api.PushManager;
import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.android.application.MyApplication;
import com.lanterel.jianjiao.business.html.Http2Service;
import com.lanterel.jianjiao.business.html.IHttpCallBack;
import com.lanterel.jianjiao.business.html.PathHttpApi;
import com.lanterel.jianjiao.dao.CommDBDAO;
import com.lanterel.jianjiao.domain.emotion.VIMFace;
import com.lanterel.jianjiao.domain.eventbus.EventMessage;
import com.lanterel.jianjiao.tencentim.impresentation.event.MessageEvent;
import com.lanterel.jianjiao.tencentim.utils.Foreground;
import com.lanterel.jianjiao.tencentim.utils.PushUtil;
import com.lanterel.jianjiao.ui.activity.message.ChatsFragment;
import com.galbefen.sdk.domain.BaseDomain;
import com.galbefen.sdk.tool.GsonUtil;
import com.tencent.imsdk.TIMLogLevel;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMOfflinePushListener;
import com.tencent.imsdk.TIMOfflinePushNotification;
import com.tencent.imsdk.TIMOfflinePushSettings;
import com.tencent.imsdk.TIMSdkConfig;
import com.tencent.open.utils.Global;
import com.tencent.qalsdk.sdk.MsfSdkUtils;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class IMTools {
    public static void initIm() {
        int sdkAppId = 1400010259;
        // The SDK logs at INFO level, with crash reporting turned off.
        TIMSdkConfig config = new TIMSdkConfig(sdkAppId)
                .enableLogPrint(true)
                .setLogLevel(TIMLogLevel.INFO)
                .enableCrashReport(false);
        TIMManager.getInstance().init(UiUtils.getContext(), config);
    }

    public static void imOfflinePush(final MyApplication myApplication) {
        Foreground.init(myApplication);
        //判断是否是主进程，主进程中可以做imsdk的的初始化和业务长连接的初始化。
        if (MsfSdkUtils.isMainProcess(myApplication)) {
            TIMManager.getInstance().setOfflinePushListener(new TIMOfflinePushListener() {
                @Override
                public void handleNotification(TIMOfflinePushNotification notification) {
                    LogHelper.e("im notify gson:" + GsonUtil.toJson(notification));
                    LogHelper.e("im notify:" + notification.getContent());
                    // Splits at the first colon only, so "sender: hi" gives the title "sender:"
                    // and the content " hi". If the part before the colon is over 30 characters,
                    // the text after it becomes the title and the content is cleared. Text with no
                    // colon becomes the whole title.
                    String[] noti = notification.getContent().split(":", 2);
                    if (noti.length > 1) {
                        if (noti[0].length() <= 30) {
                            notification.setTitle(noti[0] + ":");
                            notification.setContent(noti[1]);
                        } else {
                            notification.setTitle(noti[1]);
                            notification.setContent(null);
                        }
                    } else {
                        notification.setTitle(notification.getContent());
                        notification.setContent(null);
                    }
                    notification.doNotify(myApplication.getApplicationContext(), R.drawable.logo);
                }
            });
        }
    }


    public static void rquestIMEmotion() {
        final VIMFace face = CommDBDAO.getInstance().getIMFace();
        HashMap<String, Object> map = new HashMap<>();
        // The cached set's Md5 is sent, or an empty string when nothing is cached or its Md5 is
        // empty.
        if (face != null && !TextUtils.isEmpty(face.Md5)) {
            map.put("Md5", face.Md5);
        } else {
            map.put("Md5", "");
        }
        Http2Service.doNewPost(PathHttpApi.API_IM_EMOTION, map, new IHttpCallBack() {
            @Override
            public void successCallBack(int what, Object obj) {
                String json = (String) obj;
                BaseDomain<VIMFace> baseDomain = GsonUtil.toNewDomain(json, VIMFace.class);
                VIMFace imface = baseDomain.Data;
                // The reply is stored only when it has at least one group, so an empty reply keeps
                // the cached set; errors are ignored.
                if (imface != null && imface.Groups != null && imface.Groups.size() > 0) {
                    CommDBDAO.getInstance().saveIMFace(GsonUtil.toJson(imface));
                }
            }

            @Override
            public void errorCallBack(int errorCode, int what, Object obj) {
            }
        }, 0);
    }


    public static void initHWAndXm(Context context) {
        initIm();
        imOfflinePush(MyApplication.getInstance());

        // Clears every notification the app is showing, both the system ones and those posted by
        // the MiPush client.
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
        MiPushClient.clearNotification(context);
        PushUtil.getInstance();

        MessageEvent.getInstance();

        // MANUFACTURER is compared case-sensitively, so only the exact strings "Xiaomi" and
        // "HUAWEI" pick a push service; other devices register with neither.
        String deviceMan = android.os.Build.MANUFACTURER;
        // Xiaomi registration also needs shouldMiInit to pass, that is, the call must run in the
        // main process.
        if (deviceMan.equals("Xiaomi") && shouldMiInit(context)) {
            MiPushClient.registerPush(MyApplication.getContext(), "YOUR_MI_APP_ID", "YOUR_MI_APP_KEY");
        } else if (deviceMan.equals("HUAWEI")) {
            PushManager.requestToken(context);
        }
    }

    @SuppressWarnings("deprecation")
    public static boolean shouldMiInit(Context context) {
        ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = Global.getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    public static void offlinePushSettings(){
        TIMOfflinePushSettings settings = new TIMOfflinePushSettings();
        settings.setEnabled(true);
        TIMManager.getInstance().setOfflinePushSettings(settings);
        EventBus.getDefault().post(new EventMessage<>(ChatsFragment.class,"event_refresh","event_refresh"));
    }



}
