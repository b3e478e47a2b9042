package cn.torverex.newchannel.features.home;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.torverex.newchannel.AppTestBase;
import cn.torverex.newchannel.features.splash.SplashActivity;
import cn.torverex.newchannel.utils.CacheUtils;
import standin.backend.Backend;

import static org.junit.Assert.assertNotNull;

/** The ways of the home tab's tests: the app's start up to the home tab, a user's gestures. */
public final class HomeFlow extends AppTestBase {

    private HomeFlow() {
    }

    /** A later launch (privacy agreed, guide seen, no ad, no newer version) up to the home tab. */
    public static HomeActivity openHome(Backend backend) {
        CacheUtils.putBoolean("is_agree_the_privacy_policy", true);
        CacheUtils.putBoolean("is_first", false);
        backend.state.splashAds.clear();
        backend.state.latestVersionCode = 1;
        return (HomeActivity) follow(launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN)));
    }

    /** Lets a second pass (the app drops the same screen started twice within 500 ms, and fast taps). */
    public static void later() {
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }

    /** Drags a finger down (dy > 0, pull to refresh) or up (dy < 0, load more) over the view. */
    public static void drag(View view, float dy) {
        long down = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = dy > 0 ? 10 : view.getHeight() - 10;
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 120, MotionEvent.ACTION_UP, x, y + dy, 0));
        idle();
    }

    /** Scrolls the list to its end and pulls it up, as a user loads more. */
    public static void loadMore(View refreshLayout, RecyclerView list) {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        idle();
        drag(refreshLayout, -600);
    }

    /** The list that shows a row with this text. */
    public static RecyclerView listShowing(View root, String text) {
        View view = findText(root, text);
        assertNotNull("no row shows \"" + text + "\"", view);
        while (!(view instanceof RecyclerView)) view = (View) view.getParent();
        return (RecyclerView) view;
    }

    /** Clicks the row of a list that shows this text. */
    public static void clickItem(View root, String text) {
        View view = findText(root, text);
        assertNotNull("no row shows \"" + text + "\"", view);
        while (!(view.getParent() instanceof RecyclerView)) view = (View) view.getParent();
        view.performClick();
        idle();
    }
}
