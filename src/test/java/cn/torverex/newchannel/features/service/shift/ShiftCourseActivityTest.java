/*
 * Exercises the class-change screen opened from the service tab's leave entry. It covers the
 * lesson list, which pages on a pull-up, and the rules dialog. It also covers the applications
 * tab, which pages on by cursor and opens a change or leave detail by row. The last test cancels
 * pending applications, which refreshes both lists. Tests seed applications through the backend's
 * class endpoints before opening the screen, so the counts they wait for include them. The shift
 * field holds the screen a helper opened, so the assertions that follow can read it.
 */
package cn.torverex.newchannel.features.service.shift;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.time.LocalDateTime;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.base.dialog.BaseDefaultDialogFragment;
import cn.torverex.newchannel.widget.dialog.DialogFragmentDescription;
import standin.backend.ClassEndpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ShiftCourseActivityTest extends ServiceTabTestBase {

    /**
     * Set by openLessons, which every test reaches directly or through openApplications, and read
     * afterwards for views and dialogs.
     */
    private ShiftCourseActivity shift;

    private RecyclerView openLessons() {
        // next waits for the activity the entry tap started and sets it up under a controller.
        // Only the activity itself is kept, because nothing here returns a result to it.
        shift = next(openFromServiceTab(R.id.tv_class_leave), ShiftCourseActivity.class).get();
        RecyclerView lessons = shift.findViewById(R.id.recycler_view);
        waitUntil("the first page", () -> lessons.getAdapter().getItemCount() == 20);
        return lessons;
    }

    /**
     * expected is the number of rows on the applications tab's first page, seeded ones included.
     * The lessons are opened first because both tabs live on the same screen.
     */
    private RecyclerView openApplications(int expected) {
        openLessons();
        shift.findViewById(R.id.rb_leave_apply).performClick();
        RecyclerView applications = shift.findViewById(R.id.rv_reschedule);
        // The test waits for the list to be shown as well as filled, so the tab switch has taken
        // effect before rows are read.
        waitUntil("the applications", () -> applications.isShown() && applications.getAdapter().getItemCount() == expected);
        return applications;
    }

    @Test
    public void lessonsPageByPageAndTheRules() {
        RecyclerView lessons = openLessons();
        assertTrue(rows(lessons).get(1), rows(lessons).get(1).contains("少儿英语 K2班"));
        pullUp(shift.findViewById(R.id.refresh_layout), lessons);
        // The pull-up adds the second page: 20 rows plus 3 gives the 23 waited for.
        waitUntil("the second page", () -> lessons.getAdapter().getItemCount() == 23);

        clickText(shift.getWindow().getDecorView(), "说明");
        DialogFragmentDescription rules = waitForDialog(shift, DialogFragmentDescription.class);
        assertTrue(String.join("|", visibleTexts(dialogView(rules.getDialog()))).contains("每期一对一课程可调课3次"));
    }

    @Test
    public void applicationsPageByCursorAndOpenTheirDetails() {
        ClassEndpoints area = backend.area(ClassEndpoints.class);
        // Twenty applications, each an hour older than the last, fill the first page of 20. After
        // paging the count reaches 22, so two older entries come on the next page.
        for (int i = 0; i < 20; i++) area.apply("L" + (100 + i), "事假" + i, LocalDateTime.now().minusHours(i + 1));
        RecyclerView applications = openApplications(20);
        assertTrue(rows(applications).get(0), rows(applications).get(0).contains("待审核"));
        // The applications list's parent is the view that takes the pull-up gesture.
        pullUp((android.view.ViewGroup) applications.getParent(), applications);
        waitUntil("the older applications", () -> applications.getAdapter().getItemCount() == 22);

        // Rows 20 and 21 are the two older entries that came with paging. The first opens a change
        // detail and the second a leave detail.
        row(applications, 20).performClick();
        Activity change = next(shift, ShiftApplyDetailActivity.class).get();
        waitUntil("the change's log", () -> visibleTexts(change.getWindow().getDecorView()).contains("管理员已同意"));
        assertTrue(visibleTexts(change.getWindow().getDecorView()).contains("改到周末"));

        row(applications, 21).performClick();
        Activity leave = next(shift, LeaveApplyDetailActivity.class).get();
        waitUntil("the leave's log", () -> visibleTexts(leave.getWindow().getDecorView()).contains("请假已通过"));
        assertTrue(visibleTexts(leave.getWindow().getDecorView()).contains("感冒"));
    }

    @Test
    public void cancellingPendingApplicationsRefreshesBothLists() {
        ClassEndpoints area = backend.area(ClassEndpoints.class);
        // Two pending applications are seeded, and the tab then shows four rows in all.
        area.apply("L100", "事假", LocalDateTime.now().minusHours(2));
        area.apply("P1", "出差", LocalDateTime.now().minusHours(1));
        RecyclerView applications = openApplications(4);
        RecyclerView lessons = shift.findViewById(R.id.recycler_view);
        // Each pass cancels the visible row at that index, so the loop handles rows 0 and 1. The
        // index is copied into a final local so the wait's lambda can read it.
        for (int row = 0; row < 2; row++) {
            int at = row;
            applications.getChildAt(at).findViewById(R.id.tv_cancel).performClick();
            BaseDefaultDialogFragment confirm = waitForDialog(shift, BaseDefaultDialogFragment.class);
            clickText(dialogView(confirm.getDialog()), "确定");
            waitUntil("the list refreshed", () -> rows(applications).get(at).contains("已取消"));
            // The tap limit's wait has to pass before the next cancel tap.
            pause();
        }
        // Cancelling also reloads the lesson list, whose first two rows then show these apply
        // labels again.
        waitUntil("the lessons refreshed", () -> "调课申请".equals(text(lessons, 0)) && "请假申请".equals(text(lessons, 1)));
        // The backend records both cancels: the stored leave and reschedule at index 1 in their
        // lists are marked CANCELED.
        assertEquals("CANCELED", area.leaves.get(1).get("state"));
        assertEquals("CANCELED", area.reschedules.get(1).get("state"));
    }

    /**
     * The row is looked up by child index, so only rows laid out on screen can be read.
     */
    private static String text(RecyclerView lessons, int row) {
        return ((TextView) lessons.getChildAt(row).findViewById(R.id.tv_course_apply)).getText().toString();
    }
}
