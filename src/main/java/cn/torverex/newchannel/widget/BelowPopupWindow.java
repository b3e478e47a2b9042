/*
 * Works like a PopupWindow, but on API 24 and above the one-argument showAsDropDown first sets the
 * popup's height to the space between the anchor's bottom edge and the screen height. That screen
 * height comes from DensityUtils when an activity was given, otherwise from the anchor's display
 * metrics.
 */
package cn.torverex.newchannel.widget;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.widget.PopupWindow;

import cn.torverex.newchannel.utils.DensityUtils;

public class BelowPopupWindow extends PopupWindow {

    /**
     * Set only by the activity constructor; it stays null with the others, and the display-metrics
     * height is used instead.
     */
    private Activity mActivity;

    public BelowPopupWindow() {
        super();
    }

    public BelowPopupWindow(View contentView) {
        super(contentView);
    }

    public BelowPopupWindow(int width, int height) {
        super(width, height);
    }

    public BelowPopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    public BelowPopupWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
    }

    public BelowPopupWindow(Activity activity, View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
        mActivity = activity;
    }

    @Override
    public void showAsDropDown(View anchor) {
        // Only this one-argument overload resizes; the other showAsDropDown overloads keep
        // whatever height was set.
        if (Build.VERSION.SDK_INT >= 24) {
            Rect rect = new Rect();
            anchor.getGlobalVisibleRect(rect);
            int h = mActivity != null ? DensityUtils.getScreenHeight(mActivity) : anchor.getResources().getDisplayMetrics().heightPixels;
            // For example, a screen height of 1920 and an anchor bottom at 300 give a height of
            // 1620, so the popup fills the space below the anchor.
            setHeight(h - rect.bottom);
        }
        super.showAsDropDown(anchor);
    }
}
