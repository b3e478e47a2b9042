package cn.torverex.newchannel.features.splash;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;

import cn.torverex.newchannel.AppTestBase;
import cn.torverex.newchannel.R;
import cn.torverex.newchannel.features.guide.GuideActivity;
import cn.torverex.newchannel.features.home.HomeActivity;
import cn.torverex.newchannel.utils.CacheUtils;
import cn.torverex.newchannel.webview.news.NewsWebActivity;
import cn.torverex.newchannel.widget.CountdownView;
import cn.torverex.newchannel.widget.dialog.DialogFragmentPrivacy;
import cn.torverex.newchannel.widget.dialog.DialogFragmentUpdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

public class SplashActivityTest extends AppTestBase {

    private SplashActivity start() {
        return launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }

    private void laterLaunch() {
        CacheUtils.putBoolean("is_agree_the_privacy_policy", true);
        CacheUtils.putBoolean("is_first", false);
    }

    @Test
    public void firstLaunchAgreeShowsGuideThenHome() {
        SplashActivity splash = start();
        DialogFragmentPrivacy privacy = waitForDialog(splash, DialogFragmentPrivacy.class);
        clickText(dialogView(privacy.getDialog()), "同意并继续");

        assertTrue(CacheUtils.getBoolean("is_agree_the_privacy_policy"));
        Activity guide = follow(splash);
        assertTrue(guide instanceof GuideActivity);
        ViewPager pager = guide.findViewById(R.id.vp_guide);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        idle();
        clickText(guide.getWindow().getDecorView(), "立即体验");

        assertFalse(CacheUtils.getBoolean(guide, "is_first", true));
        assertTrue(follow(guide) instanceof HomeActivity);
    }

    @Test
    public void decliningAsksToConfirmTheExit() {
        SplashActivity splash = start();
        clickText(dialogView(waitForDialog(splash, DialogFragmentPrivacy.class).getDialog()), "不同意");
        DialogFragmentPrivacy exit = waitForDialog(splash, DialogFragmentPrivacy.class);
        clickText(dialogView(exit.getDialog()), "不同意并退出");
        // After 300 ms every screen is finished and the process ends; the test keeps its JVM.
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(java.security.Permission perm) {
            }
        });
        try {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
            fail("the app should have exited");
        } catch (SecurityException expected) {
            assertEquals("exit 0", expected.getMessage());
        } finally {
            System.setSecurityManager(previous);
        }
        assertTrue(splash.isFinishing());
        assertFalse(CacheUtils.getBoolean("is_agree_the_privacy_policy"));
    }

    @Test
    public void agreeingOnTheExitConfirmationCountsAsAgreeing() {
        SplashActivity splash = start();
        clickText(dialogView(waitForDialog(splash, DialogFragmentPrivacy.class).getDialog()), "不同意");
        clickText(dialogView(waitForDialog(splash, DialogFragmentPrivacy.class).getDialog()), "同意并使用");
        assertTrue(CacheUtils.getBoolean("is_agree_the_privacy_policy"));
        assertTrue(follow(splash) instanceof GuideActivity);
    }

    @Test
    public void laterLaunchShowsTheAdWithItsCountdownAndSkip() {
        laterLaunch();
        SplashActivity splash = start();
        assertNull(shownDialog(splash, DialogFragmentPrivacy.class));
        CountdownView countdown = splash.findViewById(R.id.countdown_view);
        waitUntil("the ad shown", () -> countdown.getVisibility() == View.VISIBLE);
        ImageView ad = splash.findViewById(R.id.iv_splash);
        assertNotNull(ad.getDrawable());
        assertTrue(countdown.getText().toString().startsWith("跳过"));
        countdown.performClick();
        assertTrue(follow(splash) instanceof HomeActivity);
    }

    @Test
    public void laterLaunchWithoutAnAdGoesHomeAfterTheWait() {
        laterLaunch();
        backend.state.splashAds.clear();
        SplashActivity splash = start();
        Activity next = follow(splash);
        assertTrue(next instanceof HomeActivity);
        assertEquals(View.GONE, ((View) splash.findViewById(R.id.countdown_view)).getVisibility());
    }

    @Test
    public void deepLinkOpensItsScreenThroughHome() {
        laterLaunch();
        Intent link = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("app://open?path=hotNews&id=n1"));
        Activity home = follow(launch(SplashActivity.class, link));
        assertTrue(home instanceof HomeActivity);
        Activity news = follow(home);
        assertEquals(NewsWebActivity.class, news.getClass());
        assertEquals("n1", news.getIntent().getStringExtra("id"));
    }

    @Test
    public void homeOffersTheNewerVersion() {
        laterLaunch();
        backend.state.splashAds.clear();
        HomeActivity home = (HomeActivity) follow(start());
        DialogFragmentUpdate update = waitForDialog(home, DialogFragmentUpdate.class);
        assertTrue(visibleTexts(dialogView(update.getDialog())).contains("2.7.0版本更新"));
    }
}
