/*
 * Order reply for buying Jajo coins: app and merchant ids, nonce, package, prepay id, signature
 * and timestamp, plus AlipayStr.
 */
package com.lanterel.jianjiao.domain.profile;

import java.io.Serializable;

/**
 * 微信购买会面币的返回信息
 */

public class OrderJajoCoinByWechat implements Serializable {
    public String AlipayStr;
    public String AppId;
    public String MchId;
    public String NonceStr;
    public String Package;
    public String PrepayId;
    public String Sign;
    public long TimeStamp;
}
