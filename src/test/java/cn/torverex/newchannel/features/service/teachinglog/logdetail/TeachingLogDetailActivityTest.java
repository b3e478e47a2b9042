/*
 * Robolectric tests of the teaching-log detail screen, reached by signing in and tapping the
 * newest log on the service tab. The first test reads a log, checks that the backend marks it
 * read, and sends a reply through the confirm dialog. It then reopens the log to see the reply
 * locked in. The second test checks that a whitespace-only reply is refused before any request is
 * made.
 */
package cn.torverex.newchannel.features.service.teachinglog.logdetail;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.base.dialog.BaseDefaultDialogFragment;
import cn.torverex.newchannel.features.home.fargment.service.ServiceTabTestBase;
import standin.backend.ServiceEndpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class TeachingLogDetailActivityTest extends ServiceTabTestBase {

    /** The service tab's latest logs, and a tap on the newest log. */
    private TeachingLogDetailActivity openNewestLog() {
        // The log row only exists once the service tab has loaded, so the helper waits for its
        // text before tapping it.
        signIn();
        View tab = openServiceTab();
        waitForText(tab, "上课内容：第24次课：分数的加减法");
        tapRow(tab, "上课内容：第24次课：分数的加减法");
        // The tap starts the detail screen from the home activity, so the next activity started by
        // home is the one returned.
        return (TeachingLogDetailActivity) follow(home);
    }

    @Test
    public void readsALogAndRepliesOnce() {
        TeachingLogDetailActivity log = openNewestLog();
        waitForText(decor(log), "分数的意义，同分母分数的加减法");
        assertTrue(visibleTexts(decor(log)).containsAll(java.util.List.of("授课老师：王老师", "人教版三年级下册", "课堂上积极举手发言")));
        // Opening a log is expected to mark it read on the backend; waitUntil polls because the
        // report is asynchronous.
        waitUntil("the log marked read", () -> Boolean.TRUE.equals(backend.area(ServiceEndpoints.class).logDetail("log-1").get("read")));

        tap(decor(log), "给老师留言");
        ((EditText) log.findViewById(R.id.et_leave_message)).setText("孩子回家后复习了，谢谢老师");
        // The reply has 13 characters, so the counter reads 13 of the 200 allowed.
        assertTrue(visibleTexts(decor(log)).contains("13/200"));
        tap(decor(log), "确定");
        BaseDefaultDialogFragment confirm = waitForDialog(log, BaseDefaultDialogFragment.class);
        assertTrue(visibleTexts(dialogView(confirm.getDialog())).contains("确定提交留言吗？"));
        clickText(dialogView(confirm.getDialog()), "确定");
        // A sent reply closes the screen, so finishing is the signal that the post completed.
        waitUntil("the reply sent", log::isFinishing);
        assertEquals("孩子回家后复习了，谢谢老师", backend.area(ServiceEndpoints.class).logDetail("log-1").get("reply"));

        // Opened again, the reply shows and no second one can be started.
        Activity again = launch(TeachingLogDetailActivity.class, new Intent().putExtra("id", "log-1"));
        waitUntil("the reply shown", () -> "孩子回家后复习了，谢谢老师".equals(
                ((EditText) again.findViewById(R.id.et_leave_message)).getText().toString()));
        // Once a reply exists, the leave-message button is not shown, so no second reply can be
        // started.
        assertEquals(null, findText(decor(again), "给老师留言"));
    }

    @Test
    public void anEmptyReplyIsNotSent() {
        TeachingLogDetailActivity log = openNewestLog();
        waitForText(decor(log), "给老师留言");
        tap(decor(log), "给老师留言");
        ((EditText) log.findViewById(R.id.et_leave_message)).setText("   ");
        tap(decor(log), "确定");
        // Three spaces count as empty, so a toast is shown instead of the confirm dialog.
        assertEquals("留言内容不能为空", ShadowToast.getTextOfLatestToast());
        // The backend's request log must hold no reply POST for this log.
        assertFalse(backend.state.log.contains("POST baseUrl /v2/teaching_logs/log-1/reply"));
    }
}
