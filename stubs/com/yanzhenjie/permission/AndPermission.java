/*
 * Small replacement of AndPermission 1.0.x (com.yanzhenjie:permission) with the members the app
 * calls: permission checks through ContextCompat, requests through ActivityCompat or the
 * fragment, and the host's onRequestPermissionsResult dispatched to a PermissionListener.
 */
package com.yanzhenjie.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class AndPermission {

    private AndPermission() {
    }

    /** True when every given permission is already granted to the app. */
    public static boolean hasPermission(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static Request with(Activity activity) {
        return new Request(activity);
    }

    public static Request with(android.support.v4.app.Fragment fragment) {
        return new Request(fragment);
    }

    public static Request with(android.app.Fragment fragment) {
        return new Request(fragment);
    }

    /** Only an Activity context can ask the user; other contexts can still learn the all-granted case. */
    public static Request with(Context context) {
        return new Request(context);
    }

    /**
     * Splits a permission result into granted and denied names: onSucceed when nothing was
     * denied, otherwise onFailed with the denied ones. An empty result is the system's sign of an
     * interrupted request and counts as failed.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults,
                                                  PermissionListener listener) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        if (listener == null) {
            return;
        }
        if (permissions.length > 0 && denied.isEmpty()) {
            listener.onSucceed(requestCode, granted);
        } else {
            listener.onFailed(requestCode, denied);
        }
    }
}
