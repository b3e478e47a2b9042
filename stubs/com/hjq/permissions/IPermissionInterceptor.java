// Stand-in for the XXPermissions library, written from the app's calls. An interceptor set with
// XXPermissions.setInterceptor receives every result and hands it on to the callback.
package com.hjq.permissions;

import java.util.List;

public interface IPermissionInterceptor {

    void grantedPermissions(List<String> permissions, boolean all, OnPermissionCallback callback);

    void deniedPermissions(List<String> permissions, boolean never, OnPermissionCallback callback);
}
