/*
 * Runs the splash screen's startup sequence and then hands off to either a first-launch screen or
 * the main tab screen. Once permissions are settled, whether granted or not, gotoNext drives a
 * chain of three steps: a version check, then a global-settings fetch, then a refresh of the
 * stored user. Each network step sets a flag and calls gotoNext again from its callback, so the
 * next step runs. A failed step shows a reload panel, and reloading restarts the chain at that
 * step. At the end, goMainActivity shows a cached ad with a countdown if one is available, and
 * goMaintab picks the next screen and finishes this one.
 */
package com.lanterel.jianjiao.ui.activity.logo;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.huawei.android.pushagent.api.PushManager;
import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.android.application.MyApplication;
import com.lanterel.jianjiao.business.action.ActionTool;
import com.lanterel.jianjiao.business.apkupdate.ApkUpdate;
import com.lanterel.jianjiao.business.html.HttpResultTool;
import com.lanterel.jianjiao.business.html.IHttpCallBack;
import com.lanterel.jianjiao.business.html.PathHttpApi;
import com.lanterel.jianjiao.business.lowmemory.AppStatusManager;
import com.lanterel.jianjiao.business.newhttp.INoHttpCallBack;
import com.lanterel.jianjiao.business.view.MyViewTool;
import com.lanterel.jianjiao.business.view.UserTool;
import com.lanterel.jianjiao.comm.path.Config;
import com.lanterel.jianjiao.comm.path.PathFile;
import com.lanterel.jianjiao.comm.tools.DeviceInfoTool;
import com.lanterel.jianjiao.comm.tools.IMTools;
import com.lanterel.jianjiao.comm.tools.IntentTool;
import com.lanterel.jianjiao.comm.tools.LogHelper;
import com.lanterel.jianjiao.comm.tools.UiUtils;
import com.lanterel.jianjiao.dao.CommDBDAO;
import com.lanterel.jianjiao.domain.base.DeviceInfoDomain;
import com.lanterel.jianjiao.domain.base.UpdateAppDomain;
import com.lanterel.jianjiao.domain.global.GlobalCollectDomain;
import com.lanterel.jianjiao.domain.global.LoginAdDomain;
import com.lanterel.jianjiao.domain.global.SettingHttpDomain;
import com.lanterel.jianjiao.domain.profile.NewUserDomain;
import com.lanterel.jianjiao.tencentim.impresentation.event.MessageEvent;
import com.lanterel.jianjiao.tencentim.utils.PushUtil;
import com.lanterel.jianjiao.ui.activity.base.BaseFragmentActivity;
import com.lanterel.jianjiao.ui.activity.tabhost.MainTabFragmentActivity;
import com.galbefen.sdk.domain.HttpResultDomain;
import com.galbefen.sdk.tool.GsonUtil;
import com.galbefen.sdk.tool.MD5Tool;
import com.galbefen.sdk.tool.SharedPreferencesTool;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.util.DensityUtil;
import org.xutils.view.annotation.ViewInject;

public class LogoActivity extends BaseFragmentActivity {
    /**
     * Counts the ad down one second per message. It strips "s" from the label, subtracts one, and
     * either navigates at zero or posts itself again after 1000 ms. The label must hold only
     * digits plus "s", otherwise parseInt throws NumberFormatException.
     */
    Handler adHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            // The first tick reveals the ad panel; later ticks leave it visible.
            rl_ad_main.setVisibility(View.VISIBLE);
            String second = tv_ad.getText().toString().replace("s", "");
            int leftSecond = Integer.parseInt(second) - 1;
            tv_ad.setText(leftSecond + "s");
            if (leftSecond <= 0) {
                goMaintab();
            } else {
                adHandler.sendEmptyMessageDelayed(0, 1000);
            }
        }
    };

    /**
     * Set true in onDestroy. goMaintab checks it, so late countdown ticks or network callbacks do
     * not open a new screen after this one is gone.
     */
    boolean isdestory = false;
    @ViewInject(R.id.rl_net_error)
    View rl_net_error;
    @ViewInject(R.id.tv_reload)
    TextView tv_reload;
    @ViewInject(R.id.rl_ad_main)
    View rl_ad_main;
    @ViewInject(R.id.iv_bottom)
    ImageView iv_bottom;
    @ViewInject(R.id.tv_ad)
    TextView tv_ad;
    @ViewInject(R.id.iv_ad)
    ImageView iv_ad;
    @ViewInject(R.id.tv_ad_tiaoguo)
    View tv_ad_tiaoguo;

    @Override
    protected boolean intentData() {
        String scheme = preIntent.getScheme();
        LogHelper.i("scheme:" + scheme);
        // A launch with the "kxzc" scheme stores its data URI in Config.gotoUri, a static field,
        // so it is still there after this activity finishes.
        if ("kxzc".equals(scheme)) {
            Config.gotoUri = preIntent.getData();
        }
        return true;
    }

    @Override
    protected void setSystemBarTint() {
    }

    @Override
    protected void initView() {
        // 设置全屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_logo_splash);
        timManager = TIMManager.getInstance();
    }

    @Override
    protected void setUI() {
    }

    /**
     * Step flags read by gotoNext. A flag becomes true only when its request succeeds and returns
     * to false on error, so a reload repeats just the failed step. Both flags are reset in initUI
     * and onDestroy.
     */
    boolean getsetting_http = false;
    boolean update_app = false;

    @Override
    protected void loadInitData() {
    }


    TIMManager timManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppStatusManager.getInstance().setAppStatus(2);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initUI() {
        isdestory = false;
        IMTools.initIm();
        // Notification and push setup runs on a worker thread. It clears pending notifications
        // from JPush, the system NotificationManager and MiPushClient. It then registers a JPush
        // builder under id 1 that shows the logo icon, plays the default sound and auto-cancels
        // when tapped, and finally registers vendor push.
        new Thread() {
            @Override
            public void run() {
                super.run();
                MyViewTool.getGUID();

                JPushInterface.clearAllNotifications(getApplicationContext());
                // 取消所有通知
                NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                nm.cancelAll();
                MiPushClient.clearNotification(getApplicationContext());
                BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(LogoActivity.this);
                builder.statusBarDrawable = R.drawable.logo;
                builder.notificationFlags = Notification.FLAG_AUTO_CANCEL; //设置为点击后自动消失
                builder.notificationDefaults = Notification.DEFAULT_SOUND;  //设置为铃声
                JPushInterface.setPushNotificationBuilder(1, builder);
                setIMOfflinePush();
            }
        }.start();

        update_app = false;
        getsetting_http = false;
        ViewGroup.LayoutParams layoutParams = iv_bottom.getLayoutParams();
        // The bottom image is scaled to a 300:1080 ratio of screen width; for example, a 720 px
        // wide screen gives 720 * 300 / 1080 = 200 px.
        layoutParams.height = DensityUtil.getScreenWidth() * 300 / 1080;
        iv_bottom.setLayoutParams(layoutParams);


        MyViewTool.searchAddressByIp();

        // If the permissions are already held, setup and the chain start at once. Otherwise
        // request code 100 is sent and startup resumes in onRequestPermissionsResult.
        if (AndPermission.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE,  Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            //有权限去初始化设备信息
            getDeviceInfo();
            gotoNext();
        } else {

            AndPermission.with(this)
                    .requestCode(100)
                    .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION)
                    .send();
        }

        // Skip stops any pending countdown tick before navigating, so goMaintab is not reached a
        // second time from the handler.
        tv_ad_tiaoguo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                adHandler.removeMessages(0);
                goMaintab();
            }
        });

        // new Handler() here binds to the main looper, so the emotion request runs on the UI
        // thread 2000 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                IMTools.rquestIMEmotion();
            }
        }, 2000);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Success and failure run the same two calls, so startup continues even when permissions
        // are denied.
        AndPermission.onRequestPermissionsResult(requestCode, permissions, grantResults, new PermissionListener() {
            @Override
            public void onSucceed(int requestCode, List<String> grantPermissions) {
                // 权限申请成功回调。
                getDeviceInfo();
                gotoNext();
            }

            @Override
            public void onFailed(int requestCode, List<String> deniedPermissions) {
                // 权限申请失败回调。
                getDeviceInfo();
                gotoNext();
            }
        });
    }

    /**
     * mkdirs leaves existing directories as they are. The device info is saved as JSON under
     * "sp_deviceinfodomain", replacing any earlier value.
     */
    private void getDeviceInfo() {
        // 创建需要的文件
        new File(PathFile.PHOTOCACHEPIC).mkdirs();
        new File(PathFile.CACHEWEBVIEW).mkdirs();
        new File(PathFile.CACHEVIDEO).mkdirs();
        new File(PathFile.CACHELOG).mkdirs();
        new File(PathFile.XUTILS_CACHE).mkdirs();
        new File(PathFile.GIF_TEST).mkdirs();

        // 更新用户设备信息
        DeviceInfoDomain info = DeviceInfoTool.getDeviceInfo(this);
        String json = GsonUtil.toJson(info);
        LogHelper.i(json);
        SharedPreferencesTool.setEditor(UiUtils.getContext(), "sp_deviceinfodomain", json);
    }

    /**
     * Re-entered after each asynchronous step. The login time is written on every pass. The order
     * is version check, then settings, then user refresh. Each isNeed method returns true while
     * its request is outstanding, which stops this pass until the callback calls back in.
     */
    public void gotoNext() {
        SharedPreferencesTool.setEditor(UiUtils.getContext(), "SP_LOGIN_TIME", MyViewTool.getCurrentTime());
        if (isNeedUpdateApp()) {
            return;
        }
        if (isNeedGetGlobalSettings()) {
            return;
        }

        NewUserDomain userDomain = UserTool.getUser();
        // With no stored user there is nothing to refresh, so navigation follows directly.
        if (userDomain == null) {
            goMainActivity();
        } else {
            // The stored user is refreshed from the server. A CompleteCode of 17 keeps the updated
            // user, and any other code deletes the local user. The IM login then runs without
            // being awaited: its result is only logged, and offline push settings are applied on
            // success. On a request error the local user is also deleted before moving on.
            UserTool.getUser4ServiceBase(new INoHttpCallBack<NewUserDomain>() {
                @Override
                public void successCallBack(int what, NewUserDomain obj) {
                    if (obj.CompleteCode != 17) {
                        CommDBDAO.getInstance().delUser();
                    } else {
                        CommDBDAO.getInstance().setUserDomainNew(obj);
                    }
                    MyViewTool.loginIM(new TIMCallBack() {
                        @Override
                        public void onError(int i, String s) {
                            LogHelper.i("Http2Service", "logo 失败=" + i);
                        }

                        @Override
                        public void onSuccess() {
                            LogHelper.i("Http2Service", "logo 成功");
                            IMTools.offlinePushSettings();
                        }
                    });

                    goMainActivity();
                }

                @Override
                public void errorCallBack(int errorCode, int what, HttpResultDomain obj) {
                    CommDBDAO.getInstance().delUser();
                    goMainActivity();
                }
            });
        }
    }

    /**
     * The ad from the settings response; it stays null when the response or its Ad is absent.
     */
    LoginAdDomain nowAd = null;

    /**
     * The ad image is cached at PHOTOCACHEPIC/MD5(Img).jpg. When the file exists, it is shown with
     * a countdown. If decoding or display throws, or the file is missing, the image is downloaded
     * in the background and this launch goes straight to goMaintab without the ad. Download errors
     * are ignored.
     */
    private void goMainActivity() {
        LogHelper.i("Http2Service", "goMainActivity");
        if (nowAd != null && !TextUtils.isEmpty(nowAd.Img)) {
            final String filePath = PathFile.PHOTOCACHEPIC + "/" + MD5Tool.getMD5(nowAd.Img) + ".jpg";
            File file = new File(filePath);
            if (file.exists()) {
                try {
                    Bitmap bitmap = BitmapFactory.decodeFile(filePath);
                    iv_ad.setImageBitmap(bitmap);
                    // One is added because the first tick subtracts immediately. With Seconds = 3
                    // the label is set to "4s", the first tick shows "3s", and goMaintab runs on
                    // the fourth tick, about 3000 ms later.
                    tv_ad.setText((nowAd.Seconds + 1) + "s");
                    adHandler.sendEmptyMessage(0);
                    rl_ad_main.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            adHandler.removeMessages(0);
                            goMaintab();
                            // Tapping the ad navigates first, then opens the ad's Uri through
                            // ActionTool.
                            ActionTool.goActivityByScheme(nowAd.Uri);
                        }
                    });
                } catch (Exception e) {
                    HttpResultTool.baseDownload(nowAd.Img, filePath, null, 0, new IHttpCallBack() {
                        @Override
                        public void successCallBack(int what, Object obj) {
                            LogHelper.i("Http2Service", "下载成功" + filePath);
                        }

                        @Override
                        public void errorCallBack(int errorCode, int what, Object obj) {
                        }
                    });
                    goMaintab();
                }

            } else {
                HttpResultTool.baseDownload(nowAd.Img, filePath, null, 0, new IHttpCallBack() {
                    @Override
                    public void successCallBack(int what, Object obj) {
                        LogHelper.i("Http2Service", "下载成功" + filePath);
                    }

                    @Override
                    public void errorCallBack(int errorCode, int what, Object obj) {
                    }
                });
                goMaintab();
            }
        } else {
            goMaintab();
        }
    }

    /**
     * The first-launch flag defaults to true when unset, so a fresh install opens
     * NewLogoGUIActivity; the flag is not written here. finish removes the splash from the back
     * stack.
     */
    private void goMaintab() {
        if (!isdestory) {
            // 进入主页
            Boolean is_first = SharedPreferencesTool.getSharedPreferences(UiUtils.getContext(), "sp_logo_first_start", Boolean.valueOf(true));
            if (is_first) {
                IntentTool.startActivity(NewLogoGUIActivity.class);
            } else {
                IntentTool.startActivity(MainTabFragmentActivity.class);
            }
            finish();
        }
    }

    /**
     * The request sends the stored settings version, or an empty string when none is stored. The
     * inherited mParamsMap is cleared first so entries from earlier requests are not sent. On
     * success the ad and any new settings are stored before gotoNext runs again; the ad is stored
     * even when result.Setting is null.
     */
    private boolean isNeedGetGlobalSettings() {
        if (!getsetting_http) {
            GlobalCollectDomain globalSettings = MyViewTool.getGlobalSettings();
            mParamsMap.clear();
            if (globalSettings != null) {
                mParamsMap.put("SettingVersion", globalSettings.Version);
            } else {
                mParamsMap.put("SettingVersion", "");
            }
            request(PathHttpApi.GET_INIT_SETTING, false, mParamsMap, new INoHttpCallBack<SettingHttpDomain>() {
                @Override
                public void successCallBack(int what, SettingHttpDomain result) {
                    getsetting_http = true;
                    if (result != null) {
                        nowAd = result.Ad;
                        if (result.Setting != null) {
                            MyViewTool.setGlobalSettings(result.Setting);
                        }
                    }
                    gotoNext();
                }

                @Override
                public void errorCallBack(int errorCode, int what,
                                          HttpResultDomain obj) {
                    setErrorView();
                    getsetting_http = false;
                }
            }, SettingHttpDomain.class);
            return true;
        }
        return false;
    }

    /**
     * The request sends the current version name. State 2 opens the update dialog, and dismissing
     * it finishes the activity, so the chain stops there. For any other State, the check is
     * limited to once per 1000*60*60*24 = 86,400,000 of getCurrentTime's units.
     */
    private boolean isNeedUpdateApp() {
        if (!update_app) {
            Map<String, Object> UpdateAppparamsMap = new HashMap<String, Object>();
            UpdateAppparamsMap.put("AppVersion", "" + DeviceInfoTool.getVersionName(UiUtils.getContext()));
            request(PathHttpApi.API_CHECKVERSION, false, UpdateAppparamsMap, new INoHttpCallBack<UpdateAppDomain>() {

                @Override
                public void successCallBack(int what, UpdateAppDomain result) {
                    update_app = true;

                    if (result != null) {
                        // 满足强制更新条件，进行强制更新
                        if (result.State == 2) {
                            AlertDialog dialog = ApkUpdate.getDialog(LogoActivity.this, result);
                            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    finish();
                                }
                            });
                        } else {
                            long sp_update_time = SharedPreferencesTool.getSharedPreferences(UiUtils.getContext(), "sp_update_time", 0L);
                            long currentTime = MyViewTool.getCurrentTime();
                            // The new time is written before State is examined, so even a State 0
                            // reply restarts the window.
                            SharedPreferencesTool.setEditor(UiUtils.getContext(), "sp_update_time", MyViewTool.getCurrentTime());
                            // A stored time of 0 means no earlier check, so the first check is
                            // never skipped. Example: a stored time of 1,000,000 and a current
                            // time of 4,600,000 give a gap of 3,600,000, which is below
                            // 86,400,000, so the prompt is skipped.
                            if (sp_update_time != 0 && currentTime != 0 && currentTime - sp_update_time < 1000 * 60 * 60 * 24) {
                                gotoNext();
                                return;
                            }
                            // 不更新
                            if (result.State == 0) {
                                gotoNext();
                            } else {
                                // 更新
                                AlertDialog dialog = ApkUpdate.getDialog(LogoActivity.this, result);
                                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        gotoNext();
                                    }
                                });
                            }
                        }
                    } else {
                        gotoNext();
                    }
                }

                @Override
                public void errorCallBack(int errorCode, int what, HttpResultDomain resultBase) {
                    setErrorView();
                    update_app = false;
                }
            }, UpdateAppDomain.class);
            return true;
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        update_app = false;
        getsetting_http = false;
        isdestory = true;
        if (adHandler != null) {
            adHandler.removeCallbacksAndMessages(null);
            adHandler = null;
        }
        releaseImageViewResouce(iv_ad);
    }

    /**
     * The reload listener hides the panel and calls gotoNext on baseHandler after 1000 ms. Because
     * the failed step's flag is still false, that step is requested again. The listener is
     * replaced on each call, so repeated errors do not stack callbacks.
     */
    public void setErrorView() {
        rl_net_error.setVisibility(View.VISIBLE);
        tv_reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rl_net_error.setVisibility(View.GONE);
                baseHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        gotoNext();
                    }
                }, 1000);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the splash at once and consumes the event, even while the chain or the
        // countdown is pending.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * 小米需要初始化
     */
    private boolean shouldMiInit() {
        // Returns true only when a running process has both this process's pid and the package
        // name as its process name, meaning the code is running in the app's main process rather
        // than a secondary one.
        ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }


    /**
     * Touching the PushUtil and MessageEvent singletons ensures they exist before push
     * registration. Build.MANUFACTURER is compared exactly and case-sensitively. A "Xiaomi" device
     * registers with MiPushClient only in the main process, a "HUAWEI" device requests a token
     * through PushManager, and other devices register nothing here. The method is called from the
     * worker thread started in initUI.
     */
    public void setIMOfflinePush() {
        PushUtil.getInstance();
        MessageEvent.getInstance();
        String deviceMan = Build.MANUFACTURER;
        if (deviceMan.equals("Xiaomi")) {
            if (shouldMiInit()) {
                MiPushClient.registerPush(MyApplication.getContext(), "YOUR_MIPUSH_APP_ID",
                        "YOUR_MIPUSH_APP_KEY");
            }

        } else if (deviceMan.equals("HUAWEI")) {
            PushManager.requestToken(this);
        }
    }
}
