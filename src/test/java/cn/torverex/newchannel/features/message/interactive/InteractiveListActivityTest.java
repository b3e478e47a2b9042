/*
 * Covers the interactive messages list: reaching it from the message tab, opening a comment or a
 * reply to read and answer it, deleting one's own reply and comment, and posting from the list's
 * reply button. @Before signs in and zeroes ClickRateLimiter's static clickTimes and pressTimes
 * arrays by reflection. later() advances the main looper two seconds, so two taps in a row are not
 * refused as a double tap. openComment(), send() and confirm() chain the steps on the reply
 * screen, and replies() reads the backend's comment store to check the results.
 */
package cn.torverex.newchannel.features.message.interactive;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import cn.torverex.newchannel.AppTestBase;
import cn.torverex.newchannel.R;
import cn.torverex.newchannel.base.dialog.BaseDefaultDialogFragment;
import cn.torverex.newchannel.features.home.HomeActivity;
import cn.torverex.newchannel.features.home.HomeFlow;
import cn.torverex.newchannel.features.message.interactive.reply.SimpleReplyActivity;
import cn.torverex.newchannel.features.message.reply.MessageReplyActivity;
import cn.torverex.newchannel.utils.ClickRateLimiter;
import standin.backend.ClassEndpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class InteractiveListActivityTest extends AppTestBase {

    /**
     * Set by openList() or by the tab test, and read by the helpers that click into it.
     */
    private InteractiveListActivity list;

    @Before
    public void signInAndForgetOldTaps() throws Exception {
        signIn();
        // The tap limiter remembers taps of earlier tests, on a clock that starts again each test.
        for (String field : new String[]{"clickTimes", "pressTimes"}) {
            java.lang.reflect.Field times = ClickRateLimiter.class.getDeclaredField(field);
            times.setAccessible(true);
            // Each field is a static long array, read with get(null), and every slot is set to
            // zero.
            java.util.Arrays.fill((long[]) times.get(null), 0);
        }
    }

    private void openList() {
        list = launch(InteractiveListActivity.class, new Intent());
        waitUntil("the interactions", () -> findText(list.getWindow().getDecorView(), "王老师") != null);
        // Waiting after loading lets the first tap of a test count rather than be refused.
        later();
    }

    /** Lets time pass, so the next tap is not taken for a double tap. */
    private static void later() {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
    }

    private MessageReplyActivity openComment(String text) {
        // Clicks the list row holding the given text; the reply screen is then followed and waited
        // on until the teacher's name shows.
        HomeFlow.clickItem(list.getWindow().getDecorView(), text);
        MessageReplyActivity reply = (MessageReplyActivity) follow(list);
        waitUntil("the comment", () -> findText(reply.getWindow().getDecorView(), "王老师") != null);
        return reply;
    }

    private void send(MessageReplyActivity reply, String text) {
        EditText input = reply.findViewById(R.id.et_comment);
        input.setText(text);
        later();
        // Sends through the editor's send action, as the keyboard would, after a pause so the send
        // is not rate-limited; success is an emptied input with the text shown in the thread.
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        waitUntil("the reply shown", () -> input.length() == 0 && findText(reply.getWindow().getDecorView(), text) != null);
    }

    private void confirm(MessageReplyActivity activity) {
        BaseDefaultDialogFragment dialog = waitForDialog(activity, BaseDefaultDialogFragment.class);
        clickText(dialogView(dialog.getDialog()), "确定");
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> replies(String commentText) {
        for (Map<String, Object> c : backend.area(ClassEndpoints.class).comments) {
            if (commentText.equals(c.get("text"))) return (List<Map<String, Object>>) c.get("replies");
        }
        return null;
    }

    @Test
    public void theTabOpensTheCommentsAndRepliesToMe() {
        HomeActivity home = HomeFlow.openHome(backend);
        clickText(home.getWindow().getDecorView(), "消息");
        waitUntil("the groups", () -> findText(home.getWindow().getDecorView(), "互动消息") != null);
        View group = findText(home.getWindow().getDecorView(), "互动消息");
        while (group.getId() != R.id.rl_root) group = (View) group.getParent();
        group.performClick();
        list = (InteractiveListActivity) follow(home);
        waitUntil("the interactions", () -> findText(list.getWindow().getDecorView(), "评论了你：这次作业完成得很好") != null);
        List<String> texts = visibleTexts(list.getWindow().getDecorView());
        // Rows show the sender names and the prefixed text of both comments and replies.
        assertTrue(texts.containsAll(List.of("王老师", "老师", "回复了你：好的，记得带上课本")));
        assertTrue(texts.stream().anyMatch(t -> t.endsWith("收到，周六准时参加")));
    }

    @Test
    public void aCommentOpensWithItsRepliesAndTakesAReply() {
        openList();
        MessageReplyActivity reply = openComment("评论了你：这次作业完成得很好");
        // A fresh comment shows zero replies and a link to the original post.
        assertTrue(visibleTexts(reply.getWindow().getDecorView()).containsAll(List.of("这次作业完成得很好", "0条回复", "查看原帖")));
        send(reply, "谢谢老师");
        // After sending, the reply count rises to one and the stored reply names the signed-in
        // user as poster.
        waitUntil("the count", () -> findText(reply.getWindow().getDecorView(), "1条回复") != null);
        assertEquals("林小雨", replies("这次作业完成得很好").get(0).get("poster"));
    }

    @Test
    public void aReplyIsAnsweredThenOwnReplyAndCommentAreDeleted() {
        openList();
        MessageReplyActivity reply = openComment("回复了你：好的，记得带上课本");
        View root = reply.getWindow().getDecorView();
        View row = findText(root, "好的，记得带上课本");
        while (row.getId() != R.id.rl_root) row = (View) row.getParent();
        row.findViewById(R.id.iv_comment).performClick();
        send(reply, "好的，谢谢");
        // The new reply is the second under the comment and is addressed to the teacher who wrote
        // the first.
        assertEquals("王老师", replies("收到，周六准时参加").get(1).get("reply_to"));

        View mine = findText(root, "好的，谢谢");
        while (mine.getId() != R.id.rl_root) mine = (View) mine.getParent();
        mine.findViewById(R.id.iv_delete).performClick();
        confirm(reply);
        waitUntil("the reply gone", () -> findText(root, "好的，谢谢") == null);
        // Deleting one's own reply leaves only the original reply on the comment.
        assertEquals(1, replies("收到，周六准时参加").size());

        reply.findViewById(R.id.iv_top_right).performClick();
        // The top-right menu opens a popup window; Robolectric hands back the latest one, whose
        // delete item removes the whole comment.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_delete).performClick();
        confirm(reply);
        waitUntil("the screen closed", reply::isFinishing);
        // With the comment gone, replies() finds no matching text and returns null.
        assertEquals(null, replies("收到，周六准时参加"));
    }

    @Test
    public void newsAndMicroLessonRepliesAreAnsweredDeletedAndLeadToTheirPage() {
        openList();
        // Each row holds the list text, the original text, the label of the link to the source
        // page, and the id that page must receive.
        String[][] kinds = {{"回复了你：欢迎随时来校区咨询", "已经给孩子报名了", "查看原资讯", "n1"},
                {"回复了你：答案在讲义最后一页", "第二讲的习题有答案吗", "查看原微课", "a2"}};
        for (String[] kind : kinds) {
            MessageReplyActivity reply = openComment(kind[0]);
            View root = reply.getWindow().getDecorView();
            assertTrue(visibleTexts(root).containsAll(List.of(kind[1], "1条回复", kind[2])));
            send(reply, "谢谢王老师");
            View mine = findText(root, "谢谢王老师");
            while (mine.getId() != R.id.rl_root) mine = (View) mine.getParent();
            mine.findViewById(R.id.iv_delete).performClick();
            confirm(reply);
            waitUntil("the reply gone", () -> findText(root, "谢谢王老师") == null);
            // Pauses between the delete and the link tap, and again before the next kind, so no
            // tap is taken for a double tap.
            later();
            clickText(root, kind[2]);
            assertEquals(kind[3], follow(reply).getIntent().getStringExtra("id"));
            later();
        }
        // Deleting a news reply must hit the news reply delete path for nr1.
        assertTrue(backend.state.log.stream().anyMatch(request -> request.endsWith("/v2/news/replies/nr1/delete")));
    }

    @Test
    public void theListsReplyButtonPostsAndAnEmptyReplyIsRefused() {
        openList();
        findText(list.getWindow().getDecorView(), "回复").performClick();
        // The reply text in the list opens SimpleReplyActivity.
        SimpleReplyActivity simple = (SimpleReplyActivity) follow(list);
        later();
        clickText(simple.getWindow().getDecorView(), "发布");
        waitUntil("the toast", () -> "回复内容不能为空".equals(ShadowToast.getTextOfLatestToast()));
        // An empty post is refused with a toast, sends no request ending in /reply, and leaves the
        // screen open.
        assertTrue(backend.state.log.stream().noneMatch(request -> request.endsWith("/reply")));
        assertFalse(simple.isFinishing());

        later();
        ((EditText) simple.findViewById(R.id.et_input)).setText("收到，谢谢老师");
        clickText(simple.getWindow().getDecorView(), "发布");
        waitUntil("posted", () -> "发布成功".equals(ShadowToast.getTextOfLatestToast()) && simple.isFinishing());
        // The posted text is stored as the second reply under that comment.
        assertEquals("收到，谢谢老师", replies("收到，周六准时参加").get(1).get("text"));
    }
}
