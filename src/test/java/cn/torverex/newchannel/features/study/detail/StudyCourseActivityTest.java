/*
 * Robolectric tests of the course player screen, opened from the study tab's course list. They
 * check that the video and play count load and that a play is reported back, raising the backend
 * count by one. They also cover the speed menu, the expandable description and switching to a
 * sibling course from the list. A course removed from the backend before it is opened shows the
 * empty state.
 */
package cn.torverex.newchannel.features.study.detail;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;

import java.util.Map;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.features.home.HomeActivity;
import cn.torverex.newchannel.features.me.MeTestBase;
import cn.torverex.newchannel.widget.SpeedVideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class StudyCourseActivityTest extends MeTestBase {

    /**
     * Set by open, or directly by the empty-state test, and read by the player helper.
     */
    private StudyCourseActivity course;

    /** Signed in, the study tab, then the course showing this title. */
    private StudyCourseActivity open(String title) {
        signIn();
        HomeActivity home = startAt("学习");
        // Courses can be clicked only after the three category tabs have loaded.
        waitUntil("the categories", () -> ((TabLayout) home.findViewById(R.id.tl_project)).getTabCount() == 3);
        clickRow(home.findViewById(R.id.rv_course), title);
        course = (StudyCourseActivity) follow(home);
        return course;
    }

    /**
     * Reads the signed-in user's stored play count for a course id from the backend; an id not in
     * the list fails the test with that id.
     */
    private long plays(String id) {
        for (Map<String, Object> c : me().courses) {
            if (c.get("id").equals(id)) return ((Number) c.get("play_count")).longValue();
        }
        throw new AssertionError(id);
    }

    private SpeedVideo player() {
        return course.findViewById(R.id.video_player);
    }

    @Test
    public void playsTheCourseAndReportsThePlay() {
        open("字母歌");
        // The count shown, 1520, is the one before this play; the report then raises the stored
        // count to 1521.
        waitForText(course, "已播放 1520");
        assertTrue(player().getOriginUrl().endsWith("videos/c101.mp4"));
        assertEquals("字母歌", player().getTitle());
        waitUntil("the play reported", () -> plays("c101") == 1521);
        RecyclerView list = course.findViewById(R.id.rv_list);
        waitUntil("the courses of the subject", () -> list.getAdapter().getItemCount() == 3);
        // The rows are laid out after the count changes.
        waitUntil("the course marked playing", () -> rows(list).contains("字母歌 跟着儿歌认识26个字母。 正在播放"));
    }

    @Test
    public void theSpeedMenuSetsTheRate() {
        open("字母歌");
        waitForText(course, "已播放 1520");
        clickView(course, R.id.tv_speed);
        assertEquals(View.VISIBLE, course.findViewById(R.id.ll_speed).getVisibility());
        // Choosing 1.5 sets the player rate, labels the button x1.5 and closes the menu.
        clickView(course, R.id.tv_1_5);
        assertEquals(1.5f, player().getSpeed(), 0.001);
        assertEquals("x1.5", ((TextView) course.findViewById(R.id.tv_speed)).getText().toString());
        assertEquals(View.GONE, course.findViewById(R.id.ll_speed).getVisibility());
    }

    @Test
    public void theDescriptionExpands() {
        open("字母歌");
        waitForText(course, "已播放 1520");
        assertEquals(View.GONE, course.findViewById(R.id.ll_detail).getVisibility());
        // The expand icon toggles the detail section; a second tap hides it again.
        clickView(course, R.id.iv_expand);
        assertEquals(View.VISIBLE, course.findViewById(R.id.ll_detail).getVisibility());
        assertEquals("跟着儿歌认识26个字母。", ((TextView) course.findViewById(R.id.tv_desc)).getText().toString());
        clickView(course, R.id.iv_expand);
        assertEquals(View.GONE, course.findViewById(R.id.ll_detail).getVisibility());
    }

    @Test
    public void aSiblingCourseSwitchesTheVideo() {
        open("字母歌");
        waitForText(course, "已播放 1520");
        clickRow(course.findViewById(R.id.rv_list), "颜色单词");
        // This course's count before the play is 123456, shown abbreviated as 12w+; after the
        // report it is 123457.
        waitForText(course, "已播放 12w+");
        assertTrue(player().getOriginUrl().endsWith("videos/c102.mp4"));
        waitUntil("the play reported", () -> plays("c102") == 123457);
        assertTrue(rows(course.findViewById(R.id.rv_list)).contains("颜色单词 用图片学会十种颜色的说法。 正在播放"));
    }

    @Test
    public void aCourseNoLongerOfferedShowsTheEmptyState() {
        signIn();
        HomeActivity home = startAt("学习");
        waitUntil("the courses", () -> findText(home.getWindow().getDecorView(), "字母歌") != null);
        // The course is removed after the list has shown it, so the tap still works but the detail
        // request finds nothing.
        me().courses.removeIf(c -> c.get("id").equals("c101"));
        clickRow(home.findViewById(R.id.rv_course), "字母歌");
        course = (StudyCourseActivity) follow(home);
        waitUntil("the empty state", () -> course.findViewById(R.id.ll_empty).isShown());
        assertEquals(View.GONE, course.findViewById(R.id.ll_content).getVisibility());
    }
}
