/*
 * Tests the story evaluation screen, launched directly after signing in. It checks the list of
 * four seasons with their status labels, the URL opened for a season, and the word-choice dialog,
 * whose answer is saved and makes the list reload. open waits for all four seasons before any test
 * reads the screen.
 */
package cn.torverex.newchannel.features.home.story;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import cn.torverex.newchannel.AppTestBase;
import cn.torverex.newchannel.R;
import cn.torverex.newchannel.widget.dialog.DialogFragmentStory;

import static cn.torverex.newchannel.features.home.HomeFlow.clickItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Nothing in the app opens the story evaluation: it is started by its intent. */
public class StoryEvaluationActivityTest extends AppTestBase {

    private StoryEvaluationActivity open() {
        signIn();
        StoryEvaluationActivity story = launch(StoryEvaluationActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), StoryEvaluationActivity.class));
        RecyclerView list = story.findViewById(R.id.rv_list);
        waitUntil("the seasons", () -> list.getAdapter().getItemCount() == 4);
        return story;
    }

    @Test
    public void listsSeasonsAndOpensOne() {
        StoryEvaluationActivity story = open();
        assertNotNull(findText(story.getWindow().getDecorView(), "再次测试"));
        assertNotNull(findText(story.getWindow().getDecorView(), "待解锁"));
        assertNotNull(findText(story.getWindow().getDecorView(), "敬请期待"));
        clickItem(story.getWindow().getDecorView(), "夏天的故事");
        String url = shadowOf(story).getNextStartedActivity().getStringExtra("url");
        // The season page URL must carry seasonId 102, userStatus 0, lastAnsweredQuesId 0 and a
        // token beginning with at-.
        assertTrue(url, url.matches(".*story-evaluation\\?seasonId=102&userStatus=0&lastAnsweredQuesId=0&token=at-.*"));
    }

    @Test
    public void setsTheWordChoice() {
        StoryEvaluationActivity story = open();
        // The private evaluation field is read by reflection, so a later change of reference shows
        // that the saved choice was handled.
        Object before = ReflectionHelpers.getField(story, "evaluation");
        story.findViewById(R.id.iv_top_right).performClick();
        DialogFragmentStory dialog = waitForDialog(story, DialogFragmentStory.class);
        dialogView(dialog.getDialog()).findViewById(R.id.tv_advanced).performClick();
        waitUntil("the choice saved", () -> shownDialog(story, DialogFragmentStory.class) == null);
        // Two season_ques requests in the log are the first load plus one reload after the choice.
        waitUntil("the list reloaded", () -> backend.state.log.stream().filter(l -> l.contains("season_ques")).count() == 2);
        waitUntil("the answer handled", () -> ReflectionHelpers.getField(story, "evaluation") != before);

        story.findViewById(R.id.iv_top_right).performClick();
        TextView advanced = dialogView(waitForDialog(story, DialogFragmentStory.class).getDialog()).findViewById(R.id.tv_advanced);
        // In the reopened dialog, the advanced option must show icon_selected as its right-hand
        // compound drawable, index 2 of getCompoundDrawables.
        assertEquals(R.drawable.icon_selected, shadowOf(advanced.getCompoundDrawables()[2]).getCreatedFromResId());
    }
}
