/*
 * A CollapsingToolbarLayout that remembers the last scrim state requested of it and notifies one
 * registered listener whenever that state changes.
 */
package cn.torverex.newchannel.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.appbar.CollapsingToolbarLayout;

/**
 * @describe CollapsingToolbarLayout 添加监听 ---> 监听其折叠状态
 */

public final class XCollapsingToolbarLayout extends CollapsingToolbarLayout {

    /**
     * 是否折叠
     */
    private boolean isScrimsShown;

    /**
     * 折叠监听器
     */
    private OnScrimsListener mListener;

    public XCollapsingToolbarLayout(Context context) {
        super(context);
    }

    public XCollapsingToolbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XCollapsingToolbarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setScrimsShown(boolean shown, boolean animate) {
        super.setScrimsShown(shown, true); // 始终执行动画效果
        // The listener fires only on a change. The flag starts false, so a first call with false
        // notifies nothing, and repeated calls with the same value stay silent.
        if (isScrimsShown!=shown){
            isScrimsShown = shown;
            if (mListener!=null)
                mListener.onScrimsStateChange(isScrimsShown);
        }
    }

    /**
     * 返回此布局是否显示其scrims。
     *
     * @return 如果某些scrims已显示，或者在运动，返回true；否则false。
     */
    public boolean isScrimsShown() {
        // Returns the last value passed to setScrimsShown rather than querying the base class.
        return isScrimsShown;
    }

    /**
     * 监听器 --- 监听CollapsingToolbarLayout 的状态
     */
    public interface OnScrimsListener {
        /**
         * 当状态改变时
         */
        void onScrimsStateChange(boolean shown);
    }

    /**
     * 设置折叠监听
     */
    public void setOnScrimsListener(OnScrimsListener listener) {
        // Holds a single listener: a new call replaces it, and null stops notifications.
        this.mListener = listener;
    }
}
