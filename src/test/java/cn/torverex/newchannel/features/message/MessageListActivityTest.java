/*
 * Checks that each kind of system notice link opens its screen with the right extra, that the list
 * loads a second page, and what happens with a missing student number and an unknown link type.
 * The test seeds notices, launches the list for SYSTEM messages, and then clicks rows by position.
 * click() scrolls to a row, clicks it and advances the main looper a second; next() waits for the
 * intent of the started screen.
 */
package cn.torverex.newchannel.features.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

import cn.torverex.newchannel.AppTestBase;
import cn.torverex.newchannel.R;
import cn.torverex.newchannel.base.dialog.BaseDefaultDialogFragment;
import cn.torverex.newchannel.features.home.HomeFlow;
import cn.torverex.newchannel.utils.UserSession;
import standin.backend.MessageEndpoints;
import standin.backend.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MessageListActivityTest extends AppTestBase {

    /** A notice's link, the screen it opens, and an extra that screen gets (null: only present). */
    private static final String[][] LINKS = {
            {"activity/spring", "WebActivity", "url", "activity/spring"},
            {"{'type':'class','date':'2024-05-01'}", "CourseActivity", "time", "2024-05-01"},
            {"{'type':'questionnaire'}", "WebActivity", "url", "my-questionnaire?sno=S2024001"},
            {"{'type':'resource'}", "InformationActivity", null, null},
            {"{'type':'teachingLog','id':'log-1'}", "TeachingLogDetailActivity", "id", "log-1"},
            {"{'type':'teachingFeedback','id':'fb-1'}", "TeachingFeedbackDetailActivity", "id", "fb-1"},
            {"{'type':'reschedule','id':'rs-1'}", "ShiftApplyDetailActivity", "id", "rs-1"},
            {"{'type':'leave','id':'lv-1'}", "LeaveApplyDetailActivity", "id", "lv-1"},
            {"{'type':'feedback'}", "FeedbackActivity", null, null},
            {"{'type':'suspend','id':'ap-1'}", "ClassStopApplyActivity", "type", "1"},
            {"{'type':'transfer','id':'ap-2'}", "ClassStopApplyActivity", "type", "2"},
            {"{'type':'parentsMeeting','id':'pm-1'}", "MeetingDetailActivity", "id", "pm-1"},
            {"{'type':'examScore','id':'ex-1'}", "GradeDetailActivity", "id", "ex-1"},
            {"{'type':'coupon'}", "WebActivity", "url", "coupon"},
            {"{'type':'class_announcement','id':'ann-1'}", "ClassCircleDetailActivity", "class_circle_info", null},
            {"{'type':'microlecture_album','album_id':'al-1','microlecture_id':'ml-1'}", "MicroLessonDetailActivity", "micro_id", "ml-1"},
            {"{'type':'microlecture_albums'}", "MicroLessonActivity", null, null},
            {"{'type':'news','news_id':'nw-1'}", "NewsWebActivity", "id", "nw-1"},
            {"{'type':'referral','id':'camp-1','branch_id':'br-1'}", "OldLeadNewWebActivity", "object", null},
            {"{'type':'homework','id':'hw-1'}", "TaskDeliverActivity", "id", "hw-1"},
            {"{'type':'homeworkHistory','id':'hw-3'}", "TaskDetailActivity", "completed", "true"},
    };

    private MessageListActivity list;

    private void click(int position) {
        RecyclerView rows = list.findViewById(R.id.rv_message_list);
        rows.scrollToPosition(position);
        idle();
        // findViewHolderForAdapterPosition only finds rows that are laid out, so scrolling and
        // idling must come first.
        rows.findViewHolderForAdapterPosition(position).itemView.performClick();
        // A second screen of the same kind opens only half a second after the last.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }

    private Intent next() {
        Intent[] next = new Intent[1];
        // The one-element array lets the lambda keep the intent it polled; getNextStartedActivity
        // takes the intent off the queue, so it must be kept the first time it is non-null.
        waitUntil("a screen opened", () -> (next[0] = shadowOf(list).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void eachLinkOpensItsScreenAndTheListPages() {
        signIn();
        MessageEndpoints messages = backend.area(MessageEndpoints.class);
        // The live notice is sent first and LINKS last to first, so with newest first LINKS[i]
        // sits at position i, the live notice at 21 and an already seeded notice at 22, making 23
        // rows in all.
        messages.notify(State.SEED_USER, "SYSTEM", "新版本功能介绍", "APP", "{'type':'live'}");
        for (int i = LINKS.length - 1; i >= 0; i--) {
            String link = LINKS[i][0];
            messages.notify(State.SEED_USER, "SYSTEM", "通知" + i, link.startsWith("{") ? "APP" : "URL", link);
        }
        list = launch(MessageListActivity.class, new Intent().putExtra("message_type", "SYSTEM"));
        waitUntil("the notices", () -> findText(list.getWindow().getDecorView(), "通知0 点击查看详情") != null);

        for (int i = 0; i < LINKS.length; i++) {
            // The first page holds 20 rows; at index 20 the next page is loaded, bringing the
            // adapter to 23 items.
            if (i == 20) {
                HomeFlow.loadMore(list.findViewById(R.id.srl_message), list.findViewById(R.id.rv_message_list));
                waitUntil("the next page", () -> ((RecyclerView) list.findViewById(R.id.rv_message_list)).getAdapter().getItemCount() == 23);
            }
            click(i);
            Intent next = next();
            assertTrue(LINKS[i][0], next.getComponent().getClassName().endsWith("." + LINKS[i][1]));
            Bundle extras = next.getExtras();
            if (LINKS[i][2] != null) {
                assertTrue(LINKS[i][0], extras.containsKey(LINKS[i][2]));
                // String.valueOf compares any extra as text; for example, the boolean completed
                // extra of homeworkHistory gives "true".
                if (LINKS[i][3] != null) assertEquals(LINKS[i][3], String.valueOf(extras.get(LINKS[i][2])));
            }
        }
        // Opening the notices must have been reported with the object notification.
        assertTrue(backend.state.collected.stream().anyMatch(c -> "notification".equals(c.get("object"))));

        // Without a bound student number a coupon asks to bind one first.
        UserSession.getUser().setStudentNumber(null);
        // Position 13 is the coupon row; with the session's student number cleared, it must open
        // the binding screen instead.
        click(13);
        assertTrue(next().getComponent().getClassName().endsWith(".BindStudentNumberActivity"));

        // A link type this version doesn't know.
        click(21);
        BaseDefaultDialogFragment dialog = waitForDialog(list, BaseDefaultDialogFragment.class);
        assertTrue(visibleTexts(dialogView(dialog.getDialog())).contains("当前版本不支持查看，请升级到最新版本"));
        clickText(dialogView(dialog.getDialog()), "确定");
        ((RecyclerView) list.findViewById(R.id.rv_message_list)).scrollToPosition(22);
        idle();
        assertTrue(visibleTexts(list.getWindow().getDecorView()).contains("系统将于周日凌晨维护"));
    }
}
