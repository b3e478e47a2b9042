// Stand-in for GSYVideoPlayer, written from the app's calls: the base View of the players. It
// inflates getLayoutId() and runs a plain playback state machine with no decoder: setUp keeps the
// URL and title, startPlayLogic prepares on the main looper and then plays (an empty URL fails),
// pause, resume and release move the state, and the callback hears each step.
package com.shuyu.gsyvideoplayer.video.base;

import android.content.Context;
import android.net.TrafficStats;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;

public abstract class GSYBaseVideoPlayer extends FrameLayout {

    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPAREING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;

    protected final Handler mHandler = new Handler(Looper.getMainLooper());

    protected Context mContext;
    /** -1 until setUp. */
    protected int mCurrentState = -1;
    protected String mOriginUrl;
    protected String mTitle;
    protected boolean mCache;
    protected boolean mIfCurrentIsFullscreen;
    protected float mSpeed = 1f;
    protected boolean mSoundTouch;
    protected int mBufferPoint;
    protected GSYSampleCallBack mVideoAllCallBack;
    protected boolean mAutoFullWithSize;
    protected boolean mShowFullAnimation = true;
    protected boolean mRotateViewAuto = true;
    protected boolean mShowDragProgressTextOnSeekBar;
    protected int mDismissControlTime = 2500;

    /** Bumped on every start and release, so a prepare still queued for an older start is dropped. */
    private int mPlayToken;
    private long mLastRxBytes;
    private long mLastRxTime;

    public GSYBaseVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public GSYBaseVideoPlayer(Context context, Boolean fullFlag) {
        super(context);
        mIfCurrentIsFullscreen = fullFlag;
        init(context);
    }

    public GSYBaseVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /** Inflates getLayoutId() into this view; 0 inflates nothing. */
    protected void init(Context context) {
        mContext = context;
        int layoutId = getLayoutId();
        if (layoutId != 0) {
            View.inflate(context, layoutId, this);
        }
    }

    public abstract int getLayoutId();

    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        mPlayToken++;
        mOriginUrl = url;
        mCache = cacheWithPlay;
        mTitle = title;
        mBufferPoint = 0;
        setStateAndUi(CURRENT_STATE_NORMAL);
        return true;
    }

    /**
     * Releases the manager's previous player, then prepares: callback c now, and on the main
     * looper the source is prepared (callback d, fully buffered, playing) or, for an empty URL,
     * fails (onPlayError).
     */
    public void startPlayLogic() {
        GSYVideoManager manager = GSYVideoManager.instance();
        GSYBaseVideoPlayer previous = manager.getPlayer();
        if (previous != null && previous != this) {
            previous.release();
        }
        manager.setPlayer(this);
        mPlayToken++;
        mBufferPoint = 0;
        setStateAndUi(CURRENT_STATE_PREPAREING);
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.c(mOriginUrl, mTitle, this);
        }
        postPrepared();
    }

    private void postPrepared() {
        final int token = mPlayToken;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (token == mPlayToken) {
                    finishPreparing();
                }
            }
        });
    }

    /** A pause that came while preparing is kept. */
    private void finishPreparing() {
        if (TextUtils.isEmpty(mOriginUrl)) {
            setStateAndUi(CURRENT_STATE_ERROR);
            if (mVideoAllCallBack != null) {
                mVideoAllCallBack.onPlayError(mOriginUrl, mTitle, this);
            }
            return;
        }
        if (mCurrentState != CURRENT_STATE_PAUSE) {
            setStateAndUi(CURRENT_STATE_PLAYING);
        }
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.d(mOriginUrl, mTitle, this);
        }
        // Nothing is fetched, so the whole source counts as buffered.
        onBufferingUpdate(100);
    }

    /** The engine's report of how much of the source is buffered, in percent. */
    public void onBufferingUpdate(int percent) {
        mBufferPoint = percent;
    }

    /** The engine's report that playback reached the end. */
    public void onAutoCompletion() {
        mPlayToken++;
        setStateAndUi(CURRENT_STATE_AUTO_COMPLETE);
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onAutoComplete(mOriginUrl, mTitle, this);
        }
    }

    public void onVideoPause() {
        if (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PREPAREING) {
            setStateAndUi(CURRENT_STATE_PAUSE);
        }
    }

    public void onVideoResume() {
        if (mCurrentState == CURRENT_STATE_PAUSE) {
            setStateAndUi(CURRENT_STATE_PLAYING);
        }
    }

    public void onVideoReset() {
        release();
    }

    /** Stops playback, back to the normal state; the manager forgets this player. */
    public void release() {
        mPlayToken++;
        mBufferPoint = 0;
        GSYVideoManager manager = GSYVideoManager.instance();
        if (manager.getPlayer() == this) {
            manager.setPlayer(null);
        }
        setStateAndUi(CURRENT_STATE_NORMAL);
    }

    protected void setStateAndUi(int state) {
        mCurrentState = state;
    }

    /**
     * Takes the source, speed and state of another player (entering or leaving full screen); a
     * prepare still queued there finishes here.
     */
    void takeOverPlayback(GSYBaseVideoPlayer from) {
        from.mPlayToken++;
        setUp(from.mOriginUrl, from.mCache, from.mTitle);
        mSpeed = from.mSpeed;
        mSoundTouch = from.mSoundTouch;
        mBufferPoint = from.mBufferPoint;
        GSYVideoManager manager = GSYVideoManager.instance();
        if (manager.getPlayer() == from) {
            manager.setPlayer(this);
        }
        setStateAndUi(from.mCurrentState);
        if (mCurrentState == CURRENT_STATE_PREPAREING) {
            postPrepared();
        }
    }

    public int getCurrentState() {
        return mCurrentState;
    }

    public boolean isInPlayingState() {
        return mCurrentState >= 0 && mCurrentState != CURRENT_STATE_NORMAL
                && mCurrentState != CURRENT_STATE_AUTO_COMPLETE && mCurrentState != CURRENT_STATE_ERROR;
    }

    public String getOriginUrl() {
        return mOriginUrl;
    }

    public String getTitle() {
        return mTitle;
    }

    public boolean isIfCurrentIsFullscreen() {
        return mIfCurrentIsFullscreen;
    }

    public float getSpeed() {
        return mSpeed;
    }

    public void setSpeed(float speed, boolean soundTouch) {
        mSpeed = speed;
        mSoundTouch = soundTouch;
    }

    /** The same as setSpeed here: the rate is taken at once either way. */
    public void setSpeedPlaying(float speed, boolean soundTouch) {
        setSpeed(speed, soundTouch);
    }

    /** Bytes received by this app per second since the last call, e.g. "12 KB/s". */
    public String getNetSpeedText() {
        long now = SystemClock.elapsedRealtime();
        long rxBytes = Math.max(0, TrafficStats.getUidRxBytes(Process.myUid()));
        long speed = 0;
        if (mLastRxTime > 0 && now > mLastRxTime && rxBytes >= mLastRxBytes) {
            speed = (rxBytes - mLastRxBytes) * 1000 / (now - mLastRxTime);
        }
        mLastRxBytes = rxBytes;
        mLastRxTime = now;
        return speed / 1024 + " KB/s";
    }

    public void setVideoAllCallBack(GSYSampleCallBack videoAllCallBack) {
        mVideoAllCallBack = videoAllCallBack;
    }

    public void setAutoFullWithSize(boolean autoFullWithSize) {
        mAutoFullWithSize = autoFullWithSize;
    }

    public void setShowFullAnimation(boolean showFullAnimation) {
        mShowFullAnimation = showFullAnimation;
    }

    public void setRotateViewAuto(boolean rotateViewAuto) {
        mRotateViewAuto = rotateViewAuto;
    }

    public void setShowDragProgressTextOnSeekBar(boolean showDragProgressTextOnSeekBar) {
        mShowDragProgressTextOnSeekBar = showDragProgressTextOnSeekBar;
    }

    /** Milliseconds after which the controls hide while preparing or playing. */
    public void setDismissControlTime(int dismissControlTime) {
        mDismissControlTime = dismissControlTime;
    }
}
