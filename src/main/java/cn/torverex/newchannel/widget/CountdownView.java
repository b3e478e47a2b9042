/*
 * A TextView that counts seconds down on the main thread by reposting one Runnable every 1000 ms.
 * click() sets remaining from totalTime and posts the first tick. Each tick then either redraws
 * the count or calls resetState() and the listener. The counting flag is the shared state: it
 * blocks a second click(), stops setmRecordText from overwriting the count, and tells
 * onAttachedToWindow to resume ticking after a detach removed the pending tick.
 */
package cn.torverex.newchannel.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import cn.torverex.newchannel.R;

/**
 * 倒计时控件: click() 后每秒减一并显示剩余秒数, 到 0 时回调 countdownFinish() 并回到初始文字。
 * 跳过模式(setJump(true))显示“跳过 N”, 否则显示“N秒”。
 */
public class CountdownView extends AppCompatTextView {

    /**
     * Uses the main looper so tick runs on the UI thread and can call setText directly.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int totalTime = 60;
    private int remaining;
    private boolean jump;
    private boolean counting;
    private String mRecordText;
    private OnCountdownListener onCountdownListener;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // The value drops before the check. With totalTime 3, click shows 3, the ticks show 2
            // and then 1, and the third tick reaches 0 and finishes without ever showing 0.
            remaining--;
            if (remaining <= 0) {
                // resetState runs before the listener and clears counting, so a listener that
                // calls click() again starts a fresh countdown.
                resetState();
                if (onCountdownListener != null) {
                    onCountdownListener.countdownFinish();
                }
                return;
            }
            showRemaining();
            handler.postDelayed(this, 1000);
        }
    };

    public CountdownView(Context context) {
        this(context, null);
    }

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTotalTime(int totalTime) {
        this.totalTime = totalTime;
    }

    public void setJump(boolean jump) {
        this.jump = jump;
    }

    /**
     * 未计时时显示的文字
     */
    public void setmRecordText(String recordText) {
        this.mRecordText = recordText;
        if (!counting) {
            setText(recordText);
        }
    }

    public void setOnCountdownListener(OnCountdownListener onCountdownListener) {
        this.onCountdownListener = onCountdownListener;
    }

    /**
     * 开始倒计时; 计时中再次调用不会重新开始
     */
    public void click() {
        if (counting) return;
        counting = true;
        // A totalTime of 0 or less still shows that number once, and the first tick finishes the
        // countdown.
        remaining = totalTime;
        // 跳过模式下计时中仍可点击跳过, 其余情况计时中不可点击
        setEnabled(jump);
        showRemaining();
        handler.postDelayed(tick, 1000);
    }

    /**
     * 停止计时并恢复初始文字
     */
    public void resetState() {
        handler.removeCallbacks(tick);
        counting = false;
        setEnabled(true);
        if (mRecordText != null) {
            setText(mRecordText);
        }
    }

    private void showRemaining() {
        setText(getContext().getString(jump ? R.string.countdown_jump : R.string.countdown_second, remaining));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (counting) {
            handler.removeCallbacks(tick);
            // The detach removed the pending tick, so it is posted again. remaining is unchanged,
            // so the count resumes one full second after the reattach.
            handler.postDelayed(tick, 1000);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(tick);
        super.onDetachedFromWindow();
    }

    public interface OnCountdownListener {
        void countdownFinish();
    }
}
