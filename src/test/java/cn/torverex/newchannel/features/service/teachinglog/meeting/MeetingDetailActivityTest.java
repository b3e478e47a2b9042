/*
 * A Robolectric test that opens the full teaching-log feed from the service tab and taps a
 * parent-meeting entry. It then checks that the report shows its topic, time, place and attached
 * files.
 */
package cn.torverex.newchannel.features.service.teachinglog.meeting;

import android.app.Activity;

import org.junit.Test;

import cn.torverex.newchannel.features.home.fargment.service.ServiceTabTestBase;

import static org.junit.Assert.assertTrue;

public class MeetingDetailActivityTest extends ServiceTabTestBase {

    @Test
    public void readsAParentMeetingReportWithItsFiles() {
        signIn();
        tap(openServiceTab(), "全部");
        // The all-logs feed is a separate activity started from home; the meeting report is then
        // started from that feed.
        Activity feed = follow(home);
        waitForText(decor(feed), "会议主题：家长会：分数的加减法");
        tapRow(decor(feed), "会议主题：家长会：分数的加减法");
        Activity meeting = follow(feed);
        waitForText(decor(meeting), "期中成绩分析.pdf");
        assertTrue(visibleTexts(decor(meeting)).containsAll(java.util.List.of("报告详情", "会议主题", "家长会：分数的加减法",
                "19:00", "人民广场校区301教室", "家长会现场.png")));
    }
}
