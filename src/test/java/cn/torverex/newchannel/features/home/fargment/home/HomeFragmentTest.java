/*
 * Tests the home tab against the backend's home area: banners, a two-page menu, albums and news
 * tabs with paged lists. Each test reaches home through HomeFlow.openHome and keeps the activity
 * in a field that screen() and started() read. The tests cover a pull-to-refresh that fetches
 * changed data, cached copies shown while the area is down, and banner and menu taps that open web
 * pages. They also cover an ad dialog that is gone after the activity is rebuilt, the header
 * folding while the news scrolls, and news paging in which a failed load-more is retried.
 */
package cn.torverex.newchannel.features.home.fargment.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.youth.banner.Banner;

import org.junit.Test;
import org.robolectric.Robolectric;

import cn.torverex.newchannel.AppTestBase;
import cn.torverex.newchannel.R;
import cn.torverex.newchannel.features.home.HomeActivity;
import cn.torverex.newchannel.utils.ActivityStackManager;
import cn.torverex.newchannel.widget.dialog.DialogFragmentAdvertising;
import cn.torverex.newchannel.webview.WebActivity;
import cn.torverex.newchannel.webview.news.NewsWebActivity;
import standin.backend.HomeEndpoints;

import static cn.torverex.newchannel.features.home.HomeFlow.clickItem;
import static cn.torverex.newchannel.features.home.HomeFlow.drag;
import static cn.torverex.newchannel.features.home.HomeFlow.later;
import static cn.torverex.newchannel.features.home.HomeFlow.listShowing;
import static cn.torverex.newchannel.features.home.HomeFlow.loadMore;
import static cn.torverex.newchannel.features.home.HomeFlow.openHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class HomeFragmentTest extends AppTestBase {

    /**
     * A test that reopens home replaces this field, so screen() and started() read the current
     * activity.
     */
    private HomeActivity home;

    private View screen() {
        return home.getWindow().getDecorView();
    }

    private HomeActivity loadedHome() {
        home = openHome(backend);
        // The wait ends only when an album, a menu entry and the first news item are shown and the
        // banner holds both entries.
        waitUntil("the home page loaded", () -> visibleTexts(screen()).contains("微课专辑1")
                && visibleTexts(screen()).contains("课程表") && visibleTexts(screen()).contains("热门资讯第1条")
                && ((Banner) home.findViewById(R.id.banner)).getRealCount() == 2);
        return home;
    }

    private Intent started() {
        // Robolectric hands out each started intent once, so a second call returns the next one or
        // null.
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void homeShowsBannersPagedMenuLessonsAndNewsTabs() {
        loadedHome();
        assertEquals(2, ((ViewPager) home.findViewById(R.id.vp_menu)).getAdapter().getCount());
        TabLayout tabs = home.findViewById(R.id.tab_layout);
        assertEquals("学校动态", tabs.getTabAt(1).getText().toString());
        assertEquals(4, ((RecyclerView) home.findViewById(R.id.rv_wk)).getAdapter().getItemCount());
    }

    @Test
    public void pullToRefreshReloads() {
        loadedHome();
        HomeEndpoints area = backend.area(HomeEndpoints.class);
        area.menus.get(0).put("name", "课表查询");
        area.albums.get(0).put("name", "新学期微课");
        // A 500 px downward drag on the refresh layout is a pull to refresh.
        drag(home.findViewById(R.id.srl_refresh), 500);
        // The backend entries were changed after the first load, so the new names can only come
        // from fresh requests.
        waitUntil("the new lists", () -> visibleTexts(screen()).contains("课表查询")
                && visibleTexts(screen()).contains("新学期微课"));
    }

    @Test
    public void withTheServersDownItShowsTheCachedCopies() {
        loadedHome();
        // Closes the first home, so the second launch has only what the app stored during the
        // first one.
        ActivityStackManager.getInstance().finishAllActivities();
        idle();
        HomeEndpoints area = backend.area(HomeEndpoints.class);
        // With the area marked down and a name changed, the lists that show next must come from
        // the copies kept on the first load.
        area.down = true;
        area.menus.get(0).put("name", "课表查询");
        home = openHome(backend);
        // News categories are not cached: the one default tab shows.
        waitUntil("the default news tab", () -> ((TabLayout) home.findViewById(R.id.tab_layout)).getTabCount() == 1);
        waitUntil("the cached lists", () -> visibleTexts(screen()).contains("课程表")
                && visibleTexts(screen()).contains("微课专辑1"));
        // The name changed in the backend after the copies were kept does not show.
        assertFalse(visibleTexts(screen()).contains("课表查询"));
        Banner banner = home.findViewById(R.id.banner);
        waitUntil("the cached banners", () -> banner.getAdapter() != null && banner.getAdapter().getRealCount() == 2);
    }

    @Test
    public void bannerAndMenuOpenTheirPages() {
        loadedHome();
        Banner banner = home.findViewById(R.id.banner);
        int shown = banner.getViewPager2().getCurrentItem();
        // ViewPager2 keeps its pages in a RecyclerView, its first child, and the holder at the
        // current item is the banner on show.
        RecyclerView pages = (RecyclerView) banner.getViewPager2().getChildAt(0);
        pages.findViewHolderForAdapterPosition(shown).itemView.performClick();
        Intent page = started();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        // The banner loops, so the adapter position is mapped to the real one: 0 is the first
        // banner and 1 the second.
        assertEquals(banner.getAdapter().getRealPosition(shown) == 0 ? "activity/spring" : "activity/summer",
                page.getStringExtra("url"));

        // Without this second, the menu tap would come within 500 ms of the banner tap and be
        // dropped.
        later();
        clickItem(screen(), "成绩查询");
        assertEquals("menu/2", started().getStringExtra("url"));
    }

    @Test
    public void turningThePhoneDropsTheAdThatCannotBeRebuilt() {
        home = openHome(backend);
        waitForDialog(home, DialogFragmentAdvertising.class);
        // The phone turns: the system saves the screen and builds it again from what it saved.
        Bundle saved = new Bundle();
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(home, saved);
        // setup(saved) runs the activity's creation with the saved bundle, as the system does
        // after a turn.
        home = Robolectric.buildActivity(HomeActivity.class, home.getIntent()).setup(saved).get();
        idle();
        // The rebuilt home shows no ad dialog.
        assertNull(shownDialog(home, DialogFragmentAdvertising.class));
    }

    @Test
    public void scrollingTheNewsFoldsTheHeaderAndBackRestoresIt() {
        loadedHome();
        View header = home.findViewById(R.id.ll_header_layout);
        // An upward drag of 3000 px scrolls the news list far enough to fold the header.
        drag(listShowing(screen(), "热门资讯第1条"), -3000);
        assertEquals(View.GONE, header.getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.iv_back).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.ll_navigation).getVisibility());
        home.onBackPressed();
        // This first back press restores the header, so home stays open.
        later();
        assertFalse(home.isFinishing());
        assertEquals(View.VISIBLE, header.getVisibility());
        // The back arrow becomes INVISIBLE rather than GONE, so it keeps its space in the layout.
        assertEquals(View.INVISIBLE, home.findViewById(R.id.iv_back).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_navigation).getVisibility());
    }

    @Test
    public void newsTabListsItsNewsLoadsMoreAndOpensOne() {
        loadedHome();
        RecyclerView list = listShowing(screen(), "热门资讯第1条");
        // The first page holds 20 items.
        assertEquals(20, list.getAdapter().getItemCount());
        // A load-more that fails leaves the list open, and the next pull asks for the same page.
        HomeEndpoints area = backend.area(HomeEndpoints.class);
        area.down = true;
        // The list's direct parent is the refresh layout that handles the load-more.
        SmartRefreshLayout refresh = (SmartRefreshLayout) list.getParent();
        loadMore(refresh, list);
        // State None means the failed load-more has ended and the layout can load again.
        waitUntil("the failed load-more ended", () -> refresh.getState() == RefreshState.None);
        area.down = false;
        loadMore(refresh, list);
        // 20 + 3 = 23: the retry asked for the second page again, and no rows were skipped or
        // repeated.
        waitUntil("the next page", () -> list.getAdapter().getItemCount() == 23);
        // Scrolls back to the top so that the first row is laid out for the click.
        list.scrollToPosition(0);
        idle();

        clickItem(list, "热门资讯第1条");
        Intent page = started();
        assertEquals(NewsWebActivity.class.getName(), page.getComponent().getClassName());
        // The news page gets the item's id, hn1, not a URL.
        assertEquals("hn1", page.getStringExtra("id"));

        ((TabLayout) home.findViewById(R.id.tab_layout)).getTabAt(1).select();
        // Selecting tab 1 loads that tab's own list.
        waitUntil("the school news", () -> visibleTexts(screen()).contains("新校区开放日"));
    }
}
