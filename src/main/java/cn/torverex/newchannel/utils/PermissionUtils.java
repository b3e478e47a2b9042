/*
 * Holds two static permission lists for location requests: coarse and fine for foreground use, and
 * the same two plus background location. The static block fills both lists once when the class
 * loads. The fields are final references to lists that can still be changed.
 */
package cn.torverex.newchannel.utils;

import android.Manifest;

import java.util.ArrayList;
import java.util.List;

/**
 * 定位权限列表
 */
public class PermissionUtils {

    public static final List<String> locationPermissions = new ArrayList<>();

    public static final List<String> backgroundLocationPermissions = new ArrayList<>();

    static {
        locationPermissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        locationPermissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        backgroundLocationPermissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        backgroundLocationPermissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        backgroundLocationPermissions.add(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
    }
}
