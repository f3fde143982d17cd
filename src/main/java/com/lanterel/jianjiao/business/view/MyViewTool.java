/*
 * Static helpers for the app's screens and services, all reached through the application context
 * from UiUtils. A server-corrected clock is stored in shared preferences as an offset.
 * getCurrentTime applies it, and the age lists, day checks, guide throttling and request signing
 * all read it. The global settings are kept as JSON under one preference key; they back the
 * career, charm level, income, cost and thank-you lookups and must be saved before those are
 * called. Other methods fill LinearLayouts with inflated rows, run the login and IM login flow,
 * query Baidu location endpoints, and start video recording with cached thumbnails.
 */
package com.lanterel.jianjiao.business.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Build;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.model.LatLng;
import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.business.html.HttpResultTool;
import com.lanterel.jianjiao.business.html.IHttpCallBack;
import com.lanterel.jianjiao.business.html.PathHttpApi;
import com.lanterel.jianjiao.business.newhttp.INoHttpCallBack;
import com.lanterel.jianjiao.business.share.ShareDomain;
import com.lanterel.jianjiao.comm.path.Config;
import com.lanterel.jianjiao.comm.path.PathFile;
import com.lanterel.jianjiao.comm.tools.BitmapHelp;
import com.lanterel.jianjiao.comm.tools.BitmapUtil;
import com.lanterel.jianjiao.comm.tools.IntentTool;
import com.lanterel.jianjiao.comm.tools.LogHelper;
import com.lanterel.jianjiao.comm.tools.MobclickAgentUtil;
import com.lanterel.jianjiao.comm.tools.PreferenceUtil;
import com.lanterel.jianjiao.comm.tools.UiUtils;
import com.lanterel.jianjiao.dao.CommDBDAO;
import com.lanterel.jianjiao.domain.baidumap.CurrentLocationParam;
import com.lanterel.jianjiao.domain.base.AddressDomain;
import com.lanterel.jianjiao.domain.base.DeviceInfoDomain;
import com.lanterel.jianjiao.domain.base.FullDateDomain;
import com.lanterel.jianjiao.domain.base.UserBaseDomain;
import com.lanterel.jianjiao.domain.eventbus.EventMessage;
import com.lanterel.jianjiao.domain.global.BasicCareerDomain;
import com.lanterel.jianjiao.domain.global.BasicDataDomain;
import com.lanterel.jianjiao.domain.global.BasicTextValueDomain;
import com.lanterel.jianjiao.domain.global.GlobalCollectDomain;
import com.lanterel.jianjiao.domain.global.GlobalLevelDomain;
import com.lanterel.jianjiao.domain.home.UserSignItemDomain;
import com.lanterel.jianjiao.domain.message.RedPackMoney;
import com.lanterel.jianjiao.domain.profile.AddressIpDomain;
import com.lanterel.jianjiao.domain.profile.GiftStatisticDomain;
import com.lanterel.jianjiao.domain.profile.GiftStatisticItemDomain;
import com.lanterel.jianjiao.domain.profile.NewUserDomain;
import com.lanterel.jianjiao.domain.profile.UserCharmLevelBean;
import com.lanterel.jianjiao.domain.profile.UserDynamicDomain;
import com.lanterel.jianjiao.domain.user.VDynamics;
import com.lanterel.jianjiao.domain.user.VUserVisitor;
import com.lanterel.jianjiao.tencentim.impresentation.event.MessageEvent;
import com.lanterel.jianjiao.tencentim.impresentation.event.RefreshEvent;
import com.lanterel.jianjiao.ui.activity.base.BaseFragmentActivity;
import com.lanterel.jianjiao.ui.activity.login.LoginActivity;
import com.lanterel.jianjiao.ui.activity.logo.LogoActivity;
import com.lanterel.jianjiao.ui.activity.profile.SettingHomeActivity;
import com.lanterel.jianjiao.ui.activity.profile.authenticate.CarAuthenticateActivity;
import com.lanterel.jianjiao.ui.activity.profile.authenticate.CarAuthenticateTipsActivity;
import com.lanterel.jianjiao.ui.activity.profile.authenticate.CareerAuthenticateActivity;
import com.lanterel.jianjiao.ui.activity.profile.authenticate.ProfessionAuthenticateTipsActivity;
import com.lanterel.jianjiao.ui.activity.profile.authenticate.ReceiveVideoActivity;
import com.lanterel.jianjiao.ui.activity.profile.authenticate.VideoAuthenticateMineActivity;
import com.lanterel.jianjiao.ui.activity.profile.authenticate.VideoAuthenticateSuccessActivity;
import com.lanterel.jianjiao.ui.activity.profile.authenticate.VideoAuthenticateTipsActivity;
import com.lanterel.jianjiao.ui.activity.tabhost.GuideTransparentActivity;
import com.lanterel.jianjiao.ui.widgets.tag.TagBaseAdapter;
import com.lanterel.jianjiao.ui.widgets.tag.TagCloudLayout;
import com.galdavo.smallvideorecord2.JianXiCamera;
import com.galdavo.smallvideorecord2.MediaRecorderActivity;
import com.galdavo.smallvideorecord2.model.MediaRecorderConfig;
import com.galbefen.sdk.domain.HttpResultDomain;
import com.galbefen.sdk.tool.FileTool;
import com.galbefen.sdk.tool.GsonUtil;
import com.galbefen.sdk.tool.MD5Tool;
import com.galbefen.sdk.tool.SharedPreferencesTool;
import com.galbefen.sdk.tool.StringTool;
import com.galbefen.sdk.tool.TimeTool;
import com.galbefen.sdk.tool.ViewTool;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConnListener;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMUserConfig;
import com.tencent.imsdk.TIMUserStatusListener;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.util.DensityUtil;

/**
 * Stateless apart from recordInit and locationTime, so every method can be called from anywhere on
 * the UI thread without an instance.
 */
public class MyViewTool {
    /**
     * Becomes true the first time startRecord initialises the camera library and is never reset,
     * so initialisation runs at most once per process.
     */
    public static boolean recordInit = false;

    /**
     * Stores the server time minus the device clock rather than the absolute time, so the
     * correction keeps working as the device clock advances; a server time of 1000500 read at
     * device time 1000000 stores 500.
     */
    public static void saveCurrentTime(long time) {
        SharedPreferencesTool.setEditor(UiUtils.getContext(), "sp_difference_time", time - System.currentTimeMillis());
    }

    public static long getCurrentTime() {
        // Adds the stored offset back to the live device clock; an offset of 500 read at device
        // time 2000000 gives 2000500.
        long time = SharedPreferencesTool.getSharedPreferences(UiUtils.getContext(), "sp_difference_time", 0l);
        // An offset of exactly 0 is treated as never saved and only logged; the result is the
        // plain device time, which equals what adding a zero offset would give.
        if (time == 0) {
            LogHelper.e("时间为空");
            time = System.currentTimeMillis();
        } else {
            time += System.currentTimeMillis();
        }
        return time;
    }

    /**
     * Builds twelve month entries with a two-digit label and a maximum day count, for a date
     * picker.
     */
    public static List<FullDateDomain> getYearMonthDayData() {
        List<FullDateDomain> list = new ArrayList<>();
        for (int i = 1; i <= 12; i++) {
            FullDateDomain mapData = null;
            // Months 1 to 7 get 31 days when odd and 30 when even, except February, which gets 29
            // so that leap-year dates stay selectable.
            if (i <= 7) {
                if (i % 2 == 0) {
                    if (i == 2) {
                        mapData = new FullDateDomain("0" + i, 29);
                    } else {
                        mapData = new FullDateDomain("0" + i, 30);
                    }
                } else {
                    mapData = new FullDateDomain("0" + i, 31);
                }
            } else if (i > 7) {
                if (i % 2 == 0) {
                    // Pads single-digit months only, so 8 becomes "08", 9 becomes "09" and 10
                    // stays "10".
                    mapData = new FullDateDomain(("" + i).length() == 1 ? "0" + i : "" + i, 31);
                } else {
                    mapData = new FullDateDomain(("" + i).length() == 1 ? "0" + i : "" + i, 30);
                }
            }
            list.add(mapData);
        }
        return list;
    }

    /**
     * Loads the province and city tree from the bundled asset and parses it with Gson; on an
     * IOException the empty list created up front is returned.
     */
    public static List<AddressDomain> getCitys() {
        ArrayList<AddressDomain> list = new ArrayList();
        try {
            InputStream is = UiUtils.getResource().getAssets().open("sjytcity");
            // Sizes the buffer with available() and fills it with a single read; the JSON is then
            // decoded as UTF-8.
            byte[] buffer = new byte[is.available()];
            BufferedInputStream buIs = new BufferedInputStream(is);
            buIs.read(buffer);
            String json = new String(buffer, "utf-8");
            list = GsonUtil.toList(json, AddressDomain.class);
            is.close();
            LogHelper.i("debug", "size" + list.size());
        } catch (IOException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Flattens the tree from getCitys into one list, keeping every province's Citys in file order;
     * it re-reads and re-parses the asset on every call.
     */
    public static List<AddressDomain> getCity() {
        List<AddressDomain> listCity = new ArrayList<>();
        List<AddressDomain> list = getCitys();
        for (AddressDomain address : list) {
            listCity.addAll(address.Citys);
        }
        return listCity;
    }

    /**
     * Lazily fills the static Config.DEVICEINFODOMAIN from its saved JSON on first use and then
     * returns the cached object; it returns null when nothing is cached and nothing is saved.
     */
    public static DeviceInfoDomain getDeviceInfo() {
        if (Config.DEVICEINFODOMAIN == null) {
            String json = SharedPreferencesTool.getSharedPreferences(UiUtils.getContext(), "sp_deviceinfodomain", "");
            if (!TextUtils.isEmpty(json)) {
                Config.DEVICEINFODOMAIN = GsonUtil.toDomain(json, DeviceInfoDomain.class);
            }
        }
        return Config.DEVICEINFODOMAIN;
    }

    /**
     * Appends a suffix, such as an image-resize query, to a URL; an empty or null path gives null,
     * so the image loader falls back to its placeholder instead of requesting only the suffix.
     */
    public static String imagePath(String path, String end) {
        return TextUtils.isEmpty(path) ? null : path + end;
    }

    /**
     * Top-level careers are the CareerCert entries with an empty ParentCode. Global settings must
     * already be saved, because getGlobalSettings returns null otherwise and the field access here
     * would throw.
     */
    public static List<BasicCareerDomain> getParentCareer() {
        List<BasicCareerDomain> list = MyViewTool.getGlobalSettings().CareerCert;
        List<BasicCareerDomain> data = new ArrayList<>();
        for (BasicCareerDomain basic : list) {
            if (TextUtils.isEmpty(basic.ParentCode)) {
                data.add(basic);
            }
        }
        return data;
    }

    /**
     * Returns the CareerCert entries whose ParentCode equals the given code, in settings order.
     * Because equals is called on code, code must not be null.
     */
    public static List<BasicCareerDomain> getChildCareer(String code) {
        List<BasicCareerDomain> list = MyViewTool.getGlobalSettings().CareerCert;
        List<BasicCareerDomain> data = new ArrayList<>();
        for (BasicCareerDomain basic : list) {
            if (code.equals(basic.ParentCode)) {
                data.add(basic);
            }
        }
        return data;
    }

    public static void toLogin() {
        toLogin(null);
    }

    /**
     * Deletes the local user first, so nothing reads a stale session once the login screen opens.
     * The IM logout is asynchronous and its result is only logged.
     */
    public static void toLogin(String tips) {
        CommDBDAO.getInstance().delUser();
        TIMManager.getInstance().logout(new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                LogHelper.e("logout:" + i + "---" + s);
            }

            @Override
            public void onSuccess() {
                LogHelper.e("logout:succ");
            }
        });
        // Navigation is skipped while the splash LogoActivity is current, since that screen routes
        // on its own. Otherwise LoginActivity opens, the optional tip rides in extra_string, and
        // an event asks SettingHomeActivity to finish.
        if (!(BaseFragmentActivity.activity instanceof LogoActivity)) {
            Intent in = new Intent(UiUtils.getContext(), LoginActivity.class);
            if (!TextUtils.isEmpty(tips)) {
                in.putExtra("extra_string", tips);
            }
            IntentTool.startActivity(in);
            EventBus.getDefault().post(new EventMessage<>(SettingHomeActivity.class, "event_finish", ""));
        }
    }

    /**
     * Sets up the IM user configuration, then, when a callback is given, makes sure the IM session
     * belongs to the stored user.
     */
    public static void loginIM(TIMCallBack callBack) {
        //添加IM登录 好友消息监听
        TIMUserConfig userConfig = new TIMUserConfig();
        userConfig.setUserStatusListener(new TIMUserStatusListener() {
            @Override
            public void onForceOffline() {

            }

            @Override
            public void onUserSigExpired() {

            }
        }).setConnectionListener(new TIMConnListener() {
            @Override
            public void onConnected() {

            }

            @Override
            public void onDisconnected(int code, String desc) {

            }

            @Override
            public void onWifiNeedAuth(String name) {

            }
        });
        // The config passes through RefreshEvent and MessageEvent before being installed.
        // MessageEvent's init returns the config to use, so its return value replaces the local
        // variable before setUserConfig.
        RefreshEvent.getInstance().init(userConfig);
        userConfig = MessageEvent.getInstance().init(userConfig);
        TIMManager.getInstance().setUserConfig(userConfig);

        if (callBack != null) {
            NewUserDomain userInfoDomain = UserTool.getUser();
            // With no stored user the callback fails at once with code 0, and no IM login is
            // attempted.
            if (userInfoDomain == null) {
                //空账号
                callBack.onError(0, "kxzc logout");
                return;
            }
            // An IM session already logged in as this user's Id reports success at once; any other
            // or missing session triggers a login with the user's Id and ImUserSig.
            if (!userInfoDomain.Id.equals(TIMManager.getInstance().getLoginUser())) {
                TIMManager.getInstance().login(userInfoDomain.Id, userInfoDomain.ImUserSig, callBack);
            } else {
                callBack.onSuccess();
            }
        }
    }

    /**
     * Opens an in-app web page; an empty or null URL does nothing.
     */
    public static void toH5Activi(String url, String title) {
        if (!TextUtils.isEmpty(url)) {
            // Adds an http prefix only when the text contains neither scheme marker, so a bare
            // host and path becomes an http URL and a URL that already has a scheme passes through
            // unchanged.
            IntentTool.startWebActivity(!url.contains("http://") && !url.contains("https://") ? "http://" + url : url);
        }
    }

    public static ShareDomain getShareDomain() {
        ShareDomain shareDomain = new ShareDomain();
        shareDomain.ShareType = 92;
        shareDomain.ShareTitle = "分享标题";
        shareDomain.ShareDesc = "分享内容";
        shareDomain.ShareImgUrl = "http://pic34.nipic.com/20131028/2455348_171218804000_2.jpg";
        shareDomain.ShareTitle = "http://image.baidu.com";
        shareDomain.ShareType = 124;
        return shareDomain;
    }

    /**
     * Searches places by keyword for the first page of ten results, biased to the saved current
     * location. The raw response goes to the caller's callback with what set to 0.
     */
    public static void searchAddressDetailByBaidu(final String adress, final IHttpCallBack iHttpCallBack) {
        CurrentLocationParam locationParam = PreferenceUtil.getInstance().getCurrentLocation();
        Map<String, String> params = new HashMap<>();
        params.put("ak", Config.BAIDU_AK);
        params.put("query", adress);
        params.put("output", "json");
        params.put("page_size", "10");
        params.put("page_num", "0");
        // The location bias is sent only when both coordinates are positive, so an unset location
        // (0,0) adds no location parameter.
        if (locationParam.lat > 0 && locationParam.lon > 0) {
            params.put("location", locationParam.lat + "," + locationParam.lon);
        }
        params.put("radius", "3000000");
        // Concatenating with an empty string turns a null city into the text "null" rather than
        // throwing.
        params.put("region", locationParam.city + "");
        HttpResultTool.baseGET(PathHttpApi.BAIDU_SEARCH_ADDRESS_DETAIL, params, null, 0, iHttpCallBack);
    }

    /**
     * Finds the approximate location from the device's IP and saves it through saveIpLoction;
     * errors are ignored and nothing is saved.
     */
    public static void searchAddressByIp() {
        Map<String, String> params = new HashMap<>();
        params.put("ak", Config.BAIDU_AK);
        params.put("coor", "bd09ll");
        HttpResultTool.baseGET(PathHttpApi.BAIDU_IP_ADDRESS, params, null, 0, new IHttpCallBack() {
            @Override
            public void successCallBack(int what, Object obj) {
                String json = (String) obj;
                AddressIpDomain addressIpDomain = GsonUtil.toDomain(json, AddressIpDomain.class);
                // A failed parse or any non-zero status leaves the saved IP location unchanged.
                if (addressIpDomain == null || addressIpDomain.status != 0) {
                    return;
                }
                CurrentLocationParam locationParam = new CurrentLocationParam();
                // The point's x is the longitude and y the latitude; parseDouble throws if either
                // is not numeric text.
                locationParam.lon = Double.parseDouble(addressIpDomain.content.point.x);
                locationParam.lat = Double.parseDouble(addressIpDomain.content.point.y);
                locationParam.city = addressIpDomain.content.address_detail.city;
                locationParam.pro = addressIpDomain.content.address_detail.province;
                locationParam.address = addressIpDomain.content.address;
                PreferenceUtil.getInstance().saveIpLoction(locationParam);
            }

            @Override
            public void errorCallBack(int errorCode, int what, Object obj) {
            }
        });
    }

    /**
     * Same search as the overload above, but with a caller-supplied city and coordinates; the
     * location is always sent, so latLng must not be null.
     */
    public static void searchAddressDetailByBaidu(final String adress, String city, LatLng latLng, final IHttpCallBack iHttpCallBack) {
        Map<String, String> params = new HashMap<>();
        params.put("ak", Config.BAIDU_AK);
        params.put("query", adress);
        params.put("output", "json");
        params.put("page_size", "10");
        params.put("page_num", "0");
        params.put("location", latLng.latitude + "," + latLng.longitude);
        params.put("radius", "3000000");
        params.put("region", city + "");
        HttpResultTool.baseGET(PathHttpApi.BAIDU_SEARCH_ADDRESS_DETAIL, params, null, 0, iHttpCallBack);
    }

    /**
     * Wires up a shared title bar. Each view is looked up by id and skipped when the layout lacks
     * it, so screens may include any subset of the back icon, left text and title.
     */
    public static void setTitle(final Activity ct, String left, String title, final View.OnClickListener onClickListener, boolean goneBack) {
        View iv_left = (View) ct.findViewById(R.id.iv_left);
        if (iv_left != null) {
            // Back icon and left text share the same behaviour: hide the soft keyboard first, then
            // hand the click to the caller's listener or, when none was given, finish the
            // activity.
            iv_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UiUtils.onHideInputSoftKeyboard(ct);
                    if (onClickListener != null) {
                        onClickListener.onClick(view);
                    } else {
                        ct.finish();
                    }
                }
            });
            // goneBack hides only the icon; when left text is given it stays clickable.
            if (goneBack) {
                iv_left.setVisibility(View.GONE);
            } else {
                iv_left.setVisibility(View.VISIBLE);
            }
        }
        TextView tv_left = (TextView) ct.findViewById(R.id.tv_left);
        if (left != null && tv_left != null) {
            tv_left.setText(left);
            tv_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UiUtils.onHideInputSoftKeyboard(ct);
                    if (onClickListener != null) {
                        onClickListener.onClick(view);
                    } else {
                        ct.finish();
                    }
                }
            });
        } else if (tv_left != null) {
            tv_left.setText("");
        }
        TextView tv_title = (TextView) ct.findViewById(R.id.tv_title);
        if (title != null && tv_title != null) {
            tv_title.setText(title);
        } else if (tv_title != null) {
            tv_title.setText("");
        }
    }

    /**
     * The shorter overloads all delegate to the five-argument version; any left text, title or
     * listener they omit is null, and the back icon stays visible unless goneBack is passed.
     */
    public static void setTitle(final Activity ct) {
        setTitle(ct, null, null, null, false);
    }

    public static void setTitle(final Activity ct, String title, final View.OnClickListener onClickListener) {
        setTitle(ct, null, title, onClickListener, false);
    }

    public static void setTitle(final Activity ct, String left, String title, final View.OnClickListener onClickListener) {
        setTitle(ct, left, title, onClickListener, false);
    }

    public static void setTitle(final Activity ct, String title) {
        setTitle(ct, null, title, null, false);
    }

    public static void setTitle(final Activity ct, String left, String title) {
        setTitle(ct, left, title, null, false);
    }

    public static void setTitle(final Activity ct, String title, boolean goneBack) {
        setTitle(ct, null, title, null, goneBack);
    }

    /**
     * Years from 1900 up to and including the current year on the corrected clock; if that year is
     * Y, the list has Y - 1899 entries.
     */
    public static List<String> getAge() {
        List<String> data = new ArrayList();
        String year = TimeTool.getTimeFormat(MyViewTool.getCurrentTime(), "yyyy");
        for (int i = 1900; i <= Integer.valueOf(year); i++) {
            data.add("" + i);
        }
        return data;
    }

    /**
     * Takes a millisecond timestamp and subtracts calendar years only, ignoring month and day;
     * anyone born in year Y - 30 is reported as 30 throughout year Y.
     */
    public static int getAgeNum(long age) {
        int nowYear = Integer.parseInt(TimeTool.getTimeY(MyViewTool.getCurrentTime()));
        int ageNum = Integer.parseInt(TimeTool.getTimeY(age));
        return nowYear - ageNum;
    }

    /**
     * Fixed income bands; a picker position maps straight to an index in this order.
     */
    public static List<String> getIncome() {
        List<String> data = new ArrayList();
        data.add("低于3000");
        data.add("3000-5000");
        data.add("5000-10000");
        data.add("10000-15000");
        data.add("15000-20000");
        data.add("20000以上");
        return data;
    }

    /**
     * Zodiac labels in a fixed order starting from Capricorn; picker positions index into this
     * order.
     */
    public static List<String> getConstellation() {
        List<String> data = new ArrayList();
        data.add("摩羯座");
        data.add("水瓶座");
        data.add("双鱼座");
        data.add("白羊座");
        data.add("金牛座");
        data.add("双子座");
        data.add("巨蟹座");
        data.add("狮子座");
        data.add("处女座");
        data.add("天秤座");
        data.add("天蝎座");
        data.add("射手座");
        return data;
    }

    /**
     * Heights from 150cm to 220cm inclusive, 71 entries.
     */
    public static List<String> getHeight() {
        List<String> data = new ArrayList();
        for (int i = 0; i <= 70; i++) {
            data.add((i + 150) + "cm");
        }
        return data;
    }

    /**
     * Weights from 35kg to 100kg inclusive, 66 entries.
     */
    public static List<String> getWeight() {
        List<String> data = new ArrayList();
        for (int i = 0; i <= 65; i++) {
            data.add((i + 35) + "kg");
        }
        return data;
    }

    /**
     * Ages 18 to 50 with the no-limit label inserted at index 0, giving 34 entries, so age 18 sits
     * at index 1.
     */
    public static List<String> getMinAge() {
        List<String> dataStr = new ArrayList();
        List<String> data = new ArrayList();
        for (int i = 0; i <= 32; i++) {
            data.add(String.valueOf(i + 18));
        }
        data.add(0, "不限");
        return data;
    }

    /**
     * Same ages as getMinAge, but the no-limit label is appended, at index 33, so index 0 is age
     * 18.
     */
    public static List<String> getMaxAge() {
        List<String> dataStr = new ArrayList();
        List<String> data = new ArrayList();
        for (int i = 0; i <= 32; i++) {
            data.add(String.valueOf(i + 18));
        }
        data.add("不限");
        return data;
    }

    /**
     * Heights from 150cm to 190cm with the no-limit label first, 42 entries.
     */
    public static List<String> getMinHeight() {
        List<String> dataStr = new ArrayList();
        List<String> data = new ArrayList();
        for (int i = 0; i <= 40; i++) {
            data.add(String.valueOf(i + 150) + "cm");
        }
        data.add(0, "不限");
        return data;
    }

    /**
     * Heights from 150cm to 190cm with the no-limit label last, at index 41.
     */
    public static List<String> getMaxHeight() {
        List<String> dataStr = new ArrayList();
        List<String> data = new ArrayList();
        for (int i = 0; i <= 40; i++) {
            data.add(String.valueOf(i + 150) + "cm");
        }
        data.add("不限");
        return data;
    }

    public static List<String> getCar() {
        List<String> data = new ArrayList();
        data.add("已购车");
        data.add("未购车");
        return data;
    }

    public static List<String> getLifeState() {
        List<String> data = new ArrayList();
        data.add("单身");
        data.add("热恋");
        data.add("结婚");
        data.add("有宝宝");
        return data;
    }

    /**
     * Preset red-packet amounts as display text only; the last entry is the option for another
     * amount.
     */
    public static List<BasicDataDomain> getJJPacket() {
        List<BasicDataDomain> data = new ArrayList<>();
        BasicDataDomain basic = new BasicDataDomain();
        basic.Content = "1元";
        data.add(basic);
        basic = new BasicDataDomain();
        basic.Content = "5元";
        data.add(basic);
        basic = new BasicDataDomain();
        basic.Content = "10元";
        data.add(basic);
        basic = new BasicDataDomain();
        basic.Content = "20元";
        data.add(basic);
        basic = new BasicDataDomain();
        basic.Content = "50元";
        data.add(basic);
        basic = new BasicDataDomain();
        basic.Content = "100元";
        data.add(basic);
        basic = new BasicDataDomain();
        basic.Content = "200元";
        data.add(basic);
        basic = new BasicDataDomain();
        basic.Content = "其他";
        data.add(basic);
        return data;
    }

    /**
     * Fixed list of four city names.
     */
    public static List<String> getLocation() {
        List<String> data = new ArrayList();
        data.add("成都");
        data.add("北京");
        data.add("天津");
        data.add("重庆");
        return data;
    }

    /**
     * Reads and parses the saved JSON on every call with no caching, so each call returns a fresh
     * object. It returns null until setGlobalSettings has run once.
     */
    public static GlobalCollectDomain getGlobalSettings() {
        String json = SharedPreferencesTool.getSharedPreferences(UiUtils.getContext(), "sp_global_settings_v20", "");
        return TextUtils.isEmpty(json) ? null : GsonUtil.toDomain(json, GlobalCollectDomain.class);
    }

    /**
     * Returns the first charm level whose inclusive MinValue to MaxValue range contains charm, or
     * null when none does; with ranges 0-99 and 100-199, a charm of 100 picks the second.
     */
    public static GlobalLevelDomain getGlobalLevelDomain(int charm) {
        GlobalLevelDomain levelDomain = null;
        List<GlobalLevelDomain> CharmValueLevel = MyViewTool.getGlobalSettings().CharmValueLevel;
        for (GlobalLevelDomain domain : CharmValueLevel) {
            if (domain.MinValue <= charm && domain.MaxValue >= charm) {
                levelDomain = domain;
                break;
            }
        }
        return levelDomain;
    }

    /**
     * Saves the settings JSON, then updates the static copy in PathHttpApi, then calls initIP, so
     * initIP runs after the new settings are in place.
     */
    public static void setGlobalSettings(GlobalCollectDomain domain) {
        SharedPreferencesTool.setEditor(UiUtils.getContext(), "sp_global_settings_v20", GsonUtil.toJson(domain));
        PathHttpApi.GLOBALCOLLECTDOMAIN = domain;
        PathHttpApi.initIP();
    }

    /**
     * Prefers the live JPush registration ID and saves it. When JPush has none yet, it falls back
     * to the last saved ID, which may be empty.
     */
    public static String getGUID() {
        String rid = JPushInterface.getRegistrationID(UiUtils.getContext());
        if (TextUtils.isEmpty(rid)) {
            rid = SharedPreferencesTool.getSharedPreferences(UiUtils.getContext(), "jpush_rid", "");
            SharedPreferencesTool.setEditor(UiUtils.getContext(), "jpush_rid", rid);
        } else {
            SharedPreferencesTool.setEditor(UiUtils.getContext(), "jpush_rid", rid);
        }
        LogHelper.e("RegId:" + rid);
        return rid;
    }

    /**
     * Sex code 1 gets the male icon and background and 2 the female pair; any other value leaves
     * both views as they were.
     */
    public static void setSexBackGround(LinearLayout line, ImageView imageView, int sex) {
        switch (sex) {
            case 1:
                imageView.setImageResource(R.drawable.sex_man_wihte);
                line.setBackgroundResource(R.drawable.shape_sex_man);
                break;
            case 2:
                imageView.setImageResource(R.drawable.sex_woman_white);
                line.setBackgroundResource(R.drawable.shape_sex_woman);
                break;
        }
    }

    /**
     * Rebuilds the gift strip from scratch; removing the old children first prevents duplicates
     * when a profile refreshes.
     */
    public static void setGiftList(LinearLayout lin, LinearLayout linearLayout, GiftStatisticDomain giftStatis) {
        linearLayout.removeAllViews();
        // With no gifts the outer container lin is hidden; otherwise the inner strip is made
        // visible and filled.
        if (giftStatis == null || giftStatis.Gifts == null || giftStatis.Gifts.size() == 0) {
            lin.setVisibility(View.GONE);
        } else {
            linearLayout.setVisibility(View.VISIBLE);
            int size = giftStatis.Gifts.size();
            for (int i = 0; i < size; i++) {
                GiftStatisticItemDomain item = giftStatis.Gifts.get(i);
                View view = LayoutInflater.from(UiUtils.getContext()).inflate(R.layout.item_grid_profile_receive_gift, null);
                ImageView iv_gift = (ImageView) view.findViewById(R.id.iv_gift);
                TextView tv_gift_count = (TextView) view.findViewById(R.id.tv_gift_count);
                TextView tv_gift_name = (TextView) view.findViewById(R.id.tv_gift_name);
                // Gifts with no image URL show the built-in placeholder drawable instead of a
                // network image.
                if (TextUtils.isEmpty(item.ImgUrl)) {
                    iv_gift.setImageResource(R.drawable.pic_secretgift);
                } else {
                    BitmapHelp.display(UiUtils.getContext(), iv_gift, item.ImgUrl);
                }
                tv_gift_count.setVisibility(View.VISIBLE);
                tv_gift_count.setText(String.valueOf(item.Count));
                tv_gift_name.setText(item.Name);
                // Each gift cell is a fixed 65dp square with a 5dp gap on its right.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewTool.dip2px(UiUtils.getContext(), 65), ViewTool.dip2px(UiUtils.getContext(), 65));
                lp.setMargins(0, 0, ViewTool.dip2px(UiUtils.getContext(), 5), 0);
                view.setLayoutParams(lp);
                linearLayout.addView(view);
            }
        }
    }

    /**
     * Fills nine slots with random picks from nine label backgrounds; picks are drawn with
     * replacement, so colours can repeat and some may not appear.
     */
    public static List<Integer> getGroupLableColor() {
        List<Integer> list1 = new ArrayList<>();
        list1.add(R.drawable.group_lable_ffcf3e);
        list1.add(R.drawable.group_lable_7fdbb6);
        list1.add(R.drawable.group_lable_c37952);
        list1.add(R.drawable.group_lable_fbb18d);
        list1.add(R.drawable.group_lable_d3d5ff);
        list1.add(R.drawable.group_lable_fb8db1);
        list1.add(R.drawable.group_lable_8dd7fb);
        list1.add(R.drawable.group_lable_c37a51);
        list1.add(R.drawable.group_lable_fbd191);
        List<Integer> list = new ArrayList<>();
        Random rand = new Random();
        for (int i = 0; i < 9; i++) {
            list.add(list1.get(rand.nextInt(9)));
        }
        return list;
    }

    /**
     * Shows at most five 27dp avatars, each with a 5dp left margin and a resized image URL; an
     * empty or null list leaves the container empty.
     */
    public static void setAvatarUserBase(int maxWidth, LinearLayout linearLayout, List<UserBaseDomain> userInfos) {
        linearLayout.removeAllViews();
        if (userInfos == null || userInfos.size() == 0) {

        } else {
            int size = userInfos.size();
            for (int i = 0; i < size; i++) {
                UserBaseDomain userInfo = userInfos.get(i);
                ImageView imageView = new ImageView(UiUtils.getContext());
                BitmapHelp.display(UiUtils.getContext(), imageView, MyViewTool.imagePath(userInfo.HeadImg, "?x-oss-process=image/resize,m_fill,h_166,w_166"),
                        R.drawable.hendpic, true);
                LinearLayout.LayoutParams imageView_lp = new LinearLayout.LayoutParams(DensityUtil.dip2px(27), DensityUtil.dip2px(27));
                imageView_lp.setMargins(DensityUtil.dip2px(5), 0, 0, 0);
                imageView.setLayoutParams(imageView_lp);
                linearLayout.addView(imageView);
                // The check runs after adding, so indices 0 through 4 are shown and the loop then
                // stops.
                if (i >= 4) {
                    break;
                }
            }
        }
    }

    /**
     * Shows at most six visitor heads and returns how many of those shown are marked new. With
     * eight visitors new at indices 2 and 7, the result is 1, because index 7 is never reached.
     */
    public static int setAvatarSocketList(LinearLayout linearLayout, List<VUserVisitor> userInfos) {
        linearLayout.removeAllViews();
        int eventCount = 0;
        if (userInfos == null || userInfos.size() == 0) {

        } else {
            int size = userInfos.size();
            for (int i = 0; i < size; i++) {
                // The check runs before adding, so indices 0 through 5 are shown.
                if (i >= 6) {
                    break;
                }
                VUserVisitor userInfo = userInfos.get(i);
                View view = View.inflate(UiUtils.getContext(), R.layout.item_mine_fargment_head, null);
                ImageView imageView = (ImageView) view.findViewById(R.id.iv_head);
                View tv_new = (View) view.findViewById(R.id.tv_new);
                BitmapHelp.display(UiUtils.getContext(), imageView, MyViewTool.imagePath(userInfo.HeadImg, "?x-oss-process=image/resize,m_fill,h_166,w_166"),
                        R.drawable.hendpic, true);
                if (userInfo.IsNew) {
                    tv_new.setVisibility(View.VISIBLE);
                    eventCount++;
                } else {
                    tv_new.setVisibility(View.GONE);
                }
                LinearLayout.LayoutParams imageView_lp = new LinearLayout.LayoutParams(DensityUtil.dip2px(35), DensityUtil.dip2px(30));
                view.setLayoutParams(imageView_lp);
                linearLayout.addView(view);
            }
        }
        return eventCount;
    }

    /**
     * A null level or an empty level name clears the text and hides the badge image; otherwise
     * both name and image are shown.
     */
    public static void setRich(TextView textView, ImageView imageView, UserCharmLevelBean levelBean) {
        if (levelBean == null || TextUtils.isEmpty(levelBean.LevelName)) { //无等级
            textView.setText("");
            imageView.setVisibility(View.GONE);
        } else {
            textView.setText(levelBean.LevelName);
            BitmapHelp.display(UiUtils.getContext(), imageView, levelBean.LevelImg);
            imageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The cache path is set before initialize.
     */
    public static void initSmallVideo() {
        // 设置拍摄视频缓存路径
        JianXiCamera.setVideoCachePath(PathFile.CACHEVIDEO);
        // 初始化拍摄
        JianXiCamera.initialize(false, null);
    }

    /**
     * Initialises the recorder on first use, then opens it for a 480x480 clip lasting 2 to 10
     * seconds at up to 20fps and 580 kbit/s. The finished clip goes to ReceiveVideoActivity, and
     * type is passed through unchanged.
     */
    public static void startRecord(Activity activity, int type) {
        if (!recordInit) {
            MyViewTool.initSmallVideo();
            recordInit = true;
        }
        MediaRecorderConfig config = new MediaRecorderConfig.Buidler()
                .fullScreen(false)
                .smallVideoWidth(480)
                .smallVideoHeight(480)
                .recordTimeMax(10 * 1000)
                .recordTimeMin(2 * 1000)
                .maxFrameRate(20)
                .videoBitrate(580 * 1000)
                .captureThumbnailsTime(1)
                .getType(type)
                .build();
        MediaRecorderActivity.goSmallVideoRecorder(activity, ReceiveVideoActivity.class.getName(), config);
    }

    /**
     * Daytime runs from 08:00 up to 19:59 on the corrected clock in the device's time zone: 19:59
     * gives true and 20:00 gives false.
     */
    public static boolean checkIsDay() {
        long currentTime = MyViewTool.getCurrentTime();
        Date date = new Date(currentTime);
        int hour = date.getHours();
        if (hour < 8 || hour >= 20) {
            return false;
        }
        return true;
    }

    /**
     * Replaces the JPush tags with the given tag plus the saved city. The LinkedHashSet drops the
     * city when it equals the tag, and invalid tags are filtered before sending. The random
     * sequence, from 0 to 99,999,999, identifies this request in JPush's result callback.
     */
    public static void setMobTag(String tag) {
        int sequence = new Random().nextInt(100000000);
        CurrentLocationParam current = PreferenceUtil.getInstance().getCurrentLocation();
        Set<String> set = new LinkedHashSet<>();
        set.add(tag);
        if (!TextUtils.isEmpty(current.city)) {
            set.add(current.city);
        }
        set = JPushInterface.filterValidTags(set);
        JPushInterface.setTags(UiUtils.getContext(), sequence, set);
    }

    /**
     * Opens the guide overlay for another user's profile, for logged-in users only.
     */
    public static void startGuideActivity(boolean hasSendGift) {
        if (UserTool.getUser() == null) {
            return;
        }
        boolean isVist = SharedPreferencesTool.getSharedPreferences(UiUtils.getContext(), "TYPE_OTHER_MINE", false);
        // The overlay is suppressed only when the flag preference is true and less than 259200000
        // ms, 72 hours, have passed since SP_LOGIN_TIME. This method reads but never writes either
        // value, so with the flag false the overlay opens every time.
        if (isVist) {
            long updateTime = SharedPreferencesTool.getSharedPreferences(UiUtils.getContext(), "SP_LOGIN_TIME", 0l);
            long currentTime = MyViewTool.getCurrentTime();
            // A stored login time of 0 means none was recorded, and the overlay opens.
            if (updateTime != 0 && currentTime != 0) {
                if (currentTime - updateTime < 259200000L) {
                    return;
                }
            }
        }
        Intent in = new Intent(UiUtils.getContext(), GuideTransparentActivity.class);
        in.putExtra("extra_string", "TYPE_OTHER_MINE");
        in.putExtra("extra_flag", hasSendGift);
        IntentTool.startActivity(in);
    }

    /**
     * Same 72-hour throttle as above, but the caller's key names both the flag preference and the
     * guide type sent in extra_string.
     */
    public static void startGuideActivity(String typeSendFace) {
        if (UserTool.getUser() == null) {
            return;
        }
        boolean isVist = SharedPreferencesTool.getSharedPreferences(UiUtils.getContext(), typeSendFace, false);
        if (isVist) {
            long updateTime = SharedPreferencesTool.getSharedPreferences(UiUtils.getContext(), "SP_LOGIN_TIME", 0l);
            long currentTime = MyViewTool.getCurrentTime();
            if (updateTime != 0 && currentTime != 0) {
                if (currentTime - updateTime < 259200000L) {
                    return;
                }
            }
        }
        Intent in = new Intent(UiUtils.getContext(), GuideTransparentActivity.class);
        in.putExtra("extra_string", typeSendFace);
        IntentTool.startActivity(in);
    }

    /**
     * Same as the key-based overload but without the logged-in check, for screens shown before
     * login.
     */
    public static void startGuideActivityNotLogin(String typeSendFace) {
        boolean isVist = SharedPreferencesTool.getSharedPreferences(UiUtils.getContext(), typeSendFace, false);
        if (isVist) {
            long updateTime = SharedPreferencesTool.getSharedPreferences(UiUtils.getContext(), "SP_LOGIN_TIME", 0l);
            long currentTime = MyViewTool.getCurrentTime();
            if (updateTime != 0 && currentTime != 0) {
                if (currentTime - updateTime < 259200000L) {
                    return;
                }
            }
        }
        Intent in = new Intent(UiUtils.getContext(), GuideTransparentActivity.class);
        in.putExtra("extra_string", typeSendFace);
        IntentTool.startActivity(in);
    }

    /**
     * Same throttle without a login check; the avatar URL also travels in the _url extra for the
     * overlay to display.
     */
    public static void startGuideActivity(String typeSendFace, String avatarUrl) {
        boolean isVist = SharedPreferencesTool.getSharedPreferences(UiUtils.getContext(), typeSendFace, false);
        if (isVist) {
            long updateTime = SharedPreferencesTool.getSharedPreferences(UiUtils.getContext(), "SP_LOGIN_TIME", 0l);
            long currentTime = MyViewTool.getCurrentTime();
            if (updateTime != 0 && currentTime != 0) {
                if (currentTime - updateTime < 259200000L) {
                    return;
                }
            }
        }
        Intent in = new Intent(UiUtils.getContext(), GuideTransparentActivity.class);
        in.putExtra("extra_string", typeSendFace);
        in.putExtra("_url", avatarUrl);
        IntentTool.startActivity(in);
    }

    /**
     * data1 is the generic data column of ContactsContract, which for phone rows holds the number,
     * so only that column is fetched.
     */
    private static final String[] PHONES_PROJECTION = new String[]{"data1"};

    /**
     * Returns every phone number in the contacts provider that passes StringTool.matePhoneNumber
     * once spaces are removed. Duplicates are kept in provider order, and a null cursor gives an
     * empty list.
     */
    public static List<String> loadPhoneContactData(Context context) {

        List<String> mSortList = new ArrayList<String>();
        ContentResolver resolver = context.getContentResolver();

        // 获取手机联系人
        Cursor phoneCursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, PHONES_PROJECTION, null, null, null);
        if (phoneCursor != null) {
            while (phoneCursor.moveToNext()) {
                // 得到手机号码
                String phoneNumber = phoneCursor.getString(0);
                // Spaces are removed before validation, so a formatted number such as "138 0000
                // 0000" is checked in its compact form.
                phoneNumber = phoneNumber.replace(" ", "");
                if (!TextUtils.isEmpty(phoneNumber)) {
                    if (StringTool.matePhoneNumber(phoneNumber)) {
                        mSortList.add(phoneNumber);
                    }
                }
            }
            // The cursor is closed once all rows have been read.
            phoneCursor.close();
        }
        return mSortList;
    }

    /**
     * A new adapter is created on every call, so the layout always shows exactly strList.
     */
    public static void setTags(TagCloudLayout flowlayout, List<String> strList) {
        TagBaseAdapter mAdapter = new TagBaseAdapter(UiUtils.getContext(), strList);
        flowlayout.setAdapter(mAdapter);
    }

    /**
     * Collects preview media URLs from dynamics, parsing each item's Content JSON; types other
     * than image and video are skipped.
     */
    public static List<String> isImage(VDynamics list) {
        List<String> imageList = new ArrayList<>();
        imageList.clear();
        for (VDynamics.VUserDynamic dynamic : list.List) {
            UserDynamicDomain userDynamicDomain = GsonUtil.toDomain(dynamic.Content, UserDynamicDomain.class);
            if ("image".equals(userDynamicDomain.Type)) {
                //动态类型 图片 视频
                if (userDynamicDomain.Image != null) {
                    // All of a dynamic's images are added before the limit is checked, so the
                    // result can pass four; 3 images followed by 2 gives 5 entries. setImage later
                    // shows only the first four.
                    imageList.addAll(userDynamicDomain.Image);
                }
                if (imageList.size() >= 4) {
                    break;
                }
            } else if ("video".equals(userDynamicDomain.Type)) {
                //动态类型 图片 视频
                imageList.add(userDynamicDomain.Video.Url);
                if (imageList.size() >= 4) {
                    break;
                }
            }
        }
        return imageList;
    }

    /**
     * Lays out up to four square previews in a row, switching on each URL's suffix between a video
     * still, a GIF still and a plain image.
     */
    public static void setImage(List<String> list, LinearLayout linearLayout, Context context) {
        linearLayout.removeAllViews();
        // Four tiles each carry a 5dp right margin, so 20dp is taken from the measured width
        // before dividing. A 340px row at density 1 gives 80px tiles. The container must already
        // be measured, or the size comes out wrong.
        int measuredWidth = ((linearLayout.getMeasuredWidth() - ViewTool.dip2px(context, 20)) / 4);
        for (int i = 0; i < (list.size() >= 4 ? 4 : list.size()); i++) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_pic_65, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
            ImageView iv_video = (ImageView) view.findViewById(R.id.iv_video);
            View tv_gif_icon = view.findViewById(R.id.tv_gif_icon);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(measuredWidth, measuredWidth);
            lp.setMargins(0, 0, ViewTool.dip2px(context, 5), 0);
            imageView.setLayoutParams(lp);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            String imagePath = list.get(i);
            iv_video.setVisibility(View.GONE);
            tv_gif_icon.setVisibility(View.GONE);
            // Only lower- or upper-case .mp4 endings count as video; these show the play icon and
            // go through setVideoPre.
            if (imagePath.endsWith(".mp4") || imagePath.endsWith(".MP4")) {
                iv_video.setVisibility(View.VISIBLE);
                MyViewTool.setVideoPre(context, imageView, imagePath);
            } else {
                if (imagePath.endsWith(".gif") || imagePath.endsWith(".GIF")) {
                    tv_gif_icon.setVisibility(View.VISIBLE);
                    // GIFs get a resize suffix that also converts to jpg, so the preview is a
                    // still frame, marked by the GIF badge.
                    BitmapHelp.display(context, imageView, MyViewTool.imagePath(imagePath, "?x-oss-process=image/resize,m_fill,h_242,w_242/format,jpg"));
                } else {
                    BitmapHelp.display(context, imageView, MyViewTool.imagePath(imagePath, "?x-oss-process=image/resize,m_fill,h_242,w_242"));
                }
            }
            linearLayout.addView(view);
        }
    }

    /**
     * Takes a frame from the video and centre-crops it to the requested size; option 2 asks
     * ThumbnailUtils to recycle the full frame once the crop is made. It returns null when no
     * frame could be read.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public static Bitmap createVideoThumbnail(String url, int width, int height) {
        Bitmap bitmap = null;
        bitmap = getBitmap4ViedoUrl(url);
        if (bitmap != null) {
            bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height, 2);
        }
        return bitmap;
    }

    /**
     * Returns a representative frame from a local path or network URL, or null when the source
     * cannot be read.
     */
    public static Bitmap getBitmap4ViedoUrl(String url) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();

        try {
            // From API 14 the overload taking a header map is used; it accepts network URLs, while
            // the plain overload is left for older versions.
            if (Build.VERSION.SDK_INT >= 14) {
                retriever.setDataSource(url, new HashMap<String, String>());
            } else {
                retriever.setDataSource(url);
            }
            Bitmap bitmap = retriever.getFrameAtTime();
            return bitmap;
        } catch (IllegalArgumentException e) {
            return null;
        } catch (RuntimeException e) {
            return null;
        } finally {
            // The retriever is released on every path, and errors from release are ignored so they
            // cannot replace the returned value.
            try {
                retriever.release();
            } catch (Exception ex) {
            }

        }
    }

    public static void setVideoPre(Context mContext, ImageView imageView, String path) {
        LogHelper.e("path=" + path);
        // The match is case-sensitive. A path containing .mp4 is assumed to have a jpg still with
        // the same name next to it, which is loaded resized, while a path ending in .MP4 falls
        // through to local frame extraction.
        if (path.contains(".mp4")) {
            String newPath = path.replace(".mp4", ".jpg");
            LogHelper.e("newPath=" + newPath);
            BitmapHelp.display(mContext, imageView, MyViewTool.imagePath(newPath, "?x-oss-process=image/resize,m_fill,h_242,w_242"));
        } else {
            // Extracted stills are cached on disk under the MD5 of the video path, so each video
            // is decoded only once.
            String filePath = PathFile.PHOTOCACHEPIC + "/" + MD5Tool.getMD5(path) + ".jpg";
            if (FileTool.isExist(filePath)) {
                BitmapHelp.display(mContext, imageView, filePath);
            } else {
                // The default image shows until the background extraction finishes.
                imageView.setImageResource(R.drawable.default_head);
                AsyncTask<String, Void, Bitmap> asyncTask = new AsyncTask<String, Void, Bitmap>() {
                    @Override
                    protected Bitmap doInBackground(String... params) {
                        // The frame is taken off the UI thread and cropped to 121dp squares.
                        return createVideoThumbnail(path, DensityUtil.dip2px(121), DensityUtil.dip2px(121));
                    }

                    @Override
                    protected void onPostExecute(Bitmap s) {
                        super.onPostExecute(s);
                        // On success the still is shown and saved to the disk cache for next time.
                        // A failed save is only logged, and a null still keeps the default image.
                        if (s != null) {
                            imageView.setImageBitmap(s);
                            try {
                                BitmapUtil.saveToSD(s, PathFile.PHOTOCACHEPIC, MD5Tool.getMD5(path) + ".jpg");
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } else {
                            imageView.setImageResource(R.drawable.default_head);
                        }
                    }
                };
                asyncTask.execute("");
            }
        }
    }

    /**
     * Returns true on the first call of each calendar day on the corrected clock and records that
     * call; later calls the same day return false. Calling it uses up the day's true result.
     */
    public static boolean isDayFirst() {
        long time = SharedPreferencesTool.getSharedPreferences(UiUtils.getContext(), "_first", 0l);
        if (time > 0) {
            String dateTime = TimeTool.getTimeFormat(time, "yyyyMMdd");
            String currentTime = TimeTool.getTimeFormat(MyViewTool.getCurrentTime(), "yyyyMMdd");
            // Days are compared as yyyyMMdd strings, so 23:59 and 00:01 on the next day count as
            // different days.
            if (currentTime.equals(dateTime)) {
                return false;
            } else {
                SharedPreferencesTool.setEditor(UiUtils.getContext(), "_first", MyViewTool.getCurrentTime());
            }
        } else {
            SharedPreferencesTool.setEditor(UiUtils.getContext(), "_first", MyViewTool.getCurrentTime());
        }
        return true;
    }

    /**
     * Per-user version of isDayFirst: the user's Id is the preference key, so each account gets
     * its own first call per day. It returns false when nobody is logged in.
     */
    public static boolean isDayFirstSign() {
        if (UserTool.getUser() != null) {
            long time = SharedPreferencesTool.getSharedPreferences(UiUtils.getContext(), UserTool.getUser().Id, 0l);
            if (time > 0) {
                String dateTime = TimeTool.getTimeFormat(time, "yyyyMMdd");
                String currentTime = TimeTool.getTimeFormat(MyViewTool.getCurrentTime(), "yyyyMMdd");
                if (currentTime.equals(dateTime)) {
                    return false;
                } else {
                    SharedPreferencesTool.setEditor(UiUtils.getContext(), UserTool.getUser().Id, MyViewTool.getCurrentTime());
                }
            } else {
                SharedPreferencesTool.setEditor(UiUtils.getContext(), UserTool.getUser().Id, MyViewTool.getCurrentTime());
            }
            return true;
        }
        return false;
    }

    /**
     * Preset red-packet amounts: desc is the label and money is the amount in hundredths, so 0.5
     * maps to 50 and 200 to 20000. The last entry has money 0, and every entry starts unselected.
     */
    public static List<RedPackMoney> getRedPackMoneyList() {
        List<RedPackMoney> list = new ArrayList<>();
        RedPackMoney pack = new RedPackMoney();
        pack.desc = "0.5元";
        pack.money = 50;
        pack.isSelect = false;
        list.add(pack);

        pack = new RedPackMoney();
        pack.desc = "1元";
        pack.money = 100;
        pack.isSelect = false;
        list.add(pack);

        pack = new RedPackMoney();
        pack.desc = "5元";
        pack.money = 500;
        pack.isSelect = false;
        list.add(pack);

        pack = new RedPackMoney();
        pack.desc = "10元";
        pack.money = 1000;
        pack.isSelect = false;
        list.add(pack);

        pack = new RedPackMoney();
        pack.desc = "20元";
        pack.money = 2000;
        pack.isSelect = false;
        list.add(pack);

        pack = new RedPackMoney();
        pack.desc = "50元";
        pack.money = 5000;
        pack.isSelect = false;
        list.add(pack);

        pack = new RedPackMoney();
        pack.desc = "100元";
        pack.money = 10000;
        pack.isSelect = false;
        list.add(pack);

        pack = new RedPackMoney();
        pack.desc = "200元";
        pack.money = 20000;
        pack.isSelect = false;
        list.add(pack);

        pack = new RedPackMoney();
        pack.desc = "其他";
        pack.money = 0;
        pack.isSelect = false;
        list.add(pack);
        return list;
    }

    /**
     * Signs request parameters. Keys are sorted in String order, each pair is written as key=value
     * joined by &, then the API key and timestamp are appended with no separator and the whole
     * string is MD5-hashed. The result is the timestamp digits followed by the hash.
     */
    public static String getSign(Map<String, Object> hashMap) {
        List<String> list = new ArrayList<String>();
        Iterator<Map.Entry<String, Object>> set = hashMap.entrySet().iterator();
        while (set.hasNext()) {
            Map.Entry<String, Object> entry = set.next();
            list.add(entry.getKey());
        }
        // The time is read once, so the value hashed and the value used as prefix are the same.
        long time = MyViewTool.getCurrentTime();
        Collections.sort(list);
        StringBuffer sb = new StringBuffer();
        boolean flag = false;
        for (String s : list) {
            if (flag) {
                sb.append("&");
            }
            flag = true;
            Object o = hashMap.get(s);
            // Booleans are signed as 1 or 0, so {a:2.0, b:true} signs as "a=2&b=1" before the key
            // and time are appended.
            if (o instanceof Boolean) {
                if ((Boolean) o) {
                    o = 1;
                } else {
                    o = 0;
                }
            } else if ((o instanceof Double && (Double) o % 1.0 == 0.0)
                    || (o instanceof Float && (Float) o % 1.0 == 0.0)) {
                // Whole-number Doubles and Floats are formatted by a default-locale DecimalFormat,
                // so 2.0 becomes "2". Grouping separators also apply, turning 1234.0 into "1,234"
                // in an English locale, and non-whole values keep Java's default text.
                o = new DecimalFormat().format(o);
            }
            // A null value is appended as the text "null".
            sb.append(s + "=").append(o);
        }
        sb.append(Config.APIKEY).append(time);

        return time + MD5Tool.getMD5(sb.toString());
    }

    /**
     * Maps digits 0 to 9 to their drawables; any other value, including negatives and 10 or more,
     * gives the plus drawable.
     */
    public static int getNumberResuout(int number) {
        int i;
        switch (number) {
            case 0:
                i = R.drawable.num_0;
                break;
            case 1:
                i = R.drawable.num_1;
                break;
            case 2:
                i = R.drawable.num_2;
                break;
            case 3:
                i = R.drawable.num_3;
                break;
            case 4:
                i = R.drawable.num_4;
                break;
            case 5:
                i = R.drawable.num_5;
                break;
            case 6:
                i = R.drawable.num_6;
                break;
            case 7:
                i = R.drawable.num_7;
                break;
            case 8:
                i = R.drawable.num_8;
                break;
            case 9:
                i = R.drawable.num_9;
                break;
            default:
                i = R.drawable.num_plus;
                break;
        }
        return i;
    }

    /**
     * Index 0 means unset and gives an empty string; other indices are 1-based into the Income
     * list, so 3 reads the third entry at list position 2. An index past the list size throws.
     */
    public static String getIndexInCome(int index) {
        String s;
        if (index == 0) {
            s = "";
        } else {
            List<BasicTextValueDomain> list = MyViewTool.getGlobalSettings().Income;
            s = list.get(index - 1).Text;
        }

        return s;
    }

    /**
     * Same 1-based lookup as getIndexInCome, but in the SpendEveryMonth list.
     */
    public static String getIndexCost(int index) {
        String s;
        if (index == 0) {
            s = "";
        } else {
            List<BasicTextValueDomain> list = MyViewTool.getGlobalSettings().SpendEveryMonth;
            s = list.get(index - 1).Text;
        }

        return s;
    }

    /**
     * Builds the sign-in row with one cell per day, labelled Month.Day; an empty or null list
     * hides the row.
     */
    public static void setSignItem(LinearLayout linearLayout, Context mContext, List<UserSignItemDomain> list) {
        linearLayout.removeAllViews();
        if (list == null || list.size() == 0) {
            linearLayout.setVisibility(View.GONE);
        } else {
            // A weight sum of 5 with weight 1 per cell makes five cells share the row width
            // equally.
            linearLayout.setWeightSum(5);
            for (UserSignItemDomain userSign : list) {
                View view = LayoutInflater.from(mContext).inflate(R.layout.item_dialog_sign_item, null);
                LinearLayout ll_root = (LinearLayout) view.findViewById(R.id.ll_root);
                FrameLayout fl_sign = (FrameLayout) view.findViewById(R.id.fl_sign);
                TextView tv_sign = (TextView) view.findViewById(R.id.tv_sign);
                ImageView iv_sign_tips = (ImageView) view.findViewById(R.id.iv_sign_tips);
                TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
                tv_time.setText(userSign.Month + "." + userSign.Day);
                LinearLayout.LayoutParams rlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
                ll_root.setLayoutParams(rlp);

                // Days with a coin reward show "+N" on the coin icon; other days show the
                // alternate icon.
                if (userSign.GetJajoCoin > 0) {
                    fl_sign.setVisibility(View.VISIBLE);
                    iv_sign_tips.setImageResource(R.drawable.jajo_coin);
                    tv_sign.setText(String.valueOf("+" + userSign.GetJajoCoin));
                } else {
                    // INVISIBLE rather than GONE keeps the badge's space, so cells with and
                    // without rewards stay aligned.
                    fl_sign.setVisibility(View.INVISIBLE);
                    iv_sign_tips.setImageResource(R.drawable.jajo_coin_2);
                }
                linearLayout.addView(view);
            }
        }
    }

    /**
     * Uptime of the last position report, in milliseconds since boot, so wall-clock changes do not
     * affect the throttle.
     */
    private static long locationTime = 0;

    /**
     * Reports the user's position at most once per three minutes, only while an activity is
     * current and a user is logged in; the response is ignored.
     */
    public static void sendLocation() {
        if (BaseFragmentActivity.activity != null && UserTool.getUser() != null) {
            // report the position at most once every three minutes
            if (SystemClock.uptimeMillis() - locationTime < 3 * 60 * 1000) {
                return;
            }
            // The timestamp is set before the request goes out, so a failed request still blocks
            // another attempt for three minutes.
            locationTime = SystemClock.uptimeMillis();

            BaseFragmentActivity.activity.request(PathHttpApi.API_ACCOUNT_UPDATEUSERPOSITION, false, null, new INoHttpCallBack<String>() {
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
     * Chooses the video verification screen from the user's VideoStatus: not started or cancelled
     * opens the tips screen, passed or rejected the result screen, and in review the user's own
     * submission. Other values do nothing.
     */
    public static void intentToVideoAuth() {
        if (UserTool.getUser() != null) {
            switch (UserTool.getUser().VideoStatus) {
                case 0://未认证
                case 4://取消
                    IntentTool.startActivity(VideoAuthenticateTipsActivity.class);
                    break;
                case 1://通过
                case 2://拒绝
                    IntentTool.startActivity(VideoAuthenticateSuccessActivity.class);
                    break;
                case 3://审核中
                    IntentTool.startActivity(VideoAuthenticateMineActivity.class);
                    break;
            }
        }
    }

    /**
     * CarStatus 0 opens the tips screen; every other status opens the car verification form.
     */
    public static void intentToCarAuth() {
        if (UserTool.getUser() != null) {
            switch (UserTool.getUser().CarStatus) {
                case 0:
                    IntentTool.startActivity(CarAuthenticateTipsActivity.class);
                    break;
                default:
                    IntentTool.startActivity(CarAuthenticateActivity.class);

                    break;
            }
        }
    }

    /**
     * CareerStatus 0 records an analytics event and opens the tips screen; every other status
     * opens the career verification form.
     */
    public static void intentToCareerAuth() {
        if (UserTool.getUser() != null) {
            switch (UserTool.getUser().CareerStatus) {
                case 0:
                    MobclickAgentUtil.onEvent(UiUtils.getContext(), "um_Personal_profession");
                    IntentTool.startActivity(ProfessionAuthenticateTipsActivity.class);
                    break;
                default:
                    IntentTool.startActivity(CareerAuthenticateActivity.class);

                    break;
            }
        }
    }

    /**
     * Picks a random thank-you message from the global settings, or null when the list is absent.
     * An empty list makes nextInt throw, because its bound must be positive.
     */
    public static String getRandomThanks() {
        List<String> list = MyViewTool.getGlobalSettings().RedThankYou;
        if (list == null) {
            return null;
        }
        Random r = new Random();
        //定义为size，防止数组越界
        int i = r.nextInt(list.size());
        return list.get(i);
    }

    /**
     * Returns the names, not full paths, of files directly inside the folder whose lower-cased,
     * trimmed names end with ends. Subfolders are neither listed nor searched. Because only the
     * name is lower-cased, ends must be lower case: ".jpg" matches "A.JPG" but ".JPG" matches
     * nothing.
     */
    public static List<String> getFilePath(String fileAbsolutePath, String ends) {
        List<String> filePaths = new ArrayList<>();
        File file = new File(fileAbsolutePath);
        File[] subFile = file.listFiles();
        // listFiles gives null when the path is missing or not a directory, and an empty list is
        // returned instead.
        if (subFile == null) {
            return filePaths;
        }
        for (File tagfile : subFile) {
            if (!tagfile.isDirectory()) {
                String filename = tagfile.getName();
                if (filename.trim().toLowerCase().endsWith(ends)) {
                    filePaths.add(filename);
                }
            }
        }
        return filePaths;
    }

    /**
     * Same filter as getFilePath, but returns the File objects so callers get full paths and
     * metadata.
     */
    public static List<File> getFileContent(String fileAbsolutePath, String ends) {
        List<File> filePaths = new ArrayList<>();
        File file = new File(fileAbsolutePath);
        File[] subFile = file.listFiles();
        if (subFile == null) {
            return filePaths;
        }
        for (File tagfile : subFile) {
            if (!tagfile.isDirectory()) {
                String filename = tagfile.getName();
                if (filename.trim().toLowerCase().endsWith(ends)) {
                    filePaths.add(tagfile);
                }
            }
        }
        return filePaths;
    }
}
