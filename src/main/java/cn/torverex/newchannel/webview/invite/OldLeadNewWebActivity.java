/*
 * Shows a branch's referral web page and lets the user switch between branches. On start it reads
 * the branch passed in the intent and asks the presenter for the branch list. setBranches then
 * picks the branch to show, and updateBranchView builds and loads its URL. The pageFailed flag is
 * set by onPageError and cleared when a page starts or a branch is chosen; while it is set, page
 * titles, base clicks and back navigation inside the WebView are blocked. Pages can call back
 * through onJsInterface to reload the branches or to open a share dialog.
 */
package cn.torverex.newchannel.webview.invite;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.base.BasePresenter;
import cn.torverex.newchannel.base.BaseWebActivity;
import cn.torverex.newchannel.base.dialog.BaseDefaultDialogFragment;
import cn.torverex.newchannel.base.dialog.BaseDialogFragment;
import cn.torverex.newchannel.bean.BranchActionBean;
import cn.torverex.newchannel.features.home.HomeActivity;
import cn.torverex.newchannel.utils.ClickRateLimiter;
import cn.torverex.newchannel.utils.CommonUtils;
import cn.torverex.newchannel.utils.DebugLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OldLeadNewWebActivity extends BaseWebActivity implements OldLeadNewWebView {

    @BindView(R.id.tv_branch) TextView tvBranch;
    @BindView(R.id.card_view) CardView cardView;
    @BindView(R.id.include_empty_action) View includeEmptyAction;

    /**
     * Null until setBranches runs. The branch dialog and onBranchSelected index into it.
     */
    private List<BranchActionBean> branchList;
    /**
     * Starts as the intent's "object" extra, which may be null. It is later replaced by
     * setBranches or by the dialog choice.
     */
    private BranchActionBean selectedBranch;
    /**
     * True from a load error until the next page start or branch change. It gates received titles,
     * back navigation and base click handling.
     */
    private boolean pageFailed;

    @Override
    protected BasePresenter createPresenter() {
        return createBranchPresenter();
    }

    protected BranchActionPresenter createBranchPresenter() {
        return new BranchActionPresenter();
    }

    @Override
    protected void initData() {
        super.initData();
        setToolbarTitle(getString(R.string.me_fragment_old_with_new));
    }

    @Override
    protected void initViews() {
        // The request is asynchronous; setBranches runs only after the presenter's request
        // succeeds.
        selectedBranch = getIntent().getParcelableExtra("object");
        ((BranchActionPresenter) presenter).loadBranches();
    }

    @Override
    public void onPageError(WebView view, String url) {
        DebugLog.logError("onPageError");
        pageFailed = true;
        super.onPageError(view, url);
        // Hides the no-activity view and restores the fixed toolbar title, because titles from the
        // failed page are ignored while pageFailed is set.
        includeEmptyAction.setVisibility(View.GONE);
        setToolbarTitle(getString(R.string.me_fragment_old_with_new));
    }

    @Override
    public void onPageStart(String url) {
        pageFailed = false;
        super.onPageStart(url);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        // A failed page's title would replace the fixed toolbar title, so titles are dropped until
        // a new page starts loading.
        if (!pageFailed) {
            super.onReceivedTitle(view, title);
        }
    }

    @Override
    public void onPageFinished(String url) {
        if (mWebView == null) {
            return;
        }
        // History is cleared after every finished load, so there is usually no earlier page to go
        // back to, and Back closes the activity instead of stepping through web history.
        mWebView.clearCache(true);
        mWebView.clearHistory();
        super.onPageFinished(url);

        // updateEmptyState hides the WebView when a branch has no link. The WebView is shown again
        // only if this load did not fail.
        if (mWebView.getVisibility() == View.GONE) {
            if (!pageFailed) {
                mWebView.setVisibility(View.VISIBLE);
            }
        }
        // Rechecks the selected branch's link so the no-activity view matches the branch now
        // shown.
        updateEmptyState();
    }

    /**
     * Builds a list dialog of all branches. It preselects the current branch when the list
     * contains it, compared with equals; otherwise the adapter keeps position 0.
     */
    private void showBranchDialog() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_list_view, null);
        RecyclerView recyclerView = contentView.findViewById(R.id.recycler_view);
        SelectedBranchRecyclerAdapter adapter = new SelectedBranchRecyclerAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter.setOnItemClickListener((view, i) ->
                onBranchItemClick(adapter, view, i));
        recyclerView.setAdapter(adapter);
        adapter.setData(branchList);
        if (branchList.contains(selectedBranch)) {
            adapter.setSelectedPosition(branchList.indexOf(selectedBranch));
        }
        new BaseDefaultDialogFragment.Builder(this).setLayoutRes(R.layout.fragment_dialog_list)
                .setStartPadding(34).setEndPadding(34)
                .setTitle(getString(R.string.please_selected_branch))
                .setCancelText(getString(R.string.close))
                .setDefineText(getString(R.string.button_ok))
                .setCustomView(contentView)
                .setDefineClickListener(
                        dialog -> onBranchSelected(adapter, dialog))
                .build().show();
    }

    /**
     * Only moves the highlight. The choice takes effect when the OK button calls onBranchSelected.
     */
    private static void onBranchItemClick(SelectedBranchRecyclerAdapter adapter,
                                          View view, int i) {
        adapter.setSelectedPosition(i);
    }

    private void onBranchSelected(SelectedBranchRecyclerAdapter adapter,
                                  BaseDialogFragment dialog) {
        // Without a tap, the adapter holds the preselected index or 0, so the index stays within
        // the list shown in the dialog.
        selectedBranch = branchList.get(adapter.getSelectedPosition());
        updateBranchView();
        dialog.dismiss();
    }

    /**
     * Shows the selected branch's name card and loads its page. pageFailed is cleared first so the
     * new load is not treated as failed.
     */
    private void updateBranchView() {
        pageFailed = false;
        if (includeEmpty != null && includeEmpty.getVisibility() == View.VISIBLE) {
            includeEmpty.setVisibility(View.GONE);
        }
        String name = selectedBranch.getBranchName();
        if (!TextUtils.isEmpty(name)) {
            cardView.setVisibility(View.VISIBLE);
            cardView.setAlpha(0.75F);
            tvBranch.setText(selectedBranch.getBranchName());
        }
        String url = selectedBranch.getLinkUrl();
        if (!TextUtils.isEmpty(url)) {
            // Branch-specific pages get the campaign, branch name and a timestamp appended
            if (!TextUtils.isEmpty(selectedBranch.getBranchId())) {
                // Example: a link ending in "/invite?a=1" with campaign "7" and name "A B" becomes
                // "/invite?a=1&id=7&orgName=A%20B&time=" followed by the current milliseconds. The
                // id parameter carries the campaign id, not the branch id.
                url += (url.contains("?") ? "&" : "?") + "id=" + selectedBranch.getCampaignId() +
                        "&orgName=" + Uri.encode(name) + "&time=" + System.currentTimeMillis();
            }
            if (CommonUtils.isValidUrl(url)) {
                mWebView.loadUrl(url);
            } else {
                // An invalid link goes through the same error path as a failed load, which sets
                // pageFailed.
                onPageError(mWebView, "url error: " + url);
            }
        } else {
            // No link to load, so the no-activity view is shown instead.
            updateEmptyState();
        }
    }

    /**
     * Needs a non-null selectedBranch. An empty link hides both the WebView and the error view and
     * shows the no-activity view. A non-empty link only hides that view and leaves the WebView's
     * visibility to onPageFinished.
     */
    private void updateEmptyState() {
        if (TextUtils.isEmpty(selectedBranch.getLinkUrl())) {
            mWebView.setVisibility(View.GONE);
            includeEmpty.setVisibility(View.GONE);
            includeEmptyAction.setVisibility(View.VISIBLE);
            setToolbarTitle(getString(R.string.me_fragment_old_with_new));
        } else {
            includeEmptyAction.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // While an error is shown, Back ignores the web history and leaves the activity.
            if (mWebView.canGoBack() && !pageFailed) {
                mWebView.goBack();
                return true;
            } else {
                // goHome comes from the base class. When it is set, leaving first opens
                // HomeActivity.
                if (goHome) {
                    Intent intent = new Intent(this, HomeActivity.class);
                    startActivity(intent);
                }
                finish();
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    @OnClick
    public void onClick(View view) {
        // Base click handling is skipped while a load error is shown; the cases below run either
        // way.
        if (!pageFailed) {
            super.onClick(view);
        }
        switch (view.getId()) {
            case R.id.iv_top_left:
                if (mWebView != null && mWebView.canGoBack() && !pageFailed) {
                    mWebView.goBack();
                } else {
                    if (goHome) {
                        Intent intent = new Intent(this, HomeActivity.class);
                        startActivity(intent);
                    }
                    finish();
                }
                break;
            case R.id.tv_branch:
                // Taps that ClickRateLimiter judges too close together are ignored.
                if (ClickRateLimiter.isFastClick()) {
                    return;
                }
                // Nothing to choose from with fewer than two branches
                if (branchList == null || branchList.size() == 0 || branchList.size() == 1) {
                    return;
                }
                showBranchDialog();
                break;
        }
    }

    /**
     * Called by the presenter with a non-empty list. With a single branch the label loses its
     * drawables, which fits onClick opening no dialog in that case.
     */
    public void setBranches(List<BranchActionBean> data) {
        if (data == null || data.size() == 0) {
            // Empty input stores an empty list and selects nothing, so the current page stays as
            // it is.
            branchList = new ArrayList<>();
            return;
        } else {
            branchList = data;
            if (branchList.size() == 1) {
                tvBranch.setCompoundDrawables(null, null, null, null);
            }
        }
        // Keep the branch passed in, filling in its details from the list when they are missing
        if (selectedBranch != null) {
            for (BranchActionBean branchAction : branchList) {
                // Matches on branch id. The passed-in branch is kept if it already has both a
                // campaign id and a link; otherwise the list's entry for the same id replaces it.
                if (selectedBranch.getBranchId().equals(branchAction.getBranchId())) {
                    if (TextUtils.isEmpty(selectedBranch.getCampaignId()) ||
                            TextUtils.isEmpty(selectedBranch.getLinkUrl())) {
                        selectedBranch = branchAction;
                    }
                    updateBranchView();
                    return;
                }
            }
        }
        // Reached when no branch was passed in or its id is not in the list; the first branch is
        // used instead.
        selectedBranch = data.get(0);
        updateBranchView();
    }

    @Override
    public void onJsInterface(String methodName, String params) {
        super.onJsInterface(methodName, params);
        switch (methodName) {
            // Clearing the campaign id and link makes setBranches take the freshly loaded entry
            // for the same branch id, so the page reloads with current details.
            case "refreshBranchActivity":
                if (ClickRateLimiter.isFastClick()) {
                    return;
                }
                if (selectedBranch != null && !TextUtils.isEmpty(selectedBranch.getBranchId())) {
                    if (presenter != null) {
                        selectedBranch.setCampaignId("");
                        selectedBranch.setLinkUrl("");
                        ((BranchActionPresenter) presenter).loadBranches();
                    }
                }
                break;
            case "shareActivity":
                if (ClickRateLimiter.isFastClick()) {
                    return;
                }
                try {
                    // Expects a JSON object with title, url and content strings. A missing key or
                    // malformed params throw JSONException, and no dialog is shown.
                    JSONObject obj = new JSONObject(params);
                    String title = obj.getString("title");
                    String shareUrl = obj.getString("url");
                    String content = obj.getString("content");
                    showShareDialog(title, content, shareUrl);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_old_lead_new_webview;
    }
}
