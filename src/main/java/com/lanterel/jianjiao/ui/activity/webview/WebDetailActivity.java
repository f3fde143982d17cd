/*
 * Shows a web page in a bridge-enabled WebView and lets that page call native features by name.
 * intentData reads the target URL and an optional share setup from the starting intent. initUI
 * then wires the title buttons, the WebView settings, the page-lifecycle and progress clients and
 * the share button, registers the bridge handlers, and only after all that loads the URL. Handlers
 * answer the page through CallBackFunction with plain strings, JSON or '&'-joined values. The
 * right-hand title view tv_right is shared: the intent's share option, rightTitle and initShare
 * each set its text and click action, and whichever runs last decides what a tap does.
 */
package com.lanterel.jianjiao.ui.activity.webview;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.github.lzyzsd.jsbridge.DefaultHandler;
import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.business.html.Http2Service;
import com.lanterel.jianjiao.business.html.PathHttpApi;
import com.lanterel.jianjiao.business.newhttp.INoHttpCallBack;
import com.lanterel.jianjiao.business.share.ShareBaseDomain;
import com.lanterel.jianjiao.business.share.ShareDialog;
import com.lanterel.jianjiao.business.share.ShareDomain;
import com.lanterel.jianjiao.business.share.ShareTool;
import com.lanterel.jianjiao.business.view.MyRedToast;
import com.lanterel.jianjiao.business.view.MyViewTool;
import com.lanterel.jianjiao.business.view.UserTool;
import com.lanterel.jianjiao.comm.path.PathFile;
import com.lanterel.jianjiao.comm.tools.LogHelper;
import com.lanterel.jianjiao.comm.tools.UiUtils;
import com.lanterel.jianjiao.domain.base.AddressDomain;
import com.lanterel.jianjiao.domain.profile.JajoAccountDomain;
import com.lanterel.jianjiao.domain.profile.NewUserDomain;
import com.lanterel.jianjiao.ui.activity.base.BaseFragmentActivity;
import com.lanterel.jianjiao.ui.activity.profile.JajoAccountActivity;
import com.lanterel.jianjiao.ui.dialog.CitySelectDialog;
import com.lanterel.jianjiao.ui.widgets.wheelview.OnSelectCompletedCityListener;
import com.galbefen.sdk.domain.HttpResultDomain;
import com.galbefen.sdk.tool.GsonUtil;

import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;

public class WebDetailActivity extends BaseFragmentActivity {


    /**
     * Intent key for the page address; intentData closes the screen when it is missing or empty.
     */
    public static final String EXTRA_URL = "webviewurl";

    /**
     * Intent key for a serializable ShareBaseDomain, read only when the boolean under EXTRA_SHARE
     * is true.
     */
    public static final String EXTRA_SHAREDOMAIN = "extra_sharedomain";
    public static final String EXTRA_SHARE = "extra_share";

    @ViewInject(R.id.rl_title)
    View rl_title;
    @ViewInject(R.id.tv_title)
    TextView tv_title;

    @ViewInject(R.id.ProgressBar)
    private ProgressBar ProgressBar;

    @ViewInject(R.id.btn_agree)
    private Button btn_agree;

    @ViewInject(R.id.tv_right)
    TextView tv_right;


    @ViewInject(R.id.iv_gotop)
    View iv_gotop;

    @ViewInject(R.id.iv_go_back)
    ImageView iv_go_back;
    @ViewInject(R.id.iv_left)
    ImageView iv_left;


    /**
     * Set nowhere in this class; the visible title comes from the loaded page's own title in
     * onPageFinished.
     */
    String str_title;

    @ViewInject(R.id.webview)
    BridgeWebView webView;

    @ViewInject(R.id.rl_webview)
    private RelativeLayout rl_webview;
    String url;
    ValueCallback<Uri> mUploadMessage;
    int RESULT_CODE = 10;

    /**
     * True from onPageStarted until onPageFinished or onReceivedError.
     */
    boolean isLoading = false;

    /**
     * Both rightShare and a non-null shareBaseDomain are needed before the intent-driven share
     * button is shown.
     */
    boolean rightShare = false;
    ShareBaseDomain shareBaseDomain;

    @Override
    protected boolean intentData() {
        // Calls finish() when the URL is absent, then returns false. Returns true only when a URL
        // is present, after the optional share setup has been read.
        url = preIntent.getStringExtra(EXTRA_URL);
        if (TextUtils.isEmpty(url)) {
            showToast("url为空");
            finish();
        } else {
            rightShare = preIntent.getBooleanExtra(EXTRA_SHARE, false);
            if (rightShare) {
                // The share object is only read when the flag is set, so shareBaseDomain stays
                // null whenever rightShare is false.
                shareBaseDomain = (ShareBaseDomain) preIntent.getSerializableExtra(EXTRA_SHAREDOMAIN);
            }
            return true;
        }
        return false;
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_web_detail);
    }

    @Override
    protected void initUI() {
        // Title and settings are configured before the clients are attached and the page is
        // loaded, so the first request already carries the extended user agent and cache paths.
        initTitle();
        initWebSetting();

        webView.setDefaultHandler(new DefaultHandler());


        webView.setWebChromeClient(new WebChromeClient() {

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String AcceptType, String capture) {
                openFileChooser(uploadMsg);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String AcceptType) {
                openFileChooser(uploadMsg);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg) {

                mUploadMessage = uploadMsg;

            }

        });
        webView.setWebViewClient(webView.new BridgeWebViewClient() {

            // super is called first so the bridge client's own page handling still runs. Hiding
            // the go-to-top arrow resets it for every new page.
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

                isLoading = true;
                iv_gotop.setVisibility(View.GONE);
                //加载期间暂不加载网络图片
                webView.getSettings().setBlockNetworkImage(true);
            }

            @Override
            public void onPageFinished(WebView view, final String url) {
                super.onPageFinished(view, url);
                // Page title, share-button visibility and the scroll listener are all refreshed on
                // every finished page, including pages reached through links or history.
                setProgerssDismiss();

                isLoading = false;
                iv_gotop.setVisibility(View.GONE);
                //加载完成后恢复网络图片
                webView.getSettings().setBlockNetworkImage(false);
                tv_title.setText(webView.getTitle());
                // The button is hidden here whenever the intent gave no usable share setup. A
                // label set by a bridge handler before this point is hidden again when the page
                // finishes.
                if (!rightShare || shareBaseDomain == null) {
                    tv_right.setVisibility(View.GONE);
                }
                webView.setOnCustomScroolChangeListener(new BridgeWebView.ScrollInterface() {
                    @Override
                    public void onSChanged(int l, int t, int oldl, int oldt) {
                        // The arrow depends only on scroll offset against screenHeight. For
                        // example, with screenHeight 1920, scrollY 2000 shows the arrow and
                        // scrollY 1500 hides it.
                        float webViewContentHeight = webView.getContentHeight() * webView.getScale();
                        float webViewCurrentHeight = webView.getHeight() + webView.getScrollY();
                        float remainingHeight = webViewContentHeight - webViewCurrentHeight;
                        if (webView.getScrollY() > screenHeight) {
                            iv_gotop.setVisibility(View.VISIBLE);
                        } else {
                            iv_gotop.setVisibility(View.GONE);
                        }
                    }
                });
                // On versions before KitKat, initWebSetting turns automatic image loading off. It
                // is switched back on here once the first page has finished, so later pages load
                // images normally.
                if (!webView.getSettings().getLoadsImagesAutomatically()) {
                    webView.getSettings().setLoadsImagesAutomatically(true);
                }
            }

            // Clears the loading flag and arrow so a failed load does not leave the arrow showing.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                isLoading = false;
                iv_gotop.setVisibility(View.GONE);
            }


        });


        iv_gotop.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                webView.scrollTo(0, 0);
            }
        });
        // Shows the bar and advances it while progress is below 100, and hides it at exactly 100.
        // The bar reappears if a later load reports lower progress.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress == 100) {
                    ProgressBar.setVisibility(View.GONE);
                } else {
                    if (ProgressBar.getVisibility() == View.GONE) {
                        ProgressBar.setVisibility(View.VISIBLE);
                    }
                    ProgressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });


        // Registers the share tap only with a valid intent setup; each tap shares the same
        // ShareBaseDomain object.
        if (rightShare && shareBaseDomain != null) {
            tv_right.setText("分享");
            tv_right.setVisibility(View.VISIBLE);
            tv_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareBaseDomain.idType = 2;
                    ShareTool.share(ct, shareBaseDomain, shareBaseDomain.ShareType);
                }
            });
        }
        // Handlers are registered before loadInitData so they already exist when the page first
        // calls into the bridge.
        setWebViewJSFun();
        loadInitData();
    }

    @Override
    protected void setUI() {

    }


    @Override
    protected void loadInitData() {

        // Loads the address taken from the intent; later navigation happens inside the WebView
        // itself.
        webView.loadUrl(url);

    }

    /**
     * The close icon starts hidden and appears after the first in-page back step, so the user can
     * leave directly instead of stepping back through every page.
     */
    private void initTitle() {
        MyViewTool.setTitle(this, "");
        iv_left.setVisibility(View.GONE);

        iv_go_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Back walks the WebView history while there is any. With no history left, it
                // closes the activity.
                if (webView.canGoBack()) {
                    webView.goBack();
                    iv_left.setVisibility(View.VISIBLE);
                } else {
                    finish();
                }
            }
        });
        iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    View.OnClickListener backOnclick;

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebSetting() {

        // Overlay scrollbars plus a disabled horizontal bar and zoom keep the page at a fixed
        // width, fitted through the wide viewport and overview settings below.
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setHorizontalScrollbarOverlay(true);
        webView.getSettings().setSupportZoom(false);

        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.getSettings().setAllowContentAccess(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);

        String ua = webView.getSettings().getUserAgentString();
        // The token is appended to the platform's default agent string, so pages see both and can
        // match the app token in their user-agent checks.
        webView.getSettings().setUserAgentString(ua + "TTZCMobile/1.1 ");

        // 设置HTML5缓存
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        // 开启 DOM 缓存
        webView.getSettings().setDomStorageEnabled(true);
        // 设置缓存空间大小，暂定8M
        webView.getSettings().setAppCacheMaxSize(8 * 1024 * 1024);

        // The database and application caches share the single directory PathFile.CACHEWEBVIEW.
        webView.getSettings().setDatabasePath(PathFile.CACHEWEBVIEW);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setAppCachePath(PathFile.CACHEWEBVIEW);
        //设置图片加载
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.getSettings().setLoadsImagesAutomatically(true);
        } else {
            webView.getSettings().setLoadsImagesAutomatically(false);
        }

    }

    /**
     * 设置webView 的JS接口
     */
    private void setWebViewJSFun() {
        // Expects JSON with "Title" and "Url". The label becomes the title, shown as "null" when
        // the key is absent, and a tap loads Url in this same WebView. Empty data leaves the
        // button unchanged.
        webView.registerHandler("rightTitle", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                LogHelper.i("Http2Service","H5:rightTitle:" + data);
                if (!TextUtils.isEmpty(data)) {
                    Map<String, String> titleMap = GsonUtil.toMap(data, String.class);
                    tv_right.setText(titleMap.get("Title") + "");
                    tv_right.setVisibility(View.VISIBLE);
                    // Captured per call, so each new rightTitle call replaces both the label and
                    // the target.
                    final String url = titleMap.get("Url");
                    tv_right.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            webView.loadUrl(url);
                        }
                    });
                }
            }
        });

        //分享
        webView.registerHandler("initShare", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                // Non-empty data with a Share part sets the label and makes a tap open a share
                // dialog. Non-empty data without one leaves the button as it was, and empty data
                // hides it.
                LogHelper.i("Http2Service","H5:initShare:" + data);
                if(!TextUtils.isEmpty(data)){
                    final WebJsShareDomain webJsShareDomain = GsonUtil.toDomain(data,WebJsShareDomain.class);
                    if(webJsShareDomain != null && webJsShareDomain.Share != null){
                        tv_right.setText(webJsShareDomain.Title + "");
                        tv_right.setVisibility(View.VISIBLE);

                        tv_right.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                new ShareDialog(webJsShareDomain.Share, ct, new Handler() {
                                    @Override
                                    public void handleMessage(Message msg) {
                                        super.handleMessage(msg);
                                        // The dialog reports through msg.what: 1 success, 0
                                        // failure, -1 cancelled; other values show nothing.
                                        switch (msg.what) {
                                            case 1:
                                                MyRedToast.showTost("分享成功");
                                                break;
                                            case 0:
                                                MyRedToast.showTost("分享失败");
                                                break;
                                            case -1:
                                                MyRedToast.showTost("分享取消");
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                });
                            }
                        });
                    }
                }

                else {
                    tv_right.setText("");
                    tv_right.setVisibility(View.GONE);
                }
            }
        });


        // The page's data is ignored. The reply is the chosen province and city joined by '&',
        // each converted with its string form.
        webView.registerHandler("chooseAddress", new BridgeHandler() {

            @Override
            public void handler(String data, final CallBackFunction function) {
                new CitySelectDialog(ct, "请选择您的常住地", "", "", new OnSelectCompletedCityListener() {

                    @Override
                    public void selectComplete(AddressDomain province, AddressDomain city) {
                        function.onCallBack(province + "&" + city);
                    }
                });
            }
        });

        //获取基本用户信息
        webView.registerHandler("getUserInfo", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {

                // Replies with a JSON WebUserDomain when someone is logged in and with an empty
                // string otherwise. Age is filled from BirthDay.
                NewUserDomain user = UserTool.getUser();
                log("lxh:getUserInfo:"+user);
                if (user != null) {
                    WebUserDomain vMessageUserInfo = new WebUserDomain();
                    vMessageUserInfo.UserInfoId = user.Id;
                    vMessageUserInfo.HeadImg = user.HeadImg;
                    vMessageUserInfo.NickName = user.NickName;
                    vMessageUserInfo.Sex = user.Sex;
                    vMessageUserInfo.Age = user.BirthDay;
                    vMessageUserInfo.IsVideo = user.IsVideo;
                    function.onCallBack(GsonUtil.toJson(vMessageUserInfo));
                } else {
                    function.onCallBack("");
                }

            }

        });

        webView.registerHandler("getCusInfo", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                // The request header is given only to the app's own pages; any other host gets an
                // empty string.
                String header = isOwnPage() ? Http2Service.H5Header(data) : "";
                function.onCallBack(header);
            }
        });


        //获取手机号和机会币
        webView.registerHandler("getPhoneAndFaceCoin", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                // Only the app's own pages trigger the balance request; other hosts get an empty
                // reply at once.
                if (isOwnPage()) {
                    getUserFaceCoin(function);
                } else {
                    function.onCallBack("");
                }
            }
        });

        //跳转充值页面
        webView.registerHandler("rechargeFaceCoin", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                // Opens the account screen; no reply is sent back to the page.
                goActivity(JajoAccountActivity.class);
            }
        });

        //获取用户等级
        webView.registerHandler("getUserLevel", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                // Replies with the user's level as JSON when logged in; with no user, no reply is
                // sent.
                NewUserDomain user = UserTool.getUser();
                if (user != null) {
                    function.onCallBack(GsonUtil.toJson(user.UserLevel));
                }
            }
        });


        //复制内容
        webView.registerHandler("copyText", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                // Copies the raw data string exactly as received, then confirms with a toast.
                UiUtils.copy(data, ct);
                showToast("复制成功");
            }
        });

        //分享
        webView.registerHandler("share", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                LogHelper.i("Http2Service","H5:share:" + data);
                // The page's share data is personalised before the dialog opens. For example,
                // nickname "Amy" and title " invites you" become "Amy invites you". The avatar
                // replaces the image only when it is non-empty.
                final NewUserDomain user = UserTool.getUser();
                final ShareDomain shareDomain = GsonUtil.toDomain(data, ShareDomain.class);
                if (shareDomain != null) {
                    if (user != null) {
                        shareDomain.ShareTitle = user.NickName + shareDomain.ShareTitle;
                        if (!TextUtils.isEmpty(user.HeadImg)) {
                            shareDomain.ShareImgUrl = user.HeadImg;
                        }
                    }
                    new ShareDialog(shareDomain, ct, new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            switch (msg.what) {
                                case 1:
                                    MyRedToast.showTost("分享成功");
                                    // Only a successful share claims the reward for the order
                                    // carried in the share data.
                                    shareOrder(shareDomain.OrderId);
                                    break;
                                case 0:
                                    MyRedToast.showTost("分享失败");
                                    break;
                                case -1:
                                    MyRedToast.showTost("分享取消");
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                }

            }
        });


        // Always answers with null, which lets a page check that the bridge responds.
        webView.registerHandler("test", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                function.onCallBack(null);
            }
        });

    }


    /**
     * 分享成功后领取机会币
     *
     * @param orderId
     */
    private void shareOrder(final String orderId) {

        // Without an order id, no request is sent. The call passes false and the parameters to
        // request, and both callbacks ignore the outcome, so the page is never told whether the
        // coins were granted.
        if (!TextUtils.isEmpty(orderId)) {
            Map<String, Object> tempParams = new HashMap<>();
            tempParams.put("OrderId", orderId);
            request(PathHttpApi.API_RECEIVEJAJOCOINAFTERSHARE, false, tempParams, new INoHttpCallBack<String>() {
                @Override
                public void successCallBack(int what, String result) {

                }

                @Override
                public void errorCallBack(int errorCode, int what, HttpResultDomain obj) {

                }
            }, String.class);
        }

    }

    /**
     * Whether the page shown comes from the app's own server: only such a page is told the user's
     * phone, balances and request header.
     */
    private boolean isOwnPage() {
        // String.valueOf turns a null current URL into "null". That parses with no host, so the
        // method returns false.
        String host = Uri.parse(String.valueOf(webView.getUrl())).getHost();
        // Compares hosts case-insensitively against the login API's host. A subdomain or a
        // different host fails, while scheme, port and path are not compared.
        return host != null && host.equalsIgnoreCase(Uri.parse(PathHttpApi.API_LOGIN).getHost());
    }

    private void getUserFaceCoin(final CallBackFunction function) {
        // Fetches the coin account and replies "phone&coins&balance". For example, with no
        // logged-in user the reply is "&12&3.5". The phone part is empty whenever no user is
        // stored.
        request(0, PathHttpApi.API_COIN_RECHARGE_INFO, false, false, null, new INoHttpCallBack<JajoAccountDomain>() {
            @Override
            public void successCallBack(int what, JajoAccountDomain result) {
                NewUserDomain user = UserTool.getUser();
                String phone = "";
                if (user != null) {
                    phone = user.BindPhone;
                }
                // result is used without a null check, so this relies on the request layer passing
                // a parsed JajoAccountDomain on success.
                function.onCallBack(phone + "&" + result.SurplusJajoCoin + "&" + result.Balance);
                setProgerssDismiss();

            }

            @Override
            public void errorCallBack(int errorCode, int what, HttpResultDomain obj) {

            }
        }, JajoAccountDomain.class);
    }

    private void delayFinish(long time) {
        // time is in seconds and the timer ticks each second without doing anything. For example,
        // delayFinish(3) runs 3000 ms and then closes the screen.
        new CountDownTimer(time * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                finish();
            }
        }.start();
    }


}
