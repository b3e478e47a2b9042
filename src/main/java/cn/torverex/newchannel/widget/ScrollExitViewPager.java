/*
 * A ViewPager that finishes its hosting BaseActivity when the user swipes mostly upward across it,
 * and otherwise passes touches on to normal paging. onTouchEvent records the down and up points,
 * compares them on ACTION_UP, then resets them to -1 so each gesture starts fresh.
 */
package cn.torverex.newchannel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import cn.torverex.newchannel.base.BaseActivity;

/**
 * 上滑退出页面的 ViewPager
 */

public class ScrollExitViewPager extends ViewPager {

    private Context mContext;

    //y坐标
    private float downY = -1, upY = -1;
    //x坐标
    private float downX = -1, upX = -1;

    public ScrollExitViewPager(Context context) {
        super(context);

        mContext = context;
    }

    public ScrollExitViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

        mContext = context;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        //上滑退出页面
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN://手指按下屏幕时，获取对应的X坐标和Y坐标。
                // Only the first down of a gesture is recorded until a reset, and the event still
                // reaches super below.
                if (downY == -1) {
                    downY = event.getY();
                    downX = event.getX();
                }
                break;

            case MotionEvent.ACTION_MOVE:
                break;

            case MotionEvent.ACTION_CANCEL:
                resetDown();
                break;

            case MotionEvent.ACTION_UP://手指离开屏幕时，获取对应的X坐标和Y坐标。
                if (upY == -1) {
                    upY = event.getY();
                    upX = event.getX();
                }
                // Take a down at y=900 and an up at y=450 with x moving 100: 450 > 400 and 100 <
                // 250, so the activity finishes and the event is consumed without reaching the
                // pager.
                if (downY - upY > 400 && Math.abs(upX - downX) < 250) { // 向上滑动退出页面
                    if (mContext != null && mContext instanceof BaseActivity) {
                        ((BaseActivity) mContext).finish();
                    }
                    resetDown();
                    return true;
                } else if ((downY - upY) == 0 && (upX - downX) == 0) {   // 单击
                    performClick();
                    resetDown();
                    return super.onTouchEvent(event);
                } else {  // 普通滑动
                    resetDown();
                    return super.onTouchEvent(event);
                }
        }
        return super.onTouchEvent(event);
    }

    /**
     * 数据重置
     */
    private void resetDown() {
        upY = upX = downY = downX = -1;
    }
}
