/*
 * Opens the teaching log feed from the service tab's "全部" link. For a plain user the feed is one
 * list whose rows are logs and date headings, and a pull-up adds the next page. For a user flagged
 * as a Feishu user, logs and feedback sit in two tabs of a pager. Opening a log there loads its
 * class pictures from the attachment server. The backend's request log is then used to count user
 * fetches made after the tap.
 */
package cn.torverex.newchannel.features.service.teachinglog;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.adapter.TeachingLogRecyclerAdapter;
import cn.torverex.newchannel.bean.TeachingLogBean;
import cn.torverex.newchannel.features.home.fargment.service.ServiceTabTestBase;
import cn.torverex.newchannel.features.service.teachinglog.fs.FsTeachingLogActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class TeachingLogActivityTest extends ServiceTabTestBase {

    /** Log rows and date rows the list holds. */
    private static int[] rows(RecyclerView list) {
        int[] count = new int[2];
        for (TeachingLogBean bean : ((TeachingLogRecyclerAdapter) list.getAdapter()).getData()) count[bean.isTitle() ? 1 : 0]++;
        return count;
    }

    @Test
    public void showsTheFeedGroupedByDateAndPagesOnByCursor() {
        signIn();
        tap(openServiceTab(), "全部");
        Activity feed = follow(home);
        RecyclerView list = feed.findViewById(R.id.rv_teaching_log);
        waitForText(decor(feed), "上课内容：第24次课：分数的加减法");
        assertTrue(visibleTexts(decor(feed)).containsAll(java.util.List.of("反馈内容：第23次课：分数的加减法", "会议主题：家长会：分数的加减法")));
        // The first page has 20 logs under 10 date headings.
        assertEquals(20, rows(list)[0]);
        assertEquals(10, rows(list)[1]);
        pullUp(feed.findViewById(R.id.refresh_layout), list);
        // The next page brings the logs to 24 and the headings to 12, so 4 logs under 2 new dates.
        waitUntil("the next page", () -> rows(list)[0] == 24);
        assertEquals(12, rows(list)[1]);
    }

    @Test
    public void aFeishuUserGetsLogsAndFeedbackInTwoTabs() throws InterruptedException {
        // The flag is set on user u1 before sign-in, so the feed opens as the two-tab screen.
        backend.state.users.get("u1").put("feishu", true);
        signIn();
        tap(openServiceTab(), "全部");
        FsTeachingLogActivity tabs = (FsTeachingLogActivity) follow(home);
        ViewPager pages = tabs.findViewById(R.id.vp_pager);
        // The pager's fragments are created by then, so their views can be searched directly.
        View logs = ((FragmentPagerAdapter) pages.getAdapter()).getItem(0).getView();
        View feedback = ((FragmentPagerAdapter) pages.getAdapter()).getItem(1).getView();
        waitForText(logs, "上课内容：第24次课：分数的加减法");
        waitForText(feedback, "反馈内容：第23次课：分数的加减法");
        // The logs tab does not show feedback entries.
        assertEquals(null, findText(logs, "反馈内容：第23次课：分数的加减法"));
        tap(decor(tabs), "辅导反馈");
        assertEquals(1, pages.getCurrentItem());

        // A log's class pictures come from the Feishu attachment server, given the log's token.
        // Their answers carry no student number, which must not refetch the user for each one.
        int before = backend.state.log.size();
        tapRow(logs, "上课内容：第24次课：分数的加减法");
        follow(tabs);
        waitUntil("the class pictures", () -> backend.state.log.containsAll(java.util.List.of(
                "GET baseUrl /feishu-open/api/attachment/v1/files/att-1-1", "GET baseUrl /feishu-open/api/attachment/v1/files/att-1-2")));
        // Real time is allowed to pass so requests made off the main looper can finish before the
        // count.
        Thread.sleep(1000);
        idle();
        // The log is copied before streaming, and only entries after the tap are counted.
        long userFetches = new java.util.ArrayList<>(backend.state.log).stream().skip(before)
                .filter("GET baseUrl /v1/feishu/user/me"::equals).count();
        assertTrue("the user was fetched " + userFetches + " times", userFetches <= 1);
    }
}
