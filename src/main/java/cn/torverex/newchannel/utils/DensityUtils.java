/*
 * Converts dp to pixels and reads screen and system bar sizes from the context's resources. The dp
 * helpers all end in ResUtils.dpToPx and ignore their Context argument; the status and navigation
 * bar heights look up a named framework dimension through getSystemDimension, which gives 0 when
 * the platform defines none.
 */
package cn.torverex.newchannel.utils;

import android.content.Context;
import android.content.res.Resources;

/**
 * 屏幕尺寸工具类
 */
public final class DensityUtils {

    /**
     * dp 转 px
     *
     * The conversion is ResUtils.dpToPx, rounded to the nearest pixel. Example: 15 dp at density
     * 2.0 gives 30 px.
     */
    public static int dp2px(Context context, float dpValue) {
        return ResUtils.dpToPx(dpValue);
    }

    /**
     * Same as dp2px.
     */
    public static int dpToPx(Context context, float dpValue) {
        return dp2px(context, dpValue);
    }

    /**
     * Same as dp2px.
     */
    public static int dip2px(Context context, float dpValue) {
        return dp2px(context, dpValue);
    }

    /**
     * 获取屏幕宽度（px）
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 获取屏幕高度（px）
     */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 获取状态栏高度
     */
    public static int getStatusBarHeight(Context context) {
        return getSystemDimension(context, "status_bar_height");
    }

    /**
     * 获取导航栏高度
     */
    public static int getNavigationBarHeight(Context context) {
        return getSystemDimension(context, "navigation_bar_height");
    }

    /**
     * Resolves a framework dimen by name; getIdentifier returns 0 when no such resource exists in
     * the "android" package.
     */
    private static int getSystemDimension(Context context, String name) {
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier(name, "dimen", "android");
        if (resourceId > 0) {
            return resources.getDimensionPixelSize(resourceId);
        }
        // Callers get 0 rather than an exception from getDimensionPixelSize when the dimension is
        // absent.
        return 0;
    }
}
