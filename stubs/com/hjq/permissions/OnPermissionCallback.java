// Stand-in for the XXPermissions library, written from the app's calls.
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {

    /** The permissions that are granted; all is true when every requested one is. */
    void onGranted(List<String> permissions, boolean all);

    /** The permissions that are denied; never is true when the system will not ask again. */
    void onDenied(List<String> permissions, boolean never);
}
