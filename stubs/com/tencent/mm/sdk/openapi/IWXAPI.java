/*
 * Stand-in for the old WeChat SDK's IWXAPI (com.tencent.mm.sdk.openapi): the app's handle on the
 * WeChat client.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

    /** The installed WeChat's API level; 0 when WeChat is not installed. */
    int getWXAppSupportAPI();

    /** Hands a request to WeChat; false when it did not go out. */
    boolean sendReq(BaseReq req);

    /** Hands the answer WeChat put in an intent to the handler; false when the intent holds none. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
