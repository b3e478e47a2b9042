package cn.torverex.newchannel.features.service.task;

import android.widget.ExpandableListView;

import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.features.service.mycalss.MyClassTestBase;

/** The homework list, opened from the service tab. */
public abstract class TaskTestBase extends MyClassTestBase {

    protected ActivityController<TaskListActivity> list;
    protected ExpandableListView groups;

    /** Opens the list and waits for this many rows (group titles and homework). */
    protected void openList(int rows) {
        list = next(openFromServiceTab(R.id.tv_task), TaskListActivity.class);
        groups = list.get().findViewById(R.id.elv_list);
        waitUntil("the homework", () -> groups.getAdapter().getCount() == rows);
    }

    /** The texts of the row at this flat position, scrolled into view. */
    protected String row(int position) {
        groups.setSelection(position);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        return String.join(" ", visibleTexts(groups.getChildAt(position - groups.getFirstVisiblePosition())));
    }

    protected List<String> rows(int from, int to) {
        List<String> rows = new ArrayList<>();
        for (int i = from; i < to; i++) rows.add(row(i));
        return rows;
    }

    /** Taps the homework at this flat position. */
    protected void tap(int position) {
        row(position);
        pause();
        groups.performItemClick(groups.getChildAt(position - groups.getFirstVisiblePosition()), position,
                groups.getItemIdAtPosition(position));
        idle();
    }

    private static org.robolectric.shadows.ShadowLooper shadowOf(android.os.Looper looper) {
        return org.robolectric.Shadows.shadowOf(looper);
    }
}
