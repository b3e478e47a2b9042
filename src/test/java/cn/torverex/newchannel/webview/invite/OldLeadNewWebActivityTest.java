/*
 * Tests the referral web screen reached from the home screen's "我的" tab. The first branch's page
 * loads and shows its title. Picking another branch from the branch dialog reloads the H5 page for
 * that branch's campaign. The page's share request opens the share dialog, a failed load shows the
 * error panel until a reload succeeds, and a student with no branches gets a toast while the
 * screen closes. open prepares the session, the cache flags and the backend state before
 * launching, and loadBranchPage and pickBranch are the two steps that each change of branch
 * repeats.
 */
package cn.torverex.newchannel.webview.invite;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;


import cn.torverex.newchannel.AppTestBase;
import cn.torverex.newchannel.R;
import cn.torverex.newchannel.base.dialog.BaseDefaultDialogFragment;
import cn.torverex.newchannel.features.home.HomeActivity;
import cn.torverex.newchannel.features.splash.SplashActivity;
import cn.torverex.newchannel.utils.CacheUtils;
import cn.torverex.newchannel.webview.Page;
import cn.torverex.newchannel.widget.dialog.DialogFragmentShare;
import standin.backend.WebEndpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OldLeadNewWebActivityTest extends AppTestBase {

    @Before
    public void quietClicks() {
        Page.quietClicks();
    }

    @After
    public void online() {
        // Page.offline is static, so it is reset after every test so that
        // aFailedPageShowsTheErrorPanelAndReloads cannot leave later tests offline.
        Page.offline = false;
    }

    /** From the start: home, the "me" tab, its referral entry. */
    private OldLeadNewWebActivity open() {
        signIn();
        CacheUtils.putBoolean("is_agree_the_privacy_policy", true);
        CacheUtils.putBoolean("is_first", false);
        // With no splash ads, and the backend's latest version code set to 1, the launch must lead
        // to HomeActivity, because the cast on the following line requires it.
        backend.state.splashAds.clear();
        backend.state.latestVersionCode = 1;
        HomeActivity home = (HomeActivity) follow(launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN)));
        clickText(home.getWindow().getDecorView(), "我的");
        // The "我的" tab fills in after a delay, so the entry is tapped only once its text can be
        // found.
        waitUntil("the referral entry", () -> findText(home.getWindow().getDecorView(), "老带新") != null);
        // findText returns the label; clickItem climbs from it to the list row so that the row's
        // click listener fires.
        clickItem(findText(home.getWindow().getDecorView(), "老带新"));
        return (OldLeadNewWebActivity) follow(home);
    }

    /** Waits for the branch's page to be asked for, and loads it. */
    private static void loadBranchPage(OldLeadNewWebActivity page, String branch) {
        // The URL is decoded because the Chinese branch name may appear percent-encoded in it;
        // String.valueOf turns a URL not yet loaded (null) into "null", so the check is false
        // instead of throwing.
        waitUntil(branch + "'s page", () -> Uri.decode(String.valueOf(shadowOf(page.mWebView).getLastLoadedUrl())).contains(branch));
        Page.load(page.mWebView);
    }

    private void pickBranch(OldLeadNewWebActivity page, String branch) {
        Page.pause();
        page.tvBranch.performClick();
        View dialog = dialogView(waitForDialog(page, BaseDefaultDialogFragment.class).getDialog());
        RecyclerView list = dialog.findViewById(R.id.recycler_view);
        // The dialog's list is never laid out by the test window, so it is measured and given a
        // 600×600 box; this makes its rows exist before one is searched for.
        list.measure(0, 0);
        list.layout(0, 0, 600, 600);
        clickItem(findText(list, branch));
        // The chosen branch takes effect only when "确定" is tapped.
        clickText(dialog, "确定");
    }

    /** Taps the list row that shows this view. */
    private static void clickItem(View view) {
        while (!(view.getParent() instanceof RecyclerView)) view = (View) view.getParent();
        // The loop stops at the direct child of the RecyclerView, which is the row that carries
        // the click listener, so the view passed in must sit inside a RecyclerView; idle then runs
        // the work the click queued.
        view.performClick();
        idle();
    }

    @Test
    public void pickABranchAndShareItsCampaign() {
        OldLeadNewWebActivity page = open();
        // The first branch loads without any choice, and its title is the branch name followed by
        // "老带新".
        loadBranchPage(page, "人民广场校区");
        assertEquals("人民广场校区老带新", page.tvTitle.getText().toString());
        assertEquals("人民广场校区", page.tvBranch.getText().toString());

        pickBranch(page, "徐家汇校区");
        loadBranchPage(page, "徐家汇校区");
        // The new branch's page is old-lead-new with its campaign id, cp2, as the first query
        // parameter.
        assertTrue(shadowOf(page.mWebView).getLastLoadedUrl().startsWith(backend.address("baseUrlH5") + "old-lead-new?id=cp2&"));
        assertEquals("徐家汇校区老带新", page.tvTitle.getText().toString());
        assertEquals("徐家汇校区", page.tvBranch.getText().toString());

        Page.pause();
        // The share request carries the page's current URL; picking WeChat then closes the dialog
        // with no toast.
        Page.call(page.mWebView, "shareActivity", "{\"title\":\"徐家汇校区老带新\",\"url\":\""
                + shadowOf(page.mWebView).getLastLoadedUrl() + "\",\"content\":\"推荐好友报名\"}");
        View dialog = dialogView(waitForDialog(page, DialogFragmentShare.class).getDialog());
        dialog.findViewById(R.id.iv_wechat).performClick();
        idle();
        assertNull(shownDialog(page, DialogFragmentShare.class));
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailedPageShowsTheErrorPanelAndReloads() {
        Page.offline = true;
        OldLeadNewWebActivity page = open();
        loadBranchPage(page, "人民广场校区");
        assertEquals(View.VISIBLE, page.includeEmpty.getVisibility());
        assertEquals(View.GONE, page.mWebView.getVisibility());
        // After the failed load the title stays the bare entry name, with no branch prefix.
        assertEquals("老带新", page.tvTitle.getText().toString());

        Page.offline = false;
        // Once back online, re-picking the same branch reloads it: the panel hides, and the
        // WebView and the branch title come back.
        pickBranch(page, "人民广场校区");
        loadBranchPage(page, "人民广场校区");
        assertEquals(View.GONE, page.includeEmpty.getVisibility());
        assertEquals(View.VISIBLE, page.mWebView.getVisibility());
        assertEquals("人民广场校区老带新", page.tvTitle.getText().toString());
    }

    @Test
    public void aStudentWithoutBranchesIsSentToBindAndTheScreenCloses() {
        // An empty branch list from the backend makes the screen show the bind-student-number
        // toast and finish.
        backend.area(WebEndpoints.class).branches.clear();
        OldLeadNewWebActivity page = open();
        waitUntil("the screen closed", page::isFinishing);
        assertEquals("请先绑定学号", ShadowToast.getTextOfLatestToast());
    }
}
