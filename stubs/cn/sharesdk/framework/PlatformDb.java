/*
 * Stand-in for ShareSDK's PlatformDb (cn.sharesdk.framework): a platform's stored account. The
 * stand-in platforms never sign anyone in, so there is no user id.
 */
package cn.sharesdk.framework;

public class PlatformDb {

    PlatformDb() {
    }

    public String getUserId() {
        return null;
    }
}
