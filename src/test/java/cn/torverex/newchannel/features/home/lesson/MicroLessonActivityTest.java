/*
 * Follows the home screen's 更多 link to the micro lesson album list and checks that it loads 20
 * albums, then two more on load-more. Tapping an album either shows a toast for an empty album or
 * starts the detail screen with the album's id.
 */
package cn.torverex.newchannel.features.home.lesson;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import cn.torverex.newchannel.AppTestBase;
import cn.torverex.newchannel.R;
import cn.torverex.newchannel.features.home.HomeActivity;
import cn.torverex.newchannel.features.home.lesson.detail.MicroLessonDetailActivity;

import static cn.torverex.newchannel.features.home.HomeFlow.clickItem;
import static cn.torverex.newchannel.features.home.HomeFlow.loadMore;
import static cn.torverex.newchannel.features.home.HomeFlow.openHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class MicroLessonActivityTest extends AppTestBase {

    @Test
    public void listsAlbumsInPagesOf20AndOpensOne() {
        HomeActivity home = openHome(backend);
        waitUntil("the home lessons", () -> findText(home.getWindow().getDecorView(), "更多") != null);
        clickText(home.getWindow().getDecorView(), "更多");
        MicroLessonActivity list = (MicroLessonActivity) follow(home);
        RecyclerView rows = list.findViewById(R.id.rv_list);
        waitUntil("the first page", () -> rows.getVisibility() == View.VISIBLE && rows.getAdapter().getItemCount() == 20);
        loadMore(list.findViewById(R.id.srl_refresh), rows);
        waitUntil("the second page", () -> rows.getAdapter().getItemCount() == 22);
        // Scrolling to the last row binds it, so clickItem can find 微课专辑22; scrolling back to 0
        // does the same for 微课专辑1.
        rows.scrollToPosition(21);
        idle();

        clickItem(rows, "微课专辑22");
        assertEquals("该专辑暂无微课", ShadowToast.getTextOfLatestToast());
        // An album without lessons only shows the toast, and no activity may be started.
        assertNull(shadowOf(list).getNextStartedActivity());

        rows.scrollToPosition(0);
        idle();
        clickItem(rows, "微课专辑1");
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(MicroLessonDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("a1", detail.getStringExtra("id"));
    }
}
