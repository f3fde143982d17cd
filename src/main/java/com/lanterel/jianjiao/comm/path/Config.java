/*
 * Static global configuration. It holds fixed signing keys and third-party identifiers, plus
 * mutable fields that other classes write and read at run time: the pending launch Uri, the
 * third-party login profile and the cached device info.
 */
package com.lanterel.jianjiao.comm.path;

import android.net.Uri;

import com.lanterel.jianjiao.domain.base.DeviceInfoDomain;

/**
 * 全局配置：密钥、第三方 key 与运行期共享状态。密钥为占位值，发布时替换为服务端约定的值。
 */
public class Config {

    /**
     * 是否输出日志
     */
    public static boolean isLog = true;

    /**
     * 请求头 Atk 签名密钥：md5(path + JIANJIAOKEY + 秒数)
     */
    public static final String JIANJIAOKEY = "YOUR_JIANJIAO_KEY";

    /**
     * 请求体 Sign 签名密钥（MyViewTool.getSign）
     */
    public static final String APIKEY = "YOUR_API_KEY";

    /**
     * 百度 web 服务 ak
     */
    public static final String BAIDU_AK = "YOUR_BAIDU_AK";

    /**
     * 分享用的官网地址
     */
    public static final String KXZC_SITE = "http://www.example.com/";

    /**
     * 通过 kxzc:// 链接启动时待跳转的地址，处理后置空
     */
    public static Uri gotoUri;

    /**
     * 第三方登录得到的昵称、性别（1 男 2 女），完善资料时预填
     */
    public static String THIRDNICKNAME;
    /**
     * An Integer, not an int, so null means no sex was supplied.
     */
    public static Integer THIRDSEX;

    /**
     * 设备信息缓存（MyViewTool.getDeviceInfo）
     */
    public static DeviceInfoDomain DEVICEINFODOMAIN;
}
