/*
 * Checks the home screen's service tab, reached through the splash screen by ServiceTabTestBase:
 * today's lessons and teaching logs, the new-content dots, and which screen each shortcut starts
 * when signed in, signed out, or without a student number. tap waits out the click-rate windows
 * before each tap.
 */
package cn.torverex.newchannel.features.home.fargment.service;

import android.view.View;

import org.junit.Test;

import cn.torverex.newchannel.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class HomeServiceFragmentTest extends ServiceTabTestBase {

    @Test
    public void showsTodaysLessonsLogsAndDotsAndOpensTheShortcuts() {
        signIn();
        View tab = openServiceTab();
        waitForText(tab, "三年级数学春季班");
        waitForText(tab, "上课内容：第24次课：分数的加减法");
        assertTrue(visibleTexts(tab).contains("反馈内容：第23次课：分数的加减法"));
        waitUntil("the handouts dot", () -> tab.findViewById(R.id.iv_new_information).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, tab.findViewById(R.id.iv_new_task).getVisibility());

        String[][] shortcuts = {{"全部课程", "CourseActivity"}, {"签到", "CheckActivity"}, {"请假调课", "ShiftCourseActivity"},
                {"作业", "TaskListActivity"}, {"我的班级", "MyClassActivity"}, {"全部", "TeachingLogActivity"},
                {"资料", "InformationActivity"}};
        for (String[] shortcut : shortcuts) {
            tap(tab, shortcut[0]);
            // started takes the intent off Robolectric's queue, so each check sees only the screen
            // started by the tap just made.
            assertEquals(shortcut[1], started(home));
        }
        // Once the shortcuts, 资料 among them, have been opened, the handouts dot must be hidden.
        assertEquals(View.GONE, tab.findViewById(R.id.iv_new_information).getVisibility());
    }

    @Test
    public void aLoggedOutTapAsksForLogin() {
        View tab = openServiceTab();
        waitForText(tab, "请登录");
        tap(tab, "全部课程");
        assertEquals("LoginActivity", started(home));
    }

    @Test
    public void aUserWithoutStudentNumberIsSentToBindOne() {
        backend.state.users.get("u1").remove("student_number");
        signIn();
        View tab = openServiceTab();
        waitForText(tab, "今天没有课程");
        tap(tab, "我的班级");
        assertEquals("BindStudentNumberActivity", started(home));
    }
}
