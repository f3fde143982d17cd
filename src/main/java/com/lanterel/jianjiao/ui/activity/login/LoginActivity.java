/*
 * Login screen offering WeChat, QQ and Weibo sign-in plus a link to PhoneLoginActivity. Each
 * platform icon checks an installed-client bit flag. authorize then clears any stored platform
 * account, registers a listener and calls showUser. On success the listener uses the platform user
 * id as the Openid and stores nickname and sex in Config statics. thirdLogin posts SnsType, Openid
 * and a device GUID to the third-login endpoint and hands the result to UserTool.login. initUI
 * resets those statics and MineFragment.userDomain and broadcasts a logout event; mHandler takes
 * the notifications and is emptied in onDestroy.
 */
package com.lanterel.jianjiao.ui.activity.login;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.business.html.PathHttpApi;
import com.lanterel.jianjiao.business.newhttp.INoHttpCallBack;
import com.lanterel.jianjiao.business.share.ShareTool;
import com.lanterel.jianjiao.business.view.MyViewTool;
import com.lanterel.jianjiao.business.view.UserTool;
import com.lanterel.jianjiao.comm.path.Config;
import com.lanterel.jianjiao.comm.tools.IntentTool;
import com.lanterel.jianjiao.comm.tools.LogHelper;
import com.lanterel.jianjiao.comm.tools.MobclickAgentUtil;
import com.lanterel.jianjiao.comm.tools.UiUtils;
import com.lanterel.jianjiao.domain.eventbus.EventMessage;
import com.lanterel.jianjiao.ui.activity.base.BaseFragmentActivity;
import com.lanterel.jianjiao.ui.activity.profile.mine.MineFragment;
import com.lanterel.jianjiao.ui.activity.tabhost.MainTabFragmentActivity;
import com.galbefen.sdk.domain.HttpResultDomain;
import com.galbefen.sdk.tool.ThirdSwitchTool;

import java.util.HashMap;

import org.xutils.view.annotation.ViewInject;

public class LoginActivity extends BaseFragmentActivity {
    @ViewInject(R.id.ll_phone)
    LinearLayout ll_phone;
    @ViewInject(R.id.iv_wx)
    ImageView iv_wx;
    @ViewInject(R.id.iv_qq)
    ImageView iv_qq;
    @ViewInject(R.id.iv_sina)
    ImageView iv_sina;
    @ViewInject(R.id.iv_cancle)
    View iv_cancle;

    @ViewInject(R.id.iv_main_bg)
    ImageView iv_main_bg;

    /**
     * intentData overwrites it with the extra_string extra, which is null when the extra is
     * absent; the value is shown as a toast at the end of initUI.
     */
    String tips = "";

    @Override
    protected boolean intentData() {
        tips = preIntent.getStringExtra("extra_string");
        return true;
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_quicklogin);
    }

    @Override
    protected void initUI() {
        // SDK setup failures are printed and ignored so the rest of the screen is still built;
        // authorize initialises the SDK again before each use.
        try {
            ShareSDK.initSDK(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Clears third-party profile data and the cached user from an earlier session; onComplete
        // fills the two Config fields again, and sex starts at 1.
        Config.THIRDNICKNAME = null;
        Config.THIRDSEX = 1;
        MineFragment.userDomain = null;
        iv_wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgentUtil.onEvent(ct, "um_register_wechat");
                // The result is a bit set of installed clients; a platform is offered only when
                // its bit is set, otherwise a toast says the app is not installed.
                long flag = ThirdSwitchTool.isAvilibleThird(UiUtils.getContext());
                if ((flag & ThirdSwitchTool.FLAG_WX) > 0) {
                    authorize(new Wechat(UiUtils.getContext()));
                } else {
                    showToast("尚未安装微信");
                }
            }
        });
        iv_qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgentUtil.onEvent(ct, "um_register_QQ");
                long flag = ThirdSwitchTool.isAvilibleThird(UiUtils.getContext());
                if ((flag & ThirdSwitchTool.FLAG_QQ) > 0) {
                    // QQ login goes through the QZone platform, whose name onComplete matches to
                    // choose SnsType 2.
                    authorize(new QZone(UiUtils.getContext()));
                } else {
                    showToast("尚未安装QQ");
                }
            }
        });
        iv_sina.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgentUtil.onEvent(ct, "um_register_sina");
                long flag = ThirdSwitchTool.isAvilibleThird(UiUtils.getContext());
                if ((flag & ThirdSwitchTool.FLAG_SINA) > 0) {
                    authorize(new SinaWeibo(UiUtils.getContext()));
                } else {
                    showToast("尚未安装微博");
                }
            }
        });
        ll_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgentUtil.onEvent(ct, "um_register_normal");
                IntentTool.startActivity(PhoneLoginActivity.class);
            }
        });
        iv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Each time this screen is built, it tells MainTabFragmentActivity over the event bus that
        // the user is logged out.
        sendEventBus(new EventMessage<>(MainTabFragmentActivity.class, "EVENT_LOGOUT", "EVENT_LOGOUT"));
        showToast(tips);
    }

    @Override
    protected void setUI() {

    }

    @Override
    protected void loadInitData() {

    }

    /**
     * 第三方授权登录
     *
     * @param plat
     */
    private void authorize(Platform plat) {
        ShareSDK.initSDK(UiUtils.getContext());

        showDialog();

        // If the platform already holds a user id, that account is removed first, so each tap
        // authorizes again rather than keeping the stored account.
        if (plat.isValid()) {
            String userId = plat.getDb().getUserId();
            if (!TextUtils.isEmpty(userId)) {
                plat.removeAccount();
            }
        }
        String name = plat.getName();
        // The three known platforms get SSOSetting(false); any other platform name gets true.
        if (ShareTool.NAME_SINAWEIBO.equals(name)) {
            plat.SSOSetting(false);
        } else if (ShareTool.NAME_QZONE.equals(name)) {
            plat.SSOSetting(false);
        } else if (ShareTool.NAME_WECHAT.equals(name)) {
            plat.SSOSetting(false);
        } else {
            plat.SSOSetting(true);
        }
        // The listener must be set before showUser, which starts the authorization and reports
        // back through these callbacks.
        plat.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i,
                                   HashMap<String, Object> hashMap) {
                String platformName = platform.getName();
                // The platform's user id becomes the Openid sent to the server; if it is empty,
                // the login counts as failed and no request is made.
                String token = platform.getDb().getUserId();

                String userName = null;
                // If the platform name matches none of the three branches below, SnsType stays
                // empty and thirdLogin is still called with it.
                String SnsType = "";

                if (TextUtils.isEmpty(token)) {
                    ShareTool.showNotification(2000, "授权失败", mHandler, ct);
                    DismissDialog();
                } else {
                    // The platforms report gender differently: QQ gives text, where "女" (female)
                    // maps to 2 and anything else to 1. WeChat gives an integer, where 1 maps to 1
                    // and anything else to 2. Weibo gives "m" for 1 and anything else for 2. A
                    // missing gender leaves THIRDSEX unchanged.
                    if (platformName.equals(ShareTool.NAME_QZONE)) {
                        userName = (String) hashMap.get("nickname");
                        Config.THIRDNICKNAME = userName;
                        SnsType = "2";
                        if (hashMap.containsKey("gender")) {
                            String str_sex = (String) hashMap.get("gender");
                            if ("女".equals(str_sex)) {
                                Config.THIRDSEX = 2;
                            } else {
                                Config.THIRDSEX = 1;
                            }
                        }
                        ShareTool.showNotification(2000, "授权成功", mHandler, ct);
                    } else if (platformName.equals(ShareTool.NAME_WECHAT)) {
                        userName = (String) hashMap.get("nickname");
                        Config.THIRDNICKNAME = userName;
                        SnsType = "1";
                        if (hashMap.containsKey("sex")) {
                            int str_sex = (Integer) hashMap.get("sex");
                            if (str_sex == 1) {
                                Config.THIRDSEX = 1;
                            } else {
                                Config.THIRDSEX = 2;
                            }
                        }
                        ShareTool.showNotification(2000, "授权成功", mHandler, ct);
                    } else if (platformName.equals(ShareTool.NAME_SINAWEIBO)) {
                        userName = (String) hashMap.get("name");
                        Config.THIRDNICKNAME = userName;
                        SnsType = "3";
                        if (hashMap.get("gender") != null) {
                            String str_sex = (String) hashMap.get("gender");
                            if ("m".equals(str_sex)) {
                                Config.THIRDSEX = 1;
                            } else {
                                Config.THIRDSEX = 2;
                            }
                        }
                        ShareTool.showNotification(2000, "授权成功", mHandler, ct);
                    }
                    // the nickname is kept in Config only; the request itself sends none
                    thirdLogin(SnsType, token, null);
                }
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                // Both failure callbacks close the progress dialog and post a notification through
                // mHandler.
                DismissDialog();
                LogHelper.i("Http2Service", "第三方登录授权失败:" + throwable.toString());
                ShareTool.showNotification(2000, "授权失败", mHandler, UiUtils.getContext());
            }

            @Override
            public void onCancel(Platform platform, int i) {
                DismissDialog();
                ShareTool.showNotification(2000, "第三方授权取消", mHandler, UiUtils.getContext());
            }
        });
        plat.showUser(null);
    }

    /**
     * 第三方登陆或注册
     *
     * @param SnsType  第三方类型：1微信 2QQ 3 新浪微博
     * @param Openid   OpenId
     * @param NickName
     */
    private void thirdLogin(String SnsType, String Openid, String NickName) {
        // Clearing the shared parameter map first keeps keys from an earlier request out of this
        // one; DeviceToken comes from MyViewTool.getGUID().
        mParamsMap.clear();
        mParamsMap.put("SnsType", SnsType);
        mParamsMap.put("Openid", Openid);
        mParamsMap.put("NickName", NickName);
        mParamsMap.put("DeviceToken", MyViewTool.getGUID());
        request(PathHttpApi.API_THIRD_LOGIN, true, mParamsMap, new INoHttpCallBack<String>() {
            @Override
            public void successCallBack(int what, String result) {
                // The server's raw result string goes to UserTool.login together with this
                // activity.
                UserTool.login(result, LoginActivity.this);
            }

            @Override
            public void errorCallBack(int errorCode, int what, HttpResultDomain obj) {

            }
        }, String.class);
    }

    /**
     * Passed to ShareTool.showNotification; every message it handles produces the same toast about
     * third-party verification failing, whatever the message holds.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            showToast("第三方验证失败");
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 如果传入null参数，则移除所有消息callback和message。
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }
}
