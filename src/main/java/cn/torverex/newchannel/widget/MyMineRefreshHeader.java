/*
 * Pull-to-refresh header for a SmartRefreshLayout. It shows one image that fades in as the user
 * drags, vibrates briefly when the drag passes the release point, and forwards drag progress and
 * refresh start and finish to two optional listeners. The refresh layout calls onMoving on each
 * drag step and onStateChanged on each state change. The finish callback is posted to the view's
 * message queue: 100 ms after a completed refresh, and with no delay after a cancelled pull.
 */
package cn.torverex.newchannel.widget;

import android.content.Context;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.utils.ImageLoader;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.internal.InternalAbstract;

public class MyMineRefreshHeader extends InternalAbstract implements RefreshHeader {

    private Vibrator mVibrator = null;

    private ImageView ivShow;

    /**
     * In milliseconds. It is returned from onFinish and also used to delay the finish callback, so
     * both wait the same time.
     */
    private static final int DELAY_TIME = 100;
    /**
     * Vibration length in milliseconds.
     */
    private static final int VIBRATE_TIME = 20;
    private RefreshMovingListener movingListener;
    private RefreshStateListener stateListener;

    /**
     * The header layout is inflated without a parent, then added as this view's child.
     */
    protected MyMineRefreshHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initVibrator(context);

        View view = LayoutInflater.from(context).inflate(R.layout.layout_refresh_header_mine, null);
        ivShow = view.findViewById(R.id.iv_show);

        addView(view);
    }

    public MyMineRefreshHeader(Context context) {
        this(context, null);
    }

    protected MyMineRefreshHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Returns 100 ms to the refresh layout as the delay before it closes the header.
     */
    @Override
    public int onFinish(RefreshLayout refreshLayout, boolean success) {
        super.onFinish(refreshLayout, success);
        return DELAY_TIME;
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int headerHeight, int maxDragHeight) {
        super.onMoving(isDragging, percent, offset, headerHeight, maxDragHeight);
        if (ivShow != null) {
            // Float division: alpha = (offset + 150) / maxDragHeight. With maxDragHeight 600,
            // offset 0 gives 0.25 and offset 450 reaches 1.0, so the image is already partly
            // visible when the drag begins.
            ivShow.setAlpha((offset + 150) / new Float(maxDragHeight));
        }

        if (movingListener != null) {
            movingListener.onMoving(isDragging, percent, offset, headerHeight, maxDragHeight);
        }
    }

    private void initVibrator(Context context) {
        mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        // Any other new state is ignored.
        switch (newState) {
            case PullDownCanceled:
                // A cancelled pull ends without delay, but still through a posted Runnable.
                stateFinish(0);
                break;
            case PullDownToRefresh:
                if (stateListener != null) {
                    stateListener.start();
                }
                break;
            case ReleaseToRefresh:
                // One short pulse when the drag crosses the release threshold.
                mVibrator.vibrate(VIBRATE_TIME);
                break;
            case RefreshFinish:
                stateFinish(DELAY_TIME);
                break;
        }
    }

    /**
     * Skips posting when no listener is set; the Runnable reads the field when it runs.
     */
    private void stateFinish(long delayTime) {
        if (stateListener != null) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    stateListener.finish();
                }
            }, delayTime);
        }
    }

    /**
     * A null or empty url falls back to the default drawable.
     */
    public void setShowImage(String url) {
        if (ivShow == null) {
            return;
        }
        if (!TextUtils.isEmpty(url)) {
            ImageLoader.loadImage(getContext(), ivShow, url);
        } else {
            ImageLoader.loadImageRes(getContext(), ivShow, R.drawable.image_default_show);
        }
    }

    public void setStateListener(RefreshStateListener stateListener) {
        this.stateListener = stateListener;
    }

    public void setMovingListener(RefreshMovingListener movingListener) {
        this.movingListener = movingListener;
    }

    public interface RefreshStateListener {
        void start();

        void finish();
    }

    public interface RefreshMovingListener {
        void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight);
    }
}
