package com.lanterel.jianjiao.comm.path;

/**
 * 第三方相关常量
 */
public class PathThirdContacts {

    /**
     * 微信支付结果广播
     */
    public static final String BROADCAST_ACTION_WXPAY = "com.lanterel.jianjiao.BROADCAST_ACTION_WXPAY";
}
