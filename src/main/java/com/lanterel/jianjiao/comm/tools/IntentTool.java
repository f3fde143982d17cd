/*
 * Launches activities, services and external apps from anywhere in the app. Most helpers start
 * through the static BaseFragmentActivity.activity when it is set. Otherwise they fall back to the
 * application context from UiUtils. The map, SMS and chat helpers build a URI intent and pass it
 * through startActivity(Intent), so they share that fallback. isRunningApk and isForeground
 * inspect the running task list instead of launching anything.
 */
package com.lanterel.jianjiao.comm.tools;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import com.lanterel.jianjiao.business.baidu.Gps;
import com.lanterel.jianjiao.business.baidu.PositionUtil;
import com.lanterel.jianjiao.ui.activity.base.BaseFragmentActivity;
import com.lanterel.jianjiao.ui.activity.webview.WebDetailActivity;
import com.galbefen.sdk.domain.ActionDomain;
import com.galbefen.sdk.tool.ThirdSwitchTool;

import java.net.URISyntaxException;
import java.util.List;

public class IntentTool {

    // activity跳转,退出时不杀死
    public static void startActivity(Intent intent) {
        // setFlags replaces any flags already on the intent, so in this branch the
        // FLAG_ACTIVITY_CLEAR_TOP added by restartApplication is lost; the activity branch keeps
        // the caller's flags.
        if (BaseFragmentActivity.activity == null) {
            // application调用，如果还没有启动过Activity，必须带FLAG_ACTIVITY_NEW_TASK
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            UiUtils.getContext().startActivity(intent);
        } else {
            BaseFragmentActivity.activity.startActivity(intent);
        }
    }

    // activity跳转,无参数退出时不杀死
    public static void startActivity(Class<?> cls) {
        Context context = BaseFragmentActivity.activity;
        if (context == null) {
            // application调用，如果还没有启动过Activity，必须带FLAG_ACTIVITY_NEW_TASK
            Intent intent = new Intent(UiUtils.getContext(), cls);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            UiUtils.getContext().startActivity(intent);
        } else {
            // The intent is built on the application context in both branches; only the context
            // that starts it differs.
            Intent intent = new Intent(UiUtils.getContext(), cls);
            BaseFragmentActivity.activity.startActivity(intent);
        }
    }

    // activity跳转,带单个参数退出时不杀死
    public static void startActivity(Class<?> cls, ActionDomain action) {
        Context context = BaseFragmentActivity.activity;
        if (context == null) {
            // application调用，如果还没有启动过Activity，必须带FLAG_ACTIVITY_NEW_TASK
            Intent intent = new Intent(UiUtils.getContext(), cls);
            // The action travels under the "extra_action_domain" key, so the started activity has
            // to read that key.
            intent.putExtra("extra_action_domain", action);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            UiUtils.getContext().startActivity(intent);
        } else {
            Intent intent = new Intent(UiUtils.getContext(), cls);
            intent.putExtra("extra_action_domain", action);
            BaseFragmentActivity.activity.startActivity(intent);
        }
    }

    public static void startWebActivity(String url) {
        Context context = BaseFragmentActivity.activity;
        if (context == null) {
            // application调用，如果还没有启动过Activity，必须带FLAG_ACTIVITY_NEW_TASK
            Intent intent = new Intent(UiUtils.getContext(), WebDetailActivity.class);
            // WebDetailActivity receives the address under the "webviewurl" key.
            intent.putExtra("webviewurl", url);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            UiUtils.getContext().startActivity(intent);
        } else {
            Intent intent = new Intent(UiUtils.getContext(), WebDetailActivity.class);
            intent.putExtra("webviewurl", url);
            BaseFragmentActivity.activity.startActivity(intent);
        }
    }

    // activity跳转带回调功能,退出时不杀死
    public static void startActivityForResult(Activity activity, Intent intent, int requestcode) {
        // Unlike the other helpers this one has no context fallback, because the result is
        // delivered back to the activity that made the request.
        activity.startActivityForResult(intent, requestcode);
    }

    public static void startService(Class<?> cls) {
        if (BaseFragmentActivity.activity == null) {
            // application调用，如果还没有启动过Activity，必须带FLAG_ACTIVITY_NEW_TASK
            Intent intent = new Intent(UiUtils.getContext(), cls);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            UiUtils.getContext().startService(intent);
        } else {
            Intent intent = new Intent(UiUtils.getContext(), cls);
            BaseFragmentActivity.activity.startService(intent);
        }
    }

    public static void stopService(Class<?> cls) {
        // Stopping a service needs no flag, so the two branches differ only in the context used.
        if (BaseFragmentActivity.activity == null) {
            Intent intent = new Intent(UiUtils.getContext(), cls);
            UiUtils.getContext().stopService(intent);
        } else {
            Intent intent = new Intent(UiUtils.getContext(), cls);
            BaseFragmentActivity.activity.stopService(intent);
        }
    }

    /**
     * 重启app
     */
    public static void restartApplication() {
        // Finishes the tracked activities first, then relaunches the launcher activity through
        // startActivity(Intent). That call uses the application context if
        // BaseFragmentActivity.activity is null by then.
        BaseFragmentActivity.killAll();
        Intent intent = UiUtils.getContext().getPackageManager().getLaunchIntentForPackage(UiUtils.getContext().getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * @param pkg_name
     * @return
     * @Description:判断app是否存活
     */
    public static boolean isRunningApk(String pkg_name) {
        // Scans at most 100 running tasks and returns true only when a task's base and top
        // activities both belong to the package. A task that merely shows one of its activities on
        // top does not count.
        List<ActivityManager.RunningTaskInfo> list = ((ActivityManager) UiUtils.getContext().getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(100);
        for (ActivityManager.RunningTaskInfo info : list) {
            if (info.topActivity.getPackageName().equals(pkg_name) && info.baseActivity.getPackageName().equals(pkg_name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * With no activity this starts from the application context with FLAG_ACTIVITY_NEW_TASK;
     * callPhone and callDialPhone do the same.
     */
    public static void intentWebUrl(String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (BaseFragmentActivity.activity == null) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            UiUtils.getContext().startActivity(intent);
        } else {
            BaseFragmentActivity.activity.startActivity(intent);
        }
    }

    public static void intentNav(String latitude, String longitude) {
        // 用intent打开地理位置
        Uri mUri = Uri.parse("geo:" + latitude + "," + longitude);
        Intent mIntent = new Intent(Intent.ACTION_VIEW, mUri);
        startActivity(mIntent);
    }

    /**
     * 匹配手机中是否已经安装了地图软件
     */
    public static void toMap(String latitude, String longitude) {
        // Checks the two packages in order, so when both are installed the first one wins. The
        // inputs are treated as BD-09, and only the second app gets them converted.
        if (ThirdSwitchTool.isAvilible(UiUtils.getContext(), "com.baidu.BaiduMap")) {//传入指定应用包名
            gotoBaidu(latitude, longitude);
        } else if (ThirdSwitchTool.isAvilible(UiUtils.getContext(), "com.autonavi.minimap")) {
            // 把百度坐标转成高德坐标
            Gps gps = PositionUtil.bd09_To_Gcj02(Double.parseDouble(latitude), Double
                    .parseDouble(longitude));
            gotoGaode("" + gps.getWgLat(), "" + gps.getWgLon());
        } else {
            UiUtils.showToast("未安装任何导航软件");
        }
    }

    public static void gotoBaidu(String latitude, String longitude) {
        Intent i1 = new Intent();
        try {
            // The given point is passed as the route origin. If no app handles the scheme,
            // startActivity throws and the catch turns that into a toast.
            i1.setData(Uri.parse("baidumap://map/direction?" + "origin="
                    + latitude + "," + longitude));
            startActivity(i1);
        } catch (Exception e) {
            UiUtils.showToast("未安装任何导航软件");
            e.printStackTrace();
        }
    }

    public static void gotoGaode(String latitude, String longitude) {
        try {
            // Intent.getIntent parses the whole string and throws URISyntaxException if it is
            // malformed. The coordinates and fixed labels are concatenated without URL encoding.
            Intent intent = Intent.getIntent("androidamap://navi?sourceApplication="
                    + "尖叫" + "&poiname=" + "我的目的地" + "&lat="
                    + latitude + "&lon="
                    + longitude + "&dev=0");
            startActivity(intent);
        } catch (URISyntaxException e) {
            e.printStackTrace();
            UiUtils.showToast("未安装任何导航软件");
        }
    }


    //调用电话功能
    public static void callPhone(String tel) {
        // ACTION_CALL places the call directly and requires the CALL_PHONE permission.
        // callDialPhone's ACTION_DIAL only opens the dialer with the number filled in.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel));
        if (BaseFragmentActivity.activity == null) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            UiUtils.getContext().startActivity(intent);
        } else {
            BaseFragmentActivity.activity.startActivity(intent);
        }
    }

    //弹出拨号界面功能
    public static void callDialPhone(String tel) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
        if (BaseFragmentActivity.activity == null) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            UiUtils.getContext().startActivity(intent);
        } else {
            BaseFragmentActivity.activity.startActivity(intent);
        }
    }

    /**
     * 判断某界面是否在栈顶
     *
     * @param cxt
     * @param className
     * @return
     */
    public static boolean isForeground(Context cxt, String className) {
        if (cxt == null || TextUtils.isEmpty(className))
            return false;
        ActivityManager am = (ActivityManager) cxt.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the top task's top activity is compared, by its fully qualified class name, so
        // className must be given that way, such as "com.example.MainActivity".
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
        if (list != null && list.size() > 0) {
            ComponentName cpn = list.get(0).topActivity;
            LogHelper.i("Foreground:" + cpn.getClassName());
            if (className.equals(cpn.getClassName())) {
                LogHelper.i("Foreground:OK");
                return true;
            }
        }
        return false;
    }

    //发送短信
    public static void doSendSMSTo(String phoneNumber, String message) {
        // A number that fails isGlobalPhoneNumber is ignored without any message. Otherwise the
        // text is prefilled through the "sms_body" extra.
        if (PhoneNumberUtils.isGlobalPhoneNumber(phoneNumber)) {
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phoneNumber));
            intent.putExtra("sms_body", message);
            IntentTool.startActivity(intent);
        }
    }

    /**
     * 跳转到个人QQ聊天页面
     */
    public static void gotoSingleQQ(String qqNumber) {
        if (!TextUtils.isEmpty(qqNumber)) {
            // The number goes into the uin parameter unchanged; an empty or null number starts
            // nothing.
            String qqUrl = "mqqwpa://im/chat?chat_type=wpa&uin=" + qqNumber + "&version=1";
            IntentTool.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(qqUrl)));
        }
    }

}
