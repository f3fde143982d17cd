/*
 * Stand-in for ShareSDK's QZone platform (cn.sharesdk.tencent.qzone): a Platform named "QZone" that,
 * like every stand-in platform, signs in this device's account and completes shares.
 */
package cn.sharesdk.tencent.qzone;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class QZone extends Platform {

    public static final String NAME = "QZone";

    public QZone(Context context) {
        super(context, NAME);
    }
}
