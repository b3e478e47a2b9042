/*
 * Robolectric tests of the launch path through the splash screen. They cover the privacy dialog on
 * first launch, with its agree and decline branches, and the guide pages. On later launches, which
 * laterLaunch prepares by writing the cached flags, they cover the splash ad with its countdown,
 * deep links routed through home, and the update offered by home. updateAndInstall follows the
 * update from download through the permission request to the installer intent.
 */
package cn.torverex.newchannel.features.splash;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import cn.torverex.newchannel.AppTestBase;
import cn.torverex.newchannel.R;
import cn.torverex.newchannel.features.guide.GuideActivity;
import cn.torverex.newchannel.features.home.HomeActivity;
import cn.torverex.newchannel.features.home.lesson.detail.MicroLessonDetailActivity;
import cn.torverex.newchannel.http.AndroidOPermissionActivity;
import cn.torverex.newchannel.utils.CacheUtils;
import cn.torverex.newchannel.webview.news.NewsWebActivity;
import cn.torverex.newchannel.widget.CountdownView;
import cn.torverex.newchannel.widget.MicroLessonVideo;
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

    /**
     * The launcher intent is the one the system sends when the app icon is tapped.
     */
    private SplashActivity start() {
        return launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }

    /**
     * Both flags are written before the splash starts: agreement skips the privacy dialog, and
     * is_first false skips the guide.
     */
    private void laterLaunch() {
        CacheUtils.putBoolean("is_agree_the_privacy_policy", true);
        CacheUtils.putBoolean("is_first", false);
    }

    @Test
    public void firstLaunchAgreeShowsGuideThenHome() {
        SplashActivity splash = start();
        DialogFragmentPrivacy privacy = waitForDialog(splash, DialogFragmentPrivacy.class);
        clickText(dialogView(privacy.getDialog()), "同意并继续");

        // Agreeing is recorded immediately in the cache, before the next screen opens.
        assertTrue(CacheUtils.getBoolean("is_agree_the_privacy_policy"));
        Activity guide = follow(splash);
        assertTrue(guide instanceof GuideActivity);
        ViewPager pager = guide.findViewById(R.id.vp_guide);
        // The "立即体验" button sits on the last guide page, so the pager is moved there; idle lets
        // the page settle before the click.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        idle();
        clickText(guide.getWindow().getDecorView(), "立即体验");

        // The default of true means a false result proves the guide wrote is_first itself.
        assertFalse(CacheUtils.getBoolean(guide, "is_first", true));
        assertTrue(follow(guide) instanceof HomeActivity);
    }

    @Test
    public void decliningAsksToConfirmTheExit() {
        SplashActivity splash = start();
        clickText(dialogView(waitForDialog(splash, DialogFragmentPrivacy.class).getDialog()), "不同意");
        // Declining does not exit at once; a second privacy dialog asks the user to confirm.
        DialogFragmentPrivacy exit = waitForDialog(splash, DialogFragmentPrivacy.class);
        clickText(dialogView(exit.getDialog()), "不同意并退出");
        // After 300 ms every screen is finished and the process ends; the test keeps its JVM.
        SecurityManager previous = System.getSecurityManager();
        // The replacement turns System.exit into a SecurityException carrying the status, so the
        // test JVM survives. The empty checkPermission lets every other check pass while it is
        // installed.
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
            // Running the main looper for 300 ms fires the delayed exit.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
            fail("the app should have exited");
        } catch (SecurityException expected) {
            // The app exits with status 0.
            assertEquals("exit 0", expected.getMessage());
        } finally {
            // The previous manager is restored even when the assertions fail, so later tests run
            // unaffected.
            System.setSecurityManager(previous);
        }
        assertTrue(splash.isFinishing());
        // Declining twice leaves the agreement flag unset.
        assertFalse(CacheUtils.getBoolean("is_agree_the_privacy_policy"));
    }

    @Test
    public void agreeingOnTheExitConfirmationCountsAsAgreeing() {
        SplashActivity splash = start();
        clickText(dialogView(waitForDialog(splash, DialogFragmentPrivacy.class).getDialog()), "不同意");
        // The confirmation dialog's agree button has the same effect as the first dialog's.
        clickText(dialogView(waitForDialog(splash, DialogFragmentPrivacy.class).getDialog()), "同意并使用");
        assertTrue(CacheUtils.getBoolean("is_agree_the_privacy_policy"));
        assertTrue(follow(splash) instanceof GuideActivity);
    }

    @Test
    public void laterLaunchShowsTheAdWithItsCountdownAndSkip() {
        laterLaunch();
        SplashActivity splash = start();
        // With agreement cached, no privacy dialog is shown on a later launch.
        assertNull(shownDialog(splash, DialogFragmentPrivacy.class));
        CountdownView countdown = splash.findViewById(R.id.countdown_view);
        // The countdown view becomes visible only once the ad has loaded.
        waitUntil("the ad shown", () -> countdown.getVisibility() == View.VISIBLE);
        ImageView ad = splash.findViewById(R.id.iv_splash);
        assertNotNull(ad.getDrawable());
        assertTrue(countdown.getText().toString().startsWith("跳过"));
        // Tapping the countdown skips the rest of the ad and goes home.
        countdown.performClick();
        assertTrue(follow(splash) instanceof HomeActivity);
    }

    @Test
    public void laterLaunchWithoutAnAdGoesHomeAfterTheWait() {
        laterLaunch();
        // With no ads on the backend, the splash waits and then goes home, and the countdown stays
        // hidden.
        backend.state.splashAds.clear();
        SplashActivity splash = start();
        Activity next = follow(splash);
        assertTrue(next instanceof HomeActivity);
        assertEquals(View.GONE, ((View) splash.findViewById(R.id.countdown_view)).getVisibility());
    }

    /** A link of the README's form, resolved by the package manager as the system resolves it. */
    private static Activity openLink(String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0);
        assertEquals(1, found.size());
        assertEquals(SplashActivity.class.getName(), found.get(0).activityInfo.name);
        return launch(SplashActivity.class, intent.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name));
    }

    @Test
    public void deepLinksOpenTheirScreensThroughHome() {
        laterLaunch();
        // The splash hands the link to home, and home then starts the news page with the link's
        // id.
        Activity home = follow(openLink("newchannel://open?path=hotNews&id=n1"));
        assertTrue(home instanceof HomeActivity);
        Activity news = follow(home);
        assertEquals(NewsWebActivity.class, news.getClass());
        assertEquals("n1", news.getIntent().getStringExtra("id"));
        closeApp();

        // Splash starts home and home starts the lesson, hence the two follow calls. The player
        // must load the video named by wkid.
        Activity lesson = follow(follow(openLink("newchannel://open?path=weike&id=a2&wkid=a2-3")));
        assertEquals(MicroLessonDetailActivity.class, lesson.getClass());
        waitUntil("the album", () -> findText(lesson.getWindow().getDecorView(), "共3节") != null);
        assertTrue(((MicroLessonVideo) lesson.findViewById(R.id.video_player)).getOriginUrl().endsWith("/videos/a2-3.mp4"));
    }

    /**
     * With external storage in this state, home offers the update; "立即更新" downloads it, the app
     * asks to install, the system allows a permission the manifest declares, and the installer gets
     * the APK through the file provider.
     */
    private Intent updateAndInstall(String storage) throws Exception {
        laterLaunch();
        backend.state.splashAds.clear();
        ShadowEnvironment.setExternalStorageState(storage);
        HomeActivity home = (HomeActivity) follow(start());
        DialogFragmentUpdate update = waitForDialog(home, DialogFragmentUpdate.class);
        assertTrue(visibleTexts(dialogView(update.getDialog())).contains("2.7.0版本更新"));
        clickText(dialogView(update.getDialog()), "立即更新");
        AndroidOPermissionActivity ask = (AndroidOPermissionActivity) follow(home);
        String[] asked = shadowOf(ask).getLastRequestedPermission().requestedPermissions;
        String[] declared = home.getPackageManager().getPackageInfo(home.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions;
        // Every permission asked for must appear among those the manifest requests; otherwise the
        // result passed back is a denial.
        boolean allowed = Arrays.asList(declared).containsAll(Arrays.asList(asked));
        ask.onRequestPermissionsResult(1, asked, new int[]{allowed ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        // After the permission result, home starts the installer with the downloaded file's
        // content URI.
        Intent installer = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        try (InputStream apk = home.getContentResolver().openInputStream(installer.getData())) {
            assertEquals("PKxhdapp-2.7.0", new String(apk.readNBytes(14), StandardCharsets.UTF_8));
        }
        return installer;
    }

    @Test
    public void homeOffersTheNewerVersionAndHandsItToTheInstaller() throws Exception {
        Intent installer = updateAndInstall(Environment.MEDIA_MOUNTED);
        // With storage mounted, the file provider serves the APK from its apk path.
        assertEquals("content://cn.torverex.newchannel.file_paths/apk/test.apk", installer.getData().toString());
    }

    @Test
    public void withoutExternalStorageTheUpdateIsKeptInTheAppsFiles() throws Exception {
        Intent installer = updateAndInstall(Environment.MEDIA_UNMOUNTED);
        // With storage unmounted, the APK is served from the apk_internal path, inside the app's
        // own files.
        assertEquals("content://cn.torverex.newchannel.file_paths/apk_internal/test.apk", installer.getData().toString());
    }
}
