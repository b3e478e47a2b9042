/*
 * Resizes an activity's content child when the soft keyboard appears. assistActivity attaches a
 * global-layout listener to the first child of android.R.id.content; on each layout pass the
 * listener measures the window's visible frame and, if that height changed, sets the child's
 * height to the visible area when the keyboard is large, or back to the height captured on the
 * first layout otherwise. The first child must already exist, so call it after the content view is
 * set.
 */
package cn.torverex.newchannel.keyboard;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public final class KeyboardResizeHelper {

    private View contentView;
    private Activity activity;
    private FrameLayout.LayoutParams contentLayoutParams;
    private int statusBarHeight;
    private int previousVisibleHeight;
    private boolean firstLayout = true;
    private int fullScreenHeight;

    private KeyboardResizeHelper(Activity activity) {
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        statusBarHeight = activity.getResources().getDimensionPixelSize(resourceId);
        this.activity = activity;
        FrameLayout content = activity.findViewById(android.R.id.content);
        contentView = content.getChildAt(0);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                if (firstLayout) {
                    // 首次进入界面布局变化时
                    fullScreenHeight = contentView.getHeight();
                    firstLayout = false;
                }
                possiblyResizeChildOfContent();
            }
        });
        // Read after the listener is added; that is fine because the listener only runs on a later
        // layout pass.
        contentLayoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }

    public static void assistActivity(Activity activity) {
        // The instance is not kept here; the listener registered on the view tree holds it for as
        // long as the view lives.
        new KeyboardResizeHelper(activity);
    }

    /**
     * 键盘占据超过屏幕四分之一时，contentView高度设为可见高度，否则恢复为初始高度
     */
    private void possiblyResizeChildOfContent() {
        int usableHeight = computeUsableHeight();
        // Skipping unchanged heights stops a loop: requestLayout causes another global layout,
        // which now sees the same height and returns.
        if (usableHeight != previousVisibleHeight) {
            int heightDifference = contentView.getRootView().getHeight() - usableHeight;
            int displayHeight = contentView.getRootView().getHeight();
            // Example: root height 2000 and visible height 1200 give a difference of 800, above
            // 500, so the height becomes 1200; a visible height of 1900 gives 100 and falls back
            // to fullScreenHeight.
            if (heightDifference > displayHeight / 4) {
                contentLayoutParams.height = displayHeight - heightDifference;
            } else {
                contentLayoutParams.height = fullScreenHeight;
            }
            contentView.requestLayout();
            previousVisibleHeight = usableHeight;
        }
    }

    /**
     * 获取view显示的高度
     * 键盘未出现时为全屏高度
     * 键盘出现时为全屏高度减去键盘高度
     * @return 显示的可用高度
     */
    private int computeUsableHeight() {
        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);
        // Subtracting top means the area above the visible frame is not counted in the usable
        // height.
        return (r.bottom - r.top);
    }
}
