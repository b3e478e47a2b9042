/*
 * Shows one hot-news page in the inherited web view and drives the top-right icon from messages
 * that page sends. initViews loads HOT_NEWS_URL plus the intent's "id" and builds a one-entry
 * delete popup. onJsInterface handles page callbacks: it records a favorite id and shows the
 * favorite icon, or switches the icon to a "more" button. onClick on that icon does one of two
 * things, chosen by whether the current page URL starts with HOT_NEWS_URL: it toggles the favorite
 * through NewsWebPresenter, or it opens the popup. The presenter answers through setFavorite and
 * clearFavorite, and an empty favoriteId means "not favorited".
 */
package cn.torverex.newchannel.webview.news;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.annotation.TypeMarker;
import cn.torverex.newchannel.base.BasePresenter;
import cn.torverex.newchannel.base.BaseWebActivity;
import cn.torverex.newchannel.base.dialog.BaseDefaultDialogFragment;
import cn.torverex.newchannel.base.dialog.BaseDialogFragment;
import cn.torverex.newchannel.bean.UserBean;
import cn.torverex.newchannel.utils.ActivityStackManager;
import cn.torverex.newchannel.utils.ClickRateLimiter;
import cn.torverex.newchannel.utils.InputMethodUtils;
import cn.torverex.newchannel.utils.URLConfig;
import cn.torverex.newchannel.utils.UserSession;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

@TypeMarker
public class NewsWebActivity extends BaseWebActivity implements NewsWebView {
    /**
     * The news id is appended as is, so id "42" gives HOT_NEWS_URL + "42". onPageFinished and
     * onClick test page URLs against this prefix to tell the news page from any other page.
     */
    public static final String HOT_NEWS_URL = URLConfig.baseUrlH5 + "hotNews?id=";

    /**
     * Read from the intent in initViews. If the extra is missing, string concatenation puts the
     * text "null" into the URL.
     */
    private String newsId;
    /**
     * A non-empty value means favorited. TextUtils.isEmpty treats the initial null and "" alike,
     * so both show the plain icon and make a click add a favorite.
     */
    private String favoriteId;
    /**
     * Set true only by the "newsFavorite" page callback and never set back to false here. Until
     * that callback arrives, onPageFinished keeps the icon hidden.
     */
    private boolean favorited;

    /**
     * Built once in initViews and shown from onClick only when the loaded page is not the news
     * page.
     */
    private PopupWindow popupWindow;

    @Override
    protected BasePresenter createPresenter() {
        // onClick and onJsInterface cast presenter to NewsWebPresenter, so an override of
        // createNewsPresenter must return that type or a subclass.
        return createNewsPresenter();
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void initViews() {
        newsId = getIntent().getStringExtra("id");
        mWebView.loadUrl(HOT_NEWS_URL + newsId);

        View contentView = getLayoutInflater().inflate(R.layout.menu_delete_layout, null,
                false);
        TextView tv_delete = contentView.findViewById(R.id.tv_delete);
        tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteDialog();
                // The dialog is already shown by now, so dismissing the popup does not close it.
                popupWindow.dismiss();
            }
        });
        // focusable true lets the popup take focus while it is shown.
        popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
    }

    /**
     * The icon follows favoriteId: empty gives the plain image, anything else the pressed image.
     * Clicks go to this activity's onClick.
     */
    private void showFavoriteIcon() {
        if (ivRight != null) {
            ivRight.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(favoriteId)) {
                ivRight.setImageResource(R.drawable.icon_favorites);
            } else {
                ivRight.setImageResource(R.drawable.icon_favorites_pressed);
            }
            ivRight.setOnClickListener(this);
        }
    }

    /**
     * Uses the same click listener as the favorite icon; onClick tells the two cases apart by
     * pageUrl, not by which image is showing.
     */
    private void showMoreIcon() {
        if (ivRight != null) {
            ivRight.setVisibility(View.VISIBLE);
            ivRight.setImageResource(R.drawable.icon_more);
            ivRight.setOnClickListener(this);
        }
    }


    @Override
    public void onPageFinished(String url) {
        super.onPageFinished(url);
        // The icon stays visible only on the news page after the page has reported its favorite
        // state. Any other loaded URL, such as a link followed from the article, hides it.
        if (favorited && url.startsWith(HOT_NEWS_URL)) {
            showFavoriteIcon();
        } else {
            if (ivRight != null) {
                ivRight.setVisibility(View.GONE);
            }
        }
    }

    protected NewsWebPresenter createNewsPresenter() {
        return new NewsWebPresenter();
    }

    @Override
    public void onJsInterface(String method, String data) {
        super.onJsInterface(method, data);
        // Method names not listed here get only the base class handling.
        switch (method) {
            case "newsFavorite":
                //点击了收藏
                if (ClickRateLimiter.isFastClickWithin(500)) {
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The page's data string becomes the favorite id; an empty string leaves
                        // the plain icon showing.
                        favoriteId = data;
                        favorited = true;
                        showFavoriteIcon();
                    }
                });
                break;
            case "shareActivity":
                //分享
                if (ClickRateLimiter.isFastClick()) {
                    return;
                }
                try {
                    ((NewsWebPresenter) presenter).shareNews(newsId);

                    JSONObject jsonObject = new JSONObject(data);
                    // optString returns "" for a missing key, so the dialog gets empty fields
                    // instead of failing.
                    String shareTitle = jsonObject.optString("title");
                    String shareUrl = jsonObject.optString("url");
                    String shareContent = jsonObject.optString("content");
                    showShareDialog(shareTitle, shareContent, shareUrl);

                } catch (JSONException exception) {
                    exception.printStackTrace();
                }
                break;
            case "showNewsReplyCancel":
                //显示圈子评论更多
                if (ClickRateLimiter.isFastClickWithin(500)) {
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showMoreIcon();
                    }
                });
                break;
        }
    }

    /**
     * Called by the presenter after a delete succeeds; "" makes the next click add the favorite
     * again.
     */
    public void clearFavorite() {
        favoriteId = "";
        if (ivRight != null) {
            ivRight.setImageResource(R.drawable.icon_favorites);
        }
    }

    /**
     * Called by the presenter with the new favorite's id after an add succeeds, so the next click
     * removes it.
     */
    public void setFavorite(String favoriteId) {
        this.favoriteId = favoriteId;
        if (ivRight != null) {
            ivRight.setImageResource(R.drawable.icon_favorites_pressed);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_top_right:
                if (ClickRateLimiter.isFastClick()) {
                    return;
                }
                // On the news page the icon acts as a favorite toggle; on any other page it opens
                // the delete popup.
                if (pageUrl.startsWith(HOT_NEWS_URL)) {
                    // A user who is not logged in is sent to login and nothing is changed.
                    if (!UserSession.hasUser()) {
                        ActivityStackManager manager = ActivityStackManager.getInstance();
                        manager.startLoginFromCurrent();
                        return;
                    }
                    //点击了收藏
                    if (!TextUtils.isEmpty(favoriteId)) {
                        ((NewsWebPresenter) presenter).removeFavorite(favoriteId);
                    } else {
                        ((NewsWebPresenter) presenter).addFavorite("NEWS", newsId);
                    }
                } else {
                    // Anchored directly below the icon with no offset.
                    popupWindow.showAsDropDown(ivRight, 0, 0);
                }
                break;
        }
    }

    /****圈子评论*****/
    private void showDeleteDialog() {
        // The keyboard is hidden first so it does not sit over the confirmation dialog.
        InputMethodUtils.hideKeyboard(this);
        new BaseDefaultDialogFragment.Builder(NewsWebActivity.this)
                .setLayoutRes(R.layout.fragment_my_dialog_selected)
                .setTitle(getString(R.string.is_delete_circle))
                .setNormalPadding()
                .setDefineClickListener(this::onDeleteConfirmed)
                .build()
                .show();
    }

    /**
     * The page's own delNewsComment script performs the deletion. The dialog is dismissed even
     * when the web view is null.
     */
    private void onDeleteConfirmed(BaseDialogFragment fragment) {
        if (mWebView != null) {
            mWebView.loadUrl("javascript:delNewsComment()");
        }
        fragment.dismiss();
    }

    /**
     * Runs on the main thread for each UserBean event posted and asks the page to reload its user
     * info.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshUser(UserBean userBean) {
        if (mWebView != null) {
            mWebView.loadUrl("javascript:getRefreshUserInfo()");
        }
    }
}
