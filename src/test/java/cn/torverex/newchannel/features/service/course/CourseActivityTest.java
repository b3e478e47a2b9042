/*
 * Tests the full course list reached from the service tab. It checks that a check-in tap passes
 * lesson L1001 to the next screen. One week back, it checks the rated and unrated lessons, the dot
 * marking a lesson day, and that the rating tap passes lesson L0901.
 */
package cn.torverex.newchannel.features.service.course;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.bean.LessonBean;
import cn.torverex.newchannel.features.home.fargment.service.ServiceTabTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CourseActivityTest extends ServiceTabTestBase {

    @Test
    public void showsLessonsByDateWithCheckInAndRating() {
        signIn();
        tap(openServiceTab(), "全部课程");
        Activity course = follow(home);
        View screen = decor(course);
        waitForText(screen, "三年级数学春季班");
        tap(screen, "签到");
        // Only the started intent is checked; the check-in screen itself is not launched.
        Intent checkIn = shadowOf(course).getNextStartedActivity();
        assertEquals("L1001", ((LessonBean) checkIn.getSerializableExtra("lesson_info")).getIds());

        // The previous week holds an unrated lesson ("课程评价") and a rated one ("已评价").
        tap(screen, "上一周");
        waitForText(screen, "课程评价");
        assertTrue(visibleTexts(screen).contains("已评价"));
        ViewGroup week = course.findViewById(R.id.ll_week_days);
        waitUntil("the lesson day marked", () -> dots(week) > 0);
        tap(screen, "课程评价");
        // Rating is started for a result, so the list can reload when the rating screen returns.
        Intent rate = shadowOf(course).getNextStartedActivityForResult().intent;
        assertEquals("L0901", ((LessonBean) rate.getSerializableExtra("lesson_info")).getIds());
    }

    /**
     * Counts the day cells in the week row whose v_dot is visible, that is, days marked as having
     * lessons.
     */
    private static int dots(ViewGroup week) {
        int count = 0;
        for (int i = 0; i < week.getChildCount(); i++) {
            if (week.getChildAt(i).findViewById(R.id.v_dot).getVisibility() == View.VISIBLE) count++;
        }
        return count;
    }
}
