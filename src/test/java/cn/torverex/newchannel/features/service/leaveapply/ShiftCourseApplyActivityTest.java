/*
 * Tests asking to change a one-to-one lesson from the service tab's lesson list. tapChange opens
 * the list, waits for its 20 lessons and taps the first one's apply button, storing the list's
 * controller in shift. The first test checks the change count, the missing-reason toast and adding
 * a linked lesson from the choice dialog, then the two lessons sent and the lesson marked pending
 * on return. The second cuts the backend's quota and expects the limit dialog on the list itself,
 * with nothing sent.
 */
package cn.torverex.newchannel.features.service.leaveapply;

import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.Map;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.base.dialog.BaseDefaultDialogFragment;
import cn.torverex.newchannel.features.service.shift.ServiceTabTestBase;
import cn.torverex.newchannel.features.service.shift.ShiftCourseActivity;
import standin.backend.ClassEndpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ShiftCourseApplyActivityTest extends ServiceTabTestBase {

    private ActivityController<ShiftCourseActivity> shift;
    private RecyclerView lessons;

    /** Taps "调课申请" on the first one-to-one lesson (the first in the list). */
    private void tapChange() {
        shift = next(openFromServiceTab(R.id.tv_class_leave), ShiftCourseActivity.class);
        lessons = shift.get().findViewById(R.id.recycler_view);
        waitUntil("the lessons", () -> lessons.getAdapter().getItemCount() == 20);
        pause();
        lessons.getChildAt(0).findViewById(R.id.tv_course_apply).performClick();
    }

    @SuppressWarnings("unchecked")
    @Test
    public void changeALessonWithALinkedOne() {
        tapChange();
        ShiftCourseApplyActivity apply = next(shift.get(), ShiftCourseApplyActivity.class).get();
        shift.pause().stop();
        TextView count = apply.findViewById(R.id.tv_shift_count);
        // The form loads the changes used and left: 1 used and 2 left here.
        waitUntil("the changes used", () -> count.getText().toString().equals("您已调课1次，还剩2次"));

        // Submitting before a reason is entered gives a toast.
        apply.findViewById(R.id.tv_commit_apply).performClick();
        idle();
        assertEquals("请填写调课原因", toast());

        // The other lessons come in their own answer: until it is in, a tap only says there are none.
        waitUntil("the other lessons to choose", () -> {
            if (shownDialog(apply, BaseDefaultDialogFragment.class) != null) return true;
            apply.findViewById(R.id.tv_add_more_course).performClick();
            return false;
        });
        BaseDefaultDialogFragment choose = shownDialog(apply, BaseDefaultDialogFragment.class);
        RecyclerView choices = dialogView(choose.getDialog()).findViewById(R.id.recycler_view);
        // Two other lessons are offered; the second one is chosen.
        waitUntil("the other lessons", () -> choices.getChildCount() == 2);
        choices.getChildAt(1).performClick();
        clickText(dialogView(choose.getDialog()), "确定");
        LinearLayout linked = apply.findViewById(R.id.ll_more_course);
        // The chosen lesson appears as one linked row under the form.
        assertEquals(1, linked.getChildCount());

        ((EditText) apply.findViewById(R.id.et_reason)).setText("学校考试");
        ((EditText) apply.findViewById(R.id.et_requirement)).setText("改到周日上午");
        apply.findViewById(R.id.tv_commit_apply).performClick();
        BaseDefaultDialogFragment confirm = waitForDialog(apply, BaseDefaultDialogFragment.class);
        // The confirmation counts the tapped lesson and the linked one.
        assertTrue(visibleTexts(dialogView(confirm.getDialog())).contains("确定为这2节课申请调课吗？"));
        clickText(dialogView(confirm.getDialog()), "确定");
        waitUntil("the change sent", apply::isFinishing);
        // The new request is expected as the second entry of the backend's list, with its lessons
        // in the order sent.
        List<Map<String, Object>> sent = (List<Map<String, Object>>)
                backend.area(ClassEndpoints.class).reschedules.get(1).get("lessons");
        // The tapped lesson is sent first, then the linked one.
        assertEquals("P1", sent.get(0).get("eas_lesson_id"));
        assertEquals("P3", sent.get(1).get("eas_lesson_id"));

        returnTo(shift, apply);
        assertEquals("申请中", ((TextView) lessons.getChildAt(0).findViewById(R.id.tv_course_apply)).getText().toString());
    }

    @Test
    public void overTheQuotaTheLimitDialogShows() {
        // The quota for o-1 drops to 1, while the other test's form shows one change used (1 used,
        // 2 left), so none remain.
        backend.area(ClassEndpoints.class).changeQuota.put("o-1", 1);
        tapChange();
        waitUntil("the limit", () -> shownDialog(shift.get(), BaseDefaultDialogFragment.class) != null && visibleTexts(
                dialogView(shownDialog(shift.get(), BaseDefaultDialogFragment.class).getDialog())).contains("调课次数已达上限，如需调课请联系老师"));
        // The limit stops the flow on the list: the change form never opens and no request is
        // sent.
        assertFalse(backend.state.log.contains("POST baseUrl /v1/reschedules"));
    }
}
