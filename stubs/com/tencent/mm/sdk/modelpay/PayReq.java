/*
 * Stand-in for the old WeChat SDK's PayReq (com.tencent.mm.sdk.modelpay): a WeChat Pay order as the
 * app fills it in.
 */
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class PayReq extends BaseReq {

    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;
}
