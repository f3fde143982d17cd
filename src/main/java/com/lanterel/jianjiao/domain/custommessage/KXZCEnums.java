/*
 * Constant holder for integer award type codes, string type keys for custom messages, group
 * message keys and sex codes.
 */
package com.lanterel.jianjiao.domain.custommessage;

public class KXZCEnums {
    /**
     * Award type codes run from 1 to 4, with no zero value.
     */
    public static final int AwardType_Coupon = 1; //1，优惠券类型
    public static final int AwardType_Crash = 2; //2，现金类型(提现到余额)
    public static final int AwardType_FaceScore = 3; //颜值分类型
    public static final int AwardType_Goods = 4; //4，实物类型

    /**
     * 系统消息 enums
     */
    public static final String ENUMS_LOCATION = "location";//地图坐标
    public static final String ENUMS_GIFT = "gift";//礼物
    public static final String ENUMS_DESIRE = "desire"; //提问/回答/抛问
    public static final String ENUMS_JJRED = "jjred";//交叉红包
    public static final String ENUMS_QRED = "qred"; //问答红包
    public static final String ENUMS_IMJJRED = "imjjred"; //交叉红包(IM包)
    public static final String ENUMS_GIF = "jjgif";//自定义动态表情
    public static final String ENUMS_JJVOICE = "jjvoice";//自定义语音消息
    public static final String ENUMS_SYSTEM = "sys";//系统消息 首页消息
    public static final String ENUMS_USERINFO = "userinfo";//用户信息卡

    //群组
    public static final String GROUP_GIFT = "gift";
    /**
     * Holds the same string as ENUMS_DESIRE, as GROUP_GIFT does with ENUMS_GIFT, so the key alone
     * cannot tell a group message from a one-to-one one.
     */
    public static final String GROUP_DESIRE = "desire";

    /**
     * Sex codes are 1 and 2, matching the Sex values noted on other classes.
     */
    public static final int man = 1;
    public static final int woman = 2;
}
