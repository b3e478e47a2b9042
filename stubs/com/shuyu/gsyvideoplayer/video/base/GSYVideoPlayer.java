// Stand-in for GSYVideoPlayer, written from the app's calls: a player with controls and full
// screen. Its controls are the views of the layout named start, thumb, title, back, fullscreen
// and layout_bottom; any the layout lacks are made in code. Full screen puts a new player of the
// same class over the activity's content, which takes over playback until it is closed.
package com.shuyu.gsyvideoplayer.video.base;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;

public abstract class GSYVideoPlayer extends GSYBaseVideoPlayer {

    // Set in init, which runs inside the base constructor: these fields take no initializer.
    protected View mStartButton;
    protected RelativeLayout mThumbImageViewLayout;
    protected TextView mTitleTextView;
    protected ImageView mBackButton;
    protected ImageView mFullscreenButton;
    protected ViewGroup mBottomContainer;

    private View mThumbImageView;
    private boolean mThumbPlay;
    private GSYVideoPlayer mFullWindowPlayer;
    /** On a full-screen player: the player it was opened from. */
    private GSYVideoPlayer mOriginPlayer;
    private View.OnClickListener mBackFromFullScreenListener;

    private final Runnable mDismissControlTask = new Runnable() {
        @Override
        public void run() {
            if (mCurrentState == CURRENT_STATE_PREPAREING) {
                changeUiToPrepareingClear();
            } else if (mCurrentState == CURRENT_STATE_PLAYING) {
                changeUiToClear();
            }
        }
    };

    public GSYVideoPlayer(Context context) {
        super(context);
    }

    public GSYVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public GSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        mStartButton = findControl("start");
        mThumbImageViewLayout = (RelativeLayout) findControl("thumb");
        mTitleTextView = (TextView) findControl("title");
        mBackButton = (ImageView) findControl("back");
        mFullscreenButton = (ImageView) findControl("fullscreen");
        mBottomContainer = (ViewGroup) findControl("layout_bottom");
        makeMissingControls(context);

        mStartButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clickStartIcon();
            }
        });
        mThumbImageViewLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mThumbPlay) {
                    clickStartIcon();
                }
            }
        });
        // On a full-screen player, back and the full-screen button close it.
        mBackButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIfCurrentIsFullscreen) {
                    if (mBackFromFullScreenListener != null) {
                        mBackFromFullScreenListener.onClick(v);
                    } else {
                        GSYVideoManager.backFromWindowFull(getContext());
                    }
                }
            }
        });
        mFullscreenButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIfCurrentIsFullscreen) {
                    GSYVideoManager.backFromWindowFull(getContext());
                }
            }
        });
    }

    private View findControl(String name) {
        int id = getResources().getIdentifier(name, "id", getContext().getPackageName());
        return id == 0 ? null : findViewById(id);
    }

    private void makeMissingControls(Context context) {
        if (mThumbImageViewLayout == null) {
            mThumbImageViewLayout = new RelativeLayout(context);
            addView(mThumbImageViewLayout, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        if (mStartButton == null) {
            ImageView start = new ImageView(context);
            start.setImageResource(android.R.drawable.ic_media_play);
            addView(start, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            mStartButton = start;
        }
        if (mBackButton == null) {
            mBackButton = new ImageView(context);
            mBackButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
            addView(mBackButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
        }
        if (mTitleTextView == null) {
            mTitleTextView = new TextView(context);
            addView(mTitleTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        }
        if (mBottomContainer == null) {
            LinearLayout bottom = new LinearLayout(context);
            bottom.setGravity(Gravity.END);
            addView(bottom, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
            mBottomContainer = bottom;
        }
        if (mFullscreenButton == null) {
            mFullscreenButton = new ImageView(context);
            mFullscreenButton.setImageResource(android.R.drawable.ic_menu_crop);
            mBottomContainer.addView(mFullscreenButton);
        }
    }

    @Override
    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        boolean set = super.setUp(url, cacheWithPlay, title);
        mTitleTextView.setText(title);
        return set;
    }

    /** The cover shows before and after playback and hides while playing or paused. */
    @Override
    protected void setStateAndUi(int state) {
        super.setStateAndUi(state);
        mHandler.removeCallbacks(mDismissControlTask);
        if (state == CURRENT_STATE_PREPAREING) {
            changeUiToPreparingShow();
            mHandler.postDelayed(mDismissControlTask, mDismissControlTime);
        } else if (state == CURRENT_STATE_PLAYING || state == CURRENT_STATE_PAUSE) {
            setViewShowState(mThumbImageViewLayout, INVISIBLE);
            setViewShowState(mStartButton, VISIBLE);
            setViewShowState(mBottomContainer, VISIBLE);
            if (state == CURRENT_STATE_PLAYING) {
                mHandler.postDelayed(mDismissControlTask, mDismissControlTime);
            }
        } else {
            setViewShowState(mThumbImageViewLayout, VISIBLE);
            setViewShowState(mStartButton, VISIBLE);
            setViewShowState(mBottomContainer, VISIBLE);
        }
        updateStartImage();
    }

    /** Starts from the normal, error or completed state; otherwise pauses or resumes. */
    protected void clickStartIcon() {
        if (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PREPAREING) {
            onVideoPause();
        } else if (mCurrentState == CURRENT_STATE_PAUSE) {
            onVideoResume();
        } else {
            startPlayLogic();
        }
    }

    protected abstract void updateStartImage();

    protected abstract void changeUiToPreparingShow();

    protected abstract void changeUiToPrepareingClear();

    protected abstract void changeUiToClear();

    protected void setViewShowState(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    /** Puts the view in the cover, in place of the one set before. */
    public void setThumbImageView(View view) {
        if (mThumbImageView != null) {
            mThumbImageViewLayout.removeView(mThumbImageView);
        }
        mThumbImageView = view;
        mThumbImageViewLayout.addView(view, 0, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
    }

    /** Whether a tap on the cover starts playback. */
    public void setThumbPlay(boolean thumbPlay) {
        mThumbPlay = thumbPlay;
    }

    public ImageView getBackButton() {
        return mBackButton;
    }

    public ImageView getFullscreenButton() {
        return mFullscreenButton;
    }

    public TextView getTitleTextView() {
        return mTitleTextView;
    }

    public void setBackFromFullScreenListener(View.OnClickListener backFromFullScreenListener) {
        mBackFromFullScreenListener = backFromFullScreenListener;
    }

    /** The full-screen player opened from this one, or null. */
    public GSYVideoPlayer getFullWindowPlayer() {
        return mFullWindowPlayer;
    }

    /** The full-screen player while it shows, otherwise this one. */
    public GSYVideoPlayer getCurrentPlayer() {
        return mFullWindowPlayer != null ? mFullWindowPlayer : this;
    }

    /**
     * Makes a player of this class (through its (Context, Boolean) constructor, or else its
     * (Context) one), puts it over the activity's content and hands playback to it. The bars are
     * not drawn here, so actionBar and statusBar change nothing.
     */
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        Activity activity = scanForActivity(context != null ? context : getContext());
        if (activity == null) {
            throw new IllegalStateException("full screen needs an activity");
        }
        ViewGroup vp = activity.findViewById(android.R.id.content);
        GSYVideoPlayer full = newFullscreenPlayer(activity);
        full.mIfCurrentIsFullscreen = true;
        full.mOriginPlayer = this;
        full.mVideoAllCallBack = mVideoAllCallBack;
        full.mBackFromFullScreenListener = mBackFromFullScreenListener;
        full.mThumbPlay = mThumbPlay;
        full.mAutoFullWithSize = mAutoFullWithSize;
        full.mShowFullAnimation = mShowFullAnimation;
        full.mRotateViewAuto = mRotateViewAuto;
        full.mShowDragProgressTextOnSeekBar = mShowDragProgressTextOnSeekBar;
        full.mDismissControlTime = mDismissControlTime;
        vp.addView(full, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mFullWindowPlayer = full;
        full.takeOverPlayback(this);
        return full;
    }

    private GSYVideoPlayer newFullscreenPlayer(Activity activity) {
        try {
            try {
                return getClass().getConstructor(Context.class, Boolean.class).newInstance(activity, true);
            } catch (NoSuchMethodException e) {
                return getClass().getConstructor(Context.class).newInstance(activity);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot make a full-screen " + getClass().getName(), e);
        }
    }

    /**
     * On a full-screen player: closes it through the player it came from. Returns false on any
     * other player.
     */
    public boolean onBackFullscreen() {
        if (!mIfCurrentIsFullscreen || mOriginPlayer == null) {
            return false;
        }
        GSYVideoPlayer origin = mOriginPlayer;
        mOriginPlayer = null;
        origin.resolveNormalVideoShow(this, (ViewGroup) getParent(), this);
        return true;
    }

    /**
     * Leaving full screen: removes the full-screen player oldF from vp, takes playback back from
     * it and tells its callback.
     */
    protected void resolveNormalVideoShow(View oldF, ViewGroup vp, GSYVideoPlayer gsyVideoPlayer) {
        if (oldF != null && vp != null) {
            vp.removeView(oldF);
        }
        mFullWindowPlayer = null;
        if (gsyVideoPlayer != null) {
            gsyVideoPlayer.mHandler.removeCallbacks(gsyVideoPlayer.mDismissControlTask);
            takeOverPlayback(gsyVideoPlayer);
            if (gsyVideoPlayer.mVideoAllCallBack != null) {
                gsyVideoPlayer.mVideoAllCallBack.onQuitFullscreen(mOriginUrl, mTitle, gsyVideoPlayer);
            }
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
