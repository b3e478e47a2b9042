/*
 * Stand-in for the AMap location SDK (a device service that needs AMap's servers), written from
 * the app's calls. This machine has no position fix: the client reports the position given by
 * the system property standin.location ("latitude,longitude"), posted on the main thread like a
 * real fix; without the property it reports a failed fix (error code 12, no position).
 */
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {

    private static boolean privacyShown;
    private static boolean privacyAgreed;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean destroyed;

    public AMapLocationClient(Context context) throws Exception {
        // As the SDK does, a client may only be made once the privacy terms were shown and agreed.
        if (!privacyShown || !privacyAgreed) {
            throw new Exception("location privacy terms not agreed");
        }
    }

    public static void updatePrivacyShow(Context context, boolean contains, boolean show) {
        privacyShown = contains && show;
    }

    public static void updatePrivacyAgree(Context context, boolean agree) {
        privacyAgreed = agree;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        handler.post(() -> {
            if (destroyed || listener == null) return;
            listener.onLocationChanged(currentFix());
        });
    }

    public void onDestroy() {
        destroyed = true;
        listener = null;
    }

    private static AMapLocation currentFix() {
        AMapLocation location = new AMapLocation("standin");
        String setting = System.getProperty("standin.location");
        if (setting == null || !setting.contains(",")) {
            location.setErrorCode(12);
            return location;
        }
        String[] parts = setting.split(",");
        location.setLatitude(Double.parseDouble(parts[0].trim()));
        location.setLongitude(Double.parseDouble(parts[1].trim()));
        return location;
    }
}
