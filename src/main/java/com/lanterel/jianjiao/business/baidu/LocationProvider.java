/*
 * Singleton wrapper around the Baidu LocationClient. start asks for a fix, and MyLocationListener,
 * registered in the constructor, receives it. The listener stops the client, builds a
 * CurrentLocationParam and stores it, then on the main thread posts an EventBus message and
 * reports the location. Callers only need getInstance().start() for each update.
 */
package com.lanterel.jianjiao.business.baidu;

import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.lanterel.jianjiao.business.view.MyViewTool;
import com.lanterel.jianjiao.comm.tools.LogHelper;
import com.lanterel.jianjiao.comm.tools.PreferenceUtil;
import com.lanterel.jianjiao.comm.tools.UiUtils;
import com.lanterel.jianjiao.domain.baidumap.CurrentLocationParam;
import com.lanterel.jianjiao.domain.eventbus.EventMessage;
import com.lanterel.jianjiao.ui.activity.profile.dynamic.PublicDynamicActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * 百度定位：每次 start 取一次位置，保存为当前位置（PreferenceUtil.SaveCurrentLoction），
 * 通知发布动态页（method 为本类名），并上报服务器（MyViewTool.sendLocation）
 */
public class LocationProvider {

    private static final String TAG = "LocationProvider";
    private static LocationProvider instance;

    private final LocationClient locationClient;

    private LocationProvider() {
        // UiUtils.getContext() supplies the context, so the client is not tied to any Activity.
        locationClient = new LocationClient(UiUtils.getContext());
        locationClient.registerLocationListener(new MyLocationListener());
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");   // 与地图、GeoCoder、IP 定位一致
        option.setScanSpan(0);          // 单次定位
        locationClient.setLocOption(option);
    }

    /**
     * Synchronized so concurrent first calls create only one client and listener.
     */
    public static synchronized LocationProvider getInstance() {
        if (instance == null)
            instance = new LocationProvider();
        return instance;
    }

    public void start() {
        locationClient.start();
    }

    public void stop() {
        locationClient.stop();
    }

    private class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // A null result, or one at exactly (0, 0), counts as no fix. The method returns before
            // stop(), so the client stays started.
            if (location == null || (location.getLatitude() == 0 && location.getLongitude() == 0))
                return;
            // Stopped first so the single request ends before the result is handled.
            stop();
            final CurrentLocationParam param = new CurrentLocationParam();
            param.lat = location.getLatitude();
            param.lon = location.getLongitude();
            param.pro = location.getProvince();
            param.city = location.getCity();
            param.address = location.getAddrStr();
            // An empty address becomes province plus city, with missing parts as "": province "A"
            // and city null give "A".
            if (TextUtils.isEmpty(param.address))
                param.address = (param.pro == null ? "" : param.pro) + (param.city == null ? "" : param.city);
            LogHelper.i(TAG, param.toString());
            // Saved before the post below, so the stored location is already updated when the
            // event and the report run.
            PreferenceUtil.getInstance().SaveCurrentLoction(param);
            // 回到主线程、在当前调用（如界面的 initUI）结束之后再通知
            UiUtils.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The event names PublicDynamicActivity as its target and this class's full
                    // name as its method.
                    EventBus.getDefault().post(new EventMessage<CurrentLocationParam>(PublicDynamicActivity.class,
                            LocationProvider.class.getName(), param));
                    MyViewTool.sendLocation();
                }
            }, 0);
        }

        public void onConnectHotSpotMessage(String s, int i) {
        }
    }
}
