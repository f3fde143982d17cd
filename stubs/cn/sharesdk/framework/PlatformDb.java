/*
 * Stand-in for ShareSDK's PlatformDb (cn.sharesdk.framework): a platform's signed-in account, which the
 * stand-in Platform fills on sign-in with this device's user id on that platform.
 */
package cn.sharesdk.framework;

public class PlatformDb {

    /**
     * Only a user id here; ShareSDK's also holds the access token.
     */
    String userId;

    PlatformDb() {
    }

    public String getUserId() {
        return userId;
    }
}
