/*
 * Feeds an ExpandableListView with homework items that are already split into groups: each inner
 * list is one group and each HomeworkBean is one child row. A group header reads the state of its
 * first item to choose between the unfinished and the completed caption, so each group is expected
 * to hold items of one kind of state. Each child row shows the title, teacher, expiry and creation
 * time, and maps the item's state string to a status label, text color and background. Both view
 * methods recycle rows through holder objects kept in the view's tag.
 */
package cn.torverex.newchannel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.bean.HomeworkBean;
import cn.torverex.newchannel.utils.DateUtils;

import java.util.List;

public class HomeworkExpandableAdapter extends BaseExpandableListAdapter {
    private Context context;
    /**
     * The outer list sets the order of groups on screen, and the adapter keeps the caller's list
     * reference rather than its own list.
     */
    private List<List<HomeworkBean>> groups;
    private LayoutInflater inflater;

    public HomeworkExpandableAdapter(Context context, List<List<HomeworkBean>> groups) {
        this.context = context;
        this.groups = groups;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getGroupCount() {
        return groups == null ? 0 : groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null outer list gives zero, but each inner list must be non-null, because size() is
        // called on it directly.
        return groups == null ? 0 : groups.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, which is why hasStableIds reports false: an id does not follow
        // its item when the lists change.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids repeat across groups (the first child of every group is 0), so a child is
        // identified only by the id together with its group position.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder groupViewHolder;
        // A holder is created only when a fresh row is inflated; a recycled row already carries
        // one in its tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_my_class_group_layout, null);
            groupViewHolder = new GroupViewHolder();
            convertView.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder) convertView.getTag();
        }
        // The caption view is looked up again on every call, for fresh and recycled rows alike.
        groupViewHolder.groupNameView = convertView.findViewById(R.id.tv_group_name);
        // An empty group has no first item to read a state from, so it keeps whatever caption the
        // inflated or recycled view already shows.
        if (groups.get(groupPosition).size() == 0) return convertView;
        String type = groups.get(groupPosition).get(0).getState();
        // ASSIGNED, OVERDUE and REWRITE count as unfinished, and any other state, including null,
        // gets the completed caption; for example, a group whose first item is OVERDUE shows
        // undone_task.
        if ("ASSIGNED".equals(type) || "OVERDUE".equals(type) || "REWRITE".equals(type)) {
            groupViewHolder.groupNameView.setText(R.string.undone_task);
        } else {
            groupViewHolder.groupNameView.setText(R.string.completed_task);
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder childViewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_task_list_child_layout, null);
            childViewHolder = new ChildViewHolder();
            childViewHolder.statusView = convertView.findViewById(R.id.tv_status);
            childViewHolder.expireTimeView = convertView.findViewById(R.id.tv_homework_expire_time);
            childViewHolder.timeView = convertView.findViewById(R.id.tv_homework_time);
            childViewHolder.titleView = convertView.findViewById(R.id.tv_homework_title);
            childViewHolder.teacherView = convertView.findViewById(R.id.tv_homework_teacher);
            childViewHolder.rewriteView = convertView.findViewById(R.id.tv_rewrite);
            convertView.setTag(childViewHolder);
        } else {
            childViewHolder = (ChildViewHolder) convertView.getTag();
        }

        // All row content is set again on every call, so a recycled row does not keep the previous
        // item's text.
        HomeworkBean homeworkBean = groups.get(groupPosition).get(childPosition);
        childViewHolder.titleView.setText(homeworkBean.getLessonName());
        childViewHolder.teacherView.setText(context.getString(R.string.homework_teacher) + homeworkBean.getTeacher());
        childViewHolder.expireTimeView.setText(context.getString(R.string.homework_expire_time) + DateUtils.formatIsoDateTime(homeworkBean.getExpireTime()));
        childViewHolder.timeView.setText(DateUtils.formatIsoDateTime(homeworkBean.getCreateTime()));
        // The rewrite marker is hidden first because a recycled row may come from a REWRITE item,
        // and only the REWRITE case turns it back on.
        childViewHolder.rewriteView.setVisibility(View.GONE);
        // A switch on a String throws NullPointerException when getState() returns null, and a
        // state not named here changes none of the status view's text, color or background.
        switch (homeworkBean.getState()) {
            case "REWRITE":
                childViewHolder.rewriteView.setVisibility(View.VISIBLE);
                // 继续按已布置状态显示
            case "OVERDUE":
            // OVERDUE items get the same blue assigned label as ASSIGNED ones, so the row does not
            // show overdue separately.
            case "ASSIGNED":
                childViewHolder.statusView.setText(R.string.assigned);
                childViewHolder.statusView.setTextColor(context.getResources().getColor(R.color.white));
                childViewHolder.statusView.setBackgroundResource(R.drawable.shape_button_blue_bg);
                break;
            case "COMPLETED":
                // A completed item shows pending_correct while it still needs correcting and
                // completed otherwise, with the same grey-on-white styling either way.
                if (homeworkBean.isNeedCorrect())
                    childViewHolder.statusView.setText(R.string.pending_correct);
                else
                    childViewHolder.statusView.setText(R.string.completed);
                childViewHolder.statusView.setTextColor(context.getResources().getColor(R.color.text_closing_event));
                childViewHolder.statusView.setBackgroundResource(R.color.white);
                break;
            case "CORRECTED":
                childViewHolder.statusView.setText(R.string.corrected);
                childViewHolder.statusView.setTextColor(context.getResources().getColor(R.color.text_closing_event));
                childViewHolder.statusView.setBackgroundResource(R.color.white);
                break;
        }
        return convertView;
    }

    public class GroupViewHolder {
        public TextView groupNameView;
    }

    public class ChildViewHolder {
        public TextView rewriteView;
        public TextView statusView;
        public TextView expireTimeView;
        public TextView timeView;
        public TextView titleView;
        public TextView teacherView;
    }
}
