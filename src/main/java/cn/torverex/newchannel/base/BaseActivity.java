/*
 * Base for the app's activities. onCreate starts the push agent, adds the activity to
 * ActivityStackManager and, for classes carrying @TypeMarker, registers it with EventBus, then
 * calls init, which sets the layout, binds ButterKnife views and calls the subclass hooks in a
 * fixed order. onDestroy undoes these steps and removes the runnables this activity posted to the
 * shared main-thread handler. The class also blocks a repeat launch of the same target within 500
 * ms, shows at most one loading dialog at a time, and opens an update dialog when a type 3
 * SendTypeEvent reaches the activity on top of the stack.
 */
package cn.torverex.newchannel.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.FrameLayout;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.annotation.TypeMarker;
import cn.torverex.newchannel.base.dialog.BaseDefaultDialogFragment;
import cn.torverex.newchannel.bean.VersionBean;
import cn.torverex.newchannel.bean.event.SendTypeEvent;
import cn.torverex.newchannel.umeng.UmengHelper;
import cn.torverex.newchannel.utils.ActivityStackManager;
import cn.torverex.newchannel.utils.DebugLog;
import cn.torverex.newchannel.utils.ToastUtils;
import cn.torverex.newchannel.widget.dialog.DialogFragmentUpdate;

import com.gyf.immersionbar.ImmersionBar;
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity;
import com.umeng.message.PushAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@TypeMarker
public abstract class BaseActivity extends RxAppCompatActivity {
    protected String pageName;
    /**
     * Set to this in onCreate, so it is null before that point.
     */
    protected BaseActivity activity;
    private Unbinder unbinder;
    /**
     * 使用全局hander
     */
    public static final Handler mainHandler;
    /**
     * This is non-null only while a loading dialog is shown, and it stops showLoading from
     * stacking a second dialog.
     */
    private BaseDefaultDialogFragment loadingDialog;
    public ImmersionBar immersionBar;
    protected FrameLayout contentView;
    //active时间检测
    private String lastIntentClassName;
    /**
     * Together with lastIntentClassName, this holds the target and the SystemClock.uptimeMillis()
     * of the last launch attempt, including attempts that were blocked.
     */
    private long lastIntentTime;

    static {
        // One handler is shared by every activity; each activity posts with itself as the token,
        // so onDestroy can remove only its own messages.
        mainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PushAgent.getInstance(this).onAppStart();
        activity = this;
        pageName = getClass().getSimpleName();
        DebugLog.logError(pageName);
        ActivityStackManager.getInstance().addActivity(this);
        // onDestroy makes the same annotation check, so registering and unregistering stay paired.
        if (getClass().isAnnotationPresent(TypeMarker.class)) {
            EventBus.getDefault().register(this);
        }
        // init runs last, after the stack and EventBus registration.
        init();
    }

    @Override
    protected void onDestroy() {
        //不管当前消息队列队列多少都强制移除
        mainHandler.removeCallbacksAndMessages(this);
        if (unbinder != null)
            unbinder.unbind();
        if (getClass().isAnnotationPresent(TypeMarker.class)) {
            EventBus.getDefault().unregister(this);
        }
        ActivityStackManager.getInstance().removeActivity(this);
        super.onDestroy();
    }

    /**
     * The order matters: the layout must be set before ButterKnife.bind looks up views, and
     * initListeners runs before initData, which runs before initViews.
     */
    protected void init() {
        setupContentView();
        unbinder = ButterKnife.bind(this);
        contentView = findViewById(android.R.id.content);
        initImmersionBar();
        initListeners();
        initData();
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        UmengHelper.pageStart(this);
    }

    @Override
    protected void onPause() {
        UmengHelper.pageEnd(this);
        super.onPause();
    }

    public Context getContext() {
        // This returns the wrapped base context, not this activity.
        return getBaseContext();
    }

    protected void setupContentView() {
        // A layout id of 0 or less leaves the content view unset.
        if (getLayoutId() > 0)
            setContentView(getLayoutId());
    }

    protected void initImmersionBar() {
        if (isImmersionEnabled())
            createImmersionBar().init();
    }

    public ImmersionBar getImmersionBar() {
        return immersionBar;
    }

    protected abstract int getLayoutId();

    public boolean isImmersionEnabled() {
        return true;
    }

    protected abstract void initViews();

    protected abstract void initData();

    public void initListeners() {
    }

    /**
     * 强转为子类型
     */
    @SuppressWarnings("unchecked")
    public <A extends BaseActivity> A self() {
        // The caller picks the type, and a wrong choice fails with ClassCastException where the
        // result is used.
        return (A) this;
    }

    public boolean isStatusBarDarkFont() {
        return true;
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        // Activity.startActivity also ends up here, so every launch passes the duplicate check,
        // and a blocked launch is dropped without notice.
        if (isNotDuplicateLaunch(intent))
            super.startActivityForResult(intent, requestCode, options);
    }

    /**
     * 500毫秒内重复启动同一目标时返回false
     */
    protected boolean isNotDuplicateLaunch(Intent intent) {
        // Example: a launch of the same class at uptime 10000 after one at 9700 is blocked,
        // because 9700 >= 9500. The time is stored even when an attempt is blocked, so a further
        // tap at 10300 is also blocked (10000 >= 9800), and rapid taps keep extending the window.
        boolean isNotDuplicateLaunch = true;
        String current;
        if (intent.getComponent() != null) {
            current = intent.getComponent().getClassName();
        } else if (intent.getAction() != null) {
            current = intent.getAction();
        } else {
            // An intent with neither a component nor an action is never blocked and leaves the
            // remembered target unchanged.
            return isNotDuplicateLaunch;
        }
        if (current.equals(lastIntentClassName) && lastIntentTime >= (SystemClock.uptimeMillis() - 500)) {
            isNotDuplicateLaunch = false;
        }
        lastIntentClassName = current;
        lastIntentTime = SystemClock.uptimeMillis();
        return isNotDuplicateLaunch;
    }

    /**
     * 在调用该方法之前不要直接使用immersionBar，空指针
     */
    private ImmersionBar createImmersionBar() {
        // This stores the builder in immersionBar as a side effect, so the field stays null when
        // isImmersionEnabled returns false.
        return immersionBar = ImmersionBar.with(this)
                .statusBarDarkFont(isStatusBarDarkFont())
                .fitsSystemWindows(true)
                .statusBarColor(R.color.white);
    }

    public final boolean postAtTime(Runnable runnable, long uptimeMillis) {
        // The activity is the token, which lets onDestroy cancel this runnable.
        return mainHandler.postAtTime(runnable, this, uptimeMillis);
    }

    public final boolean post(Runnable r) {
        return postDelayed(r, 0);
    }

    public final boolean postDelayed(Runnable r, long delayMillis) {
        // A negative delay is clamped to 0, so the runnable is scheduled at the current uptime.
        if (delayMillis < 0) {
            delayMillis = 0;
        }
        return postAtTime(r, SystemClock.uptimeMillis() + delayMillis);
    }

    public void showToast(String msg) {
        ToastUtils.show(msg);
    }

    public void showToastRes(int msgRes) {
        try {
            ToastUtils.showResId(msgRes);
        } catch (Exception ex) {
            // If showResId throws, the number itself is shown as text.
            ToastUtils.show("" + msgRes);
        }
    }

    public void showLoading() {
        if (loadingDialog != null)
            return;
        loadingDialog = new BaseDefaultDialogFragment.Builder(this)
                .setLayoutRes(R.layout.fragment_my_dialog_loading)
                .setWidth(-2)
                .setBackgroundTransparent(true)
                .build();
        loadingDialog.show();
    }

    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            // The field is cleared so the next showLoading builds a new dialog.
            loadingDialog = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showUpdate(SendTypeEvent event) {
        // Every registered activity receives the event, so only type 3 events are handled and only
        // the activity on top of the stack shows the dialog. A type 3 event must carry a
        // VersionBean, or the cast below throws.
        if (event.getType() != 3) return;
        if (ActivityStackManager.getInstance().getCurrentActivity()!=this) return;
        new DialogFragmentUpdate.Builder(this)
                .setVersionBean((VersionBean) event.getObject())
                .setAboutCheck(!TextUtils.isEmpty(event.getId()))
                .setOnDialogDismissListener(new DialogFragmentUpdate.OnDialogDismissListener() {
                    @Override
                    public void dialogDismiss() {
                        onUpdateDismissed();
                    }
                }).build().show();
    }

    /**
     * This empty hook runs when the update dialog is dismissed; subclasses override it.
     */
    protected void onUpdateDismissed(){}
}
