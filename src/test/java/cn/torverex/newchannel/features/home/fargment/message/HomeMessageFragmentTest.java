/*
 * Drives the home screen's message tab as the signed-in seed user and checks it against the
 * backend's message endpoints: the list with paging and pull-to-refresh, swipe deletion, opening a
 * notification or a group, and marking all read. Every test calls open() first, because it sets
 * home and root, which tabCount, list and rowShowing all read. tabCount gives the badge text from
 * the navigation bar, and rowShowing finds a row by its text.
 */
package cn.torverex.newchannel.features.home.fargment.message;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.yanzhenjie.recyclerview.SwipeMenuLayout;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import cn.torverex.newchannel.AppTestBase;
import cn.torverex.newchannel.R;
import cn.torverex.newchannel.features.home.HomeActivity;
import cn.torverex.newchannel.features.home.HomeFlow;
import cn.torverex.newchannel.features.message.MessageListActivity;
import cn.torverex.newchannel.webview.WebActivity;
import standin.backend.MessageEndpoints;
import standin.backend.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeMessageFragmentTest extends AppTestBase {

    private MessageEndpoints messages;
    private HomeActivity home;
    private View root;

    /**
     * Runs before each test, so every test is signed in and messages is set before open() builds
     * the home screen.
     */
    @Before
    public void signInAsTheStudent() {
        signIn();
        messages = backend.area(MessageEndpoints.class);
    }

    private void open() {
        home = HomeFlow.openHome(backend);
        root = home.getWindow().getDecorView();
        clickText(root, "消息");
        // Waiting for the 系统提醒 group row makes sure the first page is bound before anything reads
        // the list or the badge.
        waitUntil("the message groups", () -> findText(root, "系统提醒") != null);
    }

    /** The unread count on the messages tab, or null when it is hidden. */
    private String tabCount() {
        // The fourth child of the navigation bar is taken as the messages cell, and its second
        // child as the badge TextView; a different tab order or cell layout would break this
        // lookup.
        ViewGroup cell = (ViewGroup) ((ViewGroup) home.findViewById(R.id.ll_navigation)).getChildAt(3);
        View dot = cell.getChildAt(1);
        return dot.getVisibility() == View.VISIBLE ? ((android.widget.TextView) dot).getText().toString() : null;
    }

    private RecyclerView list() {
        return home.findViewById(R.id.rv_message);
    }

    private View rowShowing(String text) {
        if (findText(root, text) == null) {
            // Rows past the first screen are not bound, so the list jumps to its last item and the
            // looper idles before the second search.
            list().scrollToPosition(list().getAdapter().getItemCount() - 1);
            idle();
        }
        View view = findText(root, text);
        assertNotNull("no row shows " + text, view);
        while (!(view instanceof SwipeMenuLayout)) view = (View) view.getParent();
        return view;
    }

    @Test
    public void groupsAndNotificationsShowAndPageWithTheCountOnTheTab() {
        // The badge then waits for 27: these 20 plus the seven unread in the seed data, the count
        // the last test expects.
        for (int i = 1; i <= 20; i++) messages.notify(State.SEED_USER, "GENERAL_NOTIFICATION", "通知" + i, null, null);
        open();
        waitUntil("the tab's count", () -> "27".equals(tabCount()));
        assertTrue(visibleTexts(root).containsAll(java.util.List.of("上课提醒", "您的雅思阅读课将于明天 9:00 开始", "王老师：好的，记得带上课本")));
        assertEquals(26, list().getAdapter().getItemCount());

        HomeFlow.loadMore(home.findViewById(R.id.srl_message), list());
        waitUntil("the next page", () -> list().getAdapter().getItemCount() == 29);
        assertNotNull(rowShowing("春季课程开班啦"));

        messages.notify(State.SEED_USER, "GENERAL_NOTIFICATION", "期末考试安排", null, null);
        SmartRefreshLayout refresh = home.findViewById(R.id.srl_message);
        // autoRefresh is issued only once the load-more footer has closed; the refresh returns to
        // the first page of 26, with the new notification found after scrolling to position 6.
        waitUntil("the footer closed", () -> refresh.getState() == RefreshState.None);
        refresh.autoRefresh();
        waitUntil("the refreshed list", () -> list().getAdapter().getItemCount() == 26);
        list().scrollToPosition(6);
        idle();
        assertNotNull(findText(root, "期末考试安排"));
    }

    @Test
    public void swipeDeletesANotification() {
        open();
        View row = rowShowing("推荐好友报名得奖励");
        ((View) findText(row, "删除").getParent()).performClick();
        waitUntil("the row gone", () -> findText(root, "推荐好友报名得奖励") == null);
        // Two general notifications remain of the seeded three, and the badge drops from 7 to 6
        // because the deleted one was unread.
        assertEquals(2, messages.notifications.stream().filter(n -> "GENERAL_NOTIFICATION".equals(n.get("type"))).count());
        waitUntil("the count down", () -> "6".equals(tabCount()));
    }

    @Test
    public void tappingANotificationOpensItsPageAndMarksItRead() {
        open();
        assertEquals(View.VISIBLE, rowShowing("春季课程开班啦").findViewById(R.id.tv_dot_view).getVisibility());
        rowShowing("春季课程开班啦").findViewById(R.id.rl_root).performClick();
        Intent web = shadowOf(home).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("activity/spring", web.getStringExtra("url"));
        waitUntil("read", () -> rowShowing("春季课程开班啦").findViewById(R.id.tv_dot_view).getVisibility() == View.GONE);
        // Reading the notification clears both its dot and one unread count in the backend.
        assertEquals(6, messages.unreadCount(State.SEED_USER));
    }

    @Test
    public void aGroupOpensItsListAndIsRead() {
        open();
        rowShowing("系统提醒").findViewById(R.id.rl_root).performClick();
        MessageListActivity list = (MessageListActivity) follow(home);
        assertEquals("SYSTEM", list.getIntent().getStringExtra("message_type"));
        waitUntil("the system notices", () -> findText(list.getWindow().getDecorView(), "系统将于周日凌晨维护") != null);
        waitUntil("the group read", () -> "6".equals(tabCount()));
        assertEquals(6, messages.unreadCount(State.SEED_USER));
    }

    @Test
    public void tappingTheTitleMarksAllReadThenSaysNoneAreUnread() {
        open();
        waitUntil("the tab's count", () -> "7".equals(tabCount()));
        clickText(root, "消息");
        // Tapping the tab label while already on the tab marks everything read and hides the
        // badge.
        waitUntil("all read", () -> tabCount() == null);
        assertEquals(0, messages.unreadCount(State.SEED_USER));
        assertFalse(visibleTexts(list()).contains("1"));

        // A second tap with nothing unread only shows the 没有未读消息 toast.
        clickText(root, "消息");
        waitUntil("the toast", () -> "没有未读消息".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(tabCount());
    }
}
