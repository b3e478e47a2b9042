/*
 * Shows a homework list made of group-title rows, homework rows and, when there is no data, a
 * single placeholder row. getItemViewType decides each row's type from the data (2 placeholder, 3
 * title, 1 homework), and onCreateViewHolder inflates the matching layout. convert fills each row:
 * titles from titleType, homework rows from the lesson name, teacher, dates and a status badge
 * derived from the state string.
 */
package cn.torverex.newchannel.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.base.BaseRecyclerAdapter;
import cn.torverex.newchannel.bean.HomeworkBean;
import cn.torverex.newchannel.utils.DateUtils;

public class HomeworkRecyclerAdapter extends BaseRecyclerAdapter<HomeworkBean> {
    private Context context;

    public HomeworkRecyclerAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void convert(ViewHolder holder, final HomeworkBean item, final int position) {

        // 2: empty list placeholder
        if (getItemViewType(position) == 2) {
            // The placeholder row needs no binding, so it returns before any item field is read.
            return;
        }

        if (item == null) {
            return;
        }

        // 3: group title
        if (getItemViewType(position) == 3) {
            // "0" labels the group as undone and "1" as completed; other values set no text.
            if ("0".equalsIgnoreCase(item.getTitleType())) {
                holder.setTextFromRes(R.id.tv_group_name, R.string.undone_task);
            } else if ("1".equalsIgnoreCase(item.getTitleType())) {
                holder.setTextFromRes(R.id.tv_group_name, R.string.completed_task);
            }
            return;
        }
        holder.setText2(R.id.tv_homework_title, item.getLessonName());
        // The teacher and expiry lines put a localized label before the value; both dates are
        // formatted by DateUtils.formatIsoDateTime.
        holder.setText2(R.id.tv_homework_teacher, context.getString(R.string.homework_teacher) + item.getTeacher());
        holder.setText2(R.id.tv_homework_expire_time, context.getString(R.string.homework_expire_time) + DateUtils.formatIsoDateTime(item.getExpireTime()));
        holder.setText2(R.id.tv_homework_time, DateUtils.formatIsoDateTime(item.getCreateTime()));

        TextView textView = holder.findView(R.id.tv_status);

        TaskState state = null;
        // The raw state string is mapped onto TaskState; any value not listed leaves state null.
        switch (item.getState()) {
            case "ASSIGNED":
                state = TaskState.ASSIGNED;
                break;
            case "OVERDUE":
                state = TaskState.OVERDUE;
                break;
            case "COMPLETED":
                state = TaskState.COMPLETED;
                break;
            case "CORRECTED":
                state = TaskState.CORRECTED;
                break;
            case "REWRITE":
                state = TaskState.REWRITE;
                break;
        }

        // An unknown state hides the rewrite marker and leaves the status text as it is.
        if (state == null) {
            holder.setVisibility(R.id.tv_rewrite, View.GONE);
            return;
        }

        // Each branch sets the rewrite marker's visibility itself because rows are recycled.
        // REWRITE and OVERDUE show the same blue assigned badge as ASSIGNED, and only REWRITE also
        // shows the marker.
        switch (state) {
            case ASSIGNED:
                textView.setText(R.string.assigned);
                holder.setVisibility(R.id.tv_rewrite, View.GONE);
                textView.setTextColor(context.getResources().getColor(R.color.white));
                textView.setBackgroundResource(R.drawable.shape_button_blue_bg);
                break;
            case COMPLETED:
                holder.setVisibility(R.id.tv_rewrite, View.GONE);
                // A completed task reads as pending correction while it still needs correcting,
                // and as completed otherwise.
                if (item.isNeedCorrect())
                    textView.setText(R.string.pending_correct);
                else
                    textView.setText(R.string.completed);
                textView.setTextColor(context.getResources().getColor(R.color.text_closing_event));
                textView.setBackgroundResource(R.color.white);
                break;
            case REWRITE:
                holder.setVisibility(R.id.tv_rewrite, View.VISIBLE);
                textView.setText(R.string.assigned);
                textView.setTextColor(context.getResources().getColor(R.color.white));
                textView.setBackgroundResource(R.drawable.shape_button_blue_bg);
                break;
            case OVERDUE:
                holder.setVisibility(R.id.tv_rewrite, View.GONE);
                textView.setText(R.string.assigned);
                textView.setTextColor(context.getResources().getColor(R.color.white));
                textView.setBackgroundResource(R.drawable.shape_button_blue_bg);
                break;
            case CORRECTED:
                holder.setVisibility(R.id.tv_rewrite, View.GONE);
                textView.setText(R.string.corrected);
                textView.setTextColor(context.getResources().getColor(R.color.text_closing_event));
                textView.setBackgroundResource(R.color.white);
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 2) {
            return new ViewHolder(parent, R.layout.empty_data_list);
        } else if (viewType == 3) {
            return new BaseRecyclerAdapter.ViewHolder(parent, R.layout.item_my_class_group_layout);
        } else {
            return new ViewHolder(parent, R.layout.item_task_list_child_layout);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // An empty list yields type 2 for its only row. A row counts as a title when its item is
        // non-null and has a non-empty titleType: titleType "0" gives 3, and an empty titleType
        // gives 1.
        if (getDataCount() == 0) {
            return 2;
        } else if (getItem(position) != null && !TextUtils.isEmpty(getItem(position).getTitleType())) {
            return 3;
        } else {
            return 1;
        }
    }

    @Override
    public int getItemCount() {
        // one placeholder row when there is no data
        return getDataCount() == 0 ? 1 : getDataCount();
    }

    /**
     * Parsed form of the state strings accepted by convert.
     */
    private enum TaskState {
        ASSIGNED, OVERDUE, COMPLETED, CORRECTED, REWRITE
    }
}
