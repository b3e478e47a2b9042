/*
 * Shows teaching logs in a RecyclerView. Items flagged as titles act as date group headers, the
 * others as log cards, and a single placeholder appears when the list is empty. getItemViewType
 * classifies each position and onCreateViewHolder picks the layout per type. convert fills headers
 * with a formatted date and fills cards with teacher, content and type labels styled by the log's
 * type. The teacherLogVisible flag controls only the label of plain teacher logs.
 */
package cn.torverex.newchannel.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.base.BaseRecyclerAdapter;
import cn.torverex.newchannel.bean.TeachingLogBean;
import cn.torverex.newchannel.utils.DateUtils;
import cn.torverex.newchannel.utils.DensityUtils;

public class TeachingLogRecyclerAdapter extends BaseRecyclerAdapter<TeachingLogBean> {

    /**
     * True by default. The setter does not redraw, so a change shows only on rows bound after the
     * next refresh.
     */
    private boolean teacherLogVisible = true;
    private Context mContext;

    public TeachingLogRecyclerAdapter(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public void convert(ViewHolder holder, TeachingLogBean bean, int i) {
        // The placeholder carries no bean, and a null bean at any position is skipped as well.
        if (getItemViewType(i) == 2 || bean == null) {
            return;
        }
        if (getItemViewType(i) == 3) {
            String updateTime = bean.getUpdateTime();
            holder.setText2(R.id.tv_group_time, DateUtils.formatIsoDate(updateTime));
            // The top margin is written in both cases because headers are recycled. The header at
            // position 0 gets 14 dp of space above it, and every other header has the margin reset
            // to 0.
            if (i == 0) {
                LinearLayout linearLayout = holder.findView(R.id.main_item_linear);
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) linearLayout.getLayoutParams();
                layoutParams.topMargin = DensityUtils.dp2px(mContext, 14);
                linearLayout.setLayoutParams(layoutParams);
            } else {
                LinearLayout linearLayout = holder.findView(R.id.main_item_linear);
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) linearLayout.getLayoutParams();
                layoutParams.topMargin = DensityUtils.dp2px(mContext, 0);
                linearLayout.setLayoutParams(layoutParams);
            }
            return;
        }
        String type = bean.getType();
        TextView logTypeView = holder.findView(R.id.tv_log_type);
        TextView categoryView = holder.findView(R.id.tv_category);
        TextView teacherView = holder.findView(R.id.tv_teacher);
        TextView contentView = holder.findView(R.id.tv_content);

        // "FEEDBACK" cards show the duration line and a yellow label, and "MEETING" cards a green
        // label without a duration. Any other type, including null, is treated as a teacher log
        // with a blue label.
        if ("FEEDBACK".equals(type)) {
            Drawable product = mContext.getResources().getDrawable(R.drawable.icon_teacher_blue);
            teacherView.setCompoundDrawablesWithIntrinsicBounds(product, null, null, null);
            String teacherType = mContext.getString(R.string.service_assistant_feedback);
            teacherView.setText(teacherType + bean.getTeacher());
            Drawable product2 = mContext.getResources().getDrawable(R.drawable.icon_edit_bule);
            contentView.setCompoundDrawablesWithIntrinsicBounds(product2, null, null, null);
            String contentType = mContext.getString(R.string.service_feedback_content);
            contentView.setText(contentType + bean.getContent());

            logTypeView.setText(mContext.getString(R.string.service_teacher_assistant_feedback));
            logTypeView.setBackgroundResource(R.drawable.shape_bottom_radius_6_bg_yellow);

            categoryView.setVisibility(View.VISIBLE);
            // The teaching duration is shortened by DateUtils.formatDurationShort and prefixed
            // with the assistant-time caption.
            categoryView.setText(mContext.getString(R.string.service_assistant_time) + DateUtils.formatDurationShort(bean.getTeachingDuration()));
        } else if ("MEETING".equals(type)) {
            Drawable product = mContext.getResources().getDrawable(R.drawable.icon_teacher_blue);
            teacherView.setCompoundDrawablesWithIntrinsicBounds(product, null, null, null);
            String teacherType = mContext.getString(R.string.service_assistant);
            teacherView.setText(teacherType + bean.getTeacher());
            Drawable product2 = mContext.getResources().getDrawable(R.drawable.icon_meeting_title);
            contentView.setCompoundDrawablesWithIntrinsicBounds(product2, null, null, null);
            String contentType = mContext.getString(R.string.service_meeting_content);
            contentView.setText(contentType + bean.getContent());
            logTypeView.setText(mContext.getString(R.string.service_meeting));
            logTypeView.setBackgroundResource(R.drawable.shape_bottom_radius_6_bg_green);

            categoryView.setVisibility(View.GONE);
        } else {
            Drawable product = mContext.getResources().getDrawable(R.drawable.icon_assistant_blue);
            teacherView.setCompoundDrawablesWithIntrinsicBounds(product, null, null, null);
            String teacherType = mContext.getString(R.string.service_teacher);
            teacherView.setText(teacherType + bean.getTeacher());
            Drawable product2 = mContext.getResources().getDrawable(R.drawable.icon_course_content_blue);
            contentView.setCompoundDrawablesWithIntrinsicBounds(product2, null, null, null);
            String contentType = mContext.getString(R.string.service_log_content);
            contentView.setText(contentType + bean.getContent());

            // Only this branch sets the label's visibility, so the teacher-log flag does not
            // change feedback or meeting cards.
            if (isTeacherLogVisible()) {
                logTypeView.setText(mContext.getString(R.string.service_teacher_log));
                logTypeView.setVisibility(View.VISIBLE);
            } else {
                logTypeView.setVisibility(View.GONE);
            }
            logTypeView.setBackgroundResource(R.drawable.shape_bottom_radius_6_bg_blue);

            categoryView.setVisibility(View.GONE);
        }
    }

    public boolean isTeacherLogVisible() {
        return teacherLogVisible;
    }

    public void setTeacherLogVisible(boolean isVisible) {
        teacherLogVisible = isVisible;
    }

    @Override
    public int getItemCount() {
        // There is no footer here: an empty list yields one placeholder slot, and otherwise the
        // count equals the data size, headers included.
        return getDataCount() == 0 ? 1 : getDataCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (getDataCount() == 0) {
            return 2;
        } else if (getItem(position).isTitle()) {
            return 3;
        } else {
            return 1;

        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Layouts follow the types from getItemViewType: 2 is the empty view, 3 the group header,
        // and anything else a log card.
        if (viewType == 2) {
            return new ViewHolder(parent, R.layout.empty_data_list);
        } else if (viewType == 3) {
            return new ViewHolder(parent, R.layout.item_teaching_log_group_layout);
        } else {
            return new ViewHolder(parent, R.layout.item_teaching_log_list);
        }
    }
}
