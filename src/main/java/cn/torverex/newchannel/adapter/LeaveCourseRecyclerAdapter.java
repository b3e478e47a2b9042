/*
 * Lists lessons, each with an action button whose label and background follow the lesson's status,
 * and forwards taps on that button to an OnLessonActionListener. One-to-one lessons (type
 * "orderOneToOne") use changeStatus and lead to a lesson-change request; all other lessons use
 * leaveStatus and lead to a leave request. Every tap records an analytics event, but the listener
 * is called only when the relevant status is 0. An empty list shows one placeholder row of type 2.
 */
package cn.torverex.newchannel.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.base.BaseRecyclerAdapter;
import cn.torverex.newchannel.bean.LessonBean;

import com.umeng.analytics.MobclickAgent;

/**
 * -请假列表适配
 */

public class LeaveCourseRecyclerAdapter extends BaseRecyclerAdapter<LessonBean> {
    private Context context;
    /**
     * Null until setOnLessonActionListener is called; until then, taps on an available button only
     * record the analytics event.
     */
    private OnLessonActionListener listener;

    public LeaveCourseRecyclerAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void convert(ViewHolder holder, final LessonBean lesson, int position) {
        if (getItemViewType(position) == 2) {
            //数据为空
            return;
        }
        if (lesson == null) {
            return;
        }
        // Looked up once so that the status block and the click listener below work on the same
        // button.
        TextView tvApply = holder.findView(R.id.tv_course_apply);

        //操作页面数据
        //设置课程时间
        holder.setText2(R.id.tv_lesson_time, lesson.showLessonTime());
        //设置课程类型
        holder.setText2(R.id.tv_lesson_type, lesson.showLessonType());
        //设置校区和教室
        holder.setText2(R.id.tv_lesson_location, context.getString(R.string.service_class_location) + lesson.getCampusName() + lesson.getRoomName());
        //设置助教名字
        holder.setText2(R.id.tv_lesson_assistant, context.getString(R.string.service_assistant) + lesson.getTutorialName());
        //设置老师名字
        holder.setText2(R.id.tv_lesson_teacher, context.getString(R.string.service_teacher) + lesson.getTeacherName());
        //设置课程名字
        holder.setText2(R.id.tv_lesson_title, lesson.getNames());


        // The two status fields number their states differently: for changeStatus 1 means success
        // and 2 means in progress, while for leaveStatus 2 means success and 1 means in progress.
        // A value outside 0 to 2 changes neither the background nor the text.
        if ("orderOneToOne".equals(lesson.getType())) {
            //设置一对一课程按钮状态及事件
            int changeStatus = lesson.getChangeStatus();
            // 0 is the only state that gets the blue look and, below, the only one a tap acts on.
            if (changeStatus == 0) {
                tvApply.setBackgroundResource(R.drawable.shape_radius_15_blue_bg);
                tvApply.setText(R.string.shift_course_apply);
            } else if (changeStatus == 1) {
                tvApply.setBackgroundResource(R.drawable.shape_radius_15_gray_bg);
                tvApply.setText(R.string.apply_success);
            } else if (changeStatus == 2) {
                tvApply.setBackgroundResource(R.drawable.shape_radius_15_gray_bg);
                tvApply.setText(R.string.shift_course_applying);
            }
        } else {
            //常规课程
            int leaveStatus = lesson.getLeaveStatus();
            // Regular lessons check leaveStatus instead, with the swapped meaning of 1 and 2 noted
            // above.
            if (leaveStatus == 0) {
                tvApply.setBackgroundResource(R.drawable.shape_radius_15_blue_bg);
                tvApply.setText(R.string.leave_apply);
            } else if (leaveStatus == 2) {
                tvApply.setBackgroundResource(R.drawable.shape_radius_15_gray_bg);
                tvApply.setText(R.string.apply_success);
            } else if (leaveStatus == 1) {
                tvApply.setBackgroundResource(R.drawable.shape_radius_15_gray_bg);
                tvApply.setText(R.string.shift_course_applying);
            }
        }

        // The type and status are read from the bean again at tap time, so the callback depends on
        // the bean's current values rather than on the button's look.
        tvApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //******数据埋点*******
                MobclickAgent.onEvent(context, "recordingBtn");
                // The analytics event is logged before this check, so taps on grey, unavailable
                // buttons are counted as well.
                if ("orderOneToOne".equals(lesson.getType())) {
                    // Any non-zero change status ends the tap here without a callback.
                    if (lesson.getChangeStatus() != 0) {
                        return;
                    } else {
                        if (listener != null) {
                            listener.onChangeApply(lesson);
                        }
                    }
                } else {
                    // Any non-zero leave status ends the tap here without a callback.
                    if (lesson.getLeaveStatus() != 0) {
                        return;
                    } else {
                        if (listener != null) {
                            listener.onLeaveApply(lesson);
                        }
                    }
                }


            }
        });
    }
    public void setOnLessonActionListener(OnLessonActionListener listener) {
        this.listener = listener;
    }
    /**
     * Receives the tapped lesson when its button is available: onLeaveApply for regular lessons,
     * onChangeApply for one-to-one lessons.
     */
    public interface OnLessonActionListener {
        void onLeaveApply(LessonBean lesson);

        void onChangeApply(LessonBean lesson);
    }


    @Override
    public int getItemCount() {
        // One row is reported for an empty list so the placeholder shows; otherwise the count
        // matches the data.
        return getDataCount() == 0 ? 1 : getDataCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (getDataCount() == 0) return 2;
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 2 gets the shared empty layout; type 1 gets the lesson row layout.
        if (viewType == 2) {
            return new ViewHolder(parent, R.layout.empty_data_list);
        } else {
            return new ViewHolder(parent, R.layout.item_leave_course_list);
        }
    }
}
