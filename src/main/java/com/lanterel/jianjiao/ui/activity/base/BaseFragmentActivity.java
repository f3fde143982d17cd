/*
 * Abstract base activity for the app's screens. onCreate registers with the event bus, sets shared
 * fields, then calls initView and intentData, and uses the app status to choose between initUI and
 * protectApp. request() posts to the server, parses the JSON reply into a BaseDomain on an IO
 * thread, and calls back on the main thread. Shared helpers show empty, loading and error panels
 * and an animated no-network bar; onResume refreshes that bar and starts IM-login and OSS checks
 * on a new thread. Photo taking and runtime permissions are routed through a TakePhoto proxy that
 * checks permissions via invoke().
 */
package com.lanterel.jianjiao.ui.activity.base;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoImpl;
import com.jph.takephoto.model.InvokeParam;
import com.jph.takephoto.model.TContextWrap;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.permission.InvokeListener;
import com.jph.takephoto.permission.PermissionManager;
import com.jph.takephoto.permission.TakePhotoInvocationHandler;
import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.android.application.MyApplication;
import com.lanterel.jianjiao.business.html.Http2Service;
import com.lanterel.jianjiao.business.html.IHttpCallBack;
import com.lanterel.jianjiao.business.lowmemory.AppStatusManager;
import com.lanterel.jianjiao.business.newhttp.INoHttpCallBack;
import com.lanterel.jianjiao.business.view.MyRedToast;
import com.lanterel.jianjiao.business.view.MyViewTool;
import com.lanterel.jianjiao.business.view.UserTool;
import com.lanterel.jianjiao.comm.tools.IntentTool;
import com.lanterel.jianjiao.comm.tools.LogHelper;
import com.lanterel.jianjiao.comm.tools.SystemBarTintManager;
import com.lanterel.jianjiao.comm.tools.UiUtils;
import com.lanterel.jianjiao.domain.eventbus.EventMessage;
import com.lanterel.jianjiao.ui.activity.login.LoginActivity;
import com.lanterel.jianjiao.ui.activity.logo.LogoActivity;
import com.lanterel.jianjiao.ui.activity.logo.NewLogoGUIActivity;
import com.lanterel.jianjiao.ui.activity.tabhost.MainTabFragmentActivity;
import com.lanterel.jianjiao.ui.activity.tabhost.NotNetworkActivity;
import com.lanterel.jianjiao.ui.widgets.Myprogressdialog;
import com.galbefen.sdk.domain.ActionDomain;
import com.galbefen.sdk.domain.BaseDomain;
import com.galbefen.sdk.tool.GsonUtil;
import com.galbefen.sdk.tool.NetworkTool;
import com.galbefen.sdk.tool.XutilsBitmapHelp;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Implements TakeResultListener and InvokeListener so the TakePhoto proxy built in getTakePhoto
 * can report results and ask this activity to check permissions before each call.
 */
public abstract class BaseFragmentActivity extends FragmentActivity implements TakePhoto.TakeResultListener, InvokeListener {

    /**
     * BaseDomain Status value that request() treats as success; any other status goes to
     * errorCallBack with errorCode 1.
     */
    public static final int HTTP_OK = 1;

    /**
     * Reset to false in onCreate. request() sets it on each non-success reply (true only when
     * Status is 50000) and clears it on a check or parse failure. setLoadProgerss(false) reads it
     * to choose the error picture and text.
     */
    private boolean isCode5000;

    public boolean isCode5000() {
        return isCode5000;
    }

    protected static final int RC_PERM = 123;
    /**
     * Read in onCreate from the starting intent's "extra_action_domain" serializable extra; null
     * when that extra is absent, and set to null again in onDestroy.
     */
    protected ActionDomain preAction;

    protected Intent preIntent;
    /**
     * Created in onCreate, created again in onResume if it is null, and cleared and nulled in
     * onDestroy, so subclasses must not read it after destroy.
     */
    protected Map<String, Object> mParamsMap;
    protected Myprogressdialog mProgressDialog;
    protected int screenWidth;
    protected int screenHeight;
    /** 当前页码 */
    protected int PageIndex;

    protected static int reSting = R.string.ask_again;
    private LinearLayout ll_empty;
    private TextView tv_empty_btn;
    private ImageView iv_empty;
    /**
     * Looked up in onCreate right after initView, so it stays null when the layout has no
     * R.id.empty; the empty-message helpers check for null before use.
     */
    public TextView tv_empty;
    /**
     * The activity itself, set in onCreate; used as the Context for the progress dialog and the
     * network checks.
     */
    public Context ct;
    /**
     * The full class name; eventMessage compares it with message.rel, so events are addressed to a
     * screen by its class name.
     */
    protected String TAG;
    protected String TAG_OBERVETASK = "OberveTaskSJYT";
    protected String PageIndexKey = "PageIndex";
    /**
     * Set in onResume and cleared in onPause, so it points at the resumed instance, or is null
     * between screens. checkNotNetWork uses it to detect NotNetworkActivity.
     */
    public static BaseFragmentActivity activity;
    protected ImageOptions imageOptions;
    /*
     * 几个状态下的视图
     */
    View ll_loading;
    /**
     * Unlike the empty views, these are looked up lazily by setLoadProgerss on its first call.
     */
    View ll_load_error;
    View progressBar_View;
    ImageView iv_progress;
    ImageView iv_error_icon;
    TextView tv_error_msg;
    TextView tv_reload;

    /** 显示的handler */
    protected final Handler baseHandler = new Handler();

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);

        LogHelper.i("lxh:memory:" + TAG + ":" + "onTrimMemory:" + level);
        // The level is set to 20 when the UI is hidden and set back to 0 in onResume.
        if (level == TRIM_MEMORY_UI_HIDDEN) {
            MyApplication.getInstance().setMoneyLevel(20);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Creates the photo helper lazily and hands it the saved bundle; onSaveInstanceState and
        // onActivityResult forward to the same instance.
        getTakePhoto().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
        // TAG must be set before register, because sticky events can be delivered during register
        // and eventMessage reads TAG.
        TAG = getClass().getName();
        EventBus.getDefault().register(this);
        setSystemBarTint();
        PushAgent.getInstance(this).onAppStart();
        imageOptions = XutilsBitmapHelp.getImageOptions();
        ct = this;
        mParamsMap = new HashMap<>();
        screenWidth = DensityUtil.getScreenWidth();
        screenHeight = DensityUtil.getScreenHeight();
        isCode5000 = false;
        // 初始化UI和数据
        initView();
        x.view().inject(BaseFragmentActivity.this);
        preIntent = getIntent();
        if (preIntent != null) {
            // Stays null when the extra is absent; any value in the extra must be an ActionDomain,
            // or this cast throws.
            preAction = (ActionDomain) preIntent.getSerializableExtra("extra_action_domain");
        }
        tv_empty = (TextView) findViewById(R.id.empty);
        ll_empty = (LinearLayout) findViewById(R.id.ll_empty);
        iv_empty = (ImageView) findViewById(R.id.iv_empty);
        tv_empty_btn = (TextView) findViewById(R.id.tv_empty_btn);
        // 判断是否需要开启UI和Data
        if (intentData()) {
            //防挂死策略
            switch (AppStatusManager.getInstance().getAppStatus()) {
                case -1:
                    //终止App，跳转到首页
                    protectApp();
                    return;
                case 2:
                    initUI();
                    break;
            }
        }
    }

    protected void protectApp() {
        // Opens the main tab screen with key_home_action 1; this activity is not finished here.
        Intent intent = new Intent(this, MainTabFragmentActivity.class);
        intent.putExtra("key_home_action", 1);
        startActivity(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        getTakePhoto().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Turns the raw grant arrays into a permission type. handlePermissionsResult then resumes
        // the call stored in invokeParam, which invoke() saves only when it returned WAIT.
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.handlePermissionsResult(BaseFragmentActivity.this, type, invokeParam, this);
    }

    /**
     * 创建数据请求
     *
     * @param apiPath   请求的网址
     * @param isLoading 是否显示请等待的进度条
     * @param callBack  请求返回的回调
     * @param <T>
     */
    public <T> void request(String apiPath, boolean isLoading, Map<String, Object> params, INoHttpCallBack<T> callBack, final Type clz) {
        // Convenience overload: passes what = 0 and a cancelable dialog.
        request(0, apiPath, true, isLoading, params, callBack, clz);
    }

    /**
     * 创建数据请求
     *
     * @param apiPath   请求的网址
     * @param isLoading 是否显示请等待的进度条
     * @param callBack  请求返回的回调
     * @param <T>
     */
    public <T> void request(final int what, String apiPath, boolean canCancel, final boolean isLoading, Map<String, Object> params, final INoHttpCallBack<T> callBack, final Type clz) {
        // The dialog is shown before posting. Every completion path below dismisses it when
        // isLoading is set, so callbacks cannot rely on it still being visible.
        if (isLoading) {
            showDialog(canCancel);
        }

        Http2Service.doNewPost(apiPath, params, new IHttpCallBack() {
            @Override
            public void successCallBack(int what, Object obj) {
                // The success payload is cast to String; any other type throws here, before the Rx
                // chain starts.
                String json = (String) obj;
                // map runs on an IO thread and does the state check and the Gson parse. Anything
                // it throws, including the RuntimeException for a failed check, skips to the
                // Throwable handler on the main thread.
                Observable.just(json).observeOn(Schedulers.io()).map(new Func1<String, BaseDomain<T>>() {
                    @Override
                    public BaseDomain<T> call(String json) {

                        // The thrown exception has an empty message, so the error callback then
                        // receives BaseDomain(-1, "").
                        if (!Http2Service.checkNewCentreState(json, what)) {
                            throw new RuntimeException("");
                        }

                        BaseDomain<T> postData = GsonUtil.toNewDomain(json, clz);

                        return postData;
                    }
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<BaseDomain<T>>() {
                    @Override
                    public void call(BaseDomain<T> result) {

                        // Examples: Status 1 calls successCallBack(what, Data); 20002 calls
                        // errorCallBack(1, ...) without a toast; 50000 sets isCode5000, calls
                        // errorCallBack and shows a toast of Message.
                        if (result.Status == HTTP_OK) {
                            callBack.successCallBack(what, result.Data);
                        } else {
                            // Assigned before errorCallBack, so a callback that calls
                            // setLoadProgerss(false) at once sees this request's value.
                            isCode5000 = result.Status == 50000;
                            // errorCode 1 marks a reply with a non-success status; -1, used in the
                            // other paths, marks a transport, check or parse failure.
                            callBack.errorCallBack(1, what, result);

                            // The toast comes after the callback; showToast ignores a null or
                            // blank Message.
                            if (!checkFilterStatus(result.Status)) {
                                showToast(result.Message);
                            }
                        }
                        if (isLoading) {
                            DismissDialog();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Parse and check failures always get the generic error picture in
                        // setLoadProgerss.
                        isCode5000 = false;
                        // The message is passed as given and may be null if the throwable carried
                        // none.
                        callBack.errorCallBack(-1, what, new BaseDomain<T>(-1, throwable.getMessage()));
                        if (isLoading) {
                            DismissDialog();
                        }
                    }
                });

            }

            @Override
            public void errorCallBack(int errorCode, int what, Object obj) {
                // The transport error object is cast to String, like the success payload.
                String errorMsg = (String) obj;
                // Only these two exact messages get a toast here, and their text is blanked so the
                // callback receives ""; any other message is passed to the callback without a
                // toast.
                if ("timeout".equals(errorMsg)) {
                    errorMsg = "";
                    showToast("请求超时");
                } else if ("Connection refused".equals(errorMsg)) {
                    errorMsg = "";
                    showToast("服务器连接失败");
                }
                callBack.errorCallBack(-1, what, new BaseDomain<T>(-1, errorMsg));
                if (isLoading) {
                    DismissDialog();
                }
            }
        }, what);
    }

    /** 这些状态码不弹出提示 */
    private boolean checkFilterStatus(int status) {
        // Only status 20002 is filtered; other quiet statuses would need their own case.
        boolean isFilter = false;
        switch (status) {
            case 20002:
                isFilter = true;
                break;
        }
        return isFilter;
    }

    /***
     * 接受事件 统一管理
     *
     * @param message 接收事件消息
     */
    @Subscribe(priority = 100, sticky = true, threadMode = ThreadMode.MAIN)
    public void eventMessage(EventMessage message) {
        // Events whose rel differs from this class name are ignored. Every live instance of the
        // same class receives the event. The sticky subscription also delivers events posted as
        // sticky at register time.
        if (TAG.equals(message.rel)) {
            // "event_finish" closes the activity without reaching getEventMessage; killAll sends
            // this method.
            if ("event_finish".equals(message.method)) {
                finish();
            } else {
                getEventMessage(message);
                LogHelper.i(TAG, message.toString());
            }
        }
    }

    /**
     * 其他界面接收的信息
     *
     * @param message
     */
    protected void getEventMessage(EventMessage message) {
    }

    /**
     * 发送事件消息
     *
     * @param message <T>
     */
    protected static void sendEventBus(EventMessage message) {
        // A plain post, not sticky, so only activities registered at that moment receive it.
        EventBus.getDefault().post(message);
    }

    /**
     * 设置状态栏背景状态
     */

    protected void setTitleBar(boolean isChange_color, int color) {
        // false clears the translucent flag and turns tint off. true on API 21+ sets translucency
        // and tints with the color resource; on 23+ it also requests the light status bar, which
        // draws dark icons.
        if (!isChange_color) {
            setTranslucentStatus(false);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(false);
        } else {
            if (Build.VERSION.SDK_INT >= 21) {
                setTranslucentStatus(true);
                SystemBarTintManager tintManager = new SystemBarTintManager(this);
                tintManager.setStatusBarTintEnabled(true);
                // 使用颜色资源
                tintManager.setStatusBarTintResource(color);
            }
            if (Build.VERSION.SDK_INT >= 23) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }
    }

    /**
     * 控制App的状态栏颜色
     */
    protected void setSystemBarTint() {
    }

    /***
     * 加载最初始化数据
     */
    protected abstract void loadInitData();

    /**
     * 初始化UI
     */
    protected abstract void initUI();

    protected abstract void setUI();

    /**
     * 初始化数据
     */
    protected abstract void initView();

    /**
     * Its result decides whether onCreate goes on to the app-status switch.
     */
    protected abstract boolean intentData();

    //---------------------------------------------------------

    /** 影藏空白数据提示 */
    public void hideEmptyMessage() {

        // Hides only the container; the image and text keep their last values.
        if (ll_empty != null) {
            ll_empty.setVisibility(View.GONE);
        }

    }

    public void showEmptyMessage(String text) {
        if (ll_empty != null) {
            ll_empty.setVisibility(View.VISIBLE);
        }
        // A null or empty text keeps the previous message and only reveals the container.
        if (tv_empty != null && !TextUtils.isEmpty(text)) {
            tv_empty.setText(text);
        }
    }

    public void showEmptyMessage(String text, int resId) {
        // The image is set first, then the text and container are shown.
        setEmptyImage(resId);
        showEmptyMessage(text);
    }

    public void setEmptyImage(int resId) {
        if (iv_empty != null) {
            iv_empty.setVisibility(View.VISIBLE);
            // Sets the view's background, not its image source.
            iv_empty.setBackgroundResource(resId);
        }
    }

    /**
     * 不需要参数
     *
     * @param cls
     */
    protected void goActivity(Class<?> cls) {
        IntentTool.startActivity(cls);
    }

    /**
     * 需要传入参数
     *
     * @param intent
     */
    protected void goActivity(Intent intent) {
        IntentTool.startActivity(intent);
    }

    public void showToast(String content) {
        // Blank or whitespace-only text, like null, shows nothing, so callers can pass server
        // messages unchecked.
        if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(content.trim())) {
            MyRedToast.showTost(content);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Undoes the value 20 set in onTrimMemory.
        MyApplication.getInstance().setMoneyLevel(0);
        if (mParamsMap == null) {
            mParamsMap = new HashMap<>();
        }
        // Set before checkNotNetWork, which reads it to spot NotNetworkActivity.
        activity = this;
        MobclickAgent.onPageStart(getClass().getName());
        MobclickAgent.onResume(this);
        LogHelper.i(TAG_OBERVETASK, getClass().getName());
        checkNotNetWork();
        // A new thread starts on each resume so the IM and OSS checks don't block the UI; quick
        // resumes can leave several running at once.
        new Thread() {
            @Override
            public void run() {
                super.run();
                checkIMConect();
                checkOss();
            }
        }.start();
    }

    private void checkIMConect() {
        // The logo and login screens are skipped. The comparison is by exact class name, so
        // subclasses of those screens still run the check.
        if (!getClass().getName().equals(LogoActivity.class.getName()) && !getClass().getName().equals(LoginActivity.class.getName())) {

            if (UserTool.getUser() != null && NetworkTool.NetworkAvailable(ct)) {

                final String loginUser = TIMManager.getInstance().getLoginUser();
                // Logs in only when IM has no user or a different one; the comparison ignores
                // case, so "abc" and "ABC" count as the same user.
                if (TextUtils.isEmpty(loginUser) || !loginUser.equalsIgnoreCase(UserTool.getUser().Identifier)) {
                    MyViewTool.loginIM(new TIMCallBack() {
                        @Override
                        public void onError(int i, String s) {
                            LogHelper.e("Http2Service", "IM登录失败:login err fail:" + i + " str:" + s);
                        }

                        @Override
                        public void onSuccess() {
                            LogHelper.e("Http2Service", "IM登录成功" + loginUser);
                        }
                    });

                }
            }

        }
    }


    private void checkOss() {
        // Skips the same two screens as checkIMConect plus NewLogoGUIActivity.
        if (!getClass().getName().equals(LogoActivity.class.getName()) &&!getClass().getName().equals(LoginActivity.class.getName())&&!getClass().getName().equals(NewLogoGUIActivity.class.getName())) {
           UserTool.requestAliOss();
        }
    }


    protected View rl_not_network;

    public void checkNotNetWork() {
        // Looked up on each call; a layout without rl_not_network makes this method do nothing.
        rl_not_network = findViewById(R.id.rl_not_network);
        if (rl_not_network != null) {
            rl_not_network.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    IntentTool.startActivity(NotNetworkActivity.class);
                }
            });
            // The bar's full height: 43dp converted to pixels.
            final int height = UiUtils.dip2px(43);
            // The bar hides when the network is available or the resumed screen is
            // NotNetworkActivity itself.
            if (NetworkTool.NetworkAvailable(ct) || activity instanceof NotNetworkActivity) {
                if (rl_not_network.getVisibility() != View.GONE) {
                    // ofFloat(1) animates from 0 to 1 over 500 ms, and the height shrinks to
                    // match. With a height of 129 px, 0.5 gives 129 - 64 = 65 px; at 1 the bar
                    // becomes GONE.
                    ValueAnimator anim = ValueAnimator.ofFloat(1);
                    anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator valueAnimator) {
                            float value = (float) valueAnimator.getAnimatedValue();
                            LogHelper.i("onAnimationUpdate", "onAnimationUpdate:" + value);
                            rl_not_network.getLayoutParams().height = height - (int) (height * value);
                            rl_not_network.requestLayout();
                            if(value ==1){
                                rl_not_network.setVisibility(View.GONE);
                            }
                        }
                    });

                    anim.setDuration(500);
                    if (!anim.isRunning())
                        anim.start();

                }

            } else {


                // The height is set to 0 before the bar becomes VISIBLE, so it grows from nothing
                // to full height; for example, 0.5 gives half of the 43dp.
                if (rl_not_network.getVisibility() != View.VISIBLE) {
                    rl_not_network.getLayoutParams().height = 0;
                    rl_not_network.requestLayout();
                    rl_not_network.setVisibility(View.VISIBLE);
                    ValueAnimator anim = ValueAnimator.ofFloat(1);
                    anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator valueAnimator) {
                            float value = (float) valueAnimator.getAnimatedValue();
                            LogHelper.i("onAnimationUpdate", "onAnimationUpdate:" + value);
                            rl_not_network.getLayoutParams().height = (int) (height * value);
                            rl_not_network.requestLayout();
                        }
                    });
                    LogHelper.i("onAnimationUpdate", "onAnimationUpdate:" + "start VISIBLE");
                    anim.setDuration(500);
                    if (!anim.isRunning())
                        anim.start();

                }

            }
        }
    }

    public void networkChangeSet() {
        // Refreshes the bar first, then may schedule a reload if the loading or error panel is
        // still up.
        checkNotNetWork();
        autoLoadInit();
    }

    public void autoLoadInit() {
        // Acts only when the network is back and the loading/error panel is on screen.
        if (NetworkTool.NetworkAvailable(ct) && progressBar_View != null && progressBar_View.getVisibility() == View.VISIBLE) {

            baseHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Checked again after 3 s, so a panel hidden in the meantime causes no reload.
                    if (progressBar_View.getVisibility() == View.VISIBLE) {
                        loadInitData();
                    }
                }
            }, 3000);

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getName());
        MobclickAgent.onPause(this);
        // While no activity is resumed, the static field is null.
        activity = null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mParamsMap != null) {
            mParamsMap.clear();
            mParamsMap = null;
        }
        preIntent = null;
        baseHandler.removeCallbacksAndMessages(null);
        preAction = null;
        imageOptions = null;
        MyViewTool.recordInit = false;
        EventBus.getDefault().unregister(this);
        DismissDialog();
    }

    public static void killAll() {
        // Posts finish events addressed to the main tab and login screens, resets the flag, then
        // kills the process; System.exit is a second stop after killProcess.
        sendEventBus(new EventMessage<>(MainTabFragmentActivity.class, "event_finish", "event_finish"));
        sendEventBus(new EventMessage<>(LoginActivity.class, "event_finish", "event_finish"));
        MyViewTool.recordInit = false;
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }


    /***
     * 显示弹窗 默认可取消
     */
    public void showDialog() {
        // With null content, the shared overload shows the default "请稍后".
        showDialog(null, true);
    }

    /***
     * @param cancel 是否能取消
     */
    protected void showDialog(boolean cancel) {
        showDialog(null, cancel);
    }

    /***
     * @param content 对话框显示的文字
     * @param cancel  是否能取消
     */
    protected void showDialog(String content, boolean cancel) {
        // Created once per activity and reused by later calls.
        if (mProgressDialog == null) {
            mProgressDialog = new Myprogressdialog(ct);
        }
        if (TextUtils.isEmpty(content)) {
            content = "请稍后";
        }
        // When the dialog is already showing its message is left unchanged, but setCancelable
        // below applies on every call.
        if (!isFinishing() && !mProgressDialog.isShowing()) {
            mProgressDialog.setMessage(content);
            mProgressDialog.show();
        }
        mProgressDialog.setCancelable(cancel);
    }

    /** 关闭对话框 */
    public void DismissDialog() {
        // Does nothing if the dialog was never created, is hidden, or the activity is finishing.
        if (mProgressDialog != null && mProgressDialog.isShowing() && !isFinishing()) {
            mProgressDialog.dismiss();
        }
    }

    public void log(String msg) {
        LogHelper.i(TAG, msg);
    }

    /****
     * 设置是否加载状态
     *
     * @param load
     */
    public void setLoadProgerss(boolean load) {

        // The views are looked up once. If the layout lacks progressBar_View, every call looks
        // them up again. The lookup assumes iv_progress, when present, holds an AnimationDrawable.
        if (progressBar_View == null) {
            progressBar_View = findViewById(R.id.progressBar_View);
            iv_progress = (ImageView) findViewById(R.id.iv_progress);
            iv_error_icon = (ImageView) findViewById(R.id.iv_error_icon);
            tv_error_msg = (TextView) findViewById(R.id.tv_error_msg);
            tv_reload = (TextView) findViewById(R.id.tv_reload);
            if (iv_progress != null) {
                AnimationDrawable animationDrawable = (AnimationDrawable) iv_progress.getDrawable();
                animationDrawable.start();
            }
            ll_loading = findViewById(R.id.ll_loading);
            ll_load_error = findViewById(R.id.ll_load_error);
        }
        // All six views must exist for any change; tv_reload is not in this check.
        if (progressBar_View != null && iv_progress != null && ll_loading != null && ll_load_error != null && iv_error_icon != null && tv_error_msg != null) {
            progressBar_View.setVisibility(View.VISIBLE);
            iv_progress.setVisibility(View.VISIBLE);
            // Loading state: restarts the frame animation, shows the loading area, hides the error
            // area and drops the panel's click listener.
            if (load) {
                AnimationDrawable animationDrawable = (AnimationDrawable) iv_progress.getDrawable();
                animationDrawable.start();
                ll_loading.setVisibility(View.VISIBLE);
                ll_load_error.setVisibility(View.GONE);
                progressBar_View.setOnClickListener(null);
            } else {
                // The value from the latest request() reply picks the picture and text.
                if (isCode5000) {
                    iv_error_icon.setImageResource(R.drawable.pic_survicer);
                    tv_error_msg.setText("骚瑞~出错了，小JO客串的工程师正在抢修");
                } else {
                    iv_error_icon.setImageResource(R.drawable.pic_slleep);
                    tv_error_msg.setText("网络和小JO都睡着了，去叫醒一下");
                }

                iv_progress.setVisibility(View.GONE);
                ll_loading.setVisibility(View.GONE);
                ll_load_error.setVisibility(View.VISIBLE);
                // Tapping reload calls loadInitData; the subclass is expected to call
                // setLoadProgerss again.
                tv_reload.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        loadInitData();
                    }
                });
            }
        }
    }

    public void setProgerssDismiss() {
        // Hides the whole loading/error panel, which also stops autoLoadInit from reloading.
        if (progressBar_View != null && progressBar_View.getVisibility() == View.VISIBLE) {
            progressBar_View.setVisibility(View.GONE);
        }
    }
    // 6.0权限的管理

    private InvokeParam invokeParam;

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        // WAIT means permission is being requested; the param is kept so
        // onRequestPermissionsResult can resume the call.
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(BaseFragmentActivity.this), invokeParam.getMethod());
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }

    private TakePhoto takePhoto;

    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            // The proxy wraps TakePhotoImpl so each call goes through invoke() first; this
            // activity serves as both context and result listener.
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
        }
        return takePhoto;
    }

    @Override
    public void takeSuccess(TResult result) {
        // The default handlers only log; subclasses override them to use the result.
        log("takeSuccess：" + result.getImage().getCompressPath());
    }

    @Override
    public void takeFail(TResult result, String msg) {
        log("takeFail:" + msg);
    }

    @Override
    public void takeCancel() {
        log(getResources().getString(R.string.msg_operation_canceled));
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            // Only the translucent-status bit is changed; all other window flags are kept.
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }


    /**
     * 释放资源 包括bitmap
     *
     * @param imageView
     */
    public static void releaseImageViewResouce(ImageView imageView) {
        if (imageView == null) {
            return;
        }
        Drawable drawable = imageView.getDrawable();
        // Only BitmapDrawable is handled. Its bitmap is recycled while the drawable stays set on
        // the view.
        if (drawable != null && drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            Bitmap bitmap = bitmapDrawable.getBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }


}
