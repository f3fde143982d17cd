/*
 * Stand-in for the JPush SDK's JPushInterface (cn.jpush.android.api): there is no push service
 * here, so the device never registers (empty registration id) and the calls do nothing.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.text.TextUtils;

import java.util.LinkedHashSet;
import java.util.Set;

public class JPushInterface {

    public static void setDebugMode(boolean debug) {
    }

    /**
     * Does nothing here, while JPush starts its push service.
     */
    public static void init(Context context) {
    }

    /** The id of an unregistered device. */
    public static String getRegistrationID(Context context) {
        // Always empty in this stub, whereas JPush gives the device's id once it has registered.
        return "";
    }

    /** The given tags without null or empty ones. */
    public static Set<String> filterValidTags(Set<String> tags) {
        Set<String> valid = new LinkedHashSet<>();
        if (tags != null) {
            for (String tag : tags) {
                if (!TextUtils.isEmpty(tag)) {
                    valid.add(tag);
                }
            }
        }
        return valid;
    }

    public static void setTags(Context context, int sequence, Set<String> tags) {
    }

    public static void clearAllNotifications(Context context) {
    }

    public static void setPushNotificationBuilder(Integer id, BasicPushNotificationBuilder builder) {
    }
}
