/*
 * Stand-in for ShareSDK's entry class (cn.sharesdk.framework.ShareSDK): hands out stand-in
 * platforms by name. Nothing needs initialising.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    public static void initSDK(Context context) {
    }

    /** Never null: every name gives a platform of that name, which fails like the others. */
    public static Platform getPlatform(String name) {
        return new Platform(name);
    }
}
