/*
 * Stand-in for AndPermission 1.0.x's Request (com.yanzhenjie:permission): collects a request code
 * and permissions, then asks the system through ActivityCompat or the fragment. When everything is
 * already granted it posts the host's onRequestPermissionsResult with all-granted results, so the
 * host's success path runs as it did with the 1.0 library.
 */
package com.yanzhenjie.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;

import java.util.Arrays;

/**
 * Keeps the host plus the last request code and permission array set on it; send returns silently
 * when the host yields no Context, and a plain non-Activity Context host lacking a permission gets
 * no system request and no result.
 */
public class Request {

    private final Object host;
    private int requestCode;
    private String[] permissions = new String[0];

    Request(Object host) {
        this.host = host;
    }

    public Request requestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public Request permission(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public void send() {
        Context context = context();
        if (context == null) {
            return;
        }
        final String[] perms = permissions;
        final int code = requestCode;
        if (AndPermission.hasPermission(context, perms)) {
            final int[] results = new int[perms.length];
            Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    deliver(code, perms, results);
                }
            });
        } else if (host instanceof android.support.v4.app.Fragment) {
            ((android.support.v4.app.Fragment) host).requestPermissions(perms, code);
        } else if (host instanceof android.app.Fragment) {
            ((android.app.Fragment) host).requestPermissions(perms, code);
        } else if (host instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) host, perms, code);
        }
    }

    private Context context() {
        if (host instanceof android.support.v4.app.Fragment) {
            return ((android.support.v4.app.Fragment) host).getContext();
        }
        if (host instanceof android.app.Fragment) {
            return ((android.app.Fragment) host).getActivity();
        }
        return (Context) host;
    }

    private void deliver(int code, String[] perms, int[] results) {
        if (host instanceof android.support.v4.app.Fragment) {
            ((android.support.v4.app.Fragment) host).onRequestPermissionsResult(code, perms, results);
        } else if (host instanceof android.app.Fragment) {
            ((android.app.Fragment) host).onRequestPermissionsResult(code, perms, results);
        } else if (host instanceof Activity) {
            ((Activity) host).onRequestPermissionsResult(code, perms, results);
        }
    }
}
