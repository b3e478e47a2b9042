/*
 * Hosts an H5 page in a CustomWebView and drives the title bar's right button from the loaded URL
 * and from calls the page makes into native code. onPageFinished picks the button's label by URL,
 * and onClick routes a tap by the same URLs to scanning, the activities page, an order-list
 * description dialog or sharing. On order-list pages the button's visibility follows the
 * showDescription flag, which the page sets through onJsInterface. Fullscreen video is attached to
 * the window's decor view with an orientation flip, and onHideCustomView or the back key undoes
 * it.
 */
package cn.torverex.newchannel.webview;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.annotation.TypeMarker;
import cn.torverex.newchannel.base.BasePresenter;
import cn.torverex.newchannel.base.BaseWebActivity;
import cn.torverex.newchannel.bean.ExplanatoryCopyBean;
import cn.torverex.newchannel.bean.UserBean;
import cn.torverex.newchannel.bean.event.UpdateUserEvent;
import cn.torverex.newchannel.utils.CacheUtils;
import cn.torverex.newchannel.utils.ClickRateLimiter;
import cn.torverex.newchannel.utils.CommonUtils;
import cn.torverex.newchannel.utils.DebugLog;
import cn.torverex.newchannel.utils.JsonUtils;
import cn.torverex.newchannel.utils.ToastUtils;
import cn.torverex.newchannel.utils.URLConfig;
import cn.torverex.newchannel.utils.UserSession;
import cn.torverex.newchannel.widget.CustomWebView;
import cn.torverex.newchannel.widget.dialog.DialogFragmentDescription;
import cn.torverex.newchannel.zxing.CaptureActivity;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import java.net.URLDecoder;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

@TypeMarker
public class WebActivity extends BaseWebActivity
        implements View.OnClickListener, WebViewContract, CustomWebView.OnJsInterface,
        CustomWebView.OnWebFullScreenListener, CustomWebView.WebListener, OnPermissionCallback {
    
    /**
     * Session user, read once in initViews and not re-read by refreshUser; its student number goes
     * into the questionnaire URL built from a scan result.
     */
    private UserBean user;
    /**
     * Non-null exactly while a page's fullscreen view is attached to the decor view; onKeyDown,
     * onConfigurationChanged and both custom-view callbacks test it.
     */
    private View customView;//全屏用
    /**
     * Callback stored with customView; onHideCustomView tells it the view was hidden.
     */
    private WebChromeClient.CustomViewCallback customViewCallback;

    /**
     * From the "need_share" extra, default false; when no URL rule in onPageFinished matches, it
     * makes the button show a share label instead of being hidden.
     */
    private boolean needShare;

    // H5 通知的清单说明按钮是否可见
    public boolean showDescription=false;

    /**
     * Delegates to the protected newPresenter hook; whatever it returns must still be a
     * WebPresenter, because onClick casts the presenter to one.
     */
    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    /**
     * Starting an activity from a non-Activity context, such as an application or service,
     * requires FLAG_ACTIVITY_NEW_TASK, so the flag is added only then.
     */
    public static void launch(Context context, String url) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("url", url);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    protected WebPresenter newPresenter() {
        return new WebPresenter();
    }

    @Override
    protected void setupContentView() {
        super.setupContentView();
    }

    @Override
    protected void initViews() {
        super.initViews();
        user = UserSession.getUser();
    }

    @Override
    protected void initData() {
        super.initData();
        // Read here, before initViews, because initData and every onPageFinished rely on needShare.
        needShare = getIntent().getBooleanExtra("need_share", false);
        // Only a true "ply" extra reaches setBookPly; false or absent leaves the WebView
        // untouched.
        if (getIntent().getBooleanExtra("ply", false)) {
            mWebView.setBookPly(true);
        }
        // Registers this activity for the fullscreen show and hide callbacks below.
        mWebView.setOnWebFullScreenListener(this);
        // tvRight is null-checked here and in every other method that touches it.
        if (needShare && tvRight != null) {
            tvRight.setVisibility(View.VISIBLE);
            tvRight.setText(R.string.share);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the url field, so a later shareActivity shares the new page; a value that
        // CommonUtils.isValidUrl rejects is taken as a path, e.g. "coupon" loads baseUrlH5 +
        // "coupon".
        url = intent.getStringExtra("url");
        if (CommonUtils.isValidUrl(url)) {
            mWebView.loadUrl(url);
        } else mWebView.loadUrl(URLConfig.baseUrlH5 + url);
    }

    @Override
    public void onJsInterface(String functionName, String args) {
        super.onJsInterface(functionName, args);

        // Dispatches on the function name the page sent; an unknown name gets nothing beyond the
        // base handling above.
        switch (functionName) {
            case "shareStory":
                // Returns early when ClickRateLimiter.isFastClick() reports true; the same guard
                // opens the next two cases.
                if (ClickRateLimiter.isFastClick()) return;
                try {
                    // All four keys are required: getString throws JSONException on a missing one,
                    // which is only printed, so no dialog appears.
                    JSONObject jsonObj = new JSONObject(args);
                    String shareTitle = jsonObj.getString("shareTitle");
                    String targetUrl = jsonObj.getString("shareUrl");
                    String shareContent = jsonObj.getString("shareContent");
                    String imgUrl = jsonObj.getString("shareImgUrl");
                    showShareDialogWithLogo(shareTitle, shareContent, targetUrl, imgUrl);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case "joinQQGroup":
                if (ClickRateLimiter.isFastClick()) return;

                // With the package absent a toast replaces the launch; otherwise a false result
                // from openQQ gets a different toast.
                if (!CommonUtils.isPackageInstalled(this, "com.tencent.mobileqq")) {
                    ToastUtils.showResId(R.string.qq_is_not_install);
                    return;
                }
                boolean rst = openQQ(args);

                if (!rst) {
                    ToastUtils.showResId(R.string.evoke_qq_fail);
                }
                break;

            case "shareActivity":
                if (ClickRateLimiter.isFastClick()) return;

                try {
                    // Uses the keys title, url and content, unlike shareStory, and sends no image.
                    JSONObject jsonObj = new JSONObject(args);
                    String shareTitle = jsonObj.getString("title");
                    String targetUrl = jsonObj.getString("url");
                    String shareContent = jsonObj.getString("content");
                    showShareDialog(shareTitle, shareContent, targetUrl);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case "showOrderListDesc":
                // View.post runs the update on the UI thread through the WebView's queue, whatever
                // thread delivered the call.
                mWebView.post( () -> updateDescriptionState(args));
                break;

        }
    }

    /**
     * 根据 H5 传入的值更新右上角说明按钮是否可见
     */
    private void updateDescriptionState(String args) {
            // parseBoolean is true only for "true" in any letter case; null, "1" or "yes" all hide
            // the button.
            showDescription = Boolean.parseBoolean(args);
            refreshRightButton();
    }
    /**
     * Only changes visibility on an edge, from GONE to VISIBLE or back; a shown button always
     * gets the description label, as the previous page may have left its own. An INVISIBLE
     * button keeps its visibility in both branches.
     */
    private void refreshRightButton() {
        if (tvRight==null) return;

        if(showDescription) {
            if (tvRight.getVisibility() == View.GONE) {
                tvRight.setVisibility(View.VISIBLE);
            }
            tvRight.setText(R.string.description);
        } else {
            if (tvRight.getVisibility() == View.VISIBLE) {
                tvRight.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back first leaves fullscreen video and is consumed; only when customView is null does
        // back reach the base handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && customView != null) {
            onHideCustomView();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPageFinished(String url) {
        super.onPageFinished(url);
        if (tvRight == null) return;
        // First match wins, so a URL containing both "my-questionnaire" and "order-list" gets the
        // scan label; order-list pages keep the showDescription state the page last set.
        if (url.contains("my-questionnaire")) {
            tvRight.setVisibility(View.VISIBLE);
            tvRight.setText(R.string.scan_questionnaire);
        } else if (url.endsWith("coupon")) {//券页面
            tvRight.setVisibility(View.VISIBLE);
            tvRight.setText(R.string.activities);
        } else if (url.contains("order-list")) { //清单界面，右上按钮随 H5 状态变化
            refreshRightButton();
        } else if (needShare) {
            tvRight.setVisibility(View.VISIBLE);
            tvRight.setText(R.string.share);
        } else {
            DebugLog.logError("onPageFinished gone url is "+url);
            tvRight.setVisibility(View.GONE);
        }
    }

    //唤起QQ加群
    public boolean openQQ(String qqNum) {
        boolean isOpen = true;//是否打开
        Intent intent = new Intent();
        // The argument is appended as-is as the last query value; the intent names no package, so
        // any installed handler for the scheme may take it.
        Uri uri = Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + qqNum);
        intent.setData(uri);
        // startActivity throws when nothing handles the URI; any exception is turned into a false
        // result.
        try {
            startActivity(intent);
            isOpen = true;
        } catch (Exception ignored) {
            isOpen = false;
        }
        return isOpen;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // super.onClick runs before this guard, so the base handling is not throttled here.
        if (ClickRateLimiter.isFastClick()) return;

        if (v.getId() == R.id.tv_top_right) {
            // Routes by the current page URL with contains checks, in the same priority order as
            // onPageFinished.
            if (mWebView.getUrl().contains("my-questionnaire")) {//扫描
                requestScanPermission();
            } else if (mWebView.getUrl().contains("coupon")) {//券
                mWebView.loadUrl(URLConfig.baseUrlH5 + "activities");//跳转活动列表
            } else if (mWebView.getUrl().contains("order-list")) {// 清单界面，说明字符串
                // With an empty cache the tap fetches; WebPresenter then caches the text and opens
                // the dialog itself, so later taps read the cache directly.
                if (!TextUtils.isEmpty(CacheUtils.getString("copy_info"))) {
                    showOrderDescription();
                } else {
                    ((WebPresenter) presenter).fetchCopyInfo();
                }
            } else {//分享活动
                shareActivity();
            }
        }
    }

    // 显示清单说明弹窗
    public void showOrderDescription() {
        // Reads back the JSON that WebPresenter cached; a missing or empty entry shows nothing.
        String orderDesc = CacheUtils.getString("copy_info");
        if (!TextUtils.isEmpty(orderDesc)) {
            ExplanatoryCopyBean explanatoryCopyBean = JsonUtils.fromJson(orderDesc, ExplanatoryCopyBean.class);
            new DialogFragmentDescription.Builder(this)
                    .setMessage(explanatoryCopyBean.getOrderDesc())
                    .build()
                    .show();
        }
    }

    private void requestScanPermission() {
        // 申请相机和存储权限
        XXPermissions.with((Context) this)
                .permission(Manifest.permission.CAMERA)//相机的权限
                .permission(Manifest.permission.MANAGE_EXTERNAL_STORAGE)//存储的权限
                .request((OnPermissionCallback) this);
    }

    @Override
    public void onGranted(List<String> permissions, boolean allGranted) {
        // The scanner opens only when every requested permission was granted, so a partial grant
        // does nothing; request code 101 is matched in onActivityResult.
        if (allGranted) {
            Intent intent = new Intent(this, CaptureActivity.class);
            intent.putExtra("scan_title", getString(R.string.scan_questionnaire));
            startActivityForResult(intent, 101);
        }
    }

    @Override
    public void onDenied(List<String> permissions, boolean doNotAskAgain) {
        // Shown on any denial, whether or not doNotAskAgain is set; it cannot be cancelled, so
        // only its button closes it.
        new AlertDialog.Builder(this)
                .setCancelable(false)
                .setTitle("没有权限")
                .setMessage("没有相机或者存储权限，请在使用前授权。")
                .setPositiveButton("好的", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only a successful result for request 101 that carries data.
        if (resultCode == RESULT_OK && requestCode == 101 && data != null) {
            String scanResult = data.getStringExtra("scan_result");

            try {
                scanResult = URLDecoder.decode(scanResult, "utf-8");
                // Takes the text between the two markers: for
                // "a?questionnaireScanIds=42&response_type=code", start is 2, the value begins at
                // 2 + 21 = 23 and end is 25, giving "42". A missing marker returns silently; a
                // missing extra or an end before the value start throws, and the catch prints it.
                int start = scanResult.indexOf("questionnaireScanIds=");
                int end = scanResult.indexOf("&response_type");
                if (start == -1 || end == -1) return;
                int length = start + "questionnaireScanIds=".length();
                scanResult = scanResult.substring(length, end);
                mWebView.loadUrl(URLConfig.baseUrlH5 + "questionnaire-detail?type=scan&sno=" + user.getStudentNumber() + "&qid=" + scanResult);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 屏幕横竖切换时调用
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Portrait always drops fullscreen; landscape sets it only while a custom view is shown,
        // so rotating a normal page keeps the status bar.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_PORTRAIT://竖屏
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                break;

            case Configuration.ORIENTATION_LANDSCAPE://横屏
                if (customView != null) {
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
                break;
        }
    }

    @Override
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        // A second request while a view is shown is refused by telling the new callback its view
        // was hidden.
        if (customView != null) {
            // 已经全屏
            callback.onCustomViewHidden();
            return;
        }
        toggleOrientation();
        if (rlTitle != null) rlTitle.setVisibility(View.GONE);
        // INVISIBLE rather than GONE keeps the WebView's layout in place beneath the added view.
        mWebView.setVisibility(View.INVISIBLE);
        FrameLayout decorView = (FrameLayout) getWindow().getDecorView();
        decorView.addView(view);
        customView = view;
        customViewCallback = callback;

    }

    @Override
    public void onHideCustomView() {
        // Undoes onShowCustomView; when nothing is shown it returns at once, so a repeated call
        // changes nothing.
        if (customView == null) return;

        toggleOrientation();
        if (rlTitle != null) rlTitle.setVisibility(View.VISIBLE);
        FrameLayout decorView = (FrameLayout) getWindow().getDecorView();
        decorView.removeView(customView);
        // customView is cleared before the callback runs, so an onHideCustomView made from inside
        // that callback returns at once.
        customView = null;
        if (customViewCallback != null) customViewCallback.onCustomViewHidden();
        mWebView.setVisibility(View.VISIBLE);
    }

    private void toggleOrientation() {
        // Flips from the current configuration: portrait requests landscape, and landscape or an
        // undefined orientation requests portrait; the requested orientation then stays fixed.
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {//竖屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//横屏
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    public void shareActivity() {
        // Shares the current url field, which onNewIntent may have replaced, with a fixed title
        // and text.
        showShareDialog("星河学苑活动火热进行中",
                "快来看看是什么精彩活动吧！", url);
    }

    /**
     * 接收刷新用户信息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshUser(UpdateUserEvent event) {
        // Delivered on the main thread by EventBus; runs the page's getRefreshUserInfo function
        // through a javascript: URL.
        if (mWebView != null) {
            DebugLog.logDebug("getRefreshUserInfo");
            mWebView.loadUrl("javascript:getRefreshUserInfo()");
        }
    }


}
