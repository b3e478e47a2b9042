/*
 * Tests posting to the class circle from a class's detail screen: plain text (then editing and
 * deleting it), pictures reordered by drag, a video, and a blank post. openCreate opens the
 * detail, waits for the circle and taps create; create stops the detail while the post screen is
 * in front. release sends, waits for the post screen to finish and resumes the detail. Checks read
 * the circle's second row, where the new post is expected, and sent maps the backend's record of
 * the newest post to file names.
 */
package cn.torverex.newchannel.features.service.mycalss.create;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.yanzhenjie.recyclerview.touch.DefaultItemTouchHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.base.dialog.BaseDefaultDialogFragment;
import cn.torverex.newchannel.features.service.mycalss.MyClassTestBase;
import cn.torverex.newchannel.features.service.mycalss.detail.ClassDetailActivity;
import cn.torverex.newchannel.features.service.mycalss.detail.circle.detail.ClassCircleDetailActivity;
import cn.torverex.newchannel.widget.dialog.DialogFragmentSelectCamera;
import standin.backend.ClassEndpoints;
import standin.backend.MeEndpoints;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CreateCircleActivityTest extends MyClassTestBase {

    /**
     * Set by openCreate, which every test calls first; create, release and the checks read it.
     */
    private ActivityController<ClassDetailActivity> detail;
    private RecyclerView circle;

    /**
     * The tap must open the post screen; the detail is paused and stopped as if covered by it, and
     * release later restarts it, so each create call pairs with one release.
     */
    private CreateCircleActivity create(Runnable tap) {
        tap.run();
        CreateCircleActivity create = next(detail.get(), CreateCircleActivity.class).get();
        detail.pause().stop();
        return create;
    }

    private void release(CreateCircleActivity create, String text) {
        ((EditText) create.findViewById(R.id.et_post_text)).setText(text);
        // The detail is restarted only once the post screen is finishing, as on a real return to
        // it.
        clickText(create.getWindow().getDecorView(), "发布");
        waitUntil("the post sent", create::isFinishing);
        detail.restart().resume();
    }

    private static View menu(String item) {
        return findText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), item);
    }

    @Test
    public void postEditAndDeleteOwnText() {
        release(openCreate(), "周末去了科技馆");
        assertEquals("发布成功", toast());
        // Row 1 must show both the text and the author's name.
        waitUntil("my post first", () -> rows(circle).get(1).contains("周末去了科技馆") && rows(circle).get(1).contains("林小雨"));

        circle.getChildAt(1).performClick();
        ActivityController<ClassCircleDetailActivity> post = next(detail.get(), ClassCircleDetailActivity.class);
        waitUntil("the post", () -> visibleTexts(post.get().getWindow().getDecorView()).contains("周末去了科技馆"));
        // The list's copy shows at once; the menu acts only on the loaded detail.
        waitUntil("the post loaded", () -> ReflectionHelpers.getField(post.get(), "detailBean") != null);
        post.get().findViewById(R.id.iv_top_right).performClick();
        menu("编辑").performClick();
        CreateCircleActivity edit = next(post.get(), CreateCircleActivity.class).get();
        // The post screen is stopped while the editor is in front and restarted once the edit
        // finishes, as release does for the detail.
        post.pause().stop();
        assertEquals("周末去了科技馆", ((EditText) edit.findViewById(R.id.et_post_text)).getText().toString());
        ((EditText) edit.findViewById(R.id.et_post_text)).setText("周末去了科技馆，看了恐龙");
        clickText(edit.getWindow().getDecorView(), "发布");
        waitUntil("the change sent", edit::isFinishing);
        post.restart().resume();
        waitUntil("the changed post", () -> visibleTexts(post.get().getWindow().getDecorView()).contains("周末去了科技馆，看了恐龙"));

        post.get().findViewById(R.id.iv_top_right).performClick();
        menu("删除").performClick();
        // Deleting asks for confirmation; 确定 confirms.
        clickText(dialogView(waitForDialog(post.get(), BaseDefaultDialogFragment.class).getDialog()), "确定");
        waitUntil("the post deleted", post.get()::isFinishing);
        // The detail stayed resumed while the post screen was open, so it is stopped before the
        // restart to replay a return to it.
        detail.pause().stop();
        detail.restart().resume();
        waitUntil("the circle without it", () -> !rows(circle).get(1).contains("周末去了科技馆"));
    }

    private CreateCircleActivity openCreate() {
        detail = openClass();
        circle = detail.get().findViewById(R.id.rv_class_circle);
        // Waits for 21 circle items before any tap.
        waitUntil("the circle", () -> circle.getAdapter().getItemCount() == 21);
        return create(() -> detail.get().findViewById(R.id.iv_create).performClick());
    }

    /** Taps "+", chooses pictures or a video, and picks these files. */
    private static SwipeRecyclerView add(CreateCircleActivity create, String kind, String... names) {
        // Permission and files come first, so the pictures or video are in the media store before
        // pick checks it.
        allowFiles();
        java.io.File[] files = java.util.Arrays.stream(names).map(MyClassTestBase::deviceFile).toArray(java.io.File[]::new);
        SwipeRecyclerView grid = create.findViewById(R.id.rv_image);
        // Row 0 of the grid holds the add tile.
        row(grid, 0).findViewById(R.id.ll_upload_image).performClick();
        clickText(dialogView(waitForDialog(create, DialogFragmentSelectCamera.class).getDialog()), kind);
        pick(create, files);
        return grid;
    }

    /** The names of the files the newest post was sent with. */
    @SuppressWarnings("unchecked")
    private List<String> sent(String key) {
        // Takes the backend's last recorded post and the list under key (images or videos), and
        // turns each item's id into the third entry of its recorded attachment, the file name.
        List<String> names = new ArrayList<>();
        for (Map<String, Object> item : (List<Map<String, Object>>) backend.area(ClassEndpoints.class).posts
                .get(backend.area(ClassEndpoints.class).posts.size() - 1).get(key)) {
            names.add(backend.area(MeEndpoints.class).attachments.get(item.get("id"))[2]);
        }
        return names;
    }

    @Test
    public void postWithPicturesInTheOrderDragged() throws Exception {
        CreateCircleActivity create = openCreate();
        SwipeRecyclerView grid = add(create, "图片", "museum-1.png", "museum-2.png", "museum-3.png");
        // Three pictures plus the add tile make four items.
        waitUntil("three pictures and the add tile", () -> grid.getAdapter().getItemCount() == 4);
        // A drag of the first picture onto the third, as the grid's drag callback reports it.
        java.lang.reflect.Field drag = SwipeRecyclerView.class.getDeclaredField("mItemTouchHelper");
        drag.setAccessible(true);
        ((DefaultItemTouchHelper) drag.get(grid)).getOnItemMoveListener()
                .onItemMove(grid.findViewHolderForAdapterPosition(0), grid.findViewHolderForAdapterPosition(2));
        release(create, "科技馆的照片");
        waitUntil("my post with its pictures", () -> rows(circle).get(1).contains("科技馆的照片"));
        // The post's own image grid holds the three pictures and no add tile.
        assertEquals(3, ((RecyclerView) circle.getChildAt(1).findViewById(R.id.rv_image)).getAdapter().getItemCount());
        assertEquals(List.of("museum-2.png", "museum-3.png", "museum-1.png"), sent("images"));
    }

    @Test
    public void postAVideo() {
        CreateCircleActivity create = openCreate();
        SwipeRecyclerView grid = add(create, "视频", "trip.mp4");
        // A video fills the grid alone, with no add tile, and shows the play flag.
        waitUntil("the video alone", () -> grid.getAdapter().getItemCount() == 1 && row(grid, 0).findViewById(R.id.iv_play_flag).isShown());
        release(create, "春游的视频");
        waitUntil("my post with its video", () -> rows(circle).get(1).contains("春游的视频"));
        assertTrue(row(circle.getChildAt(1).findViewById(R.id.rv_image), 0).findViewById(R.id.iv_play_flag).isShown());
        assertEquals(List.of("trip.mp4"), sent("videos"));
    }

    @Test
    public void anEmptyPostIsRefusedWithoutSending() {
        CreateCircleActivity create = openCreate();
        ((EditText) create.findViewById(R.id.et_post_text)).setText("  ");
        clickText(create.getWindow().getDecorView(), "发布");
        // Runs pending work, so a toast or request would already have happened before the checks.
        idle();
        assertEquals("请输入发布内容", toast());
        assertFalse(create.isFinishing());
        assertFalse(backend.state.log.contains("POST baseUrl /v2/classes/C1/posts"));
    }
}
