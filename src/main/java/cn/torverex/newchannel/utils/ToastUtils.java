/*
 * Shows toasts from any thread by posting to a Handler on the main looper, with null or empty
 * messages dropped before posting. Text messages reuse one static Toast, while the duration
 * variants build a new custom-layout toast with an icon each time. A shared lock guards creating,
 * updating and showing toasts.
 */
package cn.torverex.newchannel.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.torverex.newchannel.NCApplication;
import cn.torverex.newchannel.R;

public final class ToastUtils {
    private static Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A single reused instance, so a new message replaces the text of the toast already showing
     * instead of queuing behind it.
     */
    private static Toast toast = null;
    private static final Object lock = new Object();

    public static void show(String message) {
        post(message);
    }

    public static void showResId(int resId) {
        String message = ResUtils.getString(resId);
        post(message);
    }

    public static void showResIdWithDuration(int resId, int duration) {
        String message = ResUtils.getString(resId);
        // The int passed as duration reaches showCustomToast as its icon resource id; the shown
        // duration is always LENGTH_SHORT.
        showWithDuration(message, duration);
    }

    private static void post(final String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        handler.post(() -> showToast(message));
    }

    private static void showToast(String message) {
        synchronized (lock) {
            if (toast == null) {
                // The first message creates the toast with the application context; later messages
                // only update its text and duration.
                toast = Toast.makeText(NCApplication.getAppContext(), message, Toast.LENGTH_SHORT);
            } else {
                updateToast(message);
            }
            showCurrentToast();
        }
    }

    public static void showWithDuration(final String message, int duration) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        handler.post(() -> showCustomToast(duration, message));
    }

    private static void showCustomToast(int iconResId, String message) {
        synchronized (lock) {
            // An icon id of 0 is logged and nothing is shown.
            if (iconResId == 0) {
                DebugLog.logError("drawableId is 0!");
                return;
            }

            try {
                Toast customToast = new Toast(NCApplication.getAppContext());
                LayoutInflater inflater = LayoutInflater.from(NCApplication.getAppContext());
                View view = inflater.inflate(R.layout.toast_custom, null);
                ImageView iconView = view.findViewById(R.id.iv_toast);
                iconView.setImageResource(iconResId);
                customToast.setView(view);
                // The message goes into the first TextView found by a depth-first search of the
                // inflated layout.
                TextView textView = findTextView(view);
                if (textView != null) {
                    textView.setText(message);
                }
                customToast.setDuration(Toast.LENGTH_SHORT);
                customToast.setGravity(Gravity.CENTER, 0, 0);
                customToast.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the view itself when it is a TextView; otherwise it searches children in order and
     * returns null when none is found.
     */
    private static TextView findTextView(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findTextView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void showCurrentToast() {
        try {
            // Exceptions from show are printed, so a failed toast does not reach the posting code.
            toast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void updateToast(String message) {
        toast.setText(message);
        toast.setDuration(Toast.LENGTH_SHORT);
    }
}
