/*
 * Tests the class circle on a class's detail screen and the comment screens under it. openCircle
 * opens a class and waits for 21 circle items. openPost opens the post in the second row and waits
 * for a known comment. Comments and replies go out through the keyboard's send action and are
 * removed through a row's delete icon and a confirmation dialog.
 */
package cn.torverex.newchannel.features.service.mycalss.detail.circle.detail;

import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.base.dialog.BaseDefaultDialogFragment;
import cn.torverex.newchannel.features.service.mycalss.MyClassTestBase;
import cn.torverex.newchannel.features.service.mycalss.detail.ClassDetailActivity;
import cn.torverex.newchannel.features.service.mycalss.reply.ClassCircleReplyActivity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ClassCircleDetailActivityTest extends MyClassTestBase {

    /**
     * Set by openCircle; openPost finds the post screen as launched from it.
     */
    private ClassDetailActivity detail;

    /** The circle: the announcement first, then the posts newest first, a page at a time. */
    private RecyclerView openCircle() {
        detail = openClass().get();
        RecyclerView circle = detail.findViewById(R.id.rv_class_circle);
        waitUntil("the circle", () -> circle.getAdapter().getItemCount() == 21);
        return circle;
    }

    private ClassCircleDetailActivity openPost(RecyclerView circle) {
        // Child 0 is the announcement, so child 1 is the newest post.
        circle.getChildAt(1).performClick();
        ClassCircleDetailActivity post = next(detail, ClassCircleDetailActivity.class).get();
        waitUntil("the comments", () -> shows(post.findViewById(R.id.rv_class_circle_comment), "老师，作业交到哪里？"));
        return post;
    }

    private static void send(EditText input, String text) {
        pause();
        input.setText(text);
        // Sends through the keyboard's send action, not a button; idle then runs the work that
        // follows.
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        idle();
    }

    private static void confirmDelete(android.app.Activity activity, android.view.View row) {
        row.findViewById(R.id.iv_delete).performClick();
        BaseDefaultDialogFragment confirm = waitForDialog((androidx.fragment.app.FragmentActivity) activity, BaseDefaultDialogFragment.class);
        clickText(dialogView(confirm.getDialog()), "确定");
    }

    @Test
    public void announcementFirstThenPostsPageByPage() {
        RecyclerView circle = openCircle();
        // Each assertion's message is the row's text, so a failure shows what the row held.
        assertTrue(rows(circle).get(0), rows(circle).get(0).contains("班级公告") && rows(circle).get(0).contains("家长开放日"));
        assertTrue(rows(circle).get(1), rows(circle).get(1).contains("请大家按时完成本周作业。"));
        // Pulling up on the list's parent loads the next page, here three more items.
        pullUp((ViewGroup) circle.getParent(), circle);
        waitUntil("the older posts", () -> circle.getAdapter().getItemCount() == 24);
    }

    @Test
    public void commentReplyAndDeleteOwnComment() {
        ClassCircleDetailActivity post = openPost(openCircle());
        RecyclerView comments = post.findViewById(R.id.rv_class_circle_comment);
        EditText input = post.findViewById(R.id.et_comment);
        send(input, "我也想知道");
        waitUntil("my comment", () -> shows(comments, "我也想知道"));

        // Tapping a comment's comment icon makes the next send a reply to it, previewed under the
        // comment with its reply count.
        rowWith(comments, "老师，作业交到哪里？").findViewById(R.id.iv_comment).performClick();
        send(input, "谢谢老师");
        waitUntil("my reply previewed", () -> shows(comments, "林小雨 回复 张小明: 谢谢老师") && shows(comments, "查看全部3条回复"));

        confirmDelete(post, rowWith(comments, "我也想知道"));
        waitUntil("my comment gone", () -> !shows(comments, "我也想知道"));
        // Deleting my comment leaves the other comment in place.
        assertTrue(shows(comments, "老师，作业交到哪里？"));
    }

    @Test
    public void allRepliesOfACommentReplyAndDeleteOwnReply() {
        ClassCircleDetailActivity post = openPost(openCircle());
        // ll_reply on a comment opens its full reply list as a separate screen.
        rowWith(post.findViewById(R.id.rv_class_circle_comment), "老师，作业交到哪里？").findViewById(R.id.ll_reply).performClick();
        ClassCircleReplyActivity replies = next(post, ClassCircleReplyActivity.class).get();
        RecyclerView list = replies.findViewById(R.id.rv_class_circle_comment);
        waitUntil("the replies", () -> shows(list, "在作业页提交就可以。") && shows(list, "好的，谢谢老师。"));

        send(replies.findViewById(R.id.et_comment), "我交好了");
        waitUntil("my reply", () -> shows(list, "我交好了"));
        confirmDelete(replies, rowWith(list, "我交好了"));
        waitUntil("my reply gone", () -> !shows(list, "我交好了"));
        assertFalse(shows(list, "我交好了"));
    }
}
