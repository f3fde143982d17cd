/*
 * Base for the app's fragments, holding the shared lifecycle wiring, UI helpers and network
 * wrapper. onCreate registers with EventBus, and onDestroy unregisters, clears the params map,
 * drops pending handler work and closes the dialog. Network replies are decoded off the main
 * thread and handed back on it. isCode5000 carries the outcome of the last failed reply into
 * setLoadProgerss's error picture. The loading, error, empty and banner views are optional: each
 * helper checks for null, so a layout without them just skips those features.
 */
package com.lanterel.jianjiao.ui.activity.base;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.business.html.Http2Service;
import com.lanterel.jianjiao.business.html.IHttpCallBack;
import com.lanterel.jianjiao.business.newhttp.INoHttpCallBack;
import com.lanterel.jianjiao.business.view.MyRedToast;
import com.lanterel.jianjiao.comm.tools.IntentTool;
import com.lanterel.jianjiao.comm.tools.LogHelper;
import com.lanterel.jianjiao.comm.tools.UiUtils;
import com.lanterel.jianjiao.domain.eventbus.EventMessage;
import com.lanterel.jianjiao.ui.activity.tabhost.NotNetworkActivity;
import com.lanterel.jianjiao.ui.widgets.Myprogressdialog;
import com.galbefen.sdk.domain.BaseDomain;
import com.galbefen.sdk.tool.GsonUtil;
import com.galbefen.sdk.tool.NetworkTool;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.util.DensityUtil;
import org.xutils.x;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Fragment twin of BaseFragmentActivity: the view returned by initView is injected with xUtils,
 * then intentData decides whether initUI runs (in onActivityCreated). It keeps the same EventBus
 * delivery keyed by class name, the loading, error and empty views, the no-network banner and the
 * wrapped network request. onFragmentVisible is called by the host when the page is shown.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * request compares each reply's Status against this; no other value counts as success.
     */
    public static final int HTTP_OK = 1;

    /** Same meaning as in BaseFragmentActivity: the last business response carried Status 50000. */
    private boolean isCode5000;

    /**
     * Cleared in onDestroy; onCreate and onResume recreate it if a subclass set it to null.
     */
    protected Map<String, Object> mParamsMap = new HashMap<>();
    protected Myprogressdialog mProgressDialog;
    protected int screenWidth;
    protected int screenHeight;
    /** 当前页码 */
    protected int PageIndex;
    public Context ct;
    /**
     * The runtime class's full name, which eventMessage compares with EventMessage.rel, so events
     * address a concrete subclass.
     */
    protected String TAG = getClass().getName();
    /** Arguments read by the subclasses' intentData; addParams writes them before the fragment is added. */
    protected Bundle bundle;
    /** The view returned by initView, null until onCreateView. */
    protected View viewRoot;
    /** Set by the host (or the subclass) while this page is the one on screen. */
    public boolean iSFragmentVisible;

    private LinearLayout ll_empty;
    private TextView tv_empty_btn;
    private ImageView iv_empty;
    public TextView tv_empty;

    View ll_loading;
    View ll_load_error;
    View progressBar_View;
    ImageView iv_progress;
    ImageView iv_error_icon;
    TextView tv_error_msg;
    TextView tv_reload;
    protected View rl_not_network;

    /** 显示的handler */
    protected final Handler baseHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ct = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mParamsMap == null) {
            mParamsMap = new HashMap<>();
        }
        screenWidth = DensityUtil.getScreenWidth();
        screenHeight = DensityUtil.getScreenHeight();
        // Registering the same object twice makes EventBus throw, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            // Registration happens before the view exists, so a sticky event delivered here
            // reaches getEventMessage while viewRoot is still null.
            EventBus.getDefault().register(this);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        viewRoot = initView(inflater);
        // initView must return a view; the injection and the lookups below dereference it.
        x.view().inject(this, viewRoot);
        // The progress views are looked up again for every new view.
        progressBar_View = null;
        tv_empty = (TextView) viewRoot.findViewById(R.id.empty);
        ll_empty = (LinearLayout) viewRoot.findViewById(R.id.ll_empty);
        iv_empty = (ImageView) viewRoot.findViewById(R.id.iv_empty);
        tv_empty_btn = (TextView) viewRoot.findViewById(R.id.tv_empty_btn);
        return viewRoot;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The view and the host activity both exist by now. When intentData returns false, initUI
        // is skipped and nothing here calls it later.
        if (intentData()) {
            initUI();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mParamsMap == null) {
            mParamsMap = new HashMap<>();
        }
        // The banner is rechecked on every resume; nothing else here checks it automatically.
        checkNotNetWork();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops delayed work posted by the subclasses, so it can't run on a dead fragment.
        baseHandler.removeCallbacksAndMessages(null);
        if (mParamsMap != null) {
            mParamsMap.clear();
        }
        EventBus.getDefault().unregister(this);
        // Closes the dialog so it does not outlive the fragment.
        DismissDialog();
    }

    /** 返回本页面的视图 */
    protected abstract View initView(LayoutInflater inflater);

    /** Reads the arguments; initUI runs only when this answers true. */
    protected boolean intentData() {
        return true;
    }

    /** 初始化UI */
    protected abstract void initUI();

    protected abstract void setUI();

    /** 加载最初始化数据 */
    protected abstract void loadInitData();

    /** Called by the host each time this page is brought on screen. */
    public void onFragmentVisible() {
    }

    public void setiSFragmentVisible(boolean iSFragmentVisible) {
        this.iSFragmentVisible = iSFragmentVisible;
    }

    /** Stored in the arguments; read back in intentData through getArguments(). */
    public void addParams(String key, String value) {
        getParams().putString(key, value);
    }

    public void addParams(String key, boolean value) {
        getParams().putBoolean(key, value);
    }

    private Bundle getParams() {
        Bundle args = getArguments();
        // The first addParams creates and attaches the arguments Bundle; later calls add to the
        // same one.
        if (args == null) {
            args = new Bundle();
            setArguments(args);
        }
        return args;
    }

    /**
     * 创建数据请求，同 BaseFragmentActivity.request
     */
    public <T> void request(String apiPath, boolean isLoading, Map<String, Object> params, INoHttpCallBack<T> callBack, final Type clz) {
        // Defaults to request code 0 and a cancelable dialog.
        request(0, apiPath, true, isLoading, params, callBack, clz);
    }

    /**
     * 创建数据请求，同 BaseFragmentActivity.request: only Status 1 reaches successCallBack; other
     * statuses, stream and transport errors reach errorCallBack, and a loading dialog is dismissed
     * on every path.
     */
    public <T> void request(final int what, String apiPath, boolean canCancel, final boolean isLoading, Map<String, Object> params, final INoHttpCallBack<T> callBack, final Type clz) {
        if (isLoading) {
            // showDialog may do nothing when the activity is gone; the later DismissDialog calls
            // then have nothing to close.
            showDialog(canCancel);
        }
        Http2Service.doNewPost(apiPath, params, new IHttpCallBack() {
            @Override
            public void successCallBack(int what, Object obj) {
                String json = (String) obj;
                // The reply is decoded on an io thread; the observeOn below switches back to the
                // main thread before any callback or toast.
                Observable.just(json).observeOn(Schedulers.io()).map(new Func1<String, BaseDomain<T>>() {
                    @Override
                    public BaseDomain<T> call(String json) {
                        if (!Http2Service.checkNewCentreState(json, what)) {
                            // A failed state check becomes an exception, so it reaches the error
                            // action below with code -1 and an empty message.
                            throw new RuntimeException("");
                        }
                        BaseDomain<T> postData = GsonUtil.toNewDomain(json, clz);
                        return postData;
                    }
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<BaseDomain<T>>() {
                    @Override
                    public void call(BaseDomain<T> result) {
                        if (result.Status == HTTP_OK) {
                            // Only Data reaches the success callback, not the wrapper.
                            callBack.successCallBack(what, result.Data);
                        } else {
                            // Every non-success status rewrites the flag, so a later failure with
                            // another status clears it.
                            isCode5000 = result.Status == 50000;
                            callBack.errorCallBack(1, what, result);
                            // Status 20002 skips the toast, but the callback still receives it.
                            if (result.Status != 20002) {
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
                        // Decode and state-check failures count as not 50000.
                        isCode5000 = false;
                        callBack.errorCallBack(-1, what, new BaseDomain<T>(-1, throwable.getMessage()));
                        if (isLoading) {
                            DismissDialog();
                        }
                    }
                });
            }

            @Override
            public void errorCallBack(int errorCode, int what, Object obj) {
                String errorMsg = (String) obj;
                // These two transport messages are replaced by a toast and an empty message, so
                // the callback sees "". Other messages pass through unchanged and without a toast.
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

    /***
     * 接受事件 统一管理
     */
    @Subscribe(priority = 100, sticky = true, threadMode = ThreadMode.MAIN)
    public void eventMessage(EventMessage message) {
        // Only events whose rel equals this class's TAG reach getEventMessage. Priority 100 runs
        // this before lower-priority subscribers, and sticky delivery hands over a stored sticky
        // event at registration.
        if (TAG.equals(message.rel)) {
            getEventMessage(message);
            LogHelper.i(TAG, message.toString());
        }
    }

    /** 其他界面发给本页面的信息 */
    protected void getEventMessage(EventMessage message) {
    }

    /** 发送事件消息 */
    protected static void sendEventBus(EventMessage message) {
        // Uses post, not postSticky, so the receiver must already be registered when this is
        // called.
        EventBus.getDefault().post(message);
    }

    protected void goActivity(Class<?> cls) {
        IntentTool.startActivity(cls);
    }

    protected void goActivity(Intent intent) {
        IntentTool.startActivity(intent);
    }

    public void showToast(String content) {
        // Null, empty and whitespace-only text shows nothing, so callers can pass a server message
        // directly.
        if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(content.trim())) {
            MyRedToast.showTost(content);
        }
    }

    public void showDialog() {
        showDialog(true);
    }

    protected void showDialog(boolean cancel) {
        // No dialog is attached to a missing or finishing activity.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (mProgressDialog == null) {
            // Created once and reused. The cancel flag is applied on every call, even when the
            // dialog is already showing, so the last caller's flag wins.
            mProgressDialog = new Myprogressdialog(getActivity());
        }
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.setMessage("请稍后");
            mProgressDialog.show();
        }
        mProgressDialog.setCancelable(cancel);
    }

    /** 关闭对话框 */
    public void DismissDialog() {
        // Does nothing when no dialog was made or it is already hidden.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /** 影藏空白数据提示 */
    public void hideEmptyMessage() {
        if (ll_empty != null) {
            ll_empty.setVisibility(View.GONE);
        }
    }

    public void showEmptyMessage(String text) {
        if (ll_empty != null) {
            ll_empty.setVisibility(View.VISIBLE);
        }
        // An empty text only makes the block visible and keeps the previous wording.
        if (tv_empty != null && !TextUtils.isEmpty(text)) {
            tv_empty.setText(text);
        }
    }

    public void showEmptyMessage(String text, int resId) {
        setEmptyImage(resId);
        showEmptyMessage(text);
    }

    public void setEmptyImage(int resId) {
        if (iv_empty != null) {
            iv_empty.setVisibility(View.VISIBLE);
            iv_empty.setBackgroundResource(resId);
        }
    }

    /****
     * 设置是否加载状态, over the progress views of this fragment's view
     */
    public void setLoadProgerss(boolean load) {
        if (viewRoot == null) {
            return;
        }
        // The lookups run once per view; onCreateView resets progressBar_View so they run again
        // for a new view.
        if (progressBar_View == null) {
            progressBar_View = viewRoot.findViewById(R.id.progressBar_View);
            iv_progress = (ImageView) viewRoot.findViewById(R.id.iv_progress);
            iv_error_icon = (ImageView) viewRoot.findViewById(R.id.iv_error_icon);
            tv_error_msg = (TextView) viewRoot.findViewById(R.id.tv_error_msg);
            tv_reload = (TextView) viewRoot.findViewById(R.id.tv_reload);
            ll_loading = viewRoot.findViewById(R.id.ll_loading);
            ll_load_error = viewRoot.findViewById(R.id.ll_load_error);
        }
        // All of these must exist in the layout, or the call does nothing; tv_reload is optional.
        if (progressBar_View != null && iv_progress != null && ll_loading != null && ll_load_error != null && iv_error_icon != null && tv_error_msg != null) {
            progressBar_View.setVisibility(View.VISIBLE);
            iv_progress.setVisibility(View.VISIBLE);
            if (load) {
                Drawable drawable = iv_progress.getDrawable();
                if (drawable instanceof AnimationDrawable) {
                    ((AnimationDrawable) drawable).start();
                }
                ll_loading.setVisibility(View.VISIBLE);
                ll_load_error.setVisibility(View.GONE);
                // Any click handler on the overlay is removed while loading.
                progressBar_View.setOnClickListener(null);
            } else {
                // The picture follows the last request's outcome: a 50000 status picks one
                // picture, and any other failure picks the other.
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
                if (tv_reload != null) {
                    tv_reload.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Reload hands control to the subclass; the error panel stays until
                            // the subclass calls setLoadProgerss or setProgerssDismiss.
                            loadInitData();
                        }
                    });
                }
            }
        }
    }

    public void setProgerssDismiss() {
        // This only hides the overlay; a later setLoadProgerss shows it again.
        if (progressBar_View != null && progressBar_View.getVisibility() == View.VISIBLE) {
            progressBar_View.setVisibility(View.GONE);
        }
    }

    /**
     * Same banner as BaseFragmentActivity.checkNotNetWork, looked up in this fragment's view: it
     * collapses over 500 ms when the network is up and expands when it is down.
     */
    public void checkNotNetWork() {
        if (viewRoot == null || ct == null) {
            return;
        }
        // Looked up on each call, because onCreateView may have replaced the view.
        rl_not_network = viewRoot.findViewById(R.id.rl_not_network);
        if (rl_not_network == null) {
            return;
        }
        rl_not_network.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentTool.startActivity(NotNetworkActivity.class);
            }
        });
        final int height = UiUtils.dip2px(43);
        final boolean show = !NetworkTool.NetworkAvailable(ct);
        // Returns when the banner already matches the network state, so repeated resumes do not
        // restart the animation.
        if (show == (rl_not_network.getVisibility() == View.VISIBLE)) {
            return;
        }
        if (show) {
            // Starting from height 0 lets the expansion grow from nothing.
            rl_not_network.getLayoutParams().height = 0;
            rl_not_network.setVisibility(View.VISIBLE);
        }
        // A single-value ofFloat runs from 0 to the given 1.
        ValueAnimator anim = ValueAnimator.ofFloat(1);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float value = (float) valueAnimator.getAnimatedValue();
                // If dip2px gives 129, a value of 0.25 yields 32 px when showing and 129 - 32 = 97
                // px when hiding. At value 1 the banner is at full height, or at 0.
                rl_not_network.getLayoutParams().height = show ? (int) (height * value) : height - (int) (height * value);
                rl_not_network.requestLayout();
                if (!show && value == 1) {
                    // The collapsed banner becomes GONE at the end, so the visibility check above
                    // reads it as hidden next time.
                    rl_not_network.setVisibility(View.GONE);
                }
            }
        });
        anim.setDuration(500);
        anim.start();
    }
}
