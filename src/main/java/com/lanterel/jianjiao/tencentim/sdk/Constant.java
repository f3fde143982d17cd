/*
 * Holds the instant-messaging account type and app ID as integer constants.
 */
package com.lanterel.jianjiao.tencentim.sdk;

/**
 * 账号的相关类
 */
public class Constant {
    // 腾讯云通信的账号类型和 appID,按应用填写
    public final static int ACCOUNT_TYPE = 0;
    public final static int SDK_APPID = 0;
}
