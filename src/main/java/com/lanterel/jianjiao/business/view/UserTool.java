/*
 * Fetches the user's account data from the server in named groups, caches the login token and user
 * record in static fields backed by CommDBDAO, drives navigation after login, and answers
 * permission checks from the cached user. The public getters pick a group set and an optional user
 * id and pass them to getUser4Service. That method posts the request, parses the reply on an io
 * thread and reports back on the main thread. login stores the token before requesting base data,
 * then opens either the profile completion screen or the main tabs.
 */
package com.lanterel.jianjiao.business.view;

import android.text.TextUtils;

import com.lanterel.jianjiao.business.html.Http2Service;
import com.lanterel.jianjiao.business.html.IHttpCallBack;
import com.lanterel.jianjiao.business.html.PathHttpApi;
import com.lanterel.jianjiao.business.newhttp.INoHttpCallBack;
import com.lanterel.jianjiao.comm.tools.IMTools;
import com.lanterel.jianjiao.comm.tools.IntentTool;
import com.lanterel.jianjiao.comm.tools.LogHelper;
import com.lanterel.jianjiao.comm.tools.ObjectCopy;
import com.lanterel.jianjiao.comm.tools.UiUtils;
import com.lanterel.jianjiao.dao.CommDBDAO;
import com.lanterel.jianjiao.domain.eventbus.EventMessage;
import com.lanterel.jianjiao.domain.profile.NewUserDomain;
import com.lanterel.jianjiao.domain.profile.UserInfoDomain;
import com.lanterel.jianjiao.ui.activity.base.BaseFragmentActivity;
import com.lanterel.jianjiao.ui.activity.home.OnLineFragment;
import com.lanterel.jianjiao.ui.activity.home.dynamic.DynamicDefineActivity;
import com.lanterel.jianjiao.ui.activity.login.CompleteAvatarActivity;
import com.lanterel.jianjiao.ui.activity.login.CompleteInfoActivity;
import com.lanterel.jianjiao.ui.activity.login.LoginActivity;
import com.lanterel.jianjiao.ui.activity.login.PhoneLoginActivity;
import com.lanterel.jianjiao.ui.activity.login.RegisterActivity;
import com.lanterel.jianjiao.ui.activity.login.RegisterCodeActivity;
import com.lanterel.jianjiao.ui.activity.profile.mine.EditCompleteActivity;
import com.lanterel.jianjiao.ui.activity.profile.mine.EditInfoActivity;
import com.lanterel.jianjiao.ui.activity.tabhost.MainTabFragmentActivity;
import com.lanterel.jianjiao.ui.activity.wishes.WishHomeFragment;
import com.galbefen.sdk.domain.BaseDomain;
import com.galbefen.sdk.domain.HttpResultDomain;
import com.galbefen.sdk.tool.GsonUtil;
import com.galbefen.sdk.tool.NetworkTool;
import com.tencent.imsdk.TIMCallBack;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class UserTool {


    /**
     * Group names the server can return; getUser4Service joins any chosen set into the
     * comma-separated Authorizes parameter.
     */
    public final static String PARAM_USER = "user";
    public final static String PARAM_USER_ASSETS = "user_assets";
    public final static String PARAM_USER_AUTH = "user_auth";
    public final static String PARAM_USER_IM = "user_im";
    public final static String PARAM_USER_ALIOSS = "user_alioss";
    public final static String PARAM_USER_EXTEND = "user_extend";
    public final static String PARAM_USER_INFO = "user_info";
    public final static String PARAM_USER_STATISTIC = "user_statistic";
    public final static String PARAM_USER_CONTENT = "user_content";

    /**
     * Static caches: getUser returns USERDOMAIN when it is non-null, and getUTK loads UTK from the
     * database only while it is null.
     */
    public static NewUserDomain USERDOMAIN = null;
    public static String UTK = null;


    public static void getUser4BaseAssest(final INoHttpCallBack callBack) {
        getUser4Service(callBack, null, PARAM_USER, PARAM_USER_ASSETS);
    }

    public static void getUser4BaseInfo(final INoHttpCallBack callBack) {
        getUser4Service(callBack, null, PARAM_USER, PARAM_USER_INFO);
    }

    public static void getUser4BaseAuth(final INoHttpCallBack callBack) {
        getUser4Service(callBack, null, PARAM_USER, PARAM_USER_AUTH);
    }


    public static void getUser4MineProfile(final INoHttpCallBack callBack) {
        getUser4Service(callBack, null, PARAM_USER, PARAM_USER_INFO, PARAM_USER_AUTH, PARAM_USER_STATISTIC, PARAM_USER_CONTENT);
    }

    /**
     * Same groups as getUser4MineProfile, but userID is sent as UserInfoId so another user's
     * profile is asked for.
     */
    public static void getUser4OtherProfile(final INoHttpCallBack callBack, String userID) {
        getUser4Service(callBack, userID, PARAM_USER, PARAM_USER_INFO, PARAM_USER_AUTH, PARAM_USER_STATISTIC, PARAM_USER_CONTENT);
    }

    public static void getUser4Tab(final INoHttpCallBack callBack) {
        getUser4Service(callBack, null, PARAM_USER, PARAM_USER_ASSETS, PARAM_USER_AUTH, PARAM_USER_STATISTIC, PARAM_USER_EXTEND);
    }

    public static void getUserContent(final INoHttpCallBack callBack) {
        getUser4Service(callBack, null, PARAM_USER_CONTENT);
    }

    public static void getUserContent(final INoHttpCallBack callBack, String userID) {
        getUser4Service(callBack, userID, PARAM_USER_CONTENT);
    }

    public static void getUser4ServiceBase(final INoHttpCallBack callBack) {
        // The widest set, and the only one that includes the im group; login uses it.
        getUser4Service(callBack, null, PARAM_USER, PARAM_USER_ASSETS, PARAM_USER_AUTH, PARAM_USER_IM, PARAM_USER_ALIOSS, PARAM_USER_EXTEND);
    }

    public static void getUser4ServiceAccount(final INoHttpCallBack callBack) {
        getUser4Service(callBack, null, PARAM_USER_ASSETS);
    }

    public static void getUser4ServiceOss(final INoHttpCallBack callBack) {
        getUser4Service(callBack, null, PARAM_USER_ALIOSS);
    }


    /**
     * Another user's data without the info and content groups; the id comes first here, unlike
     * getUser4OtherProfile.
     */
    public static void getUser4ServiceBaseOther(String ID, final INoHttpCallBack callBack) {
        getUser4Service(callBack, ID, PARAM_USER, PARAM_USER_AUTH, PARAM_USER_STATISTIC, PARAM_USER_EXTEND);
    }

    public static void getUser4ServiceBaseOtherUser(String ID, final INoHttpCallBack callBack) {
        getUser4Service(callBack, ID, PARAM_USER);
    }


    /**
     * Builds the request map: UserInfoId only when userId is non-empty, and Authorizes from
     * params, e.g. (PARAM_USER, PARAM_USER_ASSETS) gives "user,user_assets".
     */
    private static void getUser4Service(final INoHttpCallBack callBack, String userId, String... params) {
        Map<String, Object> maps = new HashMap<>();
        if (!TextUtils.isEmpty(userId))
            maps.put("UserInfoId", userId);
        StringBuilder sb = new StringBuilder();
        for (String value : params) {
            sb.append(value);
            sb.append(",");
        }
        // Drops the trailing comma; the guard keeps empty params from failing, which sends
        // Authorizes as "".
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        maps.put("Authorizes", sb.toString());
        Http2Service.doNewPost(PathHttpApi.API_ACCOUNT_USERINFO, maps, new IHttpCallBack() {
            @Override
            public void successCallBack(int what, Object obj) {
                String json = (String) obj;
                // Parsing runs on an io thread and the callback is invoked on the main thread, so
                // callers may touch views.
                Observable.just(json).observeOn(Schedulers.io())
                        .map(new Func1<String, BaseDomain<NewUserDomain>>() {
                            @Override
                            public BaseDomain<NewUserDomain> call(String json) {
                                // A failed state check throws, which skips parsing and lands in
                                // the error action below with an empty message.
                                if (!Http2Service.checkNewCentreState(json, 0)) {
                                    throw new RuntimeException("");
                                }
                                BaseDomain<NewUserDomain> newUserDomain = GsonUtil.toNewDomain(json, NewUserDomain.class);
                                return newUserDomain;
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<BaseDomain<NewUserDomain>>() {

                            @Override
                            public void call(BaseDomain<NewUserDomain> result) {
                                // Status 1 passes only Data to the caller; any other status
                                // reports error code 1 with the whole parsed result and shows the
                                // server's Message as a toast.
                                if (result.Status == 1) {
                                    callBack.successCallBack(0, result.Data);
                                } else {
                                    callBack.errorCallBack(1, 0, result);
                                    UiUtils.showToast(result.Message);
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // Reached when the state check fails or parsing throws; the caller
                                // gets code -1 and the exception message.
                                callBack.errorCallBack(-1, 0, new BaseDomain<>(-1, throwable.getMessage()));
                            }
                        });
            }

            @Override
            public void errorCallBack(int errorCode, int what, Object obj) {
                // Transport errors keep the request's error code, and obj is cast to String and
                // wrapped with status -1.
                callBack.errorCallBack(errorCode, what, new BaseDomain<>(-1, (String) obj));
            }
        }, 0);


    }

    /**
     * 用户信息获取
     *
     * @param token
     */
    public static void login(final String token,final BaseFragmentActivity baseFragmentActivity) {
        // The token goes to the database and the static cache before the user request is sent.
        setUTK(token);
        getUser4ServiceBase(new INoHttpCallBack<NewUserDomain>() {
            @Override
            public void successCallBack(int what, NewUserDomain obj) {
                updateUserDomain(obj);
                // Only CompleteCode 17 counts as complete; any other value opens
                // CompleteInfoActivity and skips the main screen, the IM login and the sex tag.
                if(obj.CompleteCode!=17) {
                    IntentTool.startActivity(CompleteInfoActivity.class);
                }else {
                    UserTool.login2main();
                    MyViewTool.loginIM(new TIMCallBack() {
                        @Override
                        public void onError(int code, String desc) {
                            LogHelper.e("Http2Service","AuthCodeActivity失败="+code);
                        }

                        @Override
                        public void onSuccess() {
                            LogHelper.e("Http2Service","AuthCodeActivity成功");

                            IMTools.offlinePushSettings();
                        }
                    });

                    // Sex 1 tags male and 2 tags female; any other value sets no tag.
                    switch (obj.Sex) {
                        case 1:
                            MyViewTool.setMobTag("male");
                            break;
                        case 2:
                            MyViewTool.setMobTag("female");
                            break;
                    }
                }
            }

            // Failures are ignored, so a failed login leaves the user on the current screen with
            // no message from here.
            @Override
            public void errorCallBack(int errorCode, int what, HttpResultDomain obj) {

            }
        });
    }

    public static void login2main() {
        IntentTool.startActivity(MainTabFragmentActivity.class);
        UiUtils.showToast("登录成功");
        logincloseActivity();
    }

    /**
     * Posts refresh events to the two home fragments and DynamicDefineActivity, and finish events
     * to the login-flow screens; what each does depends on its EventBus subscriber.
     */
    public static void logincloseActivity(){
        EventBus.getDefault().post(new EventMessage<>(OnLineFragment.class, "extra_refresh", "extra_refresh"));
        EventBus.getDefault().post(new EventMessage<>(WishHomeFragment.class, "extra_refresh", "extra_refresh"));
        //        退出所有的登录页面
        EventBus.getDefault().post(new EventMessage<>(LoginActivity.class, "event_finish", "event_finish"));
        EventBus.getDefault().post(new EventMessage<>(PhoneLoginActivity.class, "event_finish", "event_finish"));
        EventBus.getDefault().post(new EventMessage<>(RegisterActivity.class, "event_finish", "event_finish"));
        EventBus.getDefault().post(new EventMessage<>(RegisterActivity.class, "event_finish", "event_finish"));
        EventBus.getDefault().post(new EventMessage<>(RegisterCodeActivity.class, "event_finish", "event_finish"));
        EventBus.getDefault().post(new EventMessage<>(CompleteAvatarActivity.class, "event_finish", "event_finish"));
        EventBus.getDefault().post(new EventMessage<>(DynamicDefineActivity.class, "extra_refresh"));
    }


    /**
     * When the cache is empty it calls the DAO's getNewUserDomain and logs, then returns
     * USERDOMAIN, which can still be null, so the checks below test for null.
     */
    public static NewUserDomain getUser() {
        if (USERDOMAIN == null) {
            CommDBDAO.getInstance().getNewUserDomain();
            LogHelper.i("重新去取出来的newuser" + USERDOMAIN);
        }

        return USERDOMAIN;
    }

    /**
     * A null from the database is not cached, so each later call queries again until a token is
     * found or setUTK is called.
     */
    public static String getUTK() {
        if (UTK == null) {
            UTK = CommDBDAO.getInstance().getUTK();
            LogHelper.i("重新去取出来的newuser" + USERDOMAIN);
        }

        return UTK;
    }

    public static String setUTK(String utk) {
        // Persisted first, then cached; the same value is returned.
        CommDBDAO.getInstance().setUtk(utk);
        UTK = utk;
        return UTK;
    }

    /**
     * The first fetch becomes the stored NewUser. Later fetches go to ObjectCopy.combineSydwCore
     * along with the stored object, and the whole UserInfoDomain is then written back.
     */
    public static void updateUserDomain(NewUserDomain newUserDomain) {
        UserInfoDomain userAllDomain = CommDBDAO.getInstance().getUserDomain();
        if (userAllDomain.NewUser == null) {
            userAllDomain.NewUser = newUserDomain;
        } else {
            ObjectCopy.combineSydwCore(newUserDomain, userAllDomain.NewUser);
        }
        CommDBDAO.getInstance().setAllUserDomain(userAllDomain);

    }


    /**
     * Refreshes the upload credentials only when a network is available and the cached user has an
     * Expiration.
     */
    public static void requestAliOss() {
        if (NetworkTool.NetworkAvailable(UiUtils.getContext())) {
            NewUserDomain user = UserTool.getUser();
            if (user != null && user.Expiration != null) {
                // 如果当前的时间大于过期的时间减五分钟 就重新去拿取token
                if (MyViewTool.getCurrentTime() >= ((user.Expiration) - (5 * 60 * 1000L))) {
                    getUser4ServiceOss(new INoHttpCallBack<NewUserDomain>() {
                        @Override
                        public void successCallBack(int what, NewUserDomain obj) {
                            updateUserDomain(obj);
                        }

                        @Override
                        public void errorCallBack(int errorCode, int what, HttpResultDomain obj) {

                        }
                    });
                }

            }
        }
    }


    /**
     * 基本信息审核过了没
     *
     * @return
     */
    public static boolean checkBaseInfoPass() {
        NewUserDomain user = getUser();
        if (user == null) return false;

        // Bit value 1 of VisitRoles marks base info as passed, so VisitRoles 5 passes here and 4
        // does not.
        if ((user.VisitRoles & 1) > 0) {
            return true;
        } else {
            return false;
        }

    }

    //        只获取当前生效的头像
    public static String getVisibleHead() {

        NewUserDomain userDomain = UserTool.getUser();
        if (userDomain == null) return "";
        String nowHeadImg = userDomain.HeadImg;
        // A non-empty PendingAvatar takes precedence over HeadImg; a missing user gives "".
        if (!TextUtils.isEmpty(userDomain.PendingAvatar)) {
            nowHeadImg = userDomain.PendingAvatar;
        }

        return nowHeadImg;

    }

    /**
     * 有没有头像
     *
     * @return
     */
    public static boolean checkHasHead() {
        NewUserDomain user = getUser();
        if (user == null) return false;

        if (!TextUtils.isEmpty(user.HeadImg)) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * 视频审核过了没
     *
     * @return
     */
    public static boolean checkVideoPass() {
        NewUserDomain user = getUser();
        if (user == null) return false;
        // Bit value 4 of VisitRoles marks the video as passed, so VisitRoles 5 passes and 1 does
        // not.
        if ((user.VisitRoles & 4) > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 规定的性别
     * <p>
     * 检查有无权限
     *
     * @param LimitGender
     * @return
     */
    public static boolean checkSex(int LimitGender) {
        NewUserDomain user = getUser();
        // A missing user fails even when LimitGender is 0; for a known user, 0 allows either sex.
        if (user == null) return false;
        if (LimitGender == 0) return true;

        if (user.Sex == LimitGender) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Refreshes the full profile and merges it into the stored record before opening
     * EditCompleteActivity; errors are ignored and nothing opens.
     */
    public static void Complete() {
        getUser4MineProfile(new INoHttpCallBack<NewUserDomain>() {
            @Override
            public void successCallBack(int what, NewUserDomain obj) {
                updateUserDomain(obj);
                IntentTool.startActivity(EditCompleteActivity.class);
            }

            @Override
            public void errorCallBack(int errorCode, int what, HttpResultDomain obj) {

            }
        });
    }

    /**
     * Same as Complete, but opens EditInfoActivity.
     */
    public static void Complete70() {
        getUser4MineProfile(new INoHttpCallBack<NewUserDomain>() {
            @Override
            public void successCallBack(int what, NewUserDomain obj) {
                updateUserDomain(obj);
                IntentTool.startActivity(EditInfoActivity.class);
            }

            @Override
            public void errorCallBack(int errorCode, int what, HttpResultDomain obj) {

            }
        });
    }

}
