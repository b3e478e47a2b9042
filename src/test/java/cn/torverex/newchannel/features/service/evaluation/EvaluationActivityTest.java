/*
 * Tests rating a lesson and changing a rating. openRating signs in, opens the course list, goes
 * back one week and taps the given button, and keeps the list screen in course so ratesALesson can
 * hand the rating's result back to it. star taps stars in a row, confirm answers the confirmation
 * dialog, and review reads the rating the backend stored, whose point values the tests check.
 */
package cn.torverex.newchannel.features.service.evaluation;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.Test;

import java.util.Map;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.base.dialog.BaseDefaultDialogFragment;
import cn.torverex.newchannel.features.home.fargment.service.ServiceTabTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class EvaluationActivityTest extends ServiceTabTestBase {

    /**
     * Set by openRating; ratesALesson later delivers the rating screen's result to it.
     */
    private Activity course;

    /** The course list, a week back, and the rating button of a lesson there. */
    private EvaluationActivity openRating(String button) {
        signIn();
        tap(openServiceTab(), "全部课程");
        course = follow(home);
        tap(decor(course), "上一周");
        waitForText(decor(course), button);
        tap(decor(course), button);
        return (EvaluationActivity) follow(course);
    }

    /** Taps star n (of five, two points each) of a rating row. */
    private static void star(EvaluationActivity screen, int row, int n) {
        ViewGroup stars = ((ViewGroup) screen.findViewById(R.id.lv_evaluation)).getChildAt(row).findViewById(R.id.rating_view);
        stars.getChildAt(n - 1).performClick();
    }

    /**
     * Waits for the confirmation dialog, checks that it asks the given question, then presses its
     * confirm button.
     */
    private void confirm(EvaluationActivity screen, String question) {
        BaseDefaultDialogFragment dialog = waitForDialog(screen, BaseDefaultDialogFragment.class);
        assertTrue(visibleTexts(dialogView(dialog.getDialog())).contains(question));
        clickText(dialogView(dialog.getDialog()), "确定");
    }

    /**
     * The stored rating for a lesson id, as a map of field names to values.
     */
    private Map<String, Object> review(String lesson) {
        return backend.area(standin.backend.ServiceEndpoints.class).review(lesson);
    }

    @Test
    public void ratesALesson() {
        EvaluationActivity screen = openRating("课程评价");
        waitForText(decor(screen), "课堂氛围");
        assertTrue(visibleTexts(decor(screen)).containsAll(java.util.List.of("总体评价", "教学态度")));
        star(screen, 0, 4);
        ((EditText) screen.findViewById(R.id.et_evaluation_desc)).setText("例题讲得很细");
        tap(decor(screen), "提交评价");
        confirm(screen, "确定提交评价吗？");
        waitUntil("the rating sent", screen::isFinishing);
        // Star 4 in row 0 is worth 4 × 2 = 8 points, stored as the overall rating.
        assertEquals(8, review("L0901").get("general_rating_value"));
        assertEquals("例题讲得很细", review("L0901").get("comment"));
        // The list reloads on the rating's result and shows the lesson rated.
        shadowOf(course).receiveResult(shadowOf(course).getNextStartedActivityForResult().intent,
                shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        // The list reloads, and with L0901 now rated no "课程评价" button remains, since the other
        // lesson of that week was rated already.
        waitUntil("both lessons rated", () -> findText(decor(course), "课程评价") == null);
    }

    @Test
    public void changesARating() {
        EvaluationActivity screen = openRating("已评价");
        waitForText(decor(screen), "课堂氛围");
        // An existing rating opens with its saved comment filled in.
        assertEquals("老师讲得很清楚", ((EditText) screen.findViewById(R.id.et_evaluation_desc)).getText().toString());
        // In this flow the change has to be confirmed before any star is tapped.
        tap(decor(screen), "修改评价");
        confirm(screen, "确定修改评价吗？");
        star(screen, 2, 2);
        tap(decor(screen), "提交评价");
        confirm(screen, "确定提交评价吗？");
        waitUntil("the change sent", screen::isFinishing);
        // Star 2 in row 2 is worth 2 × 2 = 4 points, stored as the third rating value.
        assertEquals(4, review("L0902").get("rating_value2"));
    }
}
