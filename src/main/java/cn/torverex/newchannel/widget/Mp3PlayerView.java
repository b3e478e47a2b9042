/*
 * Single-track audio player widget. It inflates a play button, elapsed and total time labels, a
 * seek bar and an optional delete button, and drives one MediaPlayer through the int state field.
 * setPlayerResource resets the player and prepares a path or URL asynchronously. onPrepared then
 * fills in the total time and seek range, and the play button toggles between startPlayer and
 * pausePlayer. While the player is playing or paused, a java.util.Timer ticks every 200 ms and
 * posts position updates to the UI thread; a seek bar drag stops the timer and seeks on release.
 * The seek bar counts whole seconds while MediaPlayer works in milliseconds, and onDestroy stops
 * the timer and releases the player.
 */
package cn.torverex.newchannel.widget;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.utils.DateUtils;
import cn.torverex.newchannel.utils.ToastUtils;

import java.util.Timer;
import java.util.TimerTask;

public class Mp3PlayerView extends FrameLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    /**
     * STATE_ERROR also means not yet prepared, because init and setPlayerResource set it before
     * loading. STATE_NORMAL means prepared but never started, and STATE_AUTO_COMPLETE means the
     * track played to the end and was rewound.
     */
    private static final int STATE_ERROR = -1;
    private static final int STATE_NORMAL = 0;
    private static final int STATE_PLAYING = 1;
    private static final int STATE_PAUSE = 2;
    private static final int STATE_AUTO_COMPLETE = 3;

    private MediaPlayer mediaPlayer;

    /**
     * Last value given to setPlayerResource, kept so that a click in STATE_ERROR can load it
     * again.
     */
    private String playResource;
    /**
     * Prepared duration in milliseconds, raised to at least 1000 in onPrepared; it is 0 until the
     * first onPrepared.
     */
    private int playResourceTime = 0;

    private int state = -1;

    /**
     * Divisor from milliseconds to seek bar units, so one seek step is one second.
     */
    private static final int SEEK_MAX = 1000;

    private ImageView ivPlayStop;
    private TextView tvTime;
    private TextView tvCurrentTime;
    private SeekBar seekBar;
    private ImageView ivDelete;

    private Context mContext;
    /**
     * A cancelled Timer cannot be scheduled again, so startProgressTimer builds a new Timer and
     * task each time.
     */
    private Timer updateProgressTimer;
    private ProgressTimerTask mProgressTimerTask;

    private OnStatusListener onStatusListener;

    /**
     * This constructor does not create the MediaPlayer; setPlayerResource creates it when
     * mediaPlayer is null.
     */
    public Mp3PlayerView(Context context) {
        super(context);
        mContext = context;
        init(context);
    }

    public Mp3PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init(context);
        initMediaPlayer();
    }

    /**
     * Every later call uses the views looked up here. Starting in STATE_ERROR means the play
     * button only reloads until a resource has been prepared.
     */
    public void init(Context context) {
        View.inflate(context, getLayoutId(), this);
        ivPlayStop = findViewById(R.id.iv_play);
        tvTime = findViewById(R.id.tv_item_campaign_item_time);
        tvCurrentTime = findViewById(R.id.tv_current_time);
        seekBar = findViewById(R.id.seek_bar);
        ivDelete = findViewById(R.id.iv_delete);

        ivPlayStop.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(this);

        state = STATE_ERROR;
    }

    /**
     * Creates a fresh player and puts the labels, seek bar and button back to zero. Both listeners
     * use the mediaPlayer field rather than their mp argument.
     */
    public void initMediaPlayer() {
        mediaPlayer = new MediaPlayer();
        seekBar.setProgress(0);
        tvCurrentTime.setText(DateUtils.formatClockMillis(0));
        tvTime.setText("/" + DateUtils.formatClockMillis(0));
        ivPlayStop.setImageResource(R.drawable.icon_audio_play);

        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Stops polling and rewinds to 0, so that the next click in STATE_AUTO_COMPLETE
                // plays from the start.
                state = STATE_AUTO_COMPLETE;
                cancelProgressTimer();
                seekBar.setProgress(0);
                tvCurrentTime.setText(DateUtils.formatClockMillis(0));
                ivPlayStop.setImageResource(R.drawable.icon_audio_play);
                mediaPlayer.seekTo(0);
            }
        });

        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Releases the player and drops it. The next setPlayerResource, including the
                // retry from onClick, builds a new one through initMediaPlayer.
                state = STATE_ERROR;

                mediaPlayer.stop();
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;

                cancelProgressTimer();

                return false;
            }
        });
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // Only the play button uses this listener; the delete button gets its own in addDeleteBtn.
        if (viewId == R.id.iv_play) {
            switch (state) {
                case STATE_NORMAL:
                case STATE_PAUSE:
                case STATE_AUTO_COMPLETE:
                    startPlayer();
                    break;
                case STATE_PLAYING:
                    pausePlayer();
                    break;
                // Until a resource is prepared, a click reloads the last resource and shows an
                // error toast instead of playing.
                case STATE_ERROR:
                    setPlayerResource(playResource);
                    ivPlayStop.setImageResource(R.drawable.icon_audio_play);
                    ToastUtils.showResId(R.string.information_audio_error);
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (mediaPlayer == null) {
            return;
        }
        if (state == STATE_PLAYING || state == STATE_PAUSE) {
            // Maps seek bar seconds back to milliseconds. The long cast keeps progress times
            // duration from overflowing int, which would happen for tracks past about 24 minutes.
            // Example: a 185400 ms track gives max 185, so progress 92 shows 92*185400/185 = 92200
            // ms.
            int time = (int) ((long) progress * mediaPlayer.getDuration() / seekBar.getMax());
            tvCurrentTime.setText(DateUtils.formatClockMillis(time));
        } else {
            tvCurrentTime.setText(DateUtils.formatClockMillis(0));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Stops the timer so that its ticks do not pull the thumb back to the play position during
        // a drag.
        cancelProgressTimer();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (mediaPlayer == null) {
            return;
        }
        if (state == STATE_PLAYING || state == STATE_PAUSE) {
            startProgressTimer();
        } else {
            // Seeking before the first start is refused: the bar snaps back to 0 and no seek
            // happens.
            ToastUtils.showResId(R.string.information_audio_playing_first);
            seekBar.setProgress(0);
            return;
        }
        // Inverse of onProgressChanged: progress 50 of max 185 on a 185400 ms track seeks to
        // 185400*50/185 = 50108 ms. The timer has already been restarted above, so later ticks
        // report the new position.
        int position = (int) ((long) mediaPlayer.getDuration() * seekBar.getProgress() / seekBar.getMax());
        mediaPlayer.seekTo(position);
    }

    public boolean isPlaying() {
        if (mediaPlayer != null) {
            return mediaPlayer.isPlaying();
        }
        return false;
    }

    /**
     * Remembers the resource for the retry in onClick and prepares it asynchronously. state is
     * STATE_ERROR until onPrepared sets STATE_NORMAL, and stays so on an exception.
     */
    public void setPlayerResource(String resource) {
        playResource = resource;
        try {
            if (mediaPlayer == null) {
                initMediaPlayer();
            }
            // Pausing first stops the timer and notifies the status listener before the reset.
            if (mediaPlayer.isPlaying()) {
                pausePlayer();
            }
            state = STATE_ERROR;
            mediaPlayer.reset();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(playResource);
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    state = STATE_NORMAL;
                    // Durations under one second are raised to 1000 ms so the seek bar max set
                    // below is at least 1; a 600 ms clip gets max 1.
                    int currentTime = mediaPlayer.getDuration();
                    if (currentTime < 1000) {
                        currentTime = 1000;
                    }
                    playResourceTime = currentTime;
                    seekBar.setProgress(0);
                    tvCurrentTime.setText(DateUtils.formatClockMillis(0));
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
     * Shows the delete button. A null click leaves the button visible but doing nothing.
     */
    public void addDeleteBtn(OnDeleteClick click) {
        ivDelete.setVisibility(VISIBLE);
        ivDelete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (click != null) {
                    click.deleteClick();
                }
            }
        });
    }

    /**
     * Starts from any prepared state and does nothing when there is no player. The status listener
     * hears onStartPlay after the player starts.
     */
    public void startPlayer() {
        if (mediaPlayer == null) {
            return;
        }
        startProgressTimer();
        state = STATE_PLAYING;
        ivPlayStop.setImageResource(R.drawable.icon_audio_pause);
        mediaPlayer.start();

        if (onStatusListener != null) {
            onStatusListener.onStartPlay();
        }
    }

    /**
     * The player is paused only while it is playing, but onPausePlayer reaches the listener on
     * every call that finds a player.
     */
    public void pausePlayer() {
        if (mediaPlayer == null) {
            return;
        }
        if (state == STATE_PLAYING) {
            cancelProgressTimer();
            state = STATE_PAUSE;
            ivPlayStop.setImageResource(R.drawable.icon_audio_play);
            mediaPlayer.pause();
        }

        if (onStatusListener != null) {
            onStatusListener.onPausePlayer();
        }
    }

    public void setOnStatusListener(OnStatusListener onStatusListener) {
        this.onStatusListener = onStatusListener;
    }

    public interface OnStatusListener {
        void onPausePlayer();

        void onStartPlay();
    }

    /**
     * Cancels any earlier timer first; the new one ticks at once and then every 200 ms.
     */
    public void startProgressTimer() {
        cancelProgressTimer();
        updateProgressTimer = new Timer();
        mProgressTimerTask = new ProgressTimerTask();
        updateProgressTimer.schedule(mProgressTimerTask, 0, 200L);
    }

    /**
     * Can be called repeatedly, since cancelling an already cancelled Timer or TimerTask has no
     * effect; the fields keep the cancelled objects.
     */
    public void cancelProgressTimer() {
        if (updateProgressTimer != null) {
            updateProgressTimer.cancel();
        }

        if (mProgressTimerTask != null) {
            mProgressTimerTask.cancel();
        }
    }

    /**
     * Prepared duration in whole seconds, truncated: 185400 ms gives 185. Returns 0 before any
     * prepare.
     */
    public int getResourceTime() {
        return playResourceTime / SEEK_MAX;
    }

    /**
     * Runs on the Timer's background thread, so it only checks state and posts the view work to
     * the UI thread.
     */
    public class ProgressTimerTask extends TimerTask {
        @Override
        public void run() {
            if (state == STATE_PLAYING || state == STATE_PAUSE) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        // Rechecked on the UI thread, because onError or onDestroy may have
                        // dropped the player, or completion changed the state, after the tick was
                        // posted.
                        if (mediaPlayer == null) {
                            return;
                        }
                        if (state == STATE_ERROR || state == STATE_AUTO_COMPLETE) {
                            return;
                        }
                        int currentPosition = mediaPlayer.getCurrentPosition();
                        // Seconds for the bar, matching the max set in onPrepared; the label still
                        // shows the full millisecond position.
                        seekBar.setProgress(currentPosition / SEEK_MAX);
                        tvCurrentTime.setText(DateUtils.formatClockMillis(currentPosition));
                    }
                });
            }
        }
    }

    /**
     * Stops the timer thread and releases the player; a later setPlayerResource would create a new
     * player.
     */
    public void onDestroy() {
        cancelProgressTimer();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        updateProgressTimer = null;
    }

    /**
     * The layout must contain every id looked up in init.
     */
    public int getLayoutId() {
        return R.layout.layout_mp3_player;
    }

    public interface OnDeleteClick {
        void deleteClick();
    }
}
