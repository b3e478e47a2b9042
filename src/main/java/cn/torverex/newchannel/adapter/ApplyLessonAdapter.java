/*
 * Lists the lessons of an ApplyBean through a BaseAdapter, one row per lesson showing its name and
 * a prefixed time. Rows reuse inflated views through a holder kept in the view tag. Every row
 * except the last shows a divider below it.
 */
package cn.torverex.newchannel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.bean.ApplyBean;

import java.util.ArrayList;
import java.util.List;

public class ApplyLessonAdapter extends BaseAdapter {
    private Context context;
    private List<ApplyBean.LessonsBean> lessons;

    public ApplyLessonAdapter(Context context) {
        this.context = context;
        lessons = new ArrayList<>();
    }

    /**
     * The caller's list becomes the backing data by reference, so its later contents appear after
     * the next refresh.
     */
    public void setLessons(List<ApplyBean.LessonsBean> lessons) {
        if (this.lessons != null) {
            this.lessons.clear();
            this.lessons = lessons;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return lessons == null ? 0 : lessons.size();
    }

    @Override
    public Object getItem(int i) {
        return lessons == null ? null : lessons.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        LessonHolder holder = null;
        // A null convertView means there is no row to reuse, so the row is inflated once, its
        // three views are looked up, and they are stored in the tag so later binds skip
        // findViewById.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_apply_child_list, null);
            holder = new LessonHolder();
            holder.divider = view.findViewById(R.id.line_view);
            holder.titleView = view.findViewById(R.id.tv_lesson_title);
            holder.timeView = view.findViewById(R.id.tv_lesson_time);
            view.setTag(holder);
        } else {
            holder = (LessonHolder) view.getTag();
        }
        ApplyBean.LessonsBean bean = lessons.get(i);
        holder.titleView.setText(bean.getName());
        holder.timeView.setText(context.getString(R.string.service_class_time) + bean.showTime());

        // Only the last row hides its divider. With three lessons, rows 0 and 1 show it and row 2
        // sets it GONE. The visibility is set both ways because recycled rows keep their old
        // state.
        if (i != lessons.size() - 1) {
            holder.divider.setVisibility(View.VISIBLE);
        } else {
            holder.divider.setVisibility(View.GONE);
        }
        return view;
    }

    class LessonHolder {
        private View divider;
        private TextView titleView;
        private TextView timeView;
    }
}
