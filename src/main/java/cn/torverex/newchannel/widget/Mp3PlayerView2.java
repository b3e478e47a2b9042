/*
 * Playlist audio player widget. It holds a list of URLs and a current index, plays the current
 * entry with one MediaPlayer, and spins an image while playing. setPlayerResource stores the list
 * and starting index and prepares that entry. The previous and next buttons move the index within
 * the list bounds, reset the UI, prepare the new entry and report the index to
 * OnChangeMusicListener. The play button toggles playback once a track is prepared. A 200 ms Timer
 * posts position updates to the seek bar, which counts whole seconds, and the rotation animator is
 * paused and resumed together with the player.
 */
package cn.torverex.newchannel.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.utils.DateUtils;
import cn.torverex.newchannel.utils.ToastUtils;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class Mp3PlayerView2 extends FrameLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    /**
     * STATE_ERROR also means loading: init, resetPlayer and onError set it, and only onPrepared
     * moves the player to STATE_NORMAL.
     */
    private static final int STATE_ERROR = -1;
    private static final int STATE_NORMAL = 0;
    private static final int STATE_PLAYING = 1;
    private static final int STATE_PAUSE = 2;
    private static final int STATE_AUTO_COMPLETE = 3;

    private MediaPlayer mediaPlayer;

    private int state = -1;

    private static final int SEEK_MAX = 1000;

    private ImageView ivPlayStop;
    private ImageView ivPlayPre;
    private ImageView ivPlayNext;
    private TextView tvTime;
    private TextView tvCurrentTime;
    private ImageView ivAnimation;
    private SeekBar seekBar;

    private Context mContext;
    private Timer updateProgressTimer;
    private ProgressTimerTask mProgressTimerTask;

    /**
     * Set by setPlayerResource; the previous and next buttons read it, so it must be set before
     * they are pressed.
     */
    private List<String> audioUrlList;
    /**
     * Index of the current entry, kept between 0 and size-1 by the previous and next button
     * checks.
     */
    private int mPosition;

    /**
     * Rotation animator for ivAnimation, created in init, so it exists before any playback method
     * runs.
     */
    private ObjectAnimator mAnimator;

    private OnChangeMusicListener onChangeMusicListener;

    public Mp3PlayerView2(Context context) {
        super(context);
        mContext = context;
        init(context);
        initMediaPlayer();
    }

    public Mp3PlayerView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init(context);
        // Both constructors create the MediaPlayer and onError replaces a released one, so the
        // other methods use it without a null check.
        initMediaPlayer();
    }

    /**
     * Also builds the animator, which startPlayer, pausePlayer, resetPlayer and the completion
     * listener all use.
     */
    public void init(Context context) {
        View.inflate(context, getLayoutId(), this);

        ivPlayStop = findViewById(R.id.iv_play);
        ivPlayPre = findViewById(R.id.iv_pre);
        ivPlayNext = findViewById(R.id.iv_next);
        tvTime = findViewById(R.id.tv_item_campaign_item_time);
        tvCurrentTime = findViewById(R.id.tv_current_time);
        ivAnimation = findViewById(R.id.iv_music_animation);
        seekBar = findViewById(R.id.seek_bar);

        ivPlayStop.setOnClickListener(this);
        ivPlayPre.setOnClickListener(this);
        ivPlayNext.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(this);

        initAnimation();

        state = STATE_ERROR;
    }

    /**
     * Only creates the player and attaches listeners; the labels and seek bar are reset by
     * resetPlayer instead.
     */
    public void initMediaPlayer() {
        mediaPlayer = new MediaPlayer();

        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                state = STATE_AUTO_COMPLETE;
                // Pauses rather than cancels the animator, so the next startPlayer resumes the
                // rotation from its current angle.
                mAnimator.pause();
                cancelProgressTimer();
                seekBar.setProgress(0);
                tvCurrentTime.setText(DateUtils.formatClockMillis(0));
                ivPlayStop.setImageResource(R.drawable.icon_audio_play_big);
                mediaPlayer.seekTo(0);
            }
        });

        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Replaces the released player with a new empty one instead of leaving null. State
                // stays STATE_ERROR, so the play button only shows a toast until a new entry is
                // prepared.
                state = STATE_ERROR;

                mediaPlayer.stop();
                mediaPlayer.reset();
                mediaPlayer.release();
                initMediaPlayer();

                cancelProgressTimer();

                return false;
            }
        });
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        switch (viewId) {
            case R.id.iv_play:
                switch (state) {
                    case STATE_NORMAL:
                    case STATE_PAUSE:
                    case STATE_AUTO_COMPLETE:
                        startPlayer();
                        break;
                    case STATE_PLAYING:
                        pausePlayer();
                        break;
                    // Pressing play while loading or after an error only shows a toast; it does
                    // not reload.
                    case STATE_ERROR:
                        ivPlayStop.setImageResource(R.drawable.icon_audio_play_big);
                        ToastUtils.showResId(R.string.information_audio_error);
                }
                break;
            case R.id.iv_pre:
                // At the first entry nothing changes except a toast.
                if (mPosition == 0) {
                    ToastUtils.showResId(R.string.is_first_audio);
                } else {
                    mPosition--;
                    // resetPlayer sets STATE_ERROR before playResource, so presses on play during
                    // the load show the error toast.
                    resetPlayer();
                    playResource(audioUrlList.get(mPosition));
                    if (onChangeMusicListener != null) {
                        onChangeMusicListener.changePosition(mPosition);
                    }
                }
                break;
            case R.id.iv_next:
                // Mirrors the previous button at the last index; with a one-entry list, both
                // buttons only show a toast.
                if (mPosition == audioUrlList.size() - 1) {
                    ToastUtils.showResId(R.string.is_last_audio);
                } else {
                    mPosition++;
                    resetPlayer();
                    playResource(audioUrlList.get(mPosition));
                    if (onChangeMusicListener != null) {
                        onChangeMusicListener.changePosition(mPosition);
                    }
                }
                break;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (state == STATE_PLAYING || state == STATE_PAUSE) {
            // Converts seek bar seconds back to milliseconds, with a long product to avoid int
            // overflow. A 240500 ms track has max 240, so progress 120 shows 120*240500/240 =
            // 120250 ms.
            int time = (int) ((long) progress * mediaPlayer.getDuration() / seekBar.getMax());
            tvCurrentTime.setText(DateUtils.formatClockMillis(time));
        } else {
            tvCurrentTime.setText(DateUtils.formatClockMillis(0));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Stops polling so that the timer does not override the drag.
        cancelProgressTimer();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Seeking works only once the track has been started; otherwise the bar snaps back to 0.
        if (state == STATE_PLAYING || state == STATE_PAUSE) {
            startProgressTimer();
        } else {
            ToastUtils.showResId(R.string.information_audio_playing_first);
            seekBar.setProgress(0);
            return;
        }
        // Inverse mapping: progress 60 of max 240 on a 240500 ms track seeks to 60125 ms.
        int position = (int) ((long) mediaPlayer.getDuration() * seekBar.getProgress() / seekBar.getMax());
        mediaPlayer.seekTo(position);
    }

    /**
     * defaultPosition must be a valid index into urls. The list is kept by reference.
     */
    public void setPlayerResource(List<String> urls, int defaultPosition) {
        audioUrlList = urls;
        mPosition = defaultPosition;
        playResource(audioUrlList.get(mPosition));
    }

    /**
     * Prepares url asynchronously and does not set STATE_ERROR itself, relying on init or
     * resetPlayer having done so. A failure in reset or setDataSource lands in the catch.
     */
    private void playResource(String url) {
        try {
            // A playing track is paused first, which also stops the timer and the animator.
            if (mediaPlayer.isPlaying()) {
                pausePlayer();
            }
            mediaPlayer.reset();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    state = STATE_NORMAL;
                    // The seek bar max becomes whole seconds, so 240500 ms gives 240; the elapsed
                    // label and progress were already zeroed by resetPlayer.
                    int currentTime = mediaPlayer.getDuration();
                    tvTime.setText("/" + DateUtils.formatClockMillis(currentTime));
                    seekBar.setMax(currentTime / SEEK_MAX);
                }
            });
        } catch (Exception e) {
            state = STATE_ERROR;
            e.printStackTrace();
        }
    }

    /**
     * Puts the UI back to zero and marks the track as not ready. It does not touch the
     * MediaPlayer, which playResource resets next.
     */
    private void resetPlayer() {
        mAnimator.pause();
        ivPlayStop.setImageResource(R.drawable.icon_audio_play_big);
        seekBar.setProgress(0);
        tvCurrentTime.setText(DateUtils.formatClockMillis(0));
        tvTime.setText("/" + DateUtils.formatClockMillis(0));
        state = STATE_ERROR;
    }

    /**
     * The animator is resumed if a pause left it mid-turn, and otherwise started from 0 degrees;
     * the timer, state, icon and player follow.
     */
    public void startPlayer() {
        if (mAnimator.isPaused()) {
            mAnimator.resume();
        } else {
            mAnimator.start();
        }
        startProgressTimer();
        state = STATE_PLAYING;
        ivPlayStop.setImageResource(R.drawable.icon_audio_pause_big);
        mediaPlayer.start();
    }

    public void pausePlayer() {
        // Acts only while playing, so calls in any other state are ignored.
        if (state == STATE_PLAYING) {
            mAnimator.pause();
            cancelProgressTimer();
            state = STATE_PAUSE;
            ivPlayStop.setImageResource(R.drawable.icon_audio_play_big);
            mediaPlayer.pause();
        }
    }

    public void initAnimation() {
        mAnimator = ObjectAnimator.ofFloat(ivAnimation, "rotation", 0f, 360f);
        //动画的持续时间
        mAnimator.setDuration(5000);
        // -1 is ValueAnimator.INFINITE. With RESTART and a linear interpolator, the image turns at
        // a constant 72 degrees per second (360 degrees over 5000 ms).
        mAnimator.setRepeatCount(-1);
        mAnimator.setRepeatMode(ValueAnimator.RESTART);
        mAnimator.setInterpolator(new LinearInterpolator());
    }

    /**
     * Cancels any running timer first, because a cancelled Timer cannot be reused; ticks start at
     * once and repeat every 200 ms.
     */
    public void startProgressTimer() {
        cancelProgressTimer();
        updateProgressTimer = new Timer();
        mProgressTimerTask = new ProgressTimerTask();
        updateProgressTimer.schedule(mProgressTimerTask, 0, 200L);
    }

    public void cancelProgressTimer() {
        if (updateProgressTimer != null) {
            updateProgressTimer.cancel();
        }

        if (mProgressTimerTask != null) {
            mProgressTimerTask.cancel();
        }
    }

    /**
     * Runs on the Timer thread: it filters by state, then posts to the UI thread, where views may
     * be touched.
     */
    public class ProgressTimerTask extends TimerTask {
        @Override
        public void run() {
            if (state == STATE_PLAYING || state == STATE_PAUSE) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        // Rechecked on the UI thread, because completion or an error can change
                        // state after the tick was posted.
                        if (state == STATE_ERROR || state == STATE_AUTO_COMPLETE) {
                            return;
                        }
                        int currentPosition = mediaPlayer.getCurrentPosition();
                        // Seconds for the bar, milliseconds for the label.
                        seekBar.setProgress(currentPosition / SEEK_MAX);
                        tvCurrentTime.setText(DateUtils.formatClockMillis(currentPosition));
                    }
                });
            }
        }
    }

    /**
     * After this the player is null, and the other playback methods use mediaPlayer without a null
     * check, so they must not be called again.
     */
    public void onDestroy() {
        mAnimator.cancel();
        cancelProgressTimer();
        mediaPlayer.release();
        mediaPlayer = null;
        updateProgressTimer = null;
    }

    public void setOnChangeMusicListener(OnChangeMusicListener onChangeMusicListener) {
        this.onChangeMusicListener = onChangeMusicListener;
    }

    public interface OnChangeMusicListener {
        void changePosition(int position);
    }

    /**
     * The layout must contain every id looked up in init.
     */
    public int getLayoutId() {
        return R.layout.layout_mp3_player2;
    }
}
