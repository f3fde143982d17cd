/*
 * Serializable bundle of client device details: IP address, app and OS versions, device model,
 * uuid, and screen height and width.
 */
package com.lanterel.jianjiao.domain.base;

import java.io.Serializable;

public class DeviceInfoDomain implements Serializable {
    private static final long serialVersionUID = 1L;

    public String IP; //ip 地址
    public String appVersion; //应用版本号
    public String deviceModel; //设备型号
    public String mobileOs; //操作系统 Android/IOS
    public String mobileOsVersion; //操作系统版本号
    public String uuid; //设备uuid
    public int hight; //屏幕高度
    public int width; //屏幕宽度

    /**
     * Leaves the strings null and both sizes zero, for filling field by field.
     */
    public DeviceInfoDomain() {
    }

    /**
     * Takes width before hight, the reverse of the field order, so a caller passing height first
     * swaps the two.
     */
    public DeviceInfoDomain(String IP, String appVersion, String deviceModel, String mobileOs, String mobileOsVersion, String uuid, int width, int hight) {
        this.IP = IP;
        this.appVersion = appVersion;
        this.deviceModel = deviceModel;
        this.mobileOs = mobileOs;
        this.mobileOsVersion = mobileOsVersion;
        this.uuid = uuid;
        this.hight=hight;
        this.width=width;
    }
}
