// Stand-in for GSYVideoPlayer, written from the app's calls: the standard player. With no layout
// of its own (getLayoutId() is 0) its controls are made in code; subclasses give their layout.
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

public class StandardGSYVideoPlayer extends GSYVideoPlayer {

    public StandardGSYVideoPlayer(Context context) {
        super(context);
    }

    public StandardGSYVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutId() {
        // Returns 0, so init inflates nothing, while the library's standard player returns its own
        // standard layout.
        return 0;
    }

    /** Pause while playing, play otherwise. */
    @Override
    protected void updateStartImage() {
        // Uses the platform's play and pause icons, while the library uses its own drawables.
        if (mStartButton instanceof ImageView) {
            ((ImageView) mStartButton).setImageResource(mCurrentState == CURRENT_STATE_PLAYING
                    ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        }
    }

    @Override
    protected void changeUiToPreparingShow() {
        setViewShowState(mStartButton, VISIBLE);
        setViewShowState(mBottomContainer, VISIBLE);
    }

    @Override
    protected void changeUiToPrepareingClear() {
        hideAllWidget();
    }

    protected void changeUiToPlayingBufferingShow() {
        setViewShowState(mStartButton, VISIBLE);
        setViewShowState(mBottomContainer, VISIBLE);
    }

    protected void changeUiToPlayingBufferingClear() {
        hideAllWidget();
    }

    @Override
    protected void changeUiToClear() {
        hideAllWidget();
    }

    protected void hideAllWidget() {
        // Hides only these two views, while the library also hides its other controls, such as the
        // top bar and the loading view.
        setViewShowState(mStartButton, INVISIBLE);
        setViewShowState(mBottomContainer, INVISIBLE);
    }
}
