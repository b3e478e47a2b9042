/*
 * Tests the handouts screen from the service tab. It checks that the category tabs are shown and
 * that the "全部" page loads 20 items, then 25 after a pull-up. It then checks the audio tab's list
 * of 8 and that reading the list was reported to the backend.
 */
package cn.torverex.newchannel.features.service.information;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.adapter.FragmentTitlePageAdapter;
import cn.torverex.newchannel.features.home.fargment.service.ServiceTabTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class InformationActivityTest extends ServiceTabTestBase {

    @Test
    public void showsTheCategoryTabsAndPagesEachList() {
        signIn();
        tap(openServiceTab(), "资料");
        InformationActivity handouts = (InformationActivity) follow(home);
        waitForText(decor(handouts), "视频课程");
        assertTrue(visibleTexts(decor(handouts)).containsAll(java.util.List.of("全部", "课堂讲义", "学习音频")));
        ViewPager pages = handouts.findViewById(R.id.vp_information);
        // Page 0 of the pager is the "全部" list; its fragment's view holds the list and the refresh
        // layout.
        View all = ((FragmentTitlePageAdapter) pages.getAdapter()).getItem(0).getView();
        RecyclerView list = all.findViewById(R.id.rv_information);
        waitForText(all, "课堂讲义第25讲");
        // The first page holds 20 items; pulling up loads the second, which adds the remaining 5
        // for 25.
        assertEquals(20, list.getAdapter().getItemCount());
        pullUp(all.findViewById(R.id.refreshLayout), list);
        waitUntil("the second page", () -> list.getAdapter().getItemCount() == 25);

        tapRow(decor(handouts), "学习音频");
        // The audio category is page 2 of the pager.
        View audio = ((FragmentTitlePageAdapter) pages.getAdapter()).getItem(2).getView();
        waitForText(audio, "学习音频第24讲");
        assertEquals(8, ((RecyclerView) audio.findViewById(R.id.rv_information)).getAdapter().getItemCount());
        // The handouts screen reports to the backend that the handouts were read.
        assertTrue(backend.state.log.contains("POST baseUrl /v2/handouts/read"));
    }
}
