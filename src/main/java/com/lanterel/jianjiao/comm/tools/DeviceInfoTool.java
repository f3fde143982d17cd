/*
 * Collects device details into a DeviceInfoDomain and caches it in Config.DEVICEINFODOMAIN,
 * overwriting the cache on each call. The id prefers ANDROID_ID; otherwise it reuses or creates a
 * UUID stored through SharedPreferencesTool under SP_DEVICE_UUID, so it stays the same across
 * launches.
 */
package com.lanterel.jianjiao.comm.tools;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.galbefen.sdk.tool.SharedPreferencesTool;
import com.lanterel.jianjiao.comm.path.Config;
import com.lanterel.jianjiao.domain.base.DeviceInfoDomain;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.UUID;

/**
 * 设备信息工具
 */
public class DeviceInfoTool {

    private static final String SP_DEVICE_UUID = "sp_device_uuid";

    /**
     * 采集当前设备信息（IP、版本、型号、系统、uuid、屏幕尺寸），并更新 Config.DEVICEINFODOMAIN
     */
    public static DeviceInfoDomain getDeviceInfo(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Screen width and height are the raw pixel sizes from the display metrics, not dp.
        DeviceInfoDomain info = new DeviceInfoDomain(getIP(), getVersionName(context), Build.MODEL, "Android",
                Build.VERSION.RELEASE, getUuid(context), dm.widthPixels, dm.heightPixels);
        Config.DEVICEINFODOMAIN = info;
        return info;
    }

    /**
     * 应用版本名，取不到时为 ""
     */
    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // A package with no versionName gives "" rather than null.
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 设备标识：ANDROID_ID，取不到时生成一个 UUID 并保存
     */
    private static String getUuid(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(id))
            return id;
        // Read with a String default, matching how setEditor stores the UUID below.
        id = SharedPreferencesTool.getSharedPreferences(context, SP_DEVICE_UUID, "");
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString();
            SharedPreferencesTool.setEditor(context, SP_DEVICE_UUID, id);
        }
        return id;
    }

    /**
     * 本机第一个非回环 IPv4 地址，没有时为 ""
     */
    private static String getIP() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    // Only IPv4 is reported, with loopback and IPv6 addresses skipped. The first
                    // match in interface order is returned.
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address)
                        return address.getHostAddress();
                }
            }
        } catch (Exception e) {
            // Any failure while listing interfaces is logged, and the method then returns "".
            e.printStackTrace();
        }
        return "";
    }
}
