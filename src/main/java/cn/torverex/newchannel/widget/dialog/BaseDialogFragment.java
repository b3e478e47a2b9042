/*
 * Base for dialogs whose subclass builds a content view and returns it from onCreateDialogView.
 * onCreateDialog wraps that view in a title-less Dialog with a transparent window, sized from the
 * screen, status bar and navigation bar heights. show and dismiss both use the state-loss
 * variants, so they do not throw after the host has saved its state. alertDialog and customView
 * are filled in onCreateDialog, and customView is released again in onDestroy. The static helpers
 * read framework resources, global settings and a system property to decide whether a navigation
 * bar takes space.
 */
package cn.torverex.newchannel.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.torverex.newchannel.utils.DebugLog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * <pre>
 * 窗口模块
 *
 * 1、该类实现了 DialogFragment 类的生命周期管理和显示逻辑上的封装
 * 2、子类实现ｂｕｉｌｄｅｒ模式，提供弹窗外部配置相关代码，该类负责管理内部相关API
 *
 * </pre>
 */
public abstract class BaseDialogFragment extends DialogFragment {

    /**
     * Assigned in onCreateDialog. isShowing reports false until that has run.
     */
    public Dialog alertDialog;
    /**
     * Holds whatever onCreateDialogView returned, and is cleared in onDestroy.
     */
    public View customView;

    /**
     * Adds this fragment in a transaction committed with state loss allowed, so showing after the
     * host saved its state does not throw. If any reflective step throws, the exception is printed
     * and the fragment is still added.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // Both private flags are looked up by field name. If the library's DialogFragment
            // lacks either name, getDeclaredField throws and the flags keep their current values.
            Class<?> clazz = Class.forName("androidx.fragment.app.DialogFragment");
            Object dialogFragment = this;
            Field dismissedField = clazz.getDeclaredField("mDismissed");
            dismissedField.setAccessible(true);
            dismissedField.set(dialogFragment, false);
            Field shownByMeField = clazz.getDeclaredField("mShownByMe");
            shownByMeField.setAccessible(true);
            shownByMeField.set(dialogFragment, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(this, tag);
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void dismiss() {
        // Does nothing when the fragment is not attached to a manager, so calling dismiss before
        // show is harmless.
        if (getFragmentManager() != null) {
            dismissAllowingStateLoss();
        }
    }

    public boolean isShowing() {
        if (alertDialog != null) {
            return alertDialog.isShowing();
        }
        return false;
    }


    /**
     * 获取状态栏高度
     */
    public static int getStatusBarHeight(Context ctx) {
        Resources resources = ctx.getResources();
        // Looks up the framework dimension by name. If it is not found, the id is 0 and the height
        // stays 0.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        int statusBarHeight = 0;
        if (resourceId > 0) {
            statusBarHeight = resources.getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }

    /**
     * 获取导航栏栏高度
     */
    public static int getNavHeight(Context ctx) {
        Resources resources = ctx.getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        int navigationBarHeight = 0;
        // 获取NavigationBar的高度
        if (resourceId > 0 && isNavigationBarShowing(ctx)) {
            navigationBarHeight = resources.getDimensionPixelSize(resourceId);
        }
        return navigationBarHeight;
    }

    /**
     * 判断底部导航栏是否开启
     */
    public static boolean isNavigationBarShowing(Context context) {
        boolean show = false;
        if ((checkDeviceHasNavigationBar(context))) {
            // Below API 17 this always reports false, even on devices with a bar.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                ContentResolver resolver = context.getContentResolver();
                String mDeviceBrand = Build.BRAND;
                String navigationBarGestureSettings = "navigation_gesture_on";
                String navigationBarMinSettings = "navigationbar_is_min";

                // Each brand reads its own global setting, defaulting to 0. A value of 0 means the
                // bar is shown, and any other value means gestures or a minimised bar. Huawei and
                // unknown brands use one key, Xiaomi another, and Vivo and Oppo share a third.
                if ("HUAWEI".equalsIgnoreCase(mDeviceBrand)) {
                    show = Settings.Global.getInt(resolver, navigationBarMinSettings, 0) == 0;
                } else if ("XIAOMI".equalsIgnoreCase(mDeviceBrand)) {
                    navigationBarGestureSettings = "force_fsg_nav_bar";
                    show = Settings.Global.getInt(resolver, navigationBarGestureSettings, 0) == 0;
                } else if ("VIVO".equalsIgnoreCase(mDeviceBrand)) {
                    show = Settings.Global.getInt(resolver, navigationBarGestureSettings, 0) == 0;
                } else if ("OPPO".equalsIgnoreCase(mDeviceBrand)) {
                    navigationBarGestureSettings = "navigation_gesture_on";
                    show = Settings.Global.getInt(resolver, navigationBarGestureSettings, 0) == 0;
                } else {
                    show = Settings.Global.getInt(resolver, navigationBarMinSettings, 0) == 0;
                }
            }
        }
        return show;
    }

    /**
     * 判断设备是否具有底部导航栏
     */
    public static boolean checkDeviceHasNavigationBar(Context context) {
        boolean hasNavigationBar = false;
        Resources resources = context.getResources();
        // The framework boolean is the starting answer, and the system property below can overrule
        // it.
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            hasNavigationBar = resources.getBoolean(id);
        }

        try {
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            // "1" forces no bar and "0" forces a bar. Any other value, including null or empty,
            // keeps the framework answer. A reflection failure is logged and also keeps it.
            if ("1".equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            }
        } catch (Exception e) {
            DebugLog.logError(e.getMessage());
        }
        return hasNavigationBar;
    }

    /**
     * 获取屏幕的高度
     */
    public static int getScreenHeight(Activity context) {
        // Reads the default display's metrics, so the Activity passed in must be non-null.
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = context.getWindowManager();
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a configuration change the system rebuilds a shown dialog through the empty
        // constructor, without the view its caller built; such a copy dismisses itself.
        if (savedInstanceState != null && onCreateDialogView() == null) {
            dismissAllowingStateLoss();
        }
    }

    /**
     * 创建对话框
     */
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        alertDialog = new Dialog(getContext());
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        customView = onCreateDialogView();
        if (customView != null) {
            alertDialog.setContentView(customView);
        }

        // The window background is made transparent so only the custom view's own drawing shows,
        // without the default dialog frame.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Example: a screen height of 2340 px with an 80 px status bar gives 2260 px. That height
        // is used only when a navigation bar was detected; otherwise the window matches its
        // parent's height. getActivity must be non-null here.
        int winHeight = getScreenHeight(getActivity()) - getStatusBarHeight(getContext());
        int navHeight = getNavHeight(getContext());
        alertDialog.getWindow().setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                navHeight == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : winHeight);

        return alertDialog;
    }

    /**
     * 创建对话框UI
     */
    public abstract View onCreateDialogView();

    @Override
    public void onDestroy() {
        if (customView != null) {
            // 清除视图
            if (customView instanceof ViewGroup) {
                ((ViewGroup) customView).removeAllViews();
            }
            customView = null;
        }
        super.onDestroy();
    }
}
