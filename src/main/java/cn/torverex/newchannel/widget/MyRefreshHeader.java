/*
 * Shows a pull-to-refresh header for a SmartRefresh layout, made of an arrow icon, a status text
 * and a spinner, and passes its events on to two optional listeners. The layout calls onMoving on
 * each drag step, onStateChanged on each state change and onFinish when the refresh ends. Each
 * state sets its own string resource, and the arrow image flips between pull-down and release.
 * Refreshing swaps the arrow for the spinner. onFinish shows a success or failure text, hides both
 * images and holds the header for DELAY_TIME before it retracts. The state listener is told start
 * on pull-down and finish after a finish or a cancel.
 */
package cn.torverex.newchannel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.utils.DensityUtils;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.internal.InternalAbstract;

/**
 * @desc 刷新头布局
 */
public class MyRefreshHeader extends InternalAbstract implements RefreshHeader {

    private ImageView ivIcon;
    private TextView tvText;
    private ProgressBar pbLoading;

    /**
     * Used both as onFinish's bounce-back delay and as the wait before the RefreshFinish callback.
     */
    private static final int DELAY_TIME = 500;

    private RefreshStateListener stateListener;
    private RefreshMovingListener movingListener;

    public MyRefreshHeader(Context context) {
        this(context, null);
    }

    protected MyRefreshHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    protected MyRefreshHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflating with a null parent drops the root's layout_ attributes, so the header's size
        // comes from the params set below.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_refresh_header, null);
        ivIcon = view.findViewById(R.id.iv_icon);
        tvText = view.findViewById(R.id.tv_text);
        pbLoading = view.findViewById(R.id.pb_loading);

        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        this.setGravity(Gravity.CENTER);
        addView(view);
    }

    @Override
    public int onFinish(RefreshLayout refreshLayout, boolean success) {
        // The result text is set here, and only here. During the 500 ms hold it is the only
        // visible part, because stopLoading hides both images.
        if(success) {
            tvText.setText(getResources().getString(R.string.refresh_success));
        } else {
            tvText.setText(getResources().getString(R.string.refresh_fail));
        }
        stopLoading();
        super.onFinish(refreshLayout, success);
        return DELAY_TIME;//延迟500毫秒之后再弹回
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int headerHeight, int extendHeight) {
        // The base class sees each move first, then the optional listener gets the same arguments.
        super.onMoving(isDragging, percent, offset, headerHeight, extendHeight);
        if (null != movingListener) {
            movingListener.onMoving(isDragging, percent, offset, headerHeight, extendHeight);
        }
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        switch (newState) {
            case None:
                break;
            case PullDownToRefresh: //下拉开始刷新
                tvText.setText(getResources().getString(R.string.refresh_pull_down));
                ivIcon.setImageResource(R.drawable.icon_down_refresh);
                ivIcon.setVisibility(View.VISIBLE);
                // start fires on every entry into PullDownToRefresh, so it may run more than once
                // in one gesture.
                if(null != stateListener) {
                    stateListener.start();
                }
                break;
            case Refreshing:
                // The text changes before the spinner appears. The arrow is hidden here and stays
                // hidden until a new pull shows it.
                tvText.setText(getResources().getString(R.string.refreshing));
                startLoading();
                break;
            case ReleaseToRefresh: //释放后开始刷新
                tvText.setText(getResources().getString(R.string.refresh_release_to));
                ivIcon.setImageResource(R.drawable.icon_up_refresh);
                ivIcon.setVisibility(View.VISIBLE);
                break;
            case RefreshFinish: //刷新完成
                stateFinish(DELAY_TIME);
                break;
            case PullDownCanceled://取消刷新
                // A cancel still posts finish with zero delay, so it runs on a later pass of the
                // message loop.
                stateFinish(0);
                break;
            default:
                break;
        }
    }

    /**
     * Nothing is posted if no listener is set when the finish is scheduled.
     */
    private void stateFinish(long time) {
        if(null != stateListener) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    stateListener.finish();
                }
            }, time);
        }
    }

    //开始加载
    public void startLoading() {
        ivIcon.setVisibility(View.GONE);
        pbLoading.setVisibility(View.VISIBLE);
    }

    //结束加载
    public void stopLoading() {
        ivIcon.setVisibility(View.GONE);
        pbLoading.setVisibility(View.GONE);
    }

    public void setStateListener(RefreshStateListener stateListener) {
        this.stateListener = stateListener;
    }
    public interface RefreshStateListener {
        void start();
        void finish();
    }

    public void setMovingListener(RefreshMovingListener movingListener) {
        this.movingListener = movingListener;
    }
    public interface RefreshMovingListener {
        /**
         * height and maxDragHeight receive headerHeight and extendHeight from onMoving.
         */
        void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight);
    }

}
