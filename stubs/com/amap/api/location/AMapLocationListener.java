/*
 * Stand-in for the AMap location SDK (a device service that needs AMap's servers), written from
 * the app's calls: the listener the client reports each fix to.
 */
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
