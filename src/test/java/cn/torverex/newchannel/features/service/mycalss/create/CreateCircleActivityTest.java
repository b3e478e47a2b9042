package cn.torverex.newchannel.features.service.mycalss.create;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.base.dialog.BaseDefaultDialogFragment;
import cn.torverex.newchannel.features.service.mycalss.MyClassTestBase;
import cn.torverex.newchannel.features.service.mycalss.detail.ClassDetailActivity;
import cn.torverex.newchannel.features.service.mycalss.detail.circle.detail.ClassCircleDetailActivity;
import cn.torverex.newchannel.widget.dialog.DialogFragmentSelectCamera;
import standin.backend.ClassEndpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CreateCircleActivityTest extends MyClassTestBase {

    private ActivityController<ClassDetailActivity> detail;
    private RecyclerView circle;

    private CreateCircleActivity create(Runnable tap) {
        tap.run();
        CreateCircleActivity create = next(detail.get(), CreateCircleActivity.class).get();
        detail.pause().stop();
        return create;
    }

    private void release(CreateCircleActivity create, String text) {
        ((EditText) create.findViewById(R.id.et_post_text)).setText(text);
        clickText(create.getWindow().getDecorView(), "发布");
        waitUntil("the post sent", create::isFinishing);
        detail.restart().resume();
    }

    private static View menu(String item) {
        return findText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), item);
    }

    @Test
    public void postEditAndDeleteOwnText() {
        detail = openClass();
        circle = detail.get().findViewById(R.id.rv_class_circle);
        waitUntil("the circle", () -> circle.getAdapter().getItemCount() == 21);
        release(create(() -> detail.get().findViewById(R.id.iv_create).performClick()), "周末去了科技馆");
        assertEquals("发布成功", toast());
        waitUntil("my post first", () -> rows(circle).get(1).contains("周末去了科技馆") && rows(circle).get(1).contains("林小雨"));

        circle.getChildAt(1).performClick();
        ActivityController<ClassCircleDetailActivity> post = next(detail.get(), ClassCircleDetailActivity.class);
        waitUntil("the post", () -> visibleTexts(post.get().getWindow().getDecorView()).contains("周末去了科技馆"));
        post.get().findViewById(R.id.iv_top_right).performClick();
        menu("编辑").performClick();
        CreateCircleActivity edit = next(post.get(), CreateCircleActivity.class).get();
        post.pause().stop();
        assertEquals("周末去了科技馆", ((EditText) edit.findViewById(R.id.et_post_text)).getText().toString());
        ((EditText) edit.findViewById(R.id.et_post_text)).setText("周末去了科技馆，看了恐龙");
        clickText(edit.getWindow().getDecorView(), "发布");
        waitUntil("the change sent", edit::isFinishing);
        post.restart().resume();
        waitUntil("the changed post", () -> visibleTexts(post.get().getWindow().getDecorView()).contains("周末去了科技馆，看了恐龙"));

        post.get().findViewById(R.id.iv_top_right).performClick();
        menu("删除").performClick();
        clickText(dialogView(waitForDialog(post.get(), BaseDefaultDialogFragment.class).getDialog()), "确定");
        waitUntil("the post deleted", post.get()::isFinishing);
        detail.pause().stop();
        detail.restart().resume();
        waitUntil("the circle without it", () -> !rows(circle).get(1).contains("周末去了科技馆"));
    }

    @SuppressWarnings("unchecked")
    @Test
    public void postWithPictures() {
        detail = openClass();
        circle = detail.get().findViewById(R.id.rv_class_circle);
        waitUntil("the circle", () -> circle.getAdapter().getItemCount() == 21);
        CreateCircleActivity create = create(() -> detail.get().findViewById(R.id.iv_create).performClick());
        allowFiles();
        RecyclerView grid = create.findViewById(R.id.rv_image);
        row(grid, 0).findViewById(R.id.ll_upload_image).performClick();
        clickText(dialogView(waitForDialog(create, DialogFragmentSelectCamera.class).getDialog()), "图片");
        pick(create, deviceFile("museum-1.png"), deviceFile("museum-2.png"));
        waitUntil("two pictures and the add tile", () -> grid.getAdapter().getItemCount() == 3);
        release(create, "科技馆的照片");
        waitUntil("my post with its pictures", () -> rows(circle).get(1).contains("科技馆的照片"));
        assertEquals(2, ((RecyclerView) circle.getChildAt(1).findViewById(R.id.rv_image)).getAdapter().getItemCount());
        java.util.List<Object> sent = (java.util.List<Object>) backend.area(ClassEndpoints.class).posts
                .get(backend.area(ClassEndpoints.class).posts.size() - 1).get("images");
        assertEquals(2, sent.size());
    }

    @Test
    public void anEmptyPostIsRefusedWithoutSending() {
        detail = openClass();
        CreateCircleActivity create = create(() -> detail.get().findViewById(R.id.iv_create).performClick());
        ((EditText) create.findViewById(R.id.et_post_text)).setText("  ");
        clickText(create.getWindow().getDecorView(), "发布");
        idle();
        assertEquals("请输入发布内容", toast());
        assertFalse(create.isFinishing());
        assertFalse(backend.state.log.contains("POST baseUrl /v2/classes/C1/posts"));
    }
}
