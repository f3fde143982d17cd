/*
 * Stand-in for the Huawei push SDK's PushManager (com.huawei.android.pushagent.api): there is no
 * Huawei push service here; asking for a token does nothing.
 */
package com.huawei.android.pushagent.api;

import android.content.Context;

public class PushManager {

    /**
     * The body is empty in this stub, so no token is ever requested or delivered. The Huawei push
     * SDK's requestToken asks the push service for a token, which later reaches the app's push
     * receiver.
     */
    public static void requestToken(Context context) {
    }
}
