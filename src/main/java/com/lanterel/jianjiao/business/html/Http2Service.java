/*
 * Signs and sends the app's HTTP calls and screens their replies. getHeaderNew gathers device,
 * token, location and a timed MD5 signature into one Cus-Info header, which every request method
 * attaches and H5Header returns as a string. doPost and doGet check the network and the URL first,
 * send through HttpResultTool, and run checkNewCentreState on each reply before parsing the JSON
 * into the requested class. doNewPost skips that check and the parsing and hands back the raw
 * text. checkNewCentreState also stores the server clock and reacts to session statuses by opening
 * login, reloading or closing screens.
 */
package com.lanterel.jianjiao.business.html;

import android.os.SystemClock;
import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.lanterel.jianjiao.business.view.MyViewTool;
import com.lanterel.jianjiao.business.view.UserTool;
import com.lanterel.jianjiao.comm.path.Config;
import com.lanterel.jianjiao.comm.tools.IntentTool;
import com.lanterel.jianjiao.comm.tools.LogHelper;
import com.lanterel.jianjiao.comm.tools.PreferenceUtil;
import com.lanterel.jianjiao.comm.tools.UiUtils;
import com.lanterel.jianjiao.domain.baidumap.CurrentLocationParam;
import com.lanterel.jianjiao.domain.base.DeviceInfoDomain;
import com.lanterel.jianjiao.domain.eventbus.EventMessage;
import com.lanterel.jianjiao.ui.activity.base.BaseFragmentActivity;
import com.lanterel.jianjiao.ui.activity.home.OnLineFragment;
import com.lanterel.jianjiao.ui.activity.profile.mine.EditCompleteActivity;
import com.lanterel.jianjiao.ui.activity.tabhost.MainTabFragmentActivity;
import com.lanterel.jianjiao.ui.activity.wishes.WishHomeFragment;
import com.galbefen.sdk.domain.BaseDomain;
import com.galbefen.sdk.domain.HttpResultDomain;
import com.galbefen.sdk.tool.GsonUtil;
import com.galbefen.sdk.tool.MD5Tool;
import com.galbefen.sdk.tool.NetworkTool;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * http2底层业务处理类
 */
public class Http2Service {
    public static final String TAG = "Http2Service";
    /**
     * Codes handed to errorCallBack as status; within this class only HTTP_NO_NETWORK and the two
     * private codes below are produced.
     */
    public static final int HTTP_LOAD_INIT = 100;
    public static final int HTTP_LOAD_DOWN = 101;
    public static final int HTTP_LOAD_UP = 102;
    public static final int HTTP_OK = 1;
    public static final int HTTP_TIMEOUT = 52;
    public static final int HTTP_NO_NETWORK = 50;
    public static final int HTTP_NO_SOCEKT = 51;
    public static final int HTTP_CHECKTIMEOUT = -3;
    public static final int HTTP_OTHER = -1;
    private static final int HTTP_JSON_ERROR = 48;//====解析错误
    private static final int HTTP_URL_NULL = 49;//====URL错误

    /**
     * Rotating suffix for callbackNo, kept in 0..9.
     */
    static long callBackEndNo = 0;

    /**
     * Appends a rotating digit to uptime in milliseconds: at uptime 5000 with the counter at 0 the
     * call returns 50001, and the next call in the same millisecond returns 50002. The digit
     * cycles 1 to 9, then 0.
     */
    public static long callbackNo() {
        callBackEndNo++;
        callBackEndNo %= 10;
        return SystemClock.uptimeMillis() * 10 + callBackEndNo;
    }

    /**
     * Fields are collected in a HashMap and flattened into key=value; pairs, so their order inside
     * Cus-Info is not fixed.
     */
    public static Map<String, String> getHeaderNew(String url) {
        Map<String, String> headerForm = new HashMap<>();
        DeviceInfoDomain deviceDomain = MyViewTool.getDeviceInfo();
        // Without device info the header still carries an app version; the other device fields
        // come from a freshly constructed domain.
        if (deviceDomain == null) {
            deviceDomain = new DeviceInfoDomain();
            deviceDomain.appVersion = "4.1";//====app版本
        }
        String token = UserTool.getUTK();
        headerForm.put("Av", deviceDomain.appVersion);//Version版本 1.1
        // Utk is left out entirely when there is no token.
        if (!TextUtils.isEmpty(token))
            headerForm.put("Utk", token);//token
        // The signature input is the path after the host. Example: for an https URL with a host
        // and then /User/Info, the scheme is stripped, the rest is lowercased and the split keeps
        // user/info. A URL that starts with neither lowercase scheme prefix is not lowercased.
        if (!TextUtils.isEmpty(url)) {
            if (url.startsWith("https://"))
                url = url.replace("https://", "").toLowerCase();
            if (url.startsWith("http://"))
                url = url.replace("http://", "").toLowerCase();
            if (url.contains("/"))
                url = url.split("/", 2)[1];
            // The same whole-second value appears twice: with time 123456, Atk is 123456 followed
            // by the MD5 of user/info + Config.JIANJIAOKEY + 123456, all lowercased.
            String time = "" + MyViewTool.getCurrentTime() / 1000;
            LogHelper.i(TAG, "URL:" + url);
            LogHelper.i(TAG, "time:" + time);
            headerForm.put("Atk", (time + MD5Tool.getMD5(url + Config.JIANJIAOKEY + time)).toLowerCase());//====MD5校验Access token（md5(‘url+token秘钥+时间戳’)）    时间戳秒数+AccessToke=md5(URL+jianjiaokey+当前时间秒数)
        }
        headerForm.put("Sid", deviceDomain.uuid);//Smobi ID
        headerForm.put("Sn", deviceDomain.mobileOs);//System name
        headerForm.put("Sv", deviceDomain.mobileOsVersion);//System vision 5.1.1
        headerForm.put("Se", deviceDomain.width + "*" + deviceDomain.hight);//System environment 1080*1920
        headerForm.put("Dn", deviceDomain.deviceModel);//device name  Nexus 5
        CurrentLocationParam info = PreferenceUtil.getInstance().getCurrentLocation();
        String cityname = info.city;
        String lon = "" + info.lon;
        String lat = "" + info.lat;
        if (!TextUtils.isEmpty(cityname))//====中文城市名需编码
            try {
                headerForm.put("City", URLEncoder.encode(cityname, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        else headerForm.put("City", "");

        headerForm.put("Lng", "" + lon);//Longitude  经度
        headerForm.put("Lat", "" + lat);//Latitude   纬度
        headerForm.put("Ip", "" + deviceDomain.IP);//IP address

        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : headerForm.entrySet()) {
            sb.append(entry.getKey() + "=" + entry.getValue() + ";");
        }
        // The returned map holds only the Cus-Info entry.
        HashMap<String, String> map = new HashMap<>();
        map.put("Cus-Info", sb.toString());
        return map;
    }

    /**
     * Returns the Cus-Info value alone, without the map.
     */
    public static String H5Header(String url) {
        String headerStr = getHeaderNew(url).get("Cus-Info");
        return headerStr;
    }

    /**
     * POST请求，返回结果解析为指定类型后回调
     *
     * @param url
     * @param params
     */
    public static <T> void doPost(final Class<T> clazz, String url, Map<String, Object> params,
                                  final IHttpCallBack callBack) {
        // Uses request code 0.
        doPost(clazz, url, params, callBack, 0);
    }

    public static <T> void doPost(final Class<T> clazz, String url, Map<String, Object> params,
                                  final IHttpCallBack callBack, int requestCode) {
        LogHelper.i(TAG, "url:" + url);
        // Both guards call back at once with null data; the network check runs first, so a missing
        // network takes precedence over an empty URL.
        if (NetworkTool.NetworkType(UiUtils.getContext()) < 0)
            callBack.errorCallBack(HTTP_NO_NETWORK, requestCode, null);
        else if (TextUtils.isEmpty(url))
            callBack.errorCallBack(HTTP_URL_NULL, requestCode, null);
        else {
            String jsonParams = "{}";
            // Null or empty params send the body {}.
            if (params != null && params.size() > 0)
                jsonParams = GsonUtil.toJson(params);
            LogHelper.i(TAG, "jsonParams:" + jsonParams);
            HttpResultTool.basePOST(url, jsonParams, getHeaderNew(url), requestCode,
                    new IHttpCallBack() {
                        @Override
                        public void successCallBack(int requestCode, Object response) {
                            BaseDomain domain;
                            String json = (String) response;
                            LogHelper.i(TAG, "http返回:");
                            LogHelper.i(TAG, "" + json);
                            // When the status check returns false the caller gets no callback at
                            // all; checkNewCentreState has already acted on the status.
                            if (checkNewCentreState(json, requestCode)) {//====返回状态正常时解析
                                try {
                                    // A null domain and a JsonSyntaxException both fall through to
                                    // HTTP_JSON_ERROR with the raw JSON as data.
                                    domain = GsonUtil.toNewDomain(json, clazz);
                                    if (domain != null) {
                                        callBack.successCallBack(requestCode, domain);
                                        return;
                                    }
                                } catch (JsonSyntaxException e) {
                                    LogHelper.e(TAG, "解析错误" + e.getMessage());
                                    e.printStackTrace();
                                }
                                callBack.errorCallBack(HTTP_JSON_ERROR, requestCode, json);
                            }
                        }

                        @Override
                        public void errorCallBack(int status, int requestCode, Object response) {
                            LogHelper.i(TAG, (String) response);
                            callBack.errorCallBack(status, requestCode, response);
                        }
                    });
        }
    }

    /**
     * Same guards as doPost but with message strings as data; the reply goes back as the raw JSON
     * string with no status check or parsing.
     */
    public static void doNewPost(final String url, Map<String, Object> params,
                                 final IHttpCallBack callBack, int requestCode) {
        LogHelper.i(TAG, "url:" + url);
        if (NetworkTool.NetworkType(UiUtils.getContext()) < 0)
            callBack.errorCallBack(HTTP_NO_NETWORK, requestCode, "没有网络");
        else if (TextUtils.isEmpty(url))
            callBack.errorCallBack(HTTP_URL_NULL, requestCode, "访问地址为空");
        else {
            String jsonParams = "{}";
            if (params != null && params.size() > 0)
                jsonParams = GsonUtil.toJson(params);
            LogHelper.i(TAG, "jsonParams:" + jsonParams);
            HttpResultTool.basePOST(url, jsonParams, getHeaderNew(url), requestCode,
                    new IHttpCallBack() {
                        @Override
                        public void successCallBack(int requestCode, Object response) {
                            String json = (String) response;
                            LogHelper.i(TAG, "http返回:");
                            LogHelper.i(TAG, "" + json);
                            callBack.successCallBack(requestCode, json);
                        }

                        @Override
                        public void errorCallBack(int status, int requestCode, Object response) {
                            LogHelper.i(TAG, (String) response);
                            callBack.errorCallBack(status, requestCode, response);
                        }
                    });
        }
    }

    /**
     * Always uses request code 0. The params map goes to baseGET unchanged, and its JSON form is
     * built only for the log line.
     */
    public static <T> void doGet(final Class<T> clazz, final String url,
                                 Map<String, String> params,
                                 final IHttpCallBack callBack) {
        LogHelper.i(TAG, "url:" + url);
        if (NetworkTool.NetworkType(UiUtils.getContext()) < 0)
            callBack.errorCallBack(HTTP_NO_NETWORK, 0, null);
        else if (TextUtils.isEmpty(url))
            callBack.errorCallBack(HTTP_URL_NULL, 0, null);
        else {
            String jsonParams = "";
            if (params != null && params.size() > 0)
                jsonParams = GsonUtil.toJson(params);
            LogHelper.i(TAG, "jsonParams:" + jsonParams);
            HttpResultTool.baseGET(url, params, getHeaderNew(url), 0, new IHttpCallBack() {
                @Override
                public void successCallBack(int requestCode, Object response) {
                    BaseDomain domain;
                    String json = (String) response;
                    LogHelper.i(TAG, "http返回:");
                    LogHelper.i(TAG, "" + json);
                    if (checkNewCentreState(json, requestCode)) {//====返回状态正常时解析
                        try {
                            domain = GsonUtil.toNewDomain(json, clazz);
                            if (domain != null) {
                                callBack.successCallBack(requestCode, domain);
                                return;
                            }
                        } catch (JsonSyntaxException e) {
                            LogHelper.e(TAG, "解析错误" + e.getMessage());
                            e.printStackTrace();
                        }
                        callBack.errorCallBack(HTTP_JSON_ERROR, requestCode, json);
                    }
                }

                @Override
                public void errorCallBack(int status, int requestCode, Object response) {
                    LogHelper.i(TAG, (String) response);
                    callBack.errorCallBack(status, requestCode, response);
                }
            });
        }
    }


    /**
     * Builds a ParameterizedType for raw with the given arguments and no owner; type(List.class,
     * String.class) stands for List<String>, the shape Gson accepts for generic targets.
     */
    static ParameterizedType type(final Class raw, final Type... args) {
        return new ParameterizedType() {
            @Override
            public Type getRawType() {
                return raw;
            }

            @Override
            public Type[] getActualTypeArguments() {
                return args;
            }

            @Override
            public Type getOwnerType() {
                return null;
            }
        };
    }

    /**
     * Returns false for the five statuses handled here, which makes doPost and doGet stop without
     * calling back; any other status, or JSON that fails to parse, returns true. A positive
     * TimeStamp is stored before the status is read, so even rejected replies update it.
     */
    public static boolean checkNewCentreState(String json, int requestCode) {
        try {
            HttpResultDomain domain = GsonUtil.toDomain(json, HttpResultDomain.class);
            if (domain.TimeStamp > 0)
                MyViewTool.saveCurrentTime(domain.TimeStamp);
            if (domain.Status == 11000) {//====被挤下线
                MyViewTool.toLogin("该账号被挤下线");
                EventBus.getDefault().post(new EventMessage<OnLineFragment>(OnLineFragment.class, "extra_refresh", "extra_refresh"));
                EventBus.getDefault().post(new EventMessage<WishHomeFragment>(WishHomeFragment.class, "extra_refresh", "extra_refresh"));
                return false;
            }
            // 11100: closes the top activity unless it is the main tab screen, then opens login.
            if (domain.Status == 11100) {
                if (BaseFragmentActivity.activity != null) {
                    if (!(BaseFragmentActivity.activity instanceof MainTabFragmentActivity))
                        BaseFragmentActivity.activity.finish();
                }
                MyViewTool.toLogin();
                return false;
            }
            // 10003: asks the current activity to rerun its automatic load, without opening login.
            if (domain.Status == 10003) {
                if (BaseFragmentActivity.activity != null) {
                    BaseFragmentActivity.activity.autoLoadInit();
                }
                return false;
            }
            // 10004: closes an activity other than the main tab screen and shows the server
            // Message; on the main tab nothing happens.
            if (domain.Status == 10004) {
                if (BaseFragmentActivity.activity != null) {
                    if (!(BaseFragmentActivity.activity instanceof MainTabFragmentActivity)) {
                        BaseFragmentActivity.activity.finish();
                        BaseFragmentActivity.activity.showToast(domain.Message);
                    }
                }
                return false;
            }
            if (domain.Status == 23301) {//====个人信息不完善
                MyViewTool.toLogin("需要填写必填资料");
                IntentTool.startActivity(EditCompleteActivity.class);
                return false;
            }
            return true;
        } catch (Exception e) {
            //====无法解析时按正常状态处理
        }
        return true;
    }

}
