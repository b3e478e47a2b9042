/*
 * Runs the launch screen: it waits for the privacy agreement, asks for location permission, takes
 * one location fix, shows a splash ad image and then opens the guide, the home screen or a
 * deep-linked home screen. Control passes from onStart to either the privacy dialog or
 * checkPermissionsOrProceed, then to onPermissionGranted and the location callback, which starts a
 * three-second skip timer and loads the ad from the cache and from SplashPresenter. A loaded ad
 * image cancels that timer and hands control to the countdown view. The countdown finishing, a tap
 * on the countdown, and the timer all end in enterMainScreen. The flags locationRequested,
 * splashLoaded and countdownClicked each let their stage run once, and the path, id and wkid read
 * from the launch URI are passed on to the home screen.
 */
package cn.torverex.newchannel.features.splash;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.base.BaseMvpActivity;
import cn.torverex.newchannel.base.BasePresenter;
import cn.torverex.newchannel.base.dialog.BaseDialogFragment;
import cn.torverex.newchannel.bean.PushBean;
import cn.torverex.newchannel.bean.SplashBean;
import cn.torverex.newchannel.features.guide.GuideActivity;
import cn.torverex.newchannel.features.home.HomeActivity;
import cn.torverex.newchannel.umeng.UmengSdk;
import cn.torverex.newchannel.utils.ActivityStackManager;
import cn.torverex.newchannel.utils.CacheUtils;
import cn.torverex.newchannel.utils.DateUtils;
import cn.torverex.newchannel.utils.DebugLog;
import cn.torverex.newchannel.utils.DensityUtils;
import cn.torverex.newchannel.utils.JsonUtils;
import cn.torverex.newchannel.utils.PermissionUtils;
import cn.torverex.newchannel.utils.UserSession;
import cn.torverex.newchannel.webview.WebActivity;
import cn.torverex.newchannel.widget.CountdownView;
import cn.torverex.newchannel.widget.dialog.DialogFragmentPrivacy;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.permissions.XXPermissions;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 描述: 启动页面
 *
 */
public class SplashActivity extends BaseMvpActivity implements SplashView, CountdownView.OnCountdownListener,
        AMapLocationListener, com.hjq.permissions.OnPermissionCallback {

    private RelativeLayout rootLayout;
    /**
     * Logo area shown under non-daily ad images; onResourceReady may stretch it to fill the screen
     * space left below the image.
     */
    private FrameLayout logoLayout;
    private CountdownView countdownView;
    private ImageView splashImage;

    // 点击计时按钮
    private boolean countdownClicked = false;

    // 是否已开始定位
    private boolean locationRequested = false;
    /**
     * Read from the "is_first" key, defaulting to true; it picks the guide over home in
     * enterMainScreen and skips the permission request in checkPermissionsOrProceed.
     */
    private boolean firstLaunch;
    /**
     * Skip timer scheduled by startSkipTimer; it is cancelled when an ad image loads and in
     * onDestroy, which also sets it to null so the task and the Glide callback can test for null.
     */
    private Timer timer = new Timer();
    /**
     * Set when the skip timer starts; the timer task and showSplashAfterDelay both measure elapsed
     * time from it.
     */
    private long startTime;
    private AMapLocationClient locationClient; // 定位client
    private AMapLocationClientOption locationOption; // 定位配置项
    private ImageView testImage;

    // 启动页广告
    private SplashBean splashBean;

    // 是否已同意隐私协议
    private boolean privacyAgreed;
    private DialogFragmentPrivacy privacyDialog; // 隐私协议dialog

    // scheme 跳转参数
    private String schemePath;
    private String schemeId;
    private String schemeWkId;

    /**
     * Set by onStart. onNewIntent clears it when it is set, and otherwise calls onStart again,
     * which sets it back.
     */
    private boolean resumed;

    /**
     * Delegates to newPresenter, whose SplashPresenter return type is what the presenter casts
     * throughout this class depend on.
     */
    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected void init() {

        // When this activity is not the root of its task and was started by a launcher MAIN
        // intent, the app's task is already running, so this copy finishes at once and skips
        // super.init() and the rest of startup.
        if(!isTaskRoot()){
            Intent mainIntent = getIntent();
            String action  = mainIntent.getAction();
            if(mainIntent.hasCategory(Intent.CATEGORY_LAUNCHER) && action.equals(Intent.ACTION_MAIN)){
                finish();
                return;
            }
        }

        super.init();

        // 读取并缓存说明文案
        ((SplashPresenter) presenter).loadExplanatoryCopy();

        parseSchemeIntent(); // 解析 skip 的 参数
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 隐私合规接口
        AMapLocationClient.updatePrivacyShow(this, true, true);
        DebugLog.logDebug("onCreate");
    }

    /**
     * Hides the status bar and turns off window fitting; called after agreement and again when
     * location starts.
     */
    protected void initImmersionBar2(){
        immersionBar = ImmersionBar.with(this)
                .hideBar(BarHide.FLAG_HIDE_STATUS_BAR) //隐藏状态栏
                .fitsSystemWindows(false)
        ;
        immersionBar.init();
    }

    protected SplashPresenter newPresenter() {
        return new SplashPresenter();
    }

    @Override
    protected void initData() {
        rootLayout = findViewById(R.id.rl_root);
        logoLayout = findViewById(R.id.fl_logo);
        countdownView = findViewById(R.id.countdown_view);
        splashImage = findViewById(R.id.iv_splash);
        testImage = findViewById(R.id.iv_test);
        splashImage.setOnClickListener(this);

        countdownView.setTotalTime(3);
        countdownView.setJump(true);
        countdownView.setVisibility(View.GONE);
        countdownView.setOnCountdownListener(this);
        logoLayout.setVisibility(View.GONE);
        splashImage.setOnClickListener(this);
    }

    @Override
    protected void initViews() {
        this.firstLaunch = CacheUtils.getBoolean(this, "is_first", true);
        this.privacyAgreed = CacheUtils.getBoolean("is_agree_the_privacy_policy");
    }

    /** 初次启动，解析跳转参数 */
    private void parseSchemeIntent() {
        Intent intent = getIntent();
        // Without an intent or a data URI, the scheme fields stay null and the normal launch path
        // is used.
        if (intent == null) return;
        Uri uri = intent.getData();
        if (uri == null) return;
        schemePath = uri.getQueryParameter("path");
        schemeId = uri.getQueryParameter("id");
        schemeWkId = uri.getQueryParameter("wkid");
        DebugLog.logDebug("schemePath " + schemePath + ", id = " + schemeId + "，wkId = " + schemeWkId);

        // 如 scheme id 存在，非初次启动
        if (ActivityStackManager.getInstance().getActivityCount() > 1 && !TextUtils.isEmpty(schemePath)) {
            // When more than one activity is already on the stack and a path is present,
            // navigation happens right away instead of after the location and ad steps.
            enterMainScreen();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        resumed = true;
        if (!privacyAgreed) { // 协议未同意，显示协议dialog
            // Only the first onStart builds the dialog; later starts leave the existing one as it
            // is.
            if (privacyDialog == null) {
                showPrivacyDialog();
            }
        } else {
            // Every onStart after agreement repeats these steps. initLocation and
            // onPermissionGranted return early after their first run, while reportEndEvent runs
            // whenever an exit time is stored.
            reportEndEvent();
            initLocation();
            checkPermissionsOrProceed();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        DebugLog.logDebug("onNewIntent()");
        if (resumed) {
            resumed = false;
        } else {
            // An intent that arrives while the flag is still set from onStart only clears the
            // flag; otherwise the onStart startup steps run again before the base handling.
            onStart();
        }
        super.onNewIntent(intent);
    }

    // 显示隐私协议的dialog
    private void showPrivacyDialog() {
        // Agreeing continues startup through onPrivacyAgreed; cancelling dismisses this dialog and
        // opens the exit confirmation.
        privacyDialog = new DialogFragmentPrivacy.Builder(this)
                .setTitle(getString(R.string.user_privacy_policy_title))
                .setNormal(true)
                .setDefineClickListener(fragment -> onPrivacyAgreed(fragment))
                .setCancelClickListener(new BaseDialogFragment.DialogClickListener() { // 退出
                    @Override
                    public void onClick(BaseDialogFragment fragment) {
                        showExitDialog();
                        fragment.dismiss();
                    }
                })
                .build();
        privacyDialog.show();
    }

    // 同意隐私协议后的处理
    private void onPrivacyAgreed(BaseDialogFragment fragment) {
        // Startup continues here because onStart has already taken the dialog branch;
        // reportEndEvent is not called on this path.
        initImmersionBar2();

        privacyAgreed = true;

        CacheUtils.putBoolean("is_agree_the_privacy_policy", true);

        UmengSdk.initUmeng(this);
        initLocation();

        checkPermissionsOrProceed();

        fragment.dismiss();
    }

    // 显示退出响应dialog
    private void showExitDialog() {
        // Second dialog: its confirm button is handled like agreement and its cancel button exits
        // the app.
        new DialogFragmentPrivacy.Builder(this)
                .setTitle(getString(R.string.user_privacy_policy_content_exit))
                .setNormal(false)
                .setDefineClickListener(fragment -> onExitConfirmed(fragment))
                .setCancelClickListener((fragment -> exitApp(fragment)))
                .build()
                .show();
    }

    // 退出二次确认的处理
    private void onExitConfirmed(BaseDialogFragment fragment) {
        // Same steps as onPrivacyAgreed: choosing to stay counts as agreeing, so the flag is
        // stored and startup continues.
        initImmersionBar2();

        privacyAgreed = true;

        CacheUtils.putBoolean("is_agree_the_privacy_policy", true);

        UmengSdk.initUmeng(this);
        initLocation();

        checkPermissionsOrProceed();

        fragment.dismiss();
    }

    // 退出应用
    private void exitApp(BaseDialogFragment fragment) {
        // Waits 300 ms, then finishes every activity and ends the process with System.exit.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                ActivityStackManager.getInstance().finishAllActivities();
                System.exit(0);
            }
        }, 300);
    }

    /** 判断是否已获取权限，申请权限 */
    private void checkPermissionsOrProceed() {
        DebugLog.logDebug("hasNeedPermission()" + isPermissionRequested());
        // Permissions are requested only when the stored marker is absent and this is not the
        // first launch. Otherwise onGranted is called directly with a null list, which goes
        // straight to onPermissionGranted.
        if (!isPermissionRequested() && !firstLaunch) {
            DebugLog.logDebug("requestPermissions");
            requestLocationPermissions();
        } else {
            onGranted(null, true);
        }
    }

    private void reportEndEvent() {
        // A non-empty exit time left from the previous session is reported as an END event; the
        // presenter clears it on success.
        String time = UserSession.getExitTime();
        if (!TextUtils.isEmpty(time)) {
            ((SplashPresenter) presenter).reportLaunchEvent("END", time);
        }
    }

    /** 曾经是否请求过位置相关权限 */
    private boolean isPermissionRequested() {
        // Compares against the same marker value that onPermissionGranted stores, so this returns
        // true on every launch after location has first started.
        return CacheUtils.getInt("splash_permission") == 269;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /** 申请位置相关权限 */
    private void requestLocationPermissions() {
        // The permission list depends on the SDK level: locationPermissions from Android 10 (Q)
        // up, and backgroundLocationPermissions below it. Both results come back through onGranted
        // or onDenied.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) { //  Android 10+
            XXPermissions.with((Context) this)
                    .permission(PermissionUtils.locationPermissions)
                    .request(this);
        } else { // Android 10 以下
            XXPermissions.with((Context) this)
                    .permission(PermissionUtils.backgroundLocationPermissions)
                    .request(this);
        }
    }

    private void openHomeActivity() {
        // Always opens HomeActivity. A non-empty schemePath is added as "scheme_path", together
        // with a PushBean under "object" built from schemeId and schemeWkId.
        Intent intent = new Intent(this, HomeActivity.class);
        if (!TextUtils.isEmpty(schemePath)) {
            intent.putExtra("scheme_path", schemePath);
            PushBean bean = new PushBean();
            // Example: path "weike", id "A" and wkid "B" give type "microlecture_album", albumId
            // "A" and microlectureId "B". A path that matches no case still attaches a bean with
            // no type set.
            switch (schemePath) {
                case "hotNews":
                    bean.setType("news");
                    bean.setId(schemeId);
                    break;
                case "weike":
                    bean.setType("microlecture_album");
                    bean.setAlbumId(schemeId);
                    bean.setMicrolectureId(schemeWkId);
                    break;
                case "teachingFeedback":
                    bean.setType("teachingFeedback");
                    bean.setId(schemeId);
                    bean.setEas(true);
                    break;
                case "teachingLog":
                    bean.setType("teachingLog");
                    bean.setId(schemeId);
                    bean.setEas(true);
                    break;
                case "homework":
                    bean.setType("homework");
                    bean.setId(schemeId);
                    bean.setEas(true);
                    break;
                case "oldLeadNew":
                    bean.setType("referral");
                    break;
            }
            intent.putExtra("object", bean);
        }
        startActivity(intent);

        finish();
    }

    private void openGuideActivity() {
        startActivity(new Intent(this, GuideActivity.class));
        finish();
    }

    /** 启动页面倒计时 */
    public void startCountdown() {
        // Called each time an ad image loads; only the first call starts the three-second
        // countdown set in initData and makes the view tappable.
        countdownView.setVisibility(View.VISIBLE);
        if (!countdownClicked) {
            countdownClicked = true;
            countdownView.click();
            countdownView.setEnabled(true);
            countdownView.setOnClickListener(this);
        }
    }

    // 执行跳转定时器
    private void startSkipTimer() {
        // 记录当前时间
        startTime = System.currentTimeMillis();

        // The task first runs after 1 s and then every second. With ticks at about 1000, 2000 and
        // 3000 ms, deltaTime reaches 0 on the third tick, so enterMainScreen is called and the
        // timer stops.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                long deltaTime = 3000L - (System.currentTimeMillis() - startTime);
                if (deltaTime <= 0) {
                    enterMainScreen();
                    if (timer != null) timer.cancel();
                }
            }
        }, 1000, 1000);
    }

    @Override
    protected void onDestroy() {
        DebugLog.logDebug("onDestroy");
        // locationClient is null if initLocation never ran or failed before creating it.
        if (locationClient != null) {
            locationClient.onDestroy();
        }
        // 取消跳转定时器
        timer.cancel();
        // Setting it to null lets the TimerTask and the Glide callback skip the timer after
        // teardown.
        timer = null;
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.countdown_view: // 跳转
                enterMainScreen();
                break;
            case R.id.iv_splash: // 点击开屏广告
                // A tap on the ad opens its link only when an ad is set, its link is non-empty and
                // its link type is not "NONE"; the tap is reported before the web page opens.
                if (splashBean == null) return;
                if (TextUtils.isEmpty(splashBean.getLinkTo())) return;
                if ("NONE".equals(splashBean.getLinkType())) return;

                ((SplashPresenter) presenter).recordSpotView(splashBean.getId());

                Intent intent = new Intent(this, WebActivity.class);
                intent.putExtra("url", splashBean.getLinkTo());
                intent.putExtra("goHome", true);
                intent.putExtra("need_share", true);

                startActivity(intent);
                finish();
                break;
        }
    }

    @Override
    public void countdownFinish() {
        enterMainScreen();
    }

    // 进入首页或引导页
    private void enterMainScreen() {
        // A scheme path always leads to home, even on first launch, so the guide is skipped for
        // deep links.
        if (!TextUtils.isEmpty(schemePath)) {
            openHomeActivity();
            return;
        }

        if (!firstLaunch) { // 非初次启动，进入首页
            openHomeActivity();
        } else { // 初次启动，进入引导页
            openGuideActivity();
        }
    }

    /** 权限申请结果的回调（已获取权限） */
    @Override
    public void onGranted(List<String> permissions, boolean all) {
        // onGranted and onDenied both continue the same way, so startup never depends on the
        // permission outcome.
        onPermissionGranted();
    }

    /** 权限申请结果的回调（未获取权限） */
    @Override
    public void onDenied(List<String> permissions, boolean never) {
        onPermissionGranted();
    }

    // 开始定位
    private void onPermissionGranted() {
        // This flag makes the body run once, even though onStart, agreement and the permission
        // callbacks can each reach this method.
        if (locationRequested) return;
        locationRequested = true;

        // Storing the marker makes isPermissionRequested true on later launches, so the permission
        // request is not shown again.
        CacheUtils.putInt("splash_permission", 269);
        initImmersionBar2();

        try {
            // locationClient is null if initLocation failed; the splash then goes on without a
            // location.
            locationClient.startLocation();
        } catch (Exception e) {
            DebugLog.logError(e.getMessage());
            onLocationChanged(null);
        }
    }

    // 显示开屏广告图
    public void showSplash(SplashBean bean) {
        // Only the first call takes effect. splashLoaded is set even for a null bean, so after a
        // network result with no ad a later cached ad is ignored, and the reverse also holds.
        if (splashImage == null || splashLoaded) return;
        splashLoaded = true;
        splashBean = bean;
        showSplashAfterDelay();
    }

    private boolean splashLoaded = false;

    private void showSplashAfterDelay() { // delayed show splash
        // Holds the image until at least 1 s after startTime. For example, an ad arriving 300 ms
        // after the skip timer started loads after another 700 ms, while one arriving after 1 s
        // loads at once.
        long deltaTime = 1000 - (System.currentTimeMillis() - startTime);
        if (deltaTime > 0) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadSplashImage();
                }
            }, deltaTime);
        } else {
            loadSplashImage();
        }
    }

    /**
     * Called by the presenter when the ad request fails, so the cached ad is used instead.
     */
    public void showCachedSplash() {
        loadCachedSplash();
    }

    private void loadSplashImage() {
        if (splashBean == null) return;
        String url;
        // The "EVERYDAY_PIC" type uses the Android-specific image URL; any other type uses the
        // general one.
        if ("EVERYDAY_PIC".equals(splashBean.getImageType())) {
            url = splashBean.getAndroidImageUrl();
        } else {
            url = splashBean.getImageUrl();
        }
        // With no URL nothing is loaded, and the skip timer still navigates after 3 s.
        if (TextUtils.isEmpty(url)) return;
        Glide.with(this)
                .load(url)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Returning false lets Glide handle the failure normally; the skip timer
                        // is untouched and still navigates.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

                        // A shown ad replaces the fixed 3 s skip timer with the countdown view's
                        // own timing.
                        if (timer != null) timer.cancel();

                        rootLayout.setBackgroundColor(getResources().getColor(R.color.white));
                        if (!"EVERYDAY_PIC".equals(splashBean.getImageType())) {
                            logoLayout.setVisibility(View.VISIBLE);
                            // Example: a 2340 px screen and a 1920 px image leave 420 px. If that
                            // is more than 70 dp (210 px at density 3), the logo area is stretched
                            // to 420 px; otherwise it keeps its layout height.
                            int deltaH = DensityUtils.getScreenHeight(SplashActivity.this) - resource.getIntrinsicHeight();
                            if (deltaH > DensityUtils.dp2px(SplashActivity.this, 70)) {
                                ViewGroup.LayoutParams lp = logoLayout.getLayoutParams();
                                lp.height = deltaH;
                                logoLayout.setLayoutParams(lp);
                            }
                        }

                        startCountdown(); // 开始倒计时
                        // Returning false lets Glide place the drawable in splashImage as usual.
                        return false;
                    }
                })
                .into(splashImage);
    }

    private void loadCachedSplash() {
        String json = CacheUtils.getString("splash_image");
        // A missing or empty value, an unparsable date or a time outside the valid window leaves
        // no ad shown; exceptions are only logged.
        if (TextUtils.isEmpty(json)) return;
        try {
            SplashBean bean = JsonUtils.fromJson(json, SplashBean.class);
            if (bean == null) return;
            String validFrom = bean.getValidFrom();
            String validUntil = bean.getValidUntil();
            if (TextUtils.isEmpty(validFrom) || TextUtils.isEmpty(validUntil)) return;
            long from = DateUtils.parseIsoMillis(validFrom);
            long to = DateUtils.parseIsoMillis(validUntil);
            long now = System.currentTimeMillis();
            // Both bounds are inclusive: when from or to equals now, the ad is still shown.
            if (from > now || to < now) return;
            showSplash(bean);
        } catch (Exception e) {
            DebugLog.logError(e.getMessage());
        }
    }

    // 初始化定位client
    private void initLocation() {

        // 隐私合规接口
        AMapLocationClient.updatePrivacyAgree(this, true);
        // The early return keeps one client across repeated onStart calls; the privacy agreement
        // call above still runs each time, before any client is created.
        if (locationClient != null) return;
        try {
            // If construction or setup throws, the exception is only printed and locationClient
            // may stay null.
            locationClient = new AMapLocationClient(this); // 初始化定位client
            locationOption = new AMapLocationClientOption(); // 初始化定位配置项
            locationClient.setLocationListener(this); // 设置定位回调监听

            // 高精度定位模式
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // 设置单次定位模式
            locationOption.setOnceLocation(true);
            // 给定位client设置定位配置项
            locationClient.setLocationOption(locationOption);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (amapLocation != null) { // 定位返回，保存经纬度
            UserSession.saveLocation(amapLocation.getLatitude(), amapLocation.getLongitude());
            // With a deep-link path and a real fix, navigation happens at once and the return
            // skips the START report below.
            if (!TextUtils.isEmpty(schemePath)) {
                enterMainScreen();
                return;
            }
            // The skip timer starts before the ad loads, so startTime is set by the time
            // showSplashAfterDelay measures from it.
            startSkipTimer(); // 开始计时
            loadSplashData();
        } else {
            // A missing fix, including the failure path from onPermissionGranted, stores 0,0 and
            // continues to the ad even when a scheme path is set.
            UserSession.saveLocation(0.0, 0.0);
            startSkipTimer(); // 开始计时
            loadSplashData();
        }
        ((SplashPresenter) presenter).reportLaunchEvent("START", DateUtils.getCurrentIsoTime());
    }

    /**
     * 描述: 获取缓存的和网络的开屏广告
     */
    private void loadSplashData() {
        ((SplashPresenter) presenter).fetchSplash();
        // The network request is made first, then the cache is read; whichever result reaches
        // showSplash first is displayed.
        loadCachedSplash();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }
}
