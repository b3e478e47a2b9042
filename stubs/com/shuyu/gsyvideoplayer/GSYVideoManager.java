// Stand-in for GSYVideoPlayer, written from the app's calls: the one shared manager. It keeps the
// player option list and the player that plays now, releases it, and leaves full screen.
package com.shuyu.gsyvideoplayer;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.view.ViewGroup;

import com.shuyu.gsyvideoplayer.model.VideoOptionModel;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

import java.util.ArrayList;
import java.util.List;

public class GSYVideoManager {

    private static GSYVideoManager sInstance;

    private List<VideoOptionModel> mOptionModelList = new ArrayList<>();
    private GSYBaseVideoPlayer mPlayer;

    public static synchronized GSYVideoManager instance() {
        if (sInstance == null) {
            sInstance = new GSYVideoManager();
        }
        return sInstance;
    }

    public void setOptionModelList(List<VideoOptionModel> optionModelList) {
        mOptionModelList = optionModelList;
    }

    public List<VideoOptionModel> getOptionModelList() {
        return mOptionModelList;
    }

    /** The player that started playback last (the full-screen one while it shows), or null. */
    public GSYBaseVideoPlayer getPlayer() {
        return mPlayer;
    }

    public void setPlayer(GSYBaseVideoPlayer player) {
        mPlayer = player;
    }

    /**
     * Closes the full-screen player shown in the context's activity. Returns false when there is
     * none.
     */
    public static boolean backFromWindowFull(Context context) {
        Activity activity = scanForActivity(context);
        if (activity == null) {
            return false;
        }
        ViewGroup vp = activity.findViewById(android.R.id.content);
        if (vp == null) {
            return false;
        }
        for (int i = vp.getChildCount() - 1; i >= 0; i--) {
            View child = vp.getChildAt(i);
            if (child instanceof GSYVideoPlayer && ((GSYVideoPlayer) child).onBackFullscreen()) {
                return true;
            }
        }
        return false;
    }

    public static void releaseAllVideos() {
        GSYBaseVideoPlayer player = instance().mPlayer;
        if (player != null) {
            player.release();
        }
    }

    private static Activity scanForActivity(Context context) {
        while (context != null) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            if (!(context instanceof ContextWrapper)) {
                return null;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
