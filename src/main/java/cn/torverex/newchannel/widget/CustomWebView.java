/*
 * Sets up a WebView for the app's H5 pages. Both constructors apply fixed settings, a
 * WebViewClient that routes each navigation, a WebChromeClient and a JavaScript bridge named
 * android. Page events go out through three optional listeners: WebListener for start, finish,
 * title and errors, OnWebFullScreenListener for full-screen views, and OnJsInterface for calls the
 * page makes into the bridge. The progress bar, when set, is reset on page start, fed by the
 * chrome client and hidden on finish. pageUrl is written on each page start and is the shared
 * state the bridge checks before it hands session tokens or user details to the page.
 */
package cn.torverex.newchannel.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import cn.torverex.newchannel.bean.UserBean;
import cn.torverex.newchannel.utils.DebugLog;
import cn.torverex.newchannel.utils.CommonUtils;
import cn.torverex.newchannel.utils.ToastUtils;
import cn.torverex.newchannel.utils.URLConfig;
import cn.torverex.newchannel.utils.UserSession;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 自定义WebView
 */
public class CustomWebView extends WebView {
    public static final String TAG = "CustomWebView";
    private ProgressBar pbProgress;
    private WebListener listener;

    /**
     * Chooses the Referer sent with navigations to the pay host: false sends the fixed value, true
     * sends URLConfig.storyPly.
     */
    private boolean isBookPly = false;
    /** The page that is loading or shown; the bridge reads it on its own thread. */
    private volatile String pageUrl;

    private Context mContext;
    /**分享微课*/
    public static final String SHARE_MICRO_LESSON = "weike";
    /**分享活动*/
    public static final String SHARE = "share";
    /**优惠券*/
    public static final String COUPON = "coupon";
    /**订单列表*/
    public static final String ORDER = "order-list";
    /**试听预约*/
    public static final String AUDITION_APPOINTMENT = "auditionAppointment";
    /**介绍页*/
    public static final String INTRODUCE = "introduce";
    /**课程页*/
    public static final String PRODUCTS = "products";
    /**活动页*/
    public static final String ACTIVITIES = "activities";
    /**反馈页*/
    public static final String FEEDBACK = "feedback";
    /**热点新闻页面*/
    public static final String HOT_NEWS = "hotNews";
    /**客户端用户协议*/
    public static final String PROTOCOL = "app-protocol.html";
    /**客户端服务协议*/
    public static final String SERVICE_PROTOCOL = "service.html";
    /**帮帮大作战*/
    public static final String OLD_WITH_NEW = "old-lead-new";
    /**问卷*/
    public static final String QUESTIONNAIRE = "my-questionnaire";
    /**问卷详情*/
    public static final String QUESTIONNAIRE_DETAIL = "questionnaire-detail";
    /**文件查看*/
    public static final String FILE_DETAIL = "file-detail";
    /**PDF展示地址*/
    public static final String FILE_VIEW_PDF_VIEW = "/static/pdf/web/viewer.html?file=";
    /**APP加密地址*/
    public static final String FILE_VIEW_PDF = "view-pdf";
    /**镜小爱下载地址*/
    public static final String APP_JINGXIAOAI = "https://a.app.qq.com/o/simple.jsp?pkgname=com.jinghang.ai.xjenglish&fromcase=40002";

    public CustomWebView(Context context) {
        super(context);
        // Assigned before setWebViewClient because that method passes mContext to the bridge,
        // which would otherwise receive null.
        mContext = context;
        setWebViewClient();
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        setWebViewClient();
    }

    /**
     * Each callback null-checks the listener, so it may be set late or never; events that fire
     * before it is set are dropped.
     */
    public void setWebListener(WebListener webListener) {
        listener = webListener;
    }

    /**
     * Optional; when null, every progress step is skipped.
     */
    public void setProgressBar(ProgressBar pbProgress) {
        this.pbProgress = pbProgress;
    }

    public void setBookPly(boolean bookPly) {
        isBookPly = bookPly;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setWebViewClient() {
        final WebSettings settings = CustomWebView.this.getSettings();
        settings.setJavaScriptEnabled(true);  //支持js
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        String ua = settings.getUserAgentString();
        // Appends a marker to the default user agent so the H5 pages can tell they run inside the
        // app.
        settings.setUserAgentString(ua + " " + "newchannelapp");
        DebugLog.logError(settings.getUserAgentString());

        // setMixedContentMode exists only from API 21, so older devices skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //5.0以上仅支持图片等被动内容的http和https混合，
            this.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        settings.setDefaultTextEncodingName("UTF-8");

        settings.setAllowFileAccess(true);
        // Every load goes to the network and never to the HTTP cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        // The page reaches the bridge as window.android, e.g. android.getAppToken(). It is added
        // before any load, so the first page already has it.
        addJavascriptInterface(new JsInterface(mContext), "android");

        setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Recorded before the listener runs, so bridge calls from the new page are checked
                // against the new page's own origin.
                pageUrl = url;
                if (listener != null) {
                    listener.onPageStart(url);
                }
                if (pbProgress != null) {
                    // Reset to 0 so the bar does not start at the previous page's last value.
                    pbProgress.setProgress(0);
                    pbProgress.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Stays empty unless the URL contains the pay host; it is used only by the http
                // and https branch below.
                Map<String, String> extraHeaders = new HashMap<>();
                if (url.contains("wx.tenpay.com")) {
                    if(!isBookPly){
                        extraHeaders.put("Referer", "http://testglobal.example");
                    }else{
                        extraHeaders.put("Referer", URLConfig.storyPly);
                    }
                }
                // Tested before the generic branches because this scheme would otherwise go to the
                // custom-scheme handler. When the pay app is missing, goBack returns to the
                // previous history entry and a toast explains why.
                if (url.startsWith("weixin://wap/pay?")) {
                    //判断是否安装微信
                    if (CommonUtils.isPackageInstalled(mContext, "com.tencent.mm")) {
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        mContext.startActivity(intent);
                    } else {
                        goBack();
                        ToastUtils.show("您当前未安装微信");
                    }
                    return true;
                }
                if (url.endsWith(".apk")) {
                    //处理下载请求
                    DebugLog.logDebug("onDownloadStart " + url);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setData(Uri.parse(url));
                    mContext.startActivity(intent);
                    return true;
                }
                // Loaded by hand so that extraHeaders, with any Referer, go with the request.
                // Every branch returns true, so WebView never loads a navigation on its own here.
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    view.loadUrl(url, extraHeaders);
                    return true;
                } else {
                    // startActivity throws when no installed app handles the scheme; the exception
                    // is swallowed and the link is dropped.
                    try {
                        //处理自定义scheme
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        getContext().startActivity(intent);
                    } catch (Exception e) {
                        //防止crash (如果手机上没有安装处理某个scheme开头的url的APP, 会导致crash)
                        DebugLog.logDebug("load finish, url is " + url);
                        return true;//没有安装该app时，返回true，表示拦截自定义链接，但不跳转，避免弹出上面的错误页面
                    }
                }
                return true;
            }

            /**
             * 无网络情况下进入H5页提示
             */
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Only main-frame failures reach the listener, so a failing image or script is not
                // reported as a page error.
                if (listener != null && request.isForMainFrame()) {
                    listener.onPageError(view, error.getDescription().toString());
                }
            }

            @Override
            public void onReceivedError(final WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // From API 23 errors are reported through the request-based overload above, so
                // this one reports only on older releases.
                if (Build.VERSION.SDK_INT >= 23)//6.0及以上交给android 6.0方法处理
                    return;
                if (listener != null) {
                    listener.onPageError(view, description);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);// 页面加载成功
                DebugLog.logDebug("load finish, url is " + url);
                if (pbProgress != null) {
                    // Hidden on finish whatever the last progress value was.
                    pbProgress.setVisibility(GONE);
                }
                if (listener != null) {
                    listener.onPageFinished(url);
                }
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // newProgress runs from 0 to 100 and is passed to the bar unchanged.
                if (pbProgress != null) {
                    pbProgress.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (listener != null) {
                    listener.onReceivedTitle(view, title);
                }
                super.onReceivedTitle(view, title);
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                DebugLog.logError("onShowCustomView");
                // Lets the host place the full-screen view, such as video. The default handling
                // still runs afterwards, as it does in the hide call below.
                if (onWebFullScreenListener != null)
                    onWebFullScreenListener.onShowCustomView(view, callback);
                super.onShowCustomView(view, callback);
            }

            @Override
            public void onHideCustomView() {
                DebugLog.logError("onHideCustomView");
                if (onWebFullScreenListener != null)
                    onWebFullScreenListener.onHideCustomView();
                super.onHideCustomView();
            }
        });
    }


    /**
     * Receives each bridge call that forwards data. The bridge methods call it without a null
     * check, so it must be set before the page can call them.
     */
    private OnJsInterface onJsInterface;

    public void setOnJsInterface(OnJsInterface onJsInterface) {
        this.onJsInterface = onJsInterface;
    }

    /**
     * methodName is the bridge method's name, except that shareByApp reports shareStory. result is
     * its argument as text, or an empty string for methods that take none.
     */
    public interface OnJsInterface {
        void onJsInterface(String methodName, String result);
    }


    /**
     * Optional; when null the chrome client only logs and runs the default full-screen handling.
     */
    private OnWebFullScreenListener onWebFullScreenListener;

    public interface OnWebFullScreenListener {
        void onHideCustomView();

        void onShowCustomView(View view, WebChromeClient.CustomViewCallback customViewCallback);
    }

    public void setOnWebFullScreenListener(OnWebFullScreenListener onWebFullScreenListener) {
        this.onWebFullScreenListener = onWebFullScreenListener;
    }



    /**
     * onPageError carries the description from whichever onReceivedError overload applies at the
     * device's API level.
     */
    public interface WebListener {

        void onReceivedTitle(WebView view, String title);

        void onPageError(WebView view, String description);

        void onPageStart(String url);

        void onPageFinished(String url);
    }

    private class JsInterface {

        private Context context;

        JsInterface(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void joinQQGroup(String result) {
            DebugLog.logDebug("methodName = joinQQGroup");
            onJsInterface.onJsInterface("joinQQGroup", result);
        }

        @JavascriptInterface
        public void fileDetail(String result) {
            DebugLog.logDebug("methodName = fileDetail,result = " + result);
            // A null or empty result is dropped instead of forwarded.
            if (TextUtils.isEmpty(result)) {
                return;
            }
            onJsInterface.onJsInterface("fileDetail", result);
        }

        /** The session and the user's details go only to the app's own H5 pages. */
        private boolean isAppPage() {
            // True only when the current page's scheme, host and port all match one of the two
            // configured base URLs. Before any page has started, pageUrl is null and the answer is
            // false.
            return sameOrigin(pageUrl, URLConfig.baseUrlH5) || sameOrigin(pageUrl, URLConfig.baseUrlDownload);
        }

        private boolean sameOrigin(String url, String appUrl) {
            if (url == null) {
                return false;
            }
            Uri page = Uri.parse(url);
            Uri app = Uri.parse(appUrl);
            return TextUtils.equals(page.getScheme(), app.getScheme())
                    && TextUtils.equals(page.getHost(), app.getHost()) && page.getPort() == app.getPort();
        }

        @JavascriptInterface
        public String getAppToken() {
            DebugLog.logDebug("methodName = getAppToken");
            // An empty refresh token is taken as signed out, so the access token is withheld even
            // if one is stored. On other origins the result is always an empty string.
            if (!isAppPage() || TextUtils.isEmpty(UserSession.getRefreshToken())) {
                return "";
            } else {
                return UserSession.getAccessToken();
            }
        }

        @JavascriptInterface
        public String getAppRefreshToken() {
            DebugLog.logDebug("methodName = getAppRefreshToken");
            // Pages on other origins receive an empty string.
            return isAppPage() ? UserSession.getRefreshToken() : "";
        }

        @JavascriptInterface
        public String getAppVersion() {
            DebugLog.logDebug("methodName = getAppVersion");
            try {
                // Fixed values that do not depend on the installed package; the JSONException path
                // returns an empty string instead.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("versionCode", 269);
                jsonObject.put("version", "2.6.9");
                return jsonObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
                return "";
            }
        }

        @JavascriptInterface
        public String getAppUserInfo() {
            DebugLog.logDebug("methodName = getAppUserInfo");
            try {
                JSONObject jsonObject = new JSONObject();
                // With no user, or on another origin, the object stays empty and the page receives
                // {}.
                UserBean userBean = UserSession.getUser();
                if (userBean != null && isAppPage()) {
                    String lat = UserSession.getLocationLat();
                    String lon = UserSession.getLocationLng();
                    jsonObject.put("sno", userBean.getStudentNumber());
                    jsonObject.put("userId", userBean.getId());
                    jsonObject.put("phone", userBean.getPlainPhoneNumber());
                    jsonObject.put("nickname", userBean.getDisplayName());
                    // A missing location is sent as 0, e.g. an empty lat gives "lat":"0" next to
                    // the real lon.
                    jsonObject.put("lat", TextUtils.isEmpty(lat) ? "0" : lat);
                    jsonObject.put("lon", TextUtils.isEmpty(lon) ? "0" : lon);
                }
                return jsonObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
                return "";
            }
        }

        @JavascriptInterface
        public void shareActivity(String result) {
            DebugLog.logDebug("methodName = shareActivity" + result);
            onJsInterface.onJsInterface("shareActivity", result);
        }

        @JavascriptInterface
        public void shareByApp(String result, String callback) {
            // The callback argument is only logged; the call is forwarded under the name
            // shareStory.
            DebugLog.logDebug("methodName = shareStory" + result + "callback = " + callback);
            onJsInterface.onJsInterface("shareStory", result);
        }

        @JavascriptInterface
        public void refreshTokenExpired() {
            DebugLog.logDebug("methodName = refreshTokenExpired");
            onJsInterface.onJsInterface("refreshTokenExpired", "");
        }

        @JavascriptInterface
        public void bindSno() {
            DebugLog.logDebug("methodName = bindSno");
            onJsInterface.onJsInterface("bindSno", "");
        }

        @JavascriptInterface
        public void newsFavorite(String isFavorite) {
            DebugLog.logDebug("methodName = newsFavorite,result = " + isFavorite);
            onJsInterface.onJsInterface("newsFavorite", isFavorite);
        }

        @JavascriptInterface
        public void showNewsReplyCancel() {
            DebugLog.logDebug("methodName = showNewsReplyCancel,result = ");
            onJsInterface.onJsInterface("showNewsReplyCancel", "");
        }

        @JavascriptInterface
        public void showOrderListDesc(boolean needShow) {
            DebugLog.logDebug("methodName = showOrderListDesc,result = " + needShow);
            // Forwarded as the text true or false.
            onJsInterface.onJsInterface("showOrderListDesc", String.valueOf(needShow));
        }

        @JavascriptInterface
        public void refreshBranchActivity() {
            DebugLog.logDebug("methodName = refreshBranchActivity");
            onJsInterface.onJsInterface("refreshBranchActivity", "");
        }

    }
}
