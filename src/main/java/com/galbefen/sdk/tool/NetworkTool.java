/*
 * Reads the active network from ConnectivityManager. NetworkAvailable is built on NetworkType's -1
 * result.
 */
package com.galbefen.sdk.tool;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态工具
 */
public class NetworkTool {

    /**
     * 当前网络类型：ConnectivityManager.TYPE_WIFI / TYPE_MOBILE 等；没有可用网络时返回 -1
     */
    public static int NetworkType(Context context) {
        if (context == null)
            return -1;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null)
            return -1;
        NetworkInfo info = cm.getActiveNetworkInfo();
        // An active network that is not yet connected counts as no network.
        if (info == null || !info.isConnected())
            return -1;
        return info.getType();
    }

    /**
     * 是否有可用网络
     */
    public static boolean NetworkAvailable(Context context) {
        // Compared with >= 0 because TYPE_MOBILE is 0.
        return NetworkType(context) >= 0;
    }
}
