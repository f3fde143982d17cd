/*
 * Billing stand-in for the old WeChat SDK's WXAPIFactory (com.tencent.mm.sdk.openapi). There is no
 * WeChat client here: the API level is 0 and no request goes out, so nothing is ever paid. Only a
 * test may pretend WeChat is installed, through setTestSupportAPI; a pay request then gets its
 * answer as the WeChat client gives it, by starting the app's wxapi.WXPayEntryActivity with the
 * pay response in the intent: cancelled, unless the test called setTestPaid(true).
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {

    private static final String EXTRA_PAY_ERRCODE = "wxapi_stand_in_pay_errcode";
    private static final int ERR_OK = 0, ERR_USER_CANCEL = -2;

    private static volatile int testSupportAPI;
    private static volatile boolean testPaid;
    private static volatile BaseReq testLastRequest;

    public static IWXAPI createWXAPI(final Context context, String appId) {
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
                // Only a PayReq gets an answer; any other request is accepted and recorded but
                // nothing comes back, where the WeChat client would answer it too.
                if (req instanceof PayReq) {
                    Context app = context.getApplicationContext();
                    app.startActivity(new Intent().setClassName(app, app.getPackageName() + ".wxapi.WXPayEntryActivity")
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            .putExtra(EXTRA_PAY_ERRCODE, testPaid ? ERR_OK : ERR_USER_CANCEL));
                }
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra(EXTRA_PAY_ERRCODE)) {
                    return false;
                }
                PayResp resp = new PayResp();
                resp.errCode = intent.getIntExtra(EXTRA_PAY_ERRCODE, ERR_USER_CANCEL);
                handler.onResp(resp);
                return true;
            }
        };
    }

    /**
     * FOR TESTS ONLY (the app never calls it): pretends a WeChat of this API level is installed
     * (e.g. 570425345 for pay support), so sendReq accepts requests; 0 restores "not installed".
     * Either way payments answer "cancelled" again.
     */
    public static void setTestSupportAPI(int supportAPI) {
        testSupportAPI = supportAPI;
        testPaid = false;
        testLastRequest = null;
    }

    /** FOR TESTS ONLY: whether the pretended WeChat answers pay requests "paid" (true) or "cancelled". */
    public static void setTestPaid(boolean paid) {
        testPaid = paid;
    }

    /** FOR TESTS ONLY: the last request sendReq accepted while a test pretended WeChat is installed. */
    public static BaseReq getTestLastRequest() {
        return testLastRequest;
    }
}
