/*
 * Shows the scheduled lessons of a shift application as a flat list, one row per lesson, with its
 * name, time, location, teacher and assistant, each prefixed by a label string. The adapter owns
 * its list: setLessons copies the given items into it and asks the list view to redraw. getView
 * recycles rows through a ViewHolder kept in the view's tag.
 */
package cn.torverex.newchannel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.bean.ShiftApplyDetailBean;

import java.util.ArrayList;
import java.util.List;

public class ShiftDetailAdapter extends BaseAdapter {
    private Context context;
    /**
     * This field is private and assigned only in the constructor, so it is never null here, and
     * setLessons clears and refills it in place.
     */
    private List<ShiftApplyDetailBean.ScheduledLessonsBean> lessons;

    public ShiftDetailAdapter(Context context) {
        this.context = context;
        this.lessons = new ArrayList<>();
    }

    /**
     * The items are copied, so later changes to the caller's list do not reach the adapter until
     * setLessons is called again; a null argument throws from addAll after the old items are
     * already cleared.
     */
    public void setLessons(List<ShiftApplyDetailBean.ScheduledLessonsBean> lessons) {
        if (this.lessons != null) {
            this.lessons.clear();
            this.lessons.addAll(lessons);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return lessons == null ? 0 : lessons.size();
    }

    @Override
    public Object getItem(int position) {
        return lessons == null ? null : lessons.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift whenever the lesson list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_shift_detail_list, null);
            holder = new ViewHolder();
            holder.titleView = convertView.findViewById(R.id.tv_lesson_title);
            holder.timeView = convertView.findViewById(R.id.tv_lesson_time);
            holder.locationView = convertView.findViewById(R.id.tv_lesson_location);
            holder.teacherView = convertView.findViewById(R.id.tv_lesson_teacher);
            holder.assistantView = convertView.findViewById(R.id.tv_lesson_assistant);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Every text is set on each call, so a recycled row does not show the previous lesson's
        // data.
        ShiftApplyDetailBean.ScheduledLessonsBean lesson = lessons.get(position);
        holder.titleView.setText(lesson.getName());
        holder.timeView.setText(context.getString(R.string.service_class_time) + lesson.showTime());
        holder.locationView.setText(context.getString(R.string.service_class_location) + lesson.getAddress());
        holder.teacherView.setText(context.getString(R.string.service_teacher) + lesson.getTeacher());
        holder.assistantView.setText(context.getString(R.string.service_assistant) + lesson.getAssistant());
        return convertView;
    }

    class ViewHolder {
        public TextView titleView;
        public TextView timeView;
        public TextView teacherView;
        public TextView locationView;
        public TextView assistantView;
    }
}
