/*
 * Opens homework details from the list and covers two flows. Row 5 is corrected homework: its
 * grade, comment and text are shown, and a top-right link opens earlier submissions, which page
 * with a next button. Row 4 is a submission still waiting for correction: it is modified after a
 * confirmation dialog, and the commit screen opens with the old text filled in. The edited text
 * then reaches the backend as a new entry in that homework's submissions.
 */
package cn.torverex.newchannel.features.service.task;

import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;

import java.util.List;
import java.util.Map;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.base.dialog.BaseDefaultDialogFragment;
import cn.torverex.newchannel.features.service.task.commit.CommitTaskActivity;
import cn.torverex.newchannel.features.service.task.history.HistoryTaskActivity;
import standin.backend.ClassEndpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class TaskDetailActivityTest extends TaskTestBase {

    /**
     * Reports whether any visible text in the activity's window equals the given string exactly.
     */
    private static boolean shows(android.app.Activity activity, String text) {
        return visibleTexts(activity.getWindow().getDecorView()).contains(text);
    }

    @Test
    public void aCorrectionAndTheEarlierSubmissionsPageByPage() {
        openList(24);
        tap(5);
        TaskDetailActivity detail = next(list.get(), TaskDetailActivity.class).get();
        waitUntil("the correction", () -> shows(detail, "等级：A") && shows(detail, "写得很好，注意时态。"));
        assertTrue(shows(detail, "My family has three people. I love them.") && shows(detail, "已批改"));

        pause();
        // The test taps whatever label the top-right view shows, so it does not depend on that
        // label's wording.
        clickText(detail.getWindow().getDecorView(), ((TextView) detail.findViewById(R.id.tv_top_right)).getText().toString());
        HistoryTaskActivity history = next(detail, HistoryTaskActivity.class).get();
        // Earlier submissions are shown with the later one first, "第1次" of 2 being "My family has
        // three people."; next moves on to the first one.
        waitUntil("the latest earlier one", () -> shows(history, "共2次提交，当前第1次") && shows(history, "My family has three people."));
        history.findViewById(R.id.tv_next).performClick();
        idle();
        waitUntil("the first one", () -> shows(history, "共2次提交，当前第2次") && shows(history, "My family."));
    }

    @SuppressWarnings("unchecked")
    @Test
    public void modifyASubmissionWaitingForCorrection() {
        openList(24);
        // Flat position 4 is a homework whose submission waits for correction, so it can still be
        // modified.
        tap(4);
        TaskDetailActivity detail = next(list.get(), TaskDetailActivity.class).get();
        waitUntil("the submission", () -> shows(detail, "The story is fun.") && shows(detail, "待批改"));
        pause();
        detail.findViewById(R.id.tv_modify).performClick();
        clickText(dialogView(waitForDialog(detail, BaseDefaultDialogFragment.class).getDialog()), "确定");
        CommitTaskActivity commit = next(detail, CommitTaskActivity.class).get();
        EditText text = commit.findViewById(R.id.tv_add_description);
        // The commit screen is filled in with the submission's current text.
        assertEquals("The story is fun.", text.getText().toString());
        text.setText("The story is fun. The fox is clever.");
        pause();
        commit.findViewById(R.id.tv_commit).performClick();
        clickText(dialogView(waitForDialog(commit, BaseDefaultDialogFragment.class).getDialog()), "确定");
        waitUntil("the change sent", commit::isFinishing);
        // The homework at index 3 in the backend is the one tapped. Its submissions list gains the
        // edited text at index 1, after the earlier entry.
        List<Map<String, Object>> submissions = (List<Map<String, Object>>) backend.area(ClassEndpoints.class).homeworks.get(3).get("submissions");
        assertEquals("The story is fun. The fox is clever.", submissions.get(1).get("submit_text"));
    }
}
