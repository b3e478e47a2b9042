/*
 * Checks the homework list: a not-done group before a done group, each with its title row. A
 * pull-up adds the next page of done homework. A tap opens the brief for not-done homework and the
 * correction screen for done homework.
 */
package cn.torverex.newchannel.features.service.task;

import org.junit.Test;

import java.util.List;

import cn.torverex.newchannel.R;

import static org.junit.Assert.assertTrue;

public class TaskListActivityTest extends TaskTestBase {

    @Test
    public void notDoneAndDoneGroupsPageByPageAndOpenByState() {
        // The rows are 2 group titles, 2 not-done homework and 20 done ones on the first page.
        openList(2 + 2 + 20);
        List<String> top = rows(0, 6);
        assertTrue(top.toString(), top.get(0).contains("未完成的作业") && top.get(1).contains("Unit 3 朗读")
                && top.get(2).contains("Unit 2 听写") && top.get(3).contains("已完成的作业")
                && top.get(4).contains("Unit 3 故事") && top.get(5).contains("Unit 1 作文"));
        pullUp(list.get().findViewById(R.id.refresh_layout), groups);
        // The pull-up adds 4 more done homework, giving 28 rows.
        waitUntil("the next page of done homework", () -> groups.getAdapter().getCount() == 2 + 2 + 24);

        tap(1);
        next(list.get(), TaskDeliverActivity.class);
        tap(5);
        // Flat position 5 is done homework, so it opens the detail with its correction instead of
        // the brief.
        TaskDetailActivity detail = next(list.get(), TaskDetailActivity.class).get();
        waitUntil("the correction", () -> visibleTexts(detail.getWindow().getDecorView()).contains("等级：A"));
    }
}
