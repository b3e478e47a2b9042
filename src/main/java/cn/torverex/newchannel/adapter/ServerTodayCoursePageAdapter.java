/*
 * Pages through lessons in a ViewPager. Each page shows the lesson's name with an icon chosen by
 * schedule type, its start-to-end time and its location. Pages removed by destroyItem go into a
 * queue, and getPageView draws from that queue before inflating a new page. Every page is reported
 * as changed, so a data refresh rebuilds all of them.
 */
package cn.torverex.newchannel.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.bean.LessonBean;
import cn.torverex.newchannel.utils.DateUtils;

import java.util.LinkedList;
import java.util.List;

public class ServerTodayCoursePageAdapter extends PagerAdapter {
    private Context context;
    /**
     * Holds views the pager has discarded, reused first-in first-out by getPageView. Each view
     * keeps the PageHolder tag from when it was inflated.
     */
    private LinkedList<View> recycledViews = new LinkedList<>(); //页面循环
    private List<LessonBean> lessons;

    public ServerTodayCoursePageAdapter(Context context, List<LessonBean> list) {
        this.context = context;
        this.lessons = list;
    }

    @Override
    public int getCount() {
        return lessons == null ? 0 : lessons.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Pages are returned as the key object from instantiateItem, so an identity comparison
        // suffices.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        return getPageView(container, position);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        View pageView = (View) object;
        container.removeView(pageView);
        recycledViews.add(pageView);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes notifyDataSetChanged destroy and re-create every page, which sends
        // the old views through destroyItem into the reuse queue.
        return POSITION_NONE;
    }

    /**
     * Takes a queued view when one is available; otherwise it inflates a new one and caches its
     * three TextViews in a tag. It then binds the lesson at position and adds the page to the
     * container itself, as instantiateItem requires.
     */
    public View getPageView(ViewGroup container, int position) {
        View pageView = null;
        if (recycledViews != null && recycledViews.size() > 0) {
            pageView = recycledViews.getFirst();
            recycledViews.remove(recycledViews.get(0));
        }
        PageHolder pageHolder;
        if (pageView == null) {
            pageView = LayoutInflater.from(context).inflate(R.layout.item_today_course_page, null);
            pageHolder = new PageHolder();
            pageHolder.nameView = pageView.findViewById(R.id.tv_course_name);
            pageHolder.timeView = pageView.findViewById(R.id.tv_course_time);
            pageHolder.locationView = pageView.findViewById(R.id.tv_course_location);
            pageView.setTag(pageHolder);
        } else {
            pageHolder = (PageHolder) pageView.getTag();
        }

        LessonBean lesson = lessons.get(position);

        int resid = 0;
        String scheduleOfType = lesson.getScheduleOfType();
        // "course" lessons show their names field with the plain icon. The three other listed
        // types show their title with the feedback-styled icon.
        switch (scheduleOfType) {
            case "course":
                pageHolder.nameView.setText(lesson.getNames());
                resid = R.drawable.icon_course_blue;
                break;
            case "exam":
            case "parentsMeeting":
            case "extraGuidance":
                pageHolder.nameView.setText(lesson.getTitle());
                resid = R.drawable.icon_course_blue_feedback;
                break;
        }
        Drawable drawable = context.getResources().getDrawable(resid);
        // setCompoundDrawables needs explicit bounds, so the icon is sized to its minimum width
        // and height.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight()); //设置边界
        pageHolder.nameView.setCompoundDrawables(drawable, null, null, null);

        String startTime = DateUtils.formatTimeHourMinute(lesson.getStartTime());
        String endTime = DateUtils.formatTimeHourMinute(lesson.getEndTime());
        pageHolder.timeView.setText(startTime + " - " + endTime);

        String campus = lesson.getCampusName();
        String room = lesson.getRoomName();
        // Null campus or room parts count as empty, and a fully empty result shows a fixed
        // placeholder text.
        String location = (campus == null ? "" : campus) + (room == null ? "" : room);
        location = TextUtils.isEmpty(location) ? "暂未安排" : location;
        pageHolder.locationView.setText(location);

        container.addView(pageView);
        return pageView;
    }

    class PageHolder {
        private TextView nameView;
        private TextView timeView;
        private TextView locationView;
    }
}
