/*
 * Billing stand-in for the old WeChat SDK's WXAPIFactory (com.tencent.mm.sdk.openapi). There is no
 * WeChat client here: the API level is 0 and no request goes out, so nothing is ever paid. Only a
 * test may pretend WeChat is installed, through setTestSupportAPI; the payment's answer is then
 * the test's to send (the app's WeChat-pay result broadcast).
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {

    private static volatile int testSupportAPI;
    private static volatile BaseReq testLastRequest;

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public int getWXAppSupportAPI() {
                return testSupportAPI;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (testSupportAPI <= 0) {
                    return false;
                }
                testLastRequest = req;
                return true;
            }
        };
    }

    /**
     * FOR TESTS ONLY (the app never calls it): pretends a WeChat of this API level is installed
     * (e.g. 570425345 for pay support), so sendReq accepts requests; 0 restores "not installed".
     */
    public static void setTestSupportAPI(int supportAPI) {
        testSupportAPI = supportAPI;
        testLastRequest = null;
    }

    /** FOR TESTS ONLY: the last request sendReq accepted while a test pretended WeChat is installed. */
    public static BaseReq getTestLastRequest() {
        return testLastRequest;
    }
}
