/*
 * Stand-in for ShareSDK's entry class (cn.sharesdk.framework.ShareSDK): keeps the app's context and hands
 * out stand-in platforms by name.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    private static Context context;

    public static void initSDK(Context context) {
        ShareSDK.context = context.getApplicationContext();
    }

    /** Never null: every name gives a platform of that name, which answers like the others. */
    public static Platform getPlatform(String name) {
        return new Platform(context, name);
    }
}
