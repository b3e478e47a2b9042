/*
 * Tests the micro lesson album screen opened from the home tab's first album: playing episodes in
 * order, favouriting, and posting, replying to and deleting comments, both signed in and signed
 * out. openAlbum stores the activity in detail, which screen, favouriteIcon, send and row all
 * read, so it runs first in each test. Assertions go by the player's URL and state, the favourite
 * icon's source drawable, and the text found on screen.
 */
package cn.torverex.newchannel.features.home.lesson.detail;

import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;

import java.time.Duration;

import cn.torverex.newchannel.AppTestBase;
import cn.torverex.newchannel.R;
import cn.torverex.newchannel.base.dialog.BaseDefaultDialogFragment;
import cn.torverex.newchannel.features.home.HomeActivity;
import cn.torverex.newchannel.features.login.LoginActivity;
import cn.torverex.newchannel.widget.MicroLessonVideo;

import static cn.torverex.newchannel.features.home.HomeFlow.clickItem;
import static cn.torverex.newchannel.features.home.HomeFlow.openHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MicroLessonDetailActivityTest extends AppTestBase {

    private MicroLessonDetailActivity detail;

    private View screen() {
        return detail.getWindow().getDecorView();
    }

    /** From the home tab's micro lessons to the first album. */
    private void openAlbum() {
        HomeActivity home = openHome(backend);
        waitUntil("the home lessons", () -> findText(home.getWindow().getDecorView(), "微课专辑1") != null);
        clickItem(home.getWindow().getDecorView(), "微课专辑1");
        detail = (MicroLessonDetailActivity) follow(home);
        // The album counts as ready once both its 共3节 count and the recommended 微课专辑2 show.
        waitUntil("the album", () -> findText(screen(), "共3节") != null && findText(screen(), "微课专辑2") != null);
    }

    private static void later() {
        // Advances the main looper's clock by one second and runs whatever falls due, so the next
        // action comes a second after the previous one on that clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private int favouriteIcon() {
        // Reads the drawable resource the icon was created from, which tells the pressed state
        // from the plain one.
        return shadowOf(((ImageView) detail.findViewById(R.id.iv_favorites)).getDrawable()).getCreatedFromResId();
    }

    private void send(String text) {
        later();
        EditText input = detail.findViewById(R.id.et_comment);
        input.setText(text);
        // Firing IME_ACTION_SEND on the field sends the comment; the text goes to whatever the box
        // currently targets, a new comment or a reply.
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        idle();
    }

    @Test
    public void albumShowsEpisodesIntroAndRecommendationsAndPlaysEpisodes() {
        openAlbum();
        MicroLessonVideo player = detail.findViewById(R.id.video_player);
        assertTrue(player.getOriginUrl().endsWith("/videos/a1-1.mp4"));
        detail.findViewById(R.id.iv_expand).performClick();
        assertTrue(findText(screen(), "专辑1的简介") != null);

        clickItem(screen(), "第2讲");
        waitUntil("episode 2 playing", () -> player.getCurrentState() == MicroLessonVideo.CURRENT_STATE_PLAYING);
        assertTrue(player.getOriginUrl().endsWith("/videos/a1-2.mp4"));
        // At its end the next episode plays.
        player.onAutoCompletion();
        waitUntil("episode 3 playing", () -> player.getCurrentState() == MicroLessonVideo.CURRENT_STATE_PLAYING);
        assertTrue(player.getOriginUrl().endsWith("/videos/a1-3.mp4"));
    }

    @Test
    public void favouriteAndUnfavourite() {
        signIn();
        openAlbum();
        detail.findViewById(R.id.iv_favorites).performClick();
        waitUntil("favourited", () -> favouriteIcon() == R.drawable.icon_favorites_pressed);
        // The second click comes one second later on the looper clock.
        later();
        detail.findViewById(R.id.iv_favorites).performClick();
        waitUntil("unfavourited", () -> favouriteIcon() == R.drawable.icon_favorites);
    }

    @Test
    public void commentReplyAndDeleteOnesOwn() {
        signIn();
        openAlbum();
        TabLayout tabs = detail.findViewById(R.id.tl_tab);
        tabs.getTabAt(1).select();
        waitUntil("the comments", () -> findText(screen(), "这一讲的例题很典型") != null);

        send("讲得很清楚");
        waitUntil("the new comment", () -> findText(screen(), "讲得很清楚") != null);
        // The count comes with the lesson, which is loaded again after the comment.
        waitUntil("the comment counted", () -> "评论 2".equals(tabs.getTabAt(1).getText().toString()));

        View teachers = row("这一讲的例题很典型");
        // Tapping the comment icon on the teacher's row turns the next send into a reply, shown as
        // the user's name, a colon and the text.
        teachers.findViewById(R.id.iv_comment).performClick();
        send("谢谢老师");
        waitUntil("the reply", () -> findText(screen(), "林小雨: 谢谢老师") != null);
        // Another user's comment has no delete icon; one's own comment has one, and deleting it
        // asks for confirmation in a dialog.
        assertEquals(View.GONE, row("这一讲的例题很典型").findViewById(R.id.iv_delete).getVisibility());

        row("讲得很清楚").findViewById(R.id.iv_delete).performClick();
        clickText(dialogView(waitForDialog(detail, BaseDefaultDialogFragment.class).getDialog()), "确定");
        waitUntil("the comment deleted", () -> findText(screen(), "讲得很清楚") == null);
    }

    @Test
    public void loggedOutFavouriteAndCommentAskForTheLogin() {
        openAlbum();
        detail.findViewById(R.id.iv_favorites).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        ((TabLayout) detail.findViewById(R.id.tl_tab)).getTabAt(1).select();
        idle();
        // Signed out, sending a comment also starts the login screen and posts nothing.
        send("想评论");
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    private View row(String text) {
        View view = findText(screen(), text);
        while (!(view.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) view = (View) view.getParent();
        return view;
    }
}
