/*
 * Opens a tutoring feedback, either from the service tab's feed or directly by id, and rates it.
 * Each row of the evaluation list has a row of stars, and a rating is sent after a confirmation
 * dialog. The backend's service endpoints hold the stored review, so tests can seed it and check
 * what arrives. The tests cover a first rating, a single allowed change of an earlier rating, and
 * a rating with an empty item, which is refused.
 */
package cn.torverex.newchannel.features.service.teachinglog.feedbackdetail;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.base.dialog.BaseDefaultDialogFragment;
import cn.torverex.newchannel.features.home.fargment.service.ServiceTabTestBase;
import standin.backend.ServiceEndpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class TeachingFeedbackDetailActivityTest extends ServiceTabTestBase {

    /**
     * row picks the evaluation item by child index and n the number of stars. The n-th star view
     * is tapped, so n runs from 1.
     */
    private static void star(TeachingFeedbackDetailActivity screen, int row, int n) {
        ViewGroup stars = ((ViewGroup) screen.findViewById(R.id.lv_evaluation)).getChildAt(row).findViewById(R.id.rating_view);
        stars.getChildAt(n - 1).performClick();
    }

    /**
     * The test checks that the dialog asks the expected question before confirming it.
     */
    private static void confirm(TeachingFeedbackDetailActivity screen, String question) {
        BaseDefaultDialogFragment dialog = waitForDialog(screen, BaseDefaultDialogFragment.class);
        assertTrue(visibleTexts(dialogView(dialog.getDialog())).contains(question));
        clickText(dialogView(dialog.getDialog()), "确定");
    }

    /** A feedback opened as the feed and the message links open it, by its id. */
    private TeachingFeedbackDetailActivity open(String id) {
        signIn();
        TeachingFeedbackDetailActivity screen = launch(TeachingFeedbackDetailActivity.class, new Intent().putExtra("id", id));
        waitForText(decor(screen), "讲解清晰");
        return screen;
    }

    private Map<String, Object> rating(String id) {
        return backend.area(ServiceEndpoints.class).feedbackReview(id);
    }

    @Test
    public void readsAFeedbackAndRatesIt() {
        signIn();
        tapRow(openServiceTab(), "反馈内容：第23次课：分数的加减法");
        TeachingFeedbackDetailActivity screen = (TeachingFeedbackDetailActivity) follow(home);
        waitForText(decor(screen), "讲解清晰");
        assertTrue(visibleTexts(decor(screen)).containsAll(java.util.List.of("辅导老师：李助教", "辅导时长：1时30分",
                "听写正确率：95%，听写情况：错写2个词", "总体评价", "辅导态度")));
        // Three stars on the first row give general_rating_value 6, so each star counts as 2. The
        // untouched second item stays at 10.
        star(screen, 0, 3);
        ((EditText) screen.findViewById(R.id.et_evaluation_desc)).setText("讲得很耐心");
        tap(decor(screen), "提交评价");
        confirm(screen, "确定提交评价吗？");
        waitUntil("the rating sent", screen::isFinishing);
        assertEquals(6, rating("feedback-2").get("general_rating_value"));
        assertEquals(10, rating("feedback-2").get("rating_value1"));
        assertEquals("讲得很耐心", rating("feedback-2").get("comment"));
        // Reading the feedback also marks it read in the backend.
        assertEquals(true, backend.area(ServiceEndpoints.class).logDetail("feedback-2").get("read"));
    }

    @Test
    public void changesARatingOnce() {
        TeachingFeedbackDetailActivity screen = open("feedback-6");
        assertEquals("讲解耐心", ((EditText) screen.findViewById(R.id.et_evaluation_desc)).getText().toString());
        tap(decor(screen), "修改评价");
        confirm(screen, "确定修改评价吗？");
        // Four stars on the third row give rating_value2 8.
        star(screen, 2, 4);
        tap(decor(screen), "提交评价");
        confirm(screen, "确定提交评价吗？");
        waitUntil("the change sent", screen::isFinishing);
        assertEquals(8, rating("feedback-6").get("rating_value2"));
        // After one change the review becomes immutable, so it can be changed only once.
        assertEquals("REVIEWED_IMMUTABLE", backend.area(ServiceEndpoints.class).logDetail("feedback-6").get("review"));
    }

    @Test
    public void aRatingLeftEmptyIsNotSent() {
        // Zero is seeded before opening, so the third item shows no stars when editing.
        rating("feedback-6").put("rating_value2", 0);
        TeachingFeedbackDetailActivity screen = open("feedback-6");
        tap(decor(screen), "修改评价");
        confirm(screen, "确定修改评价吗？");
        tap(decor(screen), "提交评价");
        assertEquals("请为每一项打分", ShadowToast.getTextOfLatestToast());
        // The review stays modifiable because nothing was sent.
        assertEquals("REVIEWED_MODIFIABLE", backend.area(ServiceEndpoints.class).logDetail("feedback-6").get("review"));
    }
}
