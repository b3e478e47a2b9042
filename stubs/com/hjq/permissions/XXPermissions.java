// Stand-in for the XXPermissions library, written from the app's calls. It checks each permission
// with the Android API, asks the system for the missing ones when it has an Activity, and answers the
// callback from the grant state at the time of the request.
package com.hjq.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class XXPermissions {

    private static final int REQUEST_CODE = 0x3f1;

    private static IPermissionInterceptor interceptor;

    private final Context context;
    private final List<String> permissions = new ArrayList<>();

    private XXPermissions(Context context) {
        this.context = context;
    }

    public static XXPermissions with(Context context) {
        return new XXPermissions(context);
    }

    public static void setInterceptor(IPermissionInterceptor permissionInterceptor) {
        interceptor = permissionInterceptor;
    }

    public static boolean isGranted(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public XXPermissions permission(String... permissions) {
        return permission(Arrays.asList(permissions));
    }

    public XXPermissions permission(List<String> permissions) {
        for (String permission : permissions) {
            if (!this.permissions.contains(permission)) {
                this.permissions.add(permission);
            }
        }
        return this;
    }

    public void request(OnPermissionCallback callback) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (isGranted(context, permission)) {
                granted.add(permission);
            } else {
                denied.add(permission);
            }
        }

        boolean never = false;
        if (!denied.isEmpty() && context instanceof Activity) {
            Activity activity = (Activity) context;
            // The system may say no more to these; otherwise its dialog lets the user grant them for
            // the next request.
            never = true;
            for (String permission : denied) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    never = false;
                }
            }
            ActivityCompat.requestPermissions(activity, denied.toArray(new String[0]), REQUEST_CODE);
        }

        if (!granted.isEmpty() || denied.isEmpty()) {
            boolean all = denied.isEmpty();
            if (interceptor != null) {
                interceptor.grantedPermissions(granted, all, callback);
            } else {
                callback.onGranted(granted, all);
            }
        }
        if (!denied.isEmpty()) {
            if (interceptor != null) {
                interceptor.deniedPermissions(denied, never, callback);
            } else {
                callback.onDenied(denied, never);
            }
        }
    }
}
