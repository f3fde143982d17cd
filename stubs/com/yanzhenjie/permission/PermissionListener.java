/*
 * Stand-in for AndPermission 1.0.x's PermissionListener (com.yanzhenjie:permission): the result
 * callback that AndPermission.onRequestPermissionsResult hands the outcome of a request to.
 */
package com.yanzhenjie.permission;

import java.util.List;

public interface PermissionListener {

    void onSucceed(int requestCode, List<String> grantPermissions);

    void onFailed(int requestCode, List<String> deniedPermissions);
}
