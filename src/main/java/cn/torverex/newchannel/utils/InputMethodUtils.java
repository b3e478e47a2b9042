/*
 * Shows and hides the soft keyboard through InputMethodManager and guesses whether it is currently
 * open. The Activity overloads take the service from the Activity and act on its focused view.
 * When nothing has focus they fall back to a new View. The View overloads take the service from
 * the application context. isKeyboardShown compares the visible window frame with the screen
 * height.
 */
package cn.torverex.newchannel.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import cn.torverex.newchannel.NCApplication;

/**
 * 输入法相关工具类
 */
public final class InputMethodUtils {

    /**
     * 显示软键盘
     */
    public static void showKeyboard(Activity activity) {
        InputMethodManager imm = ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE));
        if (imm == null) {
            return;
        }

        View view = activity.getCurrentFocus();
        if (view == null) {
            // When nothing has focus, a new View is created so that showSoftInput gets a non-null
            // target.
            view = new View(activity);
            view.setFocusable(true);
            view.setFocusableInTouchMode(true);
            view.requestFocus();
        }
        // SHOW_FORCED asks the input method to stay open until it is hidden explicitly.
        imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }

    /**
     * 显示软键盘
     */
    public static void showKeyboard(View view) {
        InputMethodManager imm = ((InputMethodManager) NCApplication.getAppContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE));
        if (imm == null) {
            return;
        }

        // The view is made focusable and focused first, because showSoftInput acts on the view
        // that holds input focus.
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }

    /**
     * 隐藏软键盘
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE));
        if (imm == null) {
            return;
        }

        View view = activity.getCurrentFocus();
        if (view == null) {
            // The fallback gives getWindowToken a non-null View to call.
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 隐藏软键盘
     */
    public static void hideKeyboard(View view) {
        if (view == null) {
            return;
        }

        InputMethodManager imm = ((InputMethodManager) NCApplication.getAppContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE));
        if (imm == null) {
            return;
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 判断键盘是否弹出
     */
    public static boolean isKeyboardShown(Activity activity, View rootView) {
        if (rootView == null || activity ==null) {
            return false;
        }

        Rect rect = new Rect();
        rootView.getWindowVisibleDisplayFrame(rect);
        int onScreenHeight = DensityUtils.getScreenHeight(activity);
        // Despite its name, this holds the status bar height plus the navigation bar height.
        int statusBarHeight = DensityUtils.getStatusBarHeight(activity) + DensityUtils.getNavigationBarHeight(activity);
        // Keyboard height is the screen height minus both bars minus the visible frame height, in
        // pixels. With a 2340 screen, bars of 210 and a 1200 frame, that gives 930, which is above
        // 200, so the keyboard is shown.
        int keyboardHeight = onScreenHeight - statusBarHeight - (rect.bottom - rect.top);
        return keyboardHeight > 200;
    }
}
