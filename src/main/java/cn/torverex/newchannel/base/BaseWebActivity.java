/*
 * The shared base for web-page screens. It loads a URL taken from the launching Intent into a
 * CustomWebView and reacts to that view's page events and JavaScript calls. A page error hides the
 * WebView and shows an error panel, and the next page start brings the WebView back. The back key
 * and the left button step back through web history first, and leaving the screen can open
 * HomeActivity when the "goHome" extra is set. onDestroy tears the WebView down and detaches it.
 */
package cn.torverex.newchannel.base;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.features.bind.BindStudentNumberActivity;
import cn.torverex.newchannel.features.home.HomeActivity;
import cn.torverex.newchannel.keyboard.KeyboardResizeHelper;
import cn.torverex.newchannel.utils.ActivityStackManager;
import cn.torverex.newchannel.utils.ClickRateLimiter;
import cn.torverex.newchannel.utils.CommonUtils;
import cn.torverex.newchannel.utils.DebugLog;
import cn.torverex.newchannel.utils.URLConfig;
import cn.torverex.newchannel.widget.CustomWebView;
import cn.torverex.newchannel.widget.dialog.DialogFragmentShare;

public abstract class BaseWebActivity<P extends BasePresenter> extends BaseMvpActivity<P> implements CustomWebView.OnJsInterface,
        CustomWebView.WebListener {

    @BindView(R.id.iv_top_close)
    ImageView ivClose;
    @BindView(R.id.pb_progress)
    ProgressBar pbProgress;
    @BindView(R.id.rl_root)
    RelativeLayout rlRoot;
    @BindView(R.id.web_view)
    public CustomWebView mWebView;
    @BindView(R.id.tv_description)
    TextView tvDesc;
    @BindView(R.id.include_empty_data)
    public View includeEmpty;

    public String url;
    private String title;
    /**
     * Starts empty and is set by each onPageFinished. While it is empty, onPageError falls back to
     * the WebView's own URL.
     */
    public String pageUrl = "";
    private String errorDesc;
    protected boolean goHome;
    /**
     * Counts fast taps on the error text and is reset by each new page error.
     */
    private int clickCount = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_webview;
    }

    @Override
    protected abstract P createPresenter();

    @Override
    protected void initData() {
        // When true, every way of leaving this screen starts HomeActivity before finishing.
        goHome = getIntent().getBooleanExtra("goHome", false);
        KeyboardResizeHelper.assistActivity(this);

        mWebView.setProgressBar(pbProgress);
        setToolbarTitle(getString(R.string.loading_title));
        mWebView.setWebListener(this);
        mWebView.setOnJsInterface(this);

        // Both views send their clicks to onClick, which tells them apart by view id.
        tvDesc.setOnClickListener(this);
        ivClose.setOnClickListener(this);
    }

    protected void setToolbarTitle(String title) {
        if (tvTitle != null)
            tvTitle.setText(title);
    }

    @Override
    protected void initViews() {
        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        title = intent.getStringExtra("title");

        // A string that CommonUtils.isValidUrl rejects is treated as a path and loaded after
        // URLConfig.baseUrlH5.
        if (CommonUtils.isValidUrl(url)) {
            mWebView.loadUrl(url);
        } else {
            mWebView.loadUrl(URLConfig.baseUrlH5 + url);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the WebView history and consumes the key. Only with no history left
        // does it finish the activity and return false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
                return true;
            } else {
                if (goHome) {
                    startActivity(new Intent(this, HomeActivity.class));
                }
                finish();
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mWebView == null) {
            DebugLog.logError("onDestroy");
            return;
        }

        // Stops the page, turns off JavaScript and clears it, then removes the WebView from rlRoot
        // before destroying it. Setting the field to null afterwards makes later callbacks skip it
        // through their null checks.
        mWebView.stopLoading();
        mWebView.getSettings().setJavaScriptEnabled(false);
        mWebView.clearHistory();
        mWebView.clearView();
        rlRoot.removeView(mWebView);
        mWebView.removeAllViews();
        mWebView.destroy();
        mWebView = null;
    }

    @Override
    public void onPageFinished(String url) {
        pageUrl = url;
        // The close button is shown only while there is web history, because without history back
        // already closes the screen.
        if (mWebView != null && mWebView.canGoBack()) {
            if (ivClose != null) {
                ivClose.setVisibility(View.VISIBLE);//Visible
            }
        } else {
            if (ivClose != null) {
                ivClose.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onPageError(WebView view, String desc) {
        view.setVisibility(View.GONE);
        clickCount = 0;
        errorDesc = desc + "\n" + (TextUtils.isEmpty(pageUrl) ? view.getUrl() : pageUrl);
        if (includeEmpty != null) {
            includeEmpty.setVisibility(View.VISIBLE);
            tvDesc.setText(R.string.webview_error);
        }
    }

    @Override
    public void onPageStart(String url) {
        // A new load hides the error panel and shows the WebView again.
        if (includeEmpty != null && includeEmpty.getVisibility() == View.VISIBLE) {
            includeEmpty.setVisibility(View.GONE);
        }
        if (mWebView != null) {
            mWebView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String sTitle) {
        DebugLog.logError("onReceivedTitle is " + sTitle);
        // A title passed in the Intent always wins over the page's own title.
        if (TextUtils.isEmpty(title)) {
            setToolbarTitle(sTitle);
        } else {
            setToolbarTitle(title);
        }
    }

    @Override
    public void onJsInterface(String fnName, String bizData) {
        // Only two function names are handled, and any other name is ignored. Each one returns
        // early when ClickRateLimiter reports a fast repeat, so it does not log out or open the
        // binding screen twice.
        switch (fnName) {
            case "refreshTokenExpired":
                if (ClickRateLimiter.isFastClick()) {
                    return;
                }
                ActivityStackManager.getInstance().logout();
                ActivityStackManager.getInstance().startLoginFromCurrent();
                break;
            case "bindSno":
                if (ClickRateLimiter.isFastClick()) {
                    return;
                }
                startActivity(new Intent(BaseWebActivity.this, BindStudentNumberActivity.class));
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_top_left:
                if (mWebView != null && mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    if (goHome) {
                        startActivity(new Intent(this, HomeActivity.class));
                    }
                    finish();
                }
                break;
            case R.id.iv_top_close:
                if (goHome) {
                    startActivity(new Intent(this, HomeActivity.class));
                }
                finish();
                break;
            case R.id.tv_description:
                // repeated quick taps reveal the error details
                if (!ClickRateLimiter.isFastClick()) {
                    // A tap that isFastClick does not report as fast starts the count again. Each
                    // fast tap adds one, and once the count has reached 10, the next fast tap
                    // shows errorDesc and resets the count.
                    clickCount = 0;
                    return;
                }
                if (clickCount >= 10) {
                    clickCount = 0;
                    tvDesc.setText(errorDesc);
                } else {
                    clickCount++;
                }
                break;
        }
    }

    /**
     * 显示默认图标的分享对话框
     *
     * @param title       分享标题
     * @param description 分享描述
     * @param url         分享链接
     */
    public void showShareDialog(String title, String description, String url) {
        // Uses the bundled drawable as the share logo. showShareDialogWithLogo instead passes a
        // logo string.
        new DialogFragmentShare.Builder(this)
                .setShareTitle(title)
                .setShareDescription(description)
                .setShareUrl(url)
                .setShareLogo(R.drawable.umeng_nc_logo)
                .build()
                .show();
    }

    /**
     * 显示定制图标的分享对话框
     *
     * @param title       分享标题
     * @param description 分享描述
     * @param url         分享链接
     * @param logo        分享封面图
     */
    public void showShareDialogWithLogo(String title, String description, String url, String logo) {
        new DialogFragmentShare.Builder(this)
                .setShareTitle(title)
                .setShareDescription(description)
                .setShareUrl(url)
                .setShareLogo(logo)
                .build()
                .show();
    }
}
