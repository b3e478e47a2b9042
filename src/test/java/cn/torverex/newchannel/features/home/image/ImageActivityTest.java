/*
 * Tests the daily images screen reached by pulling down on the Me tab, paging through the images
 * and saving and sharing the one shown. openImages waits for the Me tab's history request before
 * dragging, so the newest image is known when ImageActivity opens. The tests then watch the pager
 * adapter's count and the backend request log.
 */
package cn.torverex.newchannel.features.home.image;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import cn.torverex.newchannel.AppTestBase;
import cn.torverex.newchannel.R;
import cn.torverex.newchannel.features.home.HomeActivity;
import cn.torverex.newchannel.utils.FileUtils;
import cn.torverex.newchannel.widget.dialog.DialogFragmentShare;

import static cn.torverex.newchannel.features.home.HomeFlow.drag;
import static cn.torverex.newchannel.features.home.HomeFlow.openHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ImageActivityTest extends AppTestBase {

    /** The Me tab's pull-down opens the daily images with the newest one. */
    private ImageActivity openImages() {
        HomeActivity home = openHome(backend);
        clickText(home.getWindow().getDecorView(), "我的");
        waitUntil("the newest image asked for", () -> backend.state.log.contains("GET baseUrl /v2/positions/624436073204051970/contents/history"));
        idle();
        drag(home.findViewById(R.id.refresh_layout), 500);
        return (ImageActivity) follow(home);
    }

    @Test
    public void pagesThroughTheDailyImages() {
        ImageActivity images = openImages();
        ViewPager pager = images.findViewById(R.id.vp_image);
        // The newest image, then the first page of 20.
        waitUntil("the first page", () -> pager.getAdapter().getCount() == 21);
        // Moving to index 20, the last of 21, asks for the next page, which brings two more
        // images.
        pager.setCurrentItem(20);
        waitUntil("the next page at the last image", () -> pager.getAdapter().getCount() == 23);
        pager.setCurrentItem(22);
        idle();
        // The log is never cleared in this test, so the Me tab's request is one of the four; the
        // count still being 23 afterwards shows that the request made at the last image added
        // nothing.
        waitUntil("the end asked for", () -> backend.state.log.stream().filter(l -> l.contains("contents/history")).count() == 4);
        assertEquals(23, pager.getAdapter().getCount());
    }

    @Test
    public void downloadsAndSharesTheImageShown() {
        ImageActivity images = openImages();
        ViewPager pager = images.findViewById(R.id.vp_image);
        waitUntil("the first page", () -> pager.getAdapter().getCount() == 21);
        pager.setCurrentItem(2);
        idle();
        // The save folder is the parent of the path FileUtils gives for any name; saved files
        // start with sava_, and the last one listed must not be empty.
        File dir = new File(FileUtils.getImageFilePath("x")).getParentFile();
        images.findViewById(R.id.iv_down).performClick();
        waitUntil("saved", () -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        File[] saved = dir.listFiles((d, name) -> name.startsWith("sava_"));
        assertTrue(saved.length > 0 && saved[saved.length - 1].length() > 0);
        assertTrue(backend.state.log.contains("GET baseUrlCopy /images/daily-2.png"));

        images.findViewById(R.id.iv_share).performClick();
        DialogFragmentShare share = waitForDialog(images, DialogFragmentShare.class);
        // Clearing the log makes the next wait see the share's own fetch of daily-2.png rather
        // than the download's.
        backend.state.log.clear();
        dialogView(share.getDialog()).findViewById(R.id.iv_wechat).performClick();
        waitUntil("the image fetched to share", () -> backend.state.log.contains("GET baseUrlCopy /images/daily-2.png"));
        waitUntil("the share done", () -> shownDialog(images, DialogFragmentShare.class) == null);
        // No failure was shown.
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
    }
}
