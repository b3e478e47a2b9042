// Stand-in for GSYVideoPlayer, written from the app's calls: the player callback the app extends.
// Every method does nothing here; the players call them as playback moves on. c and d keep the
// shortened names the app overrides them by.
package com.shuyu.gsyvideoplayer.listener;

public class GSYSampleCallBack {

    /** Called when startPlayLogic begins preparing the source. */
    public void c(String url, Object... objects) {
    }

    /** Called once the source is prepared. */
    public void d(String url, Object... objects) {
    }

    public void onAutoComplete(String url, Object... objects) {
    }

    public void onPlayError(String url, Object... objects) {
    }

    public void onQuitFullscreen(String url, Object... objects) {
    }
}
