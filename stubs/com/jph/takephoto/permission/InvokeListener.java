/* Stand-in for the TakePhoto library's InvokeListener: asked for the permission state before each pick/capture call. */
package com.jph.takephoto.permission;

import com.jph.takephoto.model.InvokeParam;

public interface InvokeListener {
    PermissionManager.TPermissionType invoke(InvokeParam invokeParam);
}
