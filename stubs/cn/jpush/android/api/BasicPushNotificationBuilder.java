/*
 * Stand-in for JPush's BasicPushNotificationBuilder (cn.jpush.android.api): the notification style
 * settings the app fills in. No push ever arrives here, so nothing reads them.
 */
package cn.jpush.android.api;

import android.content.Context;

public class BasicPushNotificationBuilder {

    public int statusBarDrawable;
    public int notificationFlags;
    public int notificationDefaults;

    public BasicPushNotificationBuilder(Context context) {
    }
}
