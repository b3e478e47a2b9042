/*
 * Tests the my-classes screen and a class's detail tabs, using screens opened by MyClassTestBase.
 * The first test checks the group list's sections and the one-to-one tab, then opens a class and
 * checks its tab titles and members. The second uses open to select a tab, tap a row and wait for
 * the opened screen to show the expected text; it does this for a teaching log, a homework and a
 * handout.
 */
package cn.torverex.newchannel.features.service.mycalss;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.features.service.information.detail.InformationDetailActivity;
import cn.torverex.newchannel.features.service.mycalss.detail.ClassDetailActivity;
import cn.torverex.newchannel.features.service.task.TaskDetailActivity;
import cn.torverex.newchannel.features.service.teachinglog.logdetail.TeachingLogDetailActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MyClassActivityTest extends MyClassTestBase {

    @Test
    public void classesGoingOnAndFinishedThenAClassWithItsTabs() {
        openMyClasses();
        // The list mixes section headers with classes: row 0 is the ongoing header, row 1 its
        // class, row 2 the finished header and row 3 a finished class.
        List<String> rows = rows(classList(0));
        assertTrue(rows.toString(), rows.get(0).contains("在读班级") && rows.get(1).contains("K2-2401（少儿英语 K2）")
                && rows.get(2).contains("已结课班级") && rows.get(3).contains("K1-2309"));
        // The one-to-one radio shows a second list, classList(1), filled by its own load.
        myClass.get().findViewById(R.id.rb_one_to_one).performClick();
        RecyclerView ones = classList(1);
        waitUntil("the one-to-one classes", () -> shows(ones, "数学一对一"));

        myClass.get().findViewById(R.id.rb_to_class).performClick();
        // Row 1 is the first class under the ongoing header, K2-2401.
        classList(0).getChildAt(1).performClick();
        ClassDetailActivity detail = next(myClass.get(), ClassDetailActivity.class).get();
        assertEquals("K2-2401", ((TextView) detail.findViewById(R.id.tv_class_name)).getText().toString());
        TabLayout tabs = detail.findViewById(R.id.tab_layout);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) titles.add(tabs.getTabAt(i).getText().toString());
        assertEquals(List.of("班级圈", "教学日志", "作业", "资料", "成员"), titles);

        // Tab 4 is "成员", whose list loads when the tab is shown.
        tabs.getTabAt(4).select();
        RecyclerView members = detail.findViewById(R.id.rv_class_member);
        waitUntil("the members", () -> members.isShown() && shows(members, "张小明"));
        List<String> people = rows(members);
        // Staff rows show the person's role after the name; a student row shows just the name.
        assertTrue(people.toString(), people.containsAll(List.of("王老师 老师", "李助教 助教", "林小雨")));
    }

    /** Taps the row showing this text on a tab of the class, and waits for the screen it opens to show its data. */
    private static void open(ClassDetailActivity detail, int tab, int list, String row, Class<? extends Activity> type, String shown) {
        ((TabLayout) detail.findViewById(R.id.tab_layout)).getTabAt(tab).select();
        RecyclerView rows = detail.findViewById(list);
        // The tab's list must be on screen and hold the row before it is tapped.
        waitUntil(row, () -> rows.isShown() && shows(rows, row));
        pause();
        rowWith(rows, row).performClick();
        Activity opened = next(detail, type).get();
        // The opened screen's visible texts are joined and searched, so the expected text can be
        // anywhere on it.
        waitUntil(shown, () -> String.join("|", visibleTexts(opened.getWindow().getDecorView())).contains(shown));
    }

    @Test
    public void theTabsOpenALogAHomeworkAndAHandout() {
        ClassDetailActivity detail = openClass().get();
        // Tabs 1, 2 and 3 are the teaching log, homework and handouts, each opening its own detail
        // screen.
        open(detail, 1, R.id.rv_teaching_log, "第24次课", TeachingLogDetailActivity.class, "分数的意义，同分母分数的加减法");
        open(detail, 2, R.id.rv_homework, "Unit 1 作文", TaskDetailActivity.class, "写得很好，注意时态。");
        open(detail, 3, R.id.rv_information, "课堂讲义第25讲", InformationDetailActivity.class, "课堂板书.png");
    }
}
