// Stand-in for the Umeng common SDK configuration, written from the app's calls. It keeps the
// settings it is given in memory.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;

    private static boolean logEnabled;
    private static String appKey;
    private static String channel;
    private static int deviceType;
    private static String pushSecret;
    private static boolean preInitDone;
    private static boolean initDone;

    private UMConfigure() {
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    /** Stores the key and channel before the user has agreed to the privacy policy. */
    public static synchronized void preInit(Context context, String key, String channelName) {
        appKey = key;
        channel = channelName;
        preInitDone = true;
    }

    /** Starts the SDK with its settings; after this call statistics and push count as enabled. */
    public static synchronized void init(Context context, String key, String channelName, int type,
                                         String secret) {
        appKey = key;
        channel = channelName;
        deviceType = type;
        pushSecret = secret;
        initDone = true;
    }
}
