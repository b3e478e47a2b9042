/*
 * Tests a leave request for a lesson in the service tab's lesson list. openLeave waits for the
 * list's 20 lessons, taps the second one's apply button and stops the list, keeping its controller
 * in shift. A reasoned request is sent, the list is brought back with returnTo, and the lesson
 * shows as pending there and in the applications tab. A blank reason must be refused with a toast
 * and send nothing.
 */
package cn.torverex.newchannel.features.service.leaveapply;

import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.base.dialog.BaseDefaultDialogFragment;
import cn.torverex.newchannel.features.service.shift.ServiceTabTestBase;
import cn.torverex.newchannel.features.service.shift.ShiftCourseActivity;
import standin.backend.ClassEndpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class LeaveApplyActivityTest extends ServiceTabTestBase {

    /**
     * Kept so the list can be paused and stopped while the form is in front and resumed afterwards
     * through returnTo.
     */
    private ActivityController<ShiftCourseActivity> shift;
    private RecyclerView lessons;

    /** The lesson list, then the leave form of its second lesson (a group class tomorrow). */
    private LeaveApplyActivity openLeave() {
        shift = next(openFromServiceTab(R.id.tv_class_leave), ShiftCourseActivity.class);
        lessons = shift.get().findViewById(R.id.recycler_view);
        // The list's first load is 20 lessons; the rows are tapped only once it is in.
        waitUntil("the lessons", () -> lessons.getAdapter().getItemCount() == 20);
        pause();
        lessons.getChildAt(1).findViewById(R.id.tv_course_apply).performClick();
        LeaveApplyActivity leave = next(shift.get(), LeaveApplyActivity.class).get();
        // The list is paused and stopped, as it would be behind the leave form.
        shift.pause().stop();
        return leave;
    }

    @Test
    public void leaveWithAReasonShowsPendingInTheApplications() {
        LeaveApplyActivity leave = openLeave();
        assertEquals("少儿英语 K2班", ((TextView) leave.findViewById(R.id.tv_lesson_title)).getText().toString());
        ((EditText) leave.findViewById(R.id.et_reason)).setText("发烧，去医院");
        leave.findViewById(R.id.tv_commit_apply).performClick();
        BaseDefaultDialogFragment confirm = waitForDialog(leave, BaseDefaultDialogFragment.class);
        clickText(dialogView(confirm.getDialog()), "确定");
        waitUntil("the leave sent", leave::isFinishing);
        // The new leave is expected as the second entry of the backend's leave list.
        assertEquals("发烧，去医院", backend.area(ClassEndpoints.class).leaves.get(1).get("reason"));

        returnTo(shift, leave);
        // The list is back in front, and the lesson's button now reads "申请中".
        assertEquals("申请中", ((TextView) lessons.getChildAt(1).findViewById(R.id.tv_course_apply)).getText().toString());
        // Switches the list screen to its applications, whose newest row must show the leave as
        // awaiting review.
        shift.get().findViewById(R.id.rb_leave_apply).performClick();
        RecyclerView applications = shift.get().findViewById(R.id.rv_reschedule);
        waitUntil("the leave listed", () -> applications.isShown() && !rows(applications).isEmpty()
                && rows(applications).get(0).contains("待审核"));
        assertTrue(rows(applications).get(0), rows(applications).get(0).contains("请假"));
    }

    @Test
    public void anEmptyReasonIsRefusedWithoutSending() {
        LeaveApplyActivity leave = openLeave();
        ((EditText) leave.findViewById(R.id.et_reason)).setText("   ");
        leave.findViewById(R.id.tv_commit_apply).performClick();
        idle();
        assertEquals("请填写请假原因", toast());
        assertNull(shownDialog(leave, BaseDefaultDialogFragment.class));
        // Neither the confirmation dialog nor the request is reached.
        assertFalse(backend.state.log.contains("POST baseUrl /v1/leaves"));
    }
}
