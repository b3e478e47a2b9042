// Stand-in for GSYVideoPlayer, written from the app's calls: records the player manager class the
// app chooses at start.
package com.shuyu.gsyvideoplayer.player;

public class PlayerFactory {

    private static Class<?> sPlayManager;

    public static void setPlayManager(Class<?> playManager) {
        sPlayManager = playManager;
    }

    /** The class last handed to setPlayManager, or null. */
    public static Class<?> getPlayManager() {
        return sPlayManager;
    }
}
