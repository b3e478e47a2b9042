package cn.torverex.newchannel.features.service.shift;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

import cn.torverex.newchannel.AppTestBase;
import cn.torverex.newchannel.features.home.HomeActivity;
import cn.torverex.newchannel.features.splash.SplashActivity;
import cn.torverex.newchannel.utils.CacheUtils;
import cn.torverex.newchannel.utils.ClickRateLimiter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The screens of the service tab, reached the way a user goes: the app starts (a later launch,
 * signed in), the "服务" tab, then one of its entries. Screens that hand a result back run under
 * their controller, so they stop while the next one is up and restart after it.
 */
public abstract class ServiceTabTestBase extends AppTestBase {

    @Before
    public void freshClickHistory() throws Exception {
        // A fresh process has no earlier taps; this history outlives Robolectric's clock reset.
        for (String name : new String[]{"clickTimes", "pressTimes"}) {
            java.lang.reflect.Field field = ClickRateLimiter.class.getDeclaredField(name);
            field.setAccessible(true);
            Arrays.fill((long[]) field.get(null), -100000L);
        }
    }

    /** Starts the app signed in, opens the service tab and taps the entry with this id. */
    protected Activity openFromServiceTab(int entryId) {
        signIn();
        CacheUtils.putBoolean("is_agree_the_privacy_policy", true);
        CacheUtils.putBoolean("is_first", false);
        backend.state.splashAds.clear();
        backend.state.latestVersionCode = 1;
        HomeActivity home = (HomeActivity) follow(launch(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)));
        clickText(home.getWindow().getDecorView(), "服务");
        waitUntil("the service entries", () -> home.findViewById(entryId) != null
                && home.findViewById(entryId).isShown());
        home.findViewById(entryId).performClick();
        return home;
    }

    /** The activity the given one starts next, under a controller, set up as the system would. */
    protected static <A extends Activity> ActivityController<A> next(Activity from, Class<A> type) {
        Intent[] intent = new Intent[1];
        waitUntil("an activity started from " + from.getClass().getSimpleName(),
                () -> (intent[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(type.getName(), intent[0].getComponent().getClassName());
        return Robolectric.buildActivity(type, intent[0]).setup();
    }

    /** Hands a finished screen's result to the one that started it, which then comes back. */
    protected static void returnTo(ActivityController<?> caller, Activity finished) {
        shadowOf(caller.get()).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
        caller.restart().resume();
        idle();
    }

    /** Lets the time pass that the app's tap limits wait for. */
    protected static void pause() {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The row at this position, scrolled into view. */
    protected static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return list.getLayoutManager().findViewByPosition(position);
    }

    /** Scrolls the list to its end and pulls it up, as a user asks for the next page. */
    protected static void pullUp(ViewGroup refresh, View list) {
        if (list instanceof RecyclerView) {
            row((RecyclerView) list, ((RecyclerView) list).getAdapter().getItemCount() - 1);
        } else {
            ((android.widget.AbsListView) list).setSelection(((android.widget.AbsListView) list).getCount() - 1);
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        long t = android.os.SystemClock.uptimeMillis();
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 600, 0));
        for (int y = 580; y >= 0; y -= 20) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y, 0));
        }
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 0, 0));
        idle();
    }

    /** The list's rows as the user sees them, each its texts joined. */
    protected static java.util.List<String> rows(RecyclerView list) {
        java.util.List<String> rows = new java.util.ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(String.join(" ", visibleTexts(row)));
        }
        return rows;
    }
}
