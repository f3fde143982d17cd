/*
 * Billing stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app). There is no Alipay here:
 * every payment answers at once, off the UI, "user cancelled" (resultStatus 6001), so nothing is
 * ever paid. Only a test may change the answer, through setTestResult.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public static final String RESULT_CANCELLED = "resultStatus={6001};memo={用户取消};result={}";

    private static volatile String testResult;

    public PayTask(Activity activity) {
    }

    /** The Alipay result string for the order: "cancelled" unless a test set another answer. */
    public String pay(String orderInfo, boolean showLoading) {
        String answer = testResult;
        return answer != null ? answer : RESULT_CANCELLED;
    }

    /**
     * FOR TESTS ONLY (the app never calls it): the result string that pay returns from now on, e.g.
     * "resultStatus={9000};memo={};result={...}" for a paid order; null restores "cancelled".
     */
    public static void setTestResult(String result) {
        testResult = result;
    }
}
