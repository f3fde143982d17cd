/*
 * Wraps two mobile payment SDKs behind one lazily created singleton. aliPay hands a prepared order
 * string to the Alipay PayTask and returns its raw result. The WeChat path first checks the
 * installed app's supported API level, then builds a PayReq from fields supplied by the caller and
 * sends it. The methods share no state: each one creates its own SDK handle from the given context
 * and app id. weixinPay does no support check of its own, so one of the two check methods belongs
 * before it.
 */
package com.lanterel.jianjiao.business.pay;

import android.app.Activity;
import android.content.Context;

import com.alipay.sdk.app.PayTask;
import com.lanterel.jianjiao.business.view.MyRedToast;
import com.lanterel.jianjiao.comm.tools.LogHelper;
import com.galbefen.sdk.business.log.LogHelperSDK;
import com.galbefen.sdk.tool.GsonUtil;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class PayTool {

    private static PayTool instance = null;
    String TAG = PayTool.class.getSimpleName();

    private PayTool() {
    }

    /**
     * The method is synchronized so that concurrent first calls still create a single instance,
     * and every later call returns that same object.
     */
    public synchronized static PayTool getInstance() {
        if (instance == null) {
            instance = new PayTool();
        }
        return instance;
    }

    public final static int PAY_FLAG_ALI = 1;

    public final static int PAY_FLAG_WEIXIN = 2;

    /**
     * 阿里支付
     *
     * @param payInfo 待签名订单信息
     */
    public String aliPay(String payInfo, Activity activity) {
        // pay blocks until the payment flow ends, so aliPay must be called off the main thread;
        // the result string is logged and returned unparsed.
        PayTask alipay = new PayTask(activity);
        String result = alipay.pay(payInfo, true);
        LogHelperSDK.i(TAG, result);
        return result;
    }

    /**
     * 检测微信支付是否支持
     */
    public boolean iswxPaySupported(Context context, String wx_appid) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, wx_appid);
        // The installed app's supported API level is compared with a fixed minimum, and a lower
        // value fails the check.
        boolean isPaySupported = api.getWXAppSupportAPI() >= 570425345;
        if (!isPaySupported) {
            // This variant tells the user why the check failed, while isWxPaySupported performs
            // the same check silently.
            MyRedToast.showTost("您未安装微信，暂不支持微信支付！");
            return false;
        }
        return true;
    }

    /**
     * 检测微信支付是否支持(静默检测，紧检测不提示文案)
     */
    public boolean isWxPaySupported(Context context, String wx_appid) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, wx_appid);
        // The threshold must stay equal to the one in iswxPaySupported, or the two checks will
        // disagree.
        boolean isPaySupported = api.getWXAppSupportAPI() >= 570425345;
        return isPaySupported ? true : false;
    }

    /**
     * 微信支付
     */
    public void weixinPay(Context mContext, String appid, String noncestr, String packageValue, String partnerid, String prepayid, String timestamp, String sign) {
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, appid);
        PayReq req = new PayReq();
        // Each field is copied unchanged from the arguments, and sign must match exactly these
        // values.
        req.appId = appid;
        req.partnerId = partnerid;
        req.prepayId = prepayid;
        req.nonceStr = noncestr;
        req.timeStamp = timestamp;
        req.packageValue = packageValue;
        req.sign = sign;

        LogHelper.i("appid:" + GsonUtil.toJson(req));

        // sendReq only hands the request to the WeChat app; the payment outcome arrives later
        // through the app's WeChat callback, not from this method.
        api.sendReq(req);//调用微信支付
    }
}
