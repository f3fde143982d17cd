/*
 * Stand-in for ShareSDK's Wechat platform (cn.sharesdk.wechat.friends): a Platform named "Wechat" that,
 * like every stand-in platform, signs in this device's account and completes shares.
 */
package cn.sharesdk.wechat.friends;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {

    public static final String NAME = "Wechat";

    public Wechat(Context context) {
        super(context, NAME);
    }
}
