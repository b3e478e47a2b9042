package cn.torverex.newchannel.features.me;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

import cn.torverex.newchannel.AppTestBase;
import cn.torverex.newchannel.features.home.HomeActivity;
import cn.torverex.newchannel.features.splash.SplashActivity;
import cn.torverex.newchannel.utils.CacheUtils;
import cn.torverex.newchannel.utils.ClickRateLimiter;
import standin.backend.MeEndpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The me tab, the study tab and the pages they open, reached the way a user goes: a later launch
 * of the app, a tab, then an entry. The WeChat SDK's classes carry no stack map frames, which
 * this JVM asks for; Robolectric's instrumentation adds them.
 */
@Config(instrumentedPackages = "com.tencent.mm.opensdk")
public abstract class MeTestBase extends AppTestBase {

    @Before
    public void freshClickHistory() throws Exception {
        // A fresh process has no earlier taps; this history outlives Robolectric's clock reset.
        for (String name : new String[]{"clickTimes", "pressTimes"}) {
            java.lang.reflect.Field field = ClickRateLimiter.class.getDeclaredField(name);
            field.setAccessible(true);
            Arrays.fill((long[]) field.get(null), -100000L);
        }
        // So are the shared flags of the debounced listeners, whose reset may not have run.
        for (Class<?> type : new Class<?>[]{cn.torverex.newchannel.utils.DebouncedClickListener.class,
                cn.torverex.newchannel.utils.DebouncedItemClickListener.class, cn.torverex.newchannel.click.DebouncedClickListener.class}) {
            java.lang.reflect.Field field = type.getDeclaredField(type.getName().contains(".click.") ? "enabled" : "clickEnabled");
            field.setAccessible(true);
            field.setBoolean(null, true);
        }
    }

    protected MeEndpoints me() {
        return backend.area(MeEndpoints.class);
    }

    /** Starts the app (a later launch, no ad, no update on offer) and opens this tab. */
    protected HomeActivity startAt(String tab) {
        CacheUtils.putBoolean("is_agree_the_privacy_policy", true);
        CacheUtils.putBoolean("is_first", false);
        backend.state.splashAds.clear();
        backend.state.popupBanners.clear();
        backend.state.latestVersionCode = 1;
        HomeActivity home = (HomeActivity) follow(launch(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)));
        clickText(home.getWindow().getDecorView(), tab);
        return home;
    }

    /** Signed in, the me tab, then the menu entry showing this text; the screen it opens. */
    protected Activity openFromMe(String entry) {
        signIn();
        HomeActivity home = startAt("我的");
        clickRow(home.getWindow().getDecorView(), entry);
        return follow(home);
    }

    /** Taps the list row (the child of a RecyclerView) that shows this text, scrolling down to it. */
    protected static void clickRow(View root, String text) {
        waitUntil("a row showing " + text, () -> findText(root, text) != null || scrollDown(root) && false);
        pause();
        try {
            // The rows of some lists take one tap per half second of real time.
            Thread.sleep(550);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        View view = findText(root, text);
        while (!(view.getParent() instanceof RecyclerView)) view = (View) view.getParent();
        view.performClick();
        idle();
    }

    private static boolean scrollDown(View view) {
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null) {
            ((RecyclerView) view).scrollToPosition(((RecyclerView) view).getAdapter().getItemCount() - 1);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) scrollDown(((ViewGroup) view).getChildAt(i));
        }
        return true;
    }

    /** Clicks the view showing this text after the time a user takes. */
    protected static void tap(View root, String text) {
        pause();
        clickText(root, text);
    }

    protected static String texts(Activity activity) {
        return String.join("|", visibleTexts(activity.getWindow().getDecorView()));
    }

    protected static void waitForText(Activity activity, String text) {
        waitUntil("\"" + text + "\" shown", () -> findText(activity.getWindow().getDecorView(), text) != null);
    }

    /** The activity the given one starts next, under a controller, set up as the system would. */
    protected static <A extends Activity> ActivityController<A> next(Activity from, Class<A> type) {
        Intent[] intent = new Intent[1];
        waitUntil("an activity started from " + from.getClass().getSimpleName(),
                () -> (intent[0] = shadowOf(from).getNextStartedActivity()) != null && intent[0].getComponent() != null);
        assertEquals(type.getName(), intent[0].getComponent().getClassName());
        return Robolectric.buildActivity(type, intent[0]).setup();
    }

    /** The next intent the activity starts (a screen of the app or of the system), unlaunched. */
    protected static Intent nextIntent(Activity from) {
        Intent[] intent = new Intent[1];
        waitUntil("a system screen started", () -> (intent[0] = shadowOf(from).getNextStartedActivity()) != null);
        return intent[0];
    }

    /** Lets the time pass that the app's tap limits wait for. */
    protected static void pause() {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    protected static void waitForToast(String text) {
        waitUntil("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The list's rows as the user sees them, each its texts joined. */
    protected static java.util.List<String> rows(RecyclerView list) {
        java.util.List<String> rows = new java.util.ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(String.join(" ", visibleTexts(list.getChildAt(i))));
        }
        return rows;
    }

    /** Drags the list down from its top (refresh, older pages) or up at its end (the next page). */
    protected static void pull(ViewGroup refresh, RecyclerView list, boolean up) {
        list.scrollToPosition(up ? list.getAdapter().getItemCount() - 1 : 0);
        idle();
        long t = android.os.SystemClock.uptimeMillis();
        int from = up ? 600 : 10;
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, from, 0));
        for (int d = 20; d <= 600; d += 20) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, up ? from - d : from + d, 0));
        }
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, up ? 0 : 610, 0));
        idle();
    }

    protected boolean requested(String line) {
        return backend.state.log.contains(line);
    }

    protected static void clickView(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull(view);
        pause();
        view.performClick();
        idle();
    }
}
