// Stand-in for GSYVideoPlayer, written from the app's calls: collects player options and hands
// them to a player in build().
package com.shuyu.gsyvideoplayer.builder;

import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

public class GSYVideoOptionBuilder {

    private boolean mAutoFullWithSize;
    private boolean mShowFullAnimation = true;
    private boolean mRotateViewAuto = true;
    private boolean mShowDragProgressTextOnSeekBar;
    private int mDismissControlTime = 2500;
    private GSYSampleCallBack mVideoAllCallBack;

    public GSYVideoOptionBuilder setAutoFullWithSize(boolean autoFullWithSize) {
        mAutoFullWithSize = autoFullWithSize;
        return this;
    }

    public GSYVideoOptionBuilder setShowFullAnimation(boolean showFullAnimation) {
        mShowFullAnimation = showFullAnimation;
        return this;
    }

    public GSYVideoOptionBuilder setRotateViewAuto(boolean rotateViewAuto) {
        mRotateViewAuto = rotateViewAuto;
        return this;
    }

    public GSYVideoOptionBuilder setShowDragProgressTextOnSeekBar(boolean showDragProgressTextOnSeekBar) {
        mShowDragProgressTextOnSeekBar = showDragProgressTextOnSeekBar;
        return this;
    }

    public GSYVideoOptionBuilder setDismissControlTime(int dismissControlTime) {
        mDismissControlTime = dismissControlTime;
        return this;
    }

    public GSYVideoOptionBuilder setVideoAllCallBack(GSYSampleCallBack videoAllCallBack) {
        mVideoAllCallBack = videoAllCallBack;
        return this;
    }

    /** A callback is only handed on when one was set, so a callback set on the player stays. */
    public void build(GSYBaseVideoPlayer gsyVideoPlayer) {
        // The library's build also sets up the source from the builder's URL and title, but this
        // stub has neither, so setUp must still be called on the player.
        gsyVideoPlayer.setAutoFullWithSize(mAutoFullWithSize);
        gsyVideoPlayer.setShowFullAnimation(mShowFullAnimation);
        gsyVideoPlayer.setRotateViewAuto(mRotateViewAuto);
        gsyVideoPlayer.setShowDragProgressTextOnSeekBar(mShowDragProgressTextOnSeekBar);
        gsyVideoPlayer.setDismissControlTime(mDismissControlTime);
        if (mVideoAllCallBack != null) {
            gsyVideoPlayer.setVideoAllCallBack(mVideoAllCallBack);
        }
    }
}
