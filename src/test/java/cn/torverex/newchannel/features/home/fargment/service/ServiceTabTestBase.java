package cn.torverex.newchannel.features.home.fargment.service;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;

import cn.torverex.newchannel.AppTestBase;
import cn.torverex.newchannel.features.home.HomeActivity;
import cn.torverex.newchannel.features.splash.SplashActivity;
import cn.torverex.newchannel.utils.CacheUtils;
import cn.torverex.newchannel.utils.ClickRateLimiter;

import static org.robolectric.Shadows.shadowOf;

/** Starts the app as on a later launch and opens the service tab, the way a user goes. */
public abstract class ServiceTabTestBase extends AppTestBase {

    protected HomeActivity home;

    protected View openServiceTab() {
        CacheUtils.putBoolean("is_agree_the_privacy_policy", true);
        CacheUtils.putBoolean("is_first", false);
        backend.state.splashAds.clear();
        backend.state.latestVersionCode = 0;
        home = (HomeActivity) follow(launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN)));
        clickText(decor(home), "服务");
        return decor(home);
    }

    /** A tap once the app's click-rate windows (500 ms, kept across tests) have passed. */
    protected static void tap(View root, String text) {
        afterClickLimit();
        clickText(root, text);
    }

    protected static void afterClickLimit() {
        ClickRateLimiter.isFastClick();
        ClickRateLimiter.isFastClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // The list rows' window is timed by a real clock.
        try {
            Thread.sleep(600);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    protected static View decor(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    protected static void waitForText(View root, String text) {
        waitUntil("\"" + text + "\" shown", () -> visibleTexts(root).contains(text));
    }

    /** Taps the list row or tab showing this text (the row, not the text, takes the tap). */
    protected static void tapRow(View root, String text) {
        afterClickLimit();
        waitUntil("\"" + text + "\" shown", () -> findText(root, text) != null);
        View view = findText(root, text);
        while (!view.performClick()) view = (View) view.getParent();
        idle();
    }

    /** A finger pulling the list's end up, past the footer, to load more. */
    protected static void pullUp(ViewGroup refreshLayout, RecyclerView list) {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        idle();
        long t = SystemClock.uptimeMillis();
        float x = refreshLayout.getWidth() / 2f;
        float y = refreshLayout.getHeight() * 0.8f;
        float[] moves = {0, -40, -200, -400, -600};
        for (int i = 0; i < moves.length; i++) {
            refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y + moves[i], 0));
        }
        refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y - 600, 0));
        idle();
    }

    /** The class name of the screen the activity started last, or null. */
    protected static String started(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        return next == null ? null : next.getComponent().getShortClassName().replaceAll(".*\\.", "");
    }
}
