/*
 * Drives WebActivity through the app's own entry points (a tap on the splash ad, and the
 * service-agreement link in the first-launch privacy dialog), then checks the loaded URL, the
 * title bar, the share dialog, the JavaScript bridge's answers and the error panel. openAd is the
 * shared path: it marks privacy agreed and not first launch, launches the splash, waits for the
 * ad, taps it, takes the WebActivity that was started and loads its page. Page.offline is static
 * state that one test switches on and that is reset after every test. The bridge is exercised
 * through Page.call on the activity's mWebView.
 */
package cn.torverex.newchannel.webview;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import cn.torverex.newchannel.AppTestBase;
import cn.torverex.newchannel.R;
import cn.torverex.newchannel.features.bind.BindStudentNumberActivity;
import cn.torverex.newchannel.features.home.HomeActivity;
import cn.torverex.newchannel.features.login.LoginActivity;
import cn.torverex.newchannel.features.splash.SplashActivity;
import cn.torverex.newchannel.utils.CacheUtils;
import cn.torverex.newchannel.utils.UserSession;
import cn.torverex.newchannel.widget.dialog.DialogFragmentPrivacy;
import cn.torverex.newchannel.widget.dialog.DialogFragmentShare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WebActivityTest extends AppTestBase {

    @Before
    public void quietClicks() {
        Page.quietClicks();
    }

    @After
    public void online() {
        // Page.offline is static, so one test setting it true would leave every later test
        // offline; resetting it after each test keeps the tests independent.
        Page.offline = false;
    }

    /** A later launch shows the splash ad; tapping it opens the ad's page. */
    private WebActivity openAd() {
        // These two flags skip the privacy dialog and the first-launch flow, so the splash shows
        // its ad; theFirstLaunchOpensTheServiceAgreement leaves them unset and gets the privacy
        // dialog instead.
        CacheUtils.putBoolean("is_agree_the_privacy_policy", true);
        CacheUtils.putBoolean("is_first", false);
        SplashActivity splash = launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        // The tap waits until the countdown view is visible, which is the sign that the ad is on
        // screen.
        waitUntil("the ad shown", () -> splash.findViewById(R.id.countdown_view).getVisibility() == View.VISIBLE);
        splash.findViewById(R.id.iv_splash).performClick();
        // follow returns the activity the splash started; the cast throws ClassCastException if
        // the tap started anything other than WebActivity.
        WebActivity web = (WebActivity) follow(splash);
        // Every assertion on the title, the right-hand button or the bridge is made only after
        // this load.
        Page.load(web.mWebView);
        return web;
    }

    @Test
    public void theSplashAdOpensItsPage() {
        WebActivity web = openAd();
        // The ad's target is "activity/spring" under the H5 base address; the title and the share
        // label come from that page.
        assertEquals(backend.address("baseUrlH5") + "activity/spring", shadowOf(web.mWebView).getLastLoadedUrl());
        assertEquals("春季课程开班", web.tvTitle.getText().toString());
        assertEquals("分享", web.tvRight.getText().toString());
    }

    @Test
    public void theFirstLaunchOpensTheServiceAgreement() {
        SplashActivity splash = launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        // No cache flags are set, so this launch counts as the first one and shows the privacy
        // dialog, whose message holds the links.
        TextView message = dialogView(waitForDialog(splash, DialogFragmentPrivacy.class).getDialog()).findViewById(R.id.tv_message);
        Spanned text = (Spanned) message.getText();
        // The message has several clickable spans; each span's covered text is compared, and only
        // the span that covers the service-agreement title is clicked.
        for (ClickableSpan link : text.getSpans(0, text.length(), ClickableSpan.class)) {
            if ("《用户服务协议》".contentEquals(text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)))) link.onClick(message);
        }
        WebActivity web = (WebActivity) follow(splash);
        Page.load(web.mWebView);
        // This link opens service.html under the download base address, not the H5 one.
        assertEquals(backend.address("baseUrlDownload") + "service.html", shadowOf(web.mWebView).getLastLoadedUrl());
        assertEquals("服务协议", web.tvTitle.getText().toString());
    }

    @Test
    public void leavingThePageGoesHome() {
        WebActivity web = openAd();
        // The top-left button both finishes the web screen and starts HomeActivity.
        web.findViewById(R.id.iv_top_left).performClick();
        assertTrue(web.isFinishing());
        assertTrue(follow(web) instanceof HomeActivity);
    }

    @Test
    public void shareOffersThePlatformsAndSharesThePage() {
        WebActivity web = openAd();
        Page.pause();
        // On the ad page tvRight is the share button (see theSplashAdOpensItsPage), so this tap
        // opens the share dialog.
        web.tvRight.performClick();
        DialogFragmentShare share = waitForDialog(web, DialogFragmentShare.class);
        View dialog = dialogView(share.getDialog());
        assertTrue(visibleTexts(dialog).containsAll(List.of("微信", "朋友圈", "QQ")));
        dialog.findViewById(R.id.iv_wechat).performClick();
        idle();
        // Picking a platform closes the dialog, and no toast means no error was reported.
        assertNull(shownDialog(web, DialogFragmentShare.class));
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aShareWithoutLinkIsRefused() {
        WebActivity web = openAd();
        Page.pause();
        // The page asks for a share through the bridge with an empty shareUrl; the dialog still
        // opens, but picking QQ gives the empty-link toast instead.
        Page.call(web.mWebView, "shareByApp", "{\"shareTitle\":\"春季课程开班\",\"shareUrl\":\"\",\"shareContent\":\"\","
                + "\"shareImgUrl\":\"\"}", "onShared");
        View dialog = dialogView(waitForDialog(web, DialogFragmentShare.class).getDialog());
        dialog.findViewById(R.id.iv_qq).performClick();
        idle();
        assertEquals("链接为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theBridgeGivesThePageTheSessionAndItsScreens() throws Exception {
        signIn();
        WebActivity web = openAd();
        WebView page = web.mWebView;
        // getAppToken answers with the signed-in session's access token, and getAppUserInfo with a
        // JSON string that holds the student number and nickname set up by signIn.
        assertEquals(UserSession.getAccessToken(), Page.call(page, "getAppToken"));
        JSONObject user = new JSONObject((String) Page.call(page, "getAppUserInfo"));
        assertEquals("S2024001", user.getString("sno"));
        assertEquals("林小雨", user.getString("nickname"));
        // A page of another site that the user reaches gets neither the session nor the user.
        String appPage = shadowOf(page).getLastLoadedUrl();
        // A page under the baseUrlCopy address counts as another site: each session getter then
        // answers empty, "" for the tokens and "{}" for the user.
        Page.follow(page, backend.address("baseUrlCopy") + "elsewhere");
        Page.load(page);
        assertEquals("", Page.call(page, "getAppToken"));
        assertEquals("", Page.call(page, "getAppRefreshToken"));
        assertEquals("{}", Page.call(page, "getAppUserInfo"));
        // Returning to the app's own page is needed before the remaining bridge calls.
        Page.follow(page, appPage);
        Page.load(page);
        Page.pause();
        Page.call(page, "bindSno");
        assertEquals(BindStudentNumberActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
        Page.pause();
        // refreshTokenExpired clears the session, so even on the app's own page getAppToken then
        // answers "", and the login screen is started.
        Page.call(page, "refreshTokenExpired");
        assertFalse(UserSession.hasUser());
        assertEquals("", Page.call(page, "getAppToken"));
        assertEquals(LoginActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theOrderListKeepsItsDescriptionButtonAfterTheCouponPage() {
        signIn();
        WebActivity web = openAd();
        WebView page = web.mWebView;
        String h5 = backend.address("baseUrlH5");
        Page.follow(page, h5 + "order-list");
        Page.load(page);
        // The order-list page turns on its description button through the bridge; idle runs the
        // pending work before the label is read.
        Page.call(page, "showOrderListDesc", true);
        idle();
        assertEquals("说明", web.tvRight.getText().toString());
        Page.follow(page, h5 + "coupon");
        Page.load(page);
        // The coupon page puts its own label on the same right-hand button.
        assertEquals("活动", web.tvRight.getText().toString());
        Page.follow(page, h5 + "order-list");
        Page.load(page);
        // Back on the order list, the button is visible again with the description label, although
        // the page did not call showOrderListDesc a second time.
        assertEquals(View.VISIBLE, web.tvRight.getVisibility());
        assertEquals("说明", web.tvRight.getText().toString());
    }

    @Test
    public void aPageThatFailsShowsTheErrorPanel() {
        // This is set before openAd so that the ad page's load fails.
        Page.offline = true;
        WebActivity web = openAd();
        // On failure the error panel replaces the WebView, which is GONE, and shows the network
        // error message.
        assertEquals(View.VISIBLE, web.includeEmpty.getVisibility());
        assertEquals(View.GONE, web.mWebView.getVisibility());
        assertTrue(visibleTexts(web.getWindow().getDecorView()).contains("页面加载失败，请检查网络后重试"));
    }
}
