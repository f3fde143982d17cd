/*
 * Stand-in for the Xiaomi push SDK's MiPushClient (com.xiaomi.mipush.sdk): there is no Xiaomi
 * push service here; the calls do nothing.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;

/**
 * Both calls are empty here, unlike the Xiaomi SDK, so no push registration or notification
 * clearing happens.
 */
public class MiPushClient {

    public static void registerPush(Context context, String appId, String appKey) {
    }

    public static void clearNotification(Context context) {
    }
}
