/*
 * Keeps app settings as strings in one private SharedPreferences file and stores location records
 * there as Gson JSON under separate keys. getInstance lazily creates one shared instance from the
 * application context. The location helpers serialize through addValue and parse what getValue
 * returns. getCurrentLocation falls back from the saved current location to the saved IP location
 * and then to a built-in default.
 */
package com.lanterel.jianjiao.comm.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lanterel.jianjiao.domain.baidumap.CurrentLocationParam;
import com.galbefen.sdk.tool.GsonUtil;

public class PreferenceUtil {
    public static final String PRE_A_XML_NAME = "sjyt_config";
    private static final String SJYT_LOCATION = "sjyt_location";
    private static final String SJYT_IP_LOCATION = "SJYT_IP_LOCATION";
    private static final String CURRENTLOCATION = "sjyt_currentlocation";
    /**
     * Same coordinates as those written into the default locations below, but those methods use
     * their own literals, so editing these does not change the defaults.
     */
    public static final double lat = 30.615439;
    public static final double lng = 104.062326;
    Context context;
    private SharedPreferences weeklypre;
    /**
     * Cached by getInstance: created on the first call and returned on every later one.
     */
    private static PreferenceUtil pu = null;

    public PreferenceUtil(Context context) {
        this.context = context;
        weeklypre = context.getSharedPreferences(PRE_A_XML_NAME, Context.MODE_PRIVATE);

    }

    public static PreferenceUtil getInstance() {
        if (pu == null) {
            pu = new PreferenceUtil(UiUtils.getContext());
        }
        return pu;

    }

    /**
     * 功能：把key对应的字符串值保存在用户配置中
     */
    public void addValue(String key, String value) {
        SharedPreferences.Editor e = weeklypre.edit();
        e.putString(key, value);
        // commit writes to disk synchronously on the calling thread before returning.
        e.commit();
    }

    /**
     * 功能：取得key对应的对象的值
     */
    public String getValue(String key, String defValue) {
        String value = weeklypre.getString(key, defValue);
        return value;
    }


    /**
     * 保存当前位置，传null时不保存
     */
    public void SaveCurrentLoction(CurrentLocationParam param) {
        if (param != null) {
            String json = GsonUtil.toJson(param);
            this.addValue(CURRENTLOCATION, json);
        }
    }

    public CurrentLocationParam getCurrentLocation() {
        String json = this.getValue(CURRENTLOCATION, null);
        //取ip物理地址
        if (TextUtils.isEmpty(json)) {
            CurrentLocationParam cl = this.getIpLocation();
            if (cl == null) {
                //默认地址
                cl = new CurrentLocationParam();
                cl.city = "成都市";
                cl.pro = "四川省";
                cl.lat = 30.615439;
                cl.lon = 104.062326;
                cl.cityId = 148;
                cl.address = "示例科技";
            }

            return cl;
        } else {
            // A saved current location wins outright; the IP location is not consulted.
            CurrentLocationParam param = GsonUtil.toDomain(json, CurrentLocationParam.class);
            return param;
        }
    }


    public void SaveChooseLoction(CurrentLocationParam param) {
        // Unlike SaveCurrentLoction, null is not ignored here: it writes a default location under
        // SJYT_LOCATION.
        if (param == null) {
            //保存默认地址
            param = new CurrentLocationParam();
            param.city = "成都市";
            param.pro = "四川省";
            param.lat = 30.615439;
            param.lon = 104.062326;
            param.cityId = 148;
            param.address = "示例大厦";
        }
        String json = GsonUtil.toJson(param);
        this.addValue(SJYT_LOCATION, json);

    }


    /**
     * 保存默认定位
     */

    public void saveIpLoction(CurrentLocationParam param) {
        String json = GsonUtil.toJson(param);
        this.addValue(SJYT_IP_LOCATION, json);
    }

    public CurrentLocationParam getIpLocation() {
        String json = this.getValue(SJYT_IP_LOCATION, null);
        CurrentLocationParam cl = null;
        // Stays null when nothing was saved, which is what makes getCurrentLocation pick the
        // default.
        if (!TextUtils.isEmpty(json)) {
            cl = GsonUtil.toDomain(json, CurrentLocationParam.class);
        }
        return cl;
    }

}
