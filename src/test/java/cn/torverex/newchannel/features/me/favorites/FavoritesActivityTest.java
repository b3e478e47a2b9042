/*
 * Checks the favorites screen, whose tabs carry a count per kind. The tests open an item of each
 * kind, page the list 20 at a time and cancel a favorite that has expired. list(page) selects a
 * tab and then takes the RecyclerView from the fragment that the ViewPager's adapter returns for
 * that page. FavoritesActivityTest also reads tab titles to wait until counts have loaded.
 */
package cn.torverex.newchannel.features.me.favorites;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;

import java.util.LinkedHashMap;
import java.util.Map;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.base.dialog.BaseDefaultDialogFragment;
import cn.torverex.newchannel.features.home.lesson.detail.MicroLessonDetailActivity;
import cn.torverex.newchannel.features.me.MeTestBase;
import cn.torverex.newchannel.features.service.information.detail.InformationDetailActivity;
import cn.torverex.newchannel.webview.news.NewsWebActivity;
import standin.backend.State;
import standin.backend.WebEndpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class FavoritesActivityTest extends MeTestBase {

    /**
     * Set by each test right after opening; the list and tab helpers read their views from it.
     */
    private FavoritesActivity favorites;

    /**
     * Selecting the tab and idling first gives that page's fragment a view before rv_list is
     * looked up in it.
     */
    private RecyclerView list(int page) {
        TabLayout tabs = favorites.findViewById(R.id.tl_tab);
        tabs.getTabAt(page).select();
        idle();
        androidx.viewpager.widget.ViewPager pager = favorites.findViewById(R.id.vp_view);
        androidx.fragment.app.Fragment fragment = ((cn.torverex.newchannel.adapter.FragmentTitlePageAdapter) pager.getAdapter()).getItem(page);
        return fragment.getView().findViewById(R.id.rv_list);
    }

    private String tab(int page) {
        return ((TabLayout) favorites.findViewById(R.id.tl_tab)).getTabAt(page).getText().toString();
    }

    /**
     * Checks the intent without launching it: the target class and its "id" extra.
     */
    private void open(Intent intent, Class<?> type, String id) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        assertEquals(id, intent.getStringExtra("id"));
    }

    @Test
    public void listsEachKindAndOpensOne() {
        // Adds one NEWS favorite for the seeded user, so the news tab counts 1 next to the seeded
        // micro-lessons and handouts.
        Map<String, Object> news = new LinkedHashMap<>();
        news.put("id", "fav-n1");
        news.put("user_id", State.SEED_USER);
        news.put("type", "NEWS");
        news.put("item_id", "n1");
        backend.area(WebEndpoints.class).favorites.add(news);
        favorites = (FavoritesActivity) openFromMe("我的收藏");
        waitUntil("the counts", () -> tab(0).equals("微课 2") && tab(1).equals("资讯 1") && tab(2).equals("讲义 1"));

        // Each tapped row must start its own detail screen with that item's id.
        clickRow(list(0), "自然拼读");
        open(nextIntent(favorites), MicroLessonDetailActivity.class, "ml1");
        clickRow(list(1), "寒假班报名开始");
        open(nextIntent(favorites), NewsWebActivity.class, "n1");
        clickRow(list(2), "期中复习讲义");
        open(nextIntent(favorites), InformationDetailActivity.class, "info1");
    }

    @Test
    public void pagesTheListTwentyAtATime() {
        // Copies the first seeded favorite 21 times under new ids. With the 2 seeded ones the
        // micro-lesson tab reads 23: the first page holds 20, and pulling up at the end loads the
        // other 3.
        for (int i = 0; i < 21; i++) {
            Map<String, Object> more = new LinkedHashMap<>(me().favorites.get(0));
            more.put("id", "fav-x" + i);
            me().favorites.add(more);
        }
        favorites = (FavoritesActivity) openFromMe("我的收藏");
        RecyclerView list = list(0);
        waitUntil("the first page", () -> list.getAdapter().getItemCount() == 20 && tab(0).equals("微课 23"));
        // The list's parent is the view that pull drags.
        pull((android.view.ViewGroup) list.getParent(), list, true);
        waitUntil("the second page", () -> list.getAdapter().getItemCount() == 23);
    }

    @Test
    public void anExpiredOneCanBeCancelled() {
        favorites = (FavoritesActivity) openFromMe("我的收藏");
        RecyclerView list = list(0);
        // Tapping an expired favorite shows a dialog instead of opening it. Cancelling there must
        // delete fav-m2 in the backend and reload the list to 1 row with the tab count at 1.
        clickRow(list, "旧版语法课");
        BaseDefaultDialogFragment dialog = waitForDialog(favorites, BaseDefaultDialogFragment.class);
        assertEquals("该内容已失效", visibleTexts(dialogView(dialog.getDialog())).get(0));
        tap(dialogView(dialog.getDialog()), "取消收藏");
        waitUntil("the list reloaded", () -> list.getAdapter().getItemCount() == 1 && tab(0).equals("微课 1"));
        assertFalse(me().favorites.stream().anyMatch(f -> "fav-m2".equals(f.get("id"))));
    }
}
