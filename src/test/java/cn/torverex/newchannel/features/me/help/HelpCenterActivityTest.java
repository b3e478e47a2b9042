/*
 * Opens the help screen from the me tab, expands a collapsed question group by clicking its title
 * row, then opens one answer and checks what the backend collected. The helper collected() looks
 * through backend.state.collected for an entry with the given action and oid, so the test can wait
 * for reports that arrive later.
 */
package cn.torverex.newchannel.features.me.help;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.features.me.MeTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class HelpCenterActivityTest extends MeTestBase {

    private boolean collected(String action, String oid) {
        return backend.state.collected.stream().anyMatch(c -> action.equals(c.get("action")) && oid.equals(c.get("oid")));
    }

    @Test
    public void showsTheGroupsAndAnAnswerAndReportsIfItHelped() {
        HelpCenterActivity help = (HelpCenterActivity) openFromMe("帮助与反馈");
        waitForText(help, "如何修改昵称？");
        assertNull(findText(help.getWindow().getDecorView(), "如何切换学员？"));
        View title = findText(help.getWindow().getDecorView(), "账号问题");
        while (title.getId() != R.id.ll_title) title = (View) title.getParent();
        pause();
        title.performClick();
        waitForText(help, "如何切换学员？");
        assertTrue(texts(help).contains("课程问题|如何请假？"));

        clickRow(help.getWindow().getDecorView(), "如何切换学员？");
        HelpCenterDetailActivity detail = (HelpCenterDetailActivity) follow(help);
        assertTrue(texts(detail).startsWith("账号问题|如何切换学员？"));
        waitUntil("the view reported", () -> collected("view", "q3"));
        // Taps solved and then unsolved; the test expects only the first choice to be reported.
        clickView(detail, R.id.btn_solve);
        clickView(detail, R.id.btn_unsolved);
        waitUntil("solved reported", () -> collected("resolved", "q3"));
        // idle() lets any pending report arrive, so the zero count of unresolved entries is
        // checked after everything has been sent.
        idle();
        assertEquals(0, backend.state.collected.stream().filter(c -> "unresolved".equals(c.get("action"))).count());
    }
}
