/*
 * Drives the picture viewer from two entries: the avatar on the Me tab, and a thumbnail in a class
 * log opened from the Service tab. One test drags the avatar down, first a short way and then a
 * long way, to check that the viewer closes only on the long drag. The other swipes to the second
 * picture and checks that closing brings it back over the thumbnail that was tapped.
 */
package cn.torverex.newchannel.activity;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;

import java.time.Duration;

import cn.torverex.newchannel.AppTestBase;
import cn.torverex.newchannel.R;
import cn.torverex.newchannel.features.home.HomeActivity;
import cn.torverex.newchannel.widget.DragPhotoView;

import static cn.torverex.newchannel.features.home.HomeFlow.clickItem;
import static cn.torverex.newchannel.features.home.HomeFlow.drag;
import static cn.torverex.newchannel.features.home.HomeFlow.openHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DragDialogActivityTest extends AppTestBase {

    /** The signed-in student taps the avatar on the Me tab. */
    private DragDialogActivity openAvatar() {
        signIn();
        HomeActivity home = openHome(backend);
        clickText(home.getWindow().getDecorView(), "我的");
        idle();
        home.findViewById(R.id.iv_user_head).performClick();
        // follow waits for the intent the tap starts and builds that activity, so this cast fails
        // if the avatar opens anything else.
        return (DragDialogActivity) follow(home);
    }

    private static DragPhotoView photo(DragDialogActivity viewer) {
        ViewPager pager = viewer.findViewById(R.id.vp_image);
        assertEquals(1, pager.getAdapter().getCount());
        // The avatar is the pager's only page, so its first child is the picture on show.
        return (DragPhotoView) ((ViewGroup) pager).getChildAt(0);
    }

    @Test
    public void draggingThePictureDownClosesTheViewer() {
        DragDialogActivity viewer = openAvatar();
        idle();
        // drag starts 10 px from the top and moves down 300 px in ten steps before lifting.
        drag(photo(viewer), 300);
        assertFalse("a short drag springs back", viewer.isFinishing());
        drag(photo(viewer), 900);
        // The close runs on the looper's clock; 400 ms of it lets the viewer reach finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void theNextPictureShrinksBackIntoTheTappedThumbnail() {
        signIn();
        HomeActivity home = openHome(backend);
        clickText(home.getWindow().getDecorView(), "服务");
        waitUntil("the newest log", () -> findText(home.getWindow().getDecorView(), "上课内容：第24次课：分数的加减法") != null);
        clickItem(home.getWindow().getDecorView(), "上课内容：第24次课：分数的加减法");
        Activity log = follow(home);
        RecyclerView pictures = log.findViewById(R.id.rv_content_image);
        waitUntil("the log's two pictures", () -> pictures.getChildCount() == 2);
        View thumbnail = pictures.getChildAt(0).findViewById(R.id.iv_image);
        thumbnail.performClick();
        DragDialogActivity viewer = (DragDialogActivity) follow(log);
        // Runs 400 ms of looper time so the viewer settles before the page is changed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        ViewPager pager = viewer.findViewById(R.id.vp_image);
        // Jumping without smooth scrolling sets the pager's scroll offset on page 1 at once, with
        // no animation left to run.
        pager.setCurrentItem(1, false);
        idle();

        viewer.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertTrue(viewer.isFinishing());
        int[] thumb = new int[2];
        thumbnail.getLocationOnScreen(thumb);
        int[] at = new int[2];
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The page on show is the child whose left edge equals the pager's scroll offset, and
            // its place on screen is where the closing picture ended.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) pager.getChildAt(i).getLocationOnScreen(at);
        }
        // The second picture lines up with the first thumbnail, the one tapped, not with its own.
        assertEquals("the shown picture's left edge on screen", thumb[0], at[0]);
    }
}
