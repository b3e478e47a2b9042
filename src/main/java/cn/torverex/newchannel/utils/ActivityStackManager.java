/*
 * Tracks live activities in a singleton map keyed by class name and starts screens from whichever
 * activity is current. addActivity records an activity and makes it current; removeActivity drops
 * it and, if it was current, falls back to the system's top task activity. The finish methods walk
 * a snapshot of the map, finishing and removing entries. The launch helpers use getCurrentActivity
 * for transition overrides, result requests and permission prompts, and skip that step, or the
 * whole action, when no current activity is known.
 */
package cn.torverex.newchannel.utils;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.collection.ArrayMap;

import cn.torverex.newchannel.NCApplication;
import cn.torverex.newchannel.activity.DragDialogActivity;
import cn.torverex.newchannel.activity.FsDragDialogActivity;
import cn.torverex.newchannel.activity.VideoPlayActivity;
import cn.torverex.newchannel.bean.UserBean;
import cn.torverex.newchannel.bean.event.LogoutEvent;
import cn.torverex.newchannel.features.login.LoginActivity;

import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * @desc: Activity 栈管理
 */
public final class ActivityStackManager {

    /**
     * Keyed by fully qualified class name, so only one instance per class is tracked; adding a
     * second instance of a class replaces the first in the map.
     */
    private ArrayMap<String, Activity> activityMap = new ArrayMap<>();
    /**
     * Class name of the most recently added activity, or of the top task activity after the
     * current one is removed; may be null.
     */
    private String currentActivityKey;

    private static volatile ActivityStackManager instance;

    private ActivityStackManager() {
    }

    /**
     * Double-checked locking; the volatile field makes the finished instance visible to other
     * threads once assigned.
     */
    public static ActivityStackManager getInstance() {
        if (instance == null) {
            synchronized (ActivityStackManager.class) {
                if (instance == null) {
                    instance = new ActivityStackManager();
                }
            }
        }

        return instance;
    }

    public Activity getCurrentActivity() {
        // Returns null when no activity is stored under the key, for example when the system's top
        // activity was never added.
        return activityMap.get(currentActivityKey);
    }

    /**
     * 结束所有 Activity
     */
    public void finishAllActivities() {
        this.finishActivities(new Class[]{});
    }

    /**
     * 结束指定的 Activity
     *
     * @param keepActivityClasses 需要存活的目标 Activity
     */
    @SafeVarargs
    public final void finishActivities(Class<? extends Activity>... keepActivityClasses) {
        // Loops over a copy of the keys because entries are removed inside the loop. Activities
        // already finishing are skipped and stay in the map. Keep classes match by exact class, so
        // a subclass of a kept class is still finished. A null or empty array keeps nothing, which
        // is how finishAllActivities works.
        for (String activityKey : activityMap.keySet().toArray(new String[0])) {
            Activity activity = activityMap.get(activityKey);

            if (activity != null && !activity.isFinishing()) {
                boolean needKeep = false;

                if (keepActivityClasses != null) {
                    for (Class<? extends Activity> keepActivityClass : keepActivityClasses) {
                        if (activity.getClass() == keepActivityClass) {
                            needKeep = true;
                        }
                    }
                }

                if (!needKeep) {
                    activity.finish();
                    activityMap.remove(activityKey);
                }
            }
        }
    }

    public void finishActivity(Class<?> activityClass) {
        Set<String> keySet = activityMap.keySet();
        // Finishes at most one activity of exactly this class; with class-name keys there is at
        // most one tracked anyway.
        for (String activityKey : keySet.toArray(new String[0])) {
            Activity activity = activityMap.get(activityKey);

            if (activity != null && !activity.isFinishing()) {
                if (activity.getClass() == activityClass) {
                    activity.finish();
                    activityMap.remove(activityKey);
                    break;
                }
            }
        }
    }

    /**
     * 获取 App 中 Activity 的数量
     */
    public int getActivityCount() {
        // Counts tracked entries, including ones already finishing but not yet removed.
        return activityMap.keySet().toArray(new String[0]).length;
    }

    public void addActivity(Activity activity) {
        // Each add makes the newest activity current, whatever was current before.
        currentActivityKey = getActivityKey(activity);
        activityMap.put(getActivityKey(activity), activity);
    }

    public void removeActivity(Activity activity) {
        // A newer instance of the same class may hold the key by now; it stays.
        activityMap.remove(getActivityKey(activity), activity);
        // The current key moves only when the removed activity's class was current. It then takes
        // the top activity's class name from ActivityManager, which finds nothing in the map if
        // that activity was never added.
        if (getActivityKey(activity).equals(currentActivityKey)) {
            currentActivityKey = getTopActivityName(activity);
        }
    }

    private String getTopActivityName(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        String topActivityName = null;
        // Asks for only the first running task; a null or empty list leaves the result null, which
        // clears the current key.
        List<ActivityManager.RunningTaskInfo> runningTaskInfo = activityManager.getRunningTasks(1);
        if (runningTaskInfo != null && runningTaskInfo.size() > 0) {
            topActivityName = runningTaskInfo.get(0).topActivity.getClassName();
        }
        return topActivityName;
    }

    private static String getActivityKey(Object activity) {
        return activity.getClass().getName();
    }

    public void startLoginActivity(Activity activity) {
        activity.startActivity(new Intent(activity, LoginActivity.class));
    }

    /**
     * 启动登录
     */
    public void startLoginFromCurrent() {
        Activity activity = getCurrentActivity();
        if (activity != null) {
            activity.startActivity(new Intent(activity, LoginActivity.class));
        }
    }

    /**
     * 退出操作
     */
    public void logout() {
        PushAgent mPushAgent = PushAgent.getInstance(NCApplication.getAppContext());
        // The user is read before clearSession below because alias removal needs the id; with no
        // user the alias step is skipped.
        UserBean user = UserSession.getUser();
        if (user != null) {
            // Alias removal reports back asynchronously and its result is only logged; the session
            // is cleared and LogoutEvent posted without waiting for it.
            mPushAgent.deleteAlias(user.getId(), "user_id", new UTrack.ICallBack() {
                        @Override
                        public void onMessage(boolean isSuccess, Object message) {
                            logResult(isSuccess, (String) message);
                        }

                        public void logResult(boolean isSuccess, String message) {
                            DebugLog.logError("删除成功：" + "----deleteAlias---->  " + isSuccess);
                        }
                    }
            );
        }
        UserSession.clearSession();
        org.greenrobot.eventbus.EventBus.getDefault().post(new LogoutEvent());
    }

    //显示拖动dialog
    public void startImageDragDialog(Activity context, View startView, String url) {
        Intent intent = new Intent(context, DragDialogActivity.class);
        int[] location = new int[2];
        ArrayList<String> urls = new ArrayList<>();
        urls.add(url);
        // The extras carry the tapped view's screen position and size; the single url is wrapped
        // in a list with index 0, matching the extras startDragDialog sends.
        startView.getLocationOnScreen(location);

        intent.putExtra("left", location[0]);
        intent.putExtra("top", location[1]);
        intent.putExtra("height", startView.getHeight());
        intent.putExtra("width", startView.getWidth());
        intent.putExtra("urls", urls);
        intent.putExtra("index", 0);
        context.startActivity(intent);
        // Passing 0 for both animations turns off the default activity transition.
        context.overridePendingTransition(0, 0);
    }

    //显示拖动dialog
    public void startDragDialog(Context context, View startView, ArrayList<String> urls, int curIndex) {
        Intent intent = new Intent(context, DragDialogActivity.class);
        int[] location = new int[2];
        startView.getLocationOnScreen(location);

        intent.putExtra("left", location[0]);
        intent.putExtra("top", location[1]);
        intent.putExtra("height", startView.getHeight());
        intent.putExtra("width", startView.getWidth());
        intent.putExtra("urls", urls);
        intent.putExtra("index", curIndex);
        // Starting an activity from a non-activity context requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        // The transition override goes to the tracked current activity because the given context
        // need not be an activity; with none tracked, the default transition plays.
        if (getCurrentActivity() != null) {
            getCurrentActivity().overridePendingTransition(0, 0);
        }
    }

    //显示拖动dialog
    public void startFsDragDialog(Context context, View startView, ArrayList<String> urls, int curIndex) {
        Intent intent = new Intent(context, FsDragDialogActivity.class);
        int[] location = new int[2];
        startView.getLocationOnScreen(location);

        intent.putExtra("left", location[0]);
        intent.putExtra("top", location[1]);
        intent.putExtra("height", startView.getHeight());
        intent.putExtra("width", startView.getWidth());
        intent.putExtra("urls", urls);
        intent.putExtra("index", curIndex);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        if (getCurrentActivity() != null) {
            getCurrentActivity().overridePendingTransition(0, 0);
        }
    }

    //播放本地视频
    public void startVideoPlay(Context mContext, ArrayList<String> urls) {
        Intent intent = new Intent(mContext, VideoPlayActivity.class);
        intent.putStringArrayListExtra("array_list", urls);
        if (!(mContext instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // The intent is built from mContext but started from the current activity with request
        // code 100, so that activity receives the result; with no activity tracked, nothing
        // starts.
        if (getCurrentActivity() != null) {
            getCurrentActivity().startActivityForResult(intent, 100);
            getCurrentActivity().overridePendingTransition(0, 0);
        }
    }

    /**
     * 打电话
     */
    public void callPhone(final Context context, final String phoneNumber) {
        // The permission request needs an activity, so without a current one the call returns
        // without dialing or notifying the user.
        final Activity activity = getCurrentActivity();
        if (activity == null) {
            return;
        }
        com.hjq.permissions.XXPermissions.with(activity)
                .permission(Manifest.permission.CALL_PHONE)
                .request(new com.hjq.permissions.OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean flag) {
                        // ACTION_DIAL opens the dialer with the number filled in; it starts from
                        // the passed context, not from the activity used for the permission
                        // request.
                        Intent it = new Intent(Intent.ACTION_DIAL);
                        it.setData(Uri.parse("tel:" + phoneNumber));
                        context.startActivity(it);
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean flag) {
                        ToastUtils.show("请开启拨号权限");
                    }
                });
    }
}
