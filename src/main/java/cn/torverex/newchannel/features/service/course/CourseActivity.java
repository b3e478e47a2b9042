package cn.torverex.newchannel.features.service.course;

import android.Manifest;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.adapter.ServerCourseListAdapter;
import cn.torverex.newchannel.base.BaseMvpActivity;
import cn.torverex.newchannel.bean.CalendarCourseBean;
import cn.torverex.newchannel.bean.CalenderType;
import cn.torverex.newchannel.bean.CourseCalenderBean;
import cn.torverex.newchannel.bean.LessonBean;
import cn.torverex.newchannel.utils.CalendarUtils;
import cn.torverex.newchannel.utils.DateUtils;
import cn.torverex.newchannel.utils.UserSession;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The lessons of one day. A row of the seven days of a week (Monday first) picks the day; the days
 * with schedules carry a dot, blue for courses and green for other schedules. The screen opens on
 * the day of the optional "time" extra (yyyy-MM-dd), or on today. An empty day offers a link to the
 * next lesson, and a lesson not yet started offers a reminder in the system calendar.
 */
public class CourseActivity extends BaseMvpActivity<CoursePresenter>
        implements CourseView, ServerCourseListAdapter.CourseActionListener {
    private TextView tvMonth;
    private LinearLayout llWeekDays;
    private RecyclerView rvCourse;
    private ServerCourseListAdapter adapter;

    // 当前选中的日期，yyyy-MM-dd
    private String selectedDate;
    // 当前显示的一周的周一
    private Calendar weekStart;
    private List<CourseCalenderBean> calendarDays = new ArrayList<>();
    private LessonBean nextLesson;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_service_course;
    }

    @Override
    protected CoursePresenter createPresenter() {
        return new CoursePresenter();
    }

    @Override
    protected void initData() {
        setTitleText(R.string.service_all_course);
        tvMonth = findViewById(R.id.tv_month);
        llWeekDays = findViewById(R.id.ll_week_days);
        rvCourse = findViewById(R.id.rv_course);
        findViewById(R.id.tv_prev_week).setOnClickListener(v -> moveWeek(-7));
        findViewById(R.id.tv_next_week).setOnClickListener(v -> moveWeek(7));

        // The adapter casts its context to CourseActivity for the evaluation result, so it gets
        // this activity, not getContext().
        adapter = new ServerCourseListAdapter(this);
        adapter.setListener(this);
        adapter.setCalendarEvents(readCalendarEvents());
        rvCourse.setLayoutManager(new LinearLayoutManager(this));
        rvCourse.setAdapter(adapter);
    }

    @Override
    protected void initViews() {
        Calendar day = Calendar.getInstance();
        String time = getIntent().getStringExtra("time");
        Date date = TextUtils.isEmpty(time) ? null : DateUtils.parseDate(time);
        if (date != null) {
            day.setTime(date);
        }
        selectDay(day);
    }

    /**
     * Shows the day's week (asking for its schedule days when the week changes) and loads the
     * day's lessons.
     */
    private void selectDay(Calendar day) {
        Calendar start = (Calendar) day.clone();
        // 周一为一周的第一天
        start.add(Calendar.DAY_OF_MONTH, -((day.get(Calendar.DAY_OF_WEEK) + 5) % 7));
        selectedDate = formatDate(day);
        if (weekStart == null || !formatDate(weekStart).equals(formatDate(start))) {
            weekStart = start;
            calendarDays = new ArrayList<>();
            Calendar end = (Calendar) start.clone();
            end.add(Calendar.DAY_OF_MONTH, 6);
            presenter.loadCalendar(UserSession.getStudentNumber(), formatDate(start), formatDate(end));
        }
        showWeek();

        nextLesson = null;
        adapter.setNextCourseId(null);
        showLoading();
        presenter.loadLessons(UserSession.getStudentNumber(), selectedDate);
    }

    /**
     * Moves to the same weekday of the previous or next week.
     */
    private void moveWeek(int days) {
        Calendar day = parseDay(selectedDate);
        day.add(Calendar.DAY_OF_MONTH, days);
        selectDay(day);
    }

    private void showWeek() {
        Calendar selected = parseDay(selectedDate);
        tvMonth.setText(getString(R.string.course_month, selected.get(Calendar.YEAR), selected.get(Calendar.MONTH) + 1));
        llWeekDays.removeAllViews();
        String today = DateUtils.getTodayString();
        LayoutInflater inflater = LayoutInflater.from(this);
        for (int i = 0; i < 7; i++) {
            final Calendar day = (Calendar) weekStart.clone();
            day.add(Calendar.DAY_OF_MONTH, i);
            String date = formatDate(day);
            View item = inflater.inflate(R.layout.item_course_week_day, llWeekDays, false);
            TextView tvWeekName = item.findViewById(R.id.tv_week_name);
            TextView tvDay = item.findViewById(R.id.tv_day);
            View dot = item.findViewById(R.id.v_dot);
            tvWeekName.setText(DateUtils.getWeekdayName(day));
            tvDay.setText(String.valueOf(day.get(Calendar.DAY_OF_MONTH)));
            if (date.equals(selectedDate)) {
                tvDay.setBackgroundResource(R.drawable.shape_course_day_selected);
                tvDay.setTextColor(getResources().getColor(R.color.white));
            } else {
                tvDay.setBackground(null);
                tvDay.setTextColor(getResources().getColor(date.equals(today) ? R.color.text_blue : R.color.text_black));
            }
            CourseCalenderBean calendarDay = findCalendarDay(date);
            if (calendarDay == null) {
                dot.setVisibility(View.INVISIBLE);
            } else {
                dot.setVisibility(View.VISIBLE);
                dot.setBackgroundResource(CalenderType.OTHER_TYPE.equals(calendarDay.getType())
                        ? R.drawable.shape_course_dot_green : R.drawable.shape_course_dot_blue);
            }
            item.setOnClickListener(v -> selectDay(day));
            llWeekDays.addView(item);
        }
    }

    private CourseCalenderBean findCalendarDay(String date) {
        for (CourseCalenderBean bean : calendarDays) {
            if (date.equals(bean.getDate())) {
                return bean;
            }
        }
        return null;
    }

    @Override
    public void showLessons(String date, List<LessonBean> lessons) {
        // An answer for a day that is no longer selected is dropped.
        if (!date.equals(selectedDate)) {
            return;
        }
        adapter.setData(lessons);
        if (lessons.isEmpty()) {
            presenter.loadNextLesson(UserSession.getStudentNumber(), date);
        }
    }

    @Override
    public void showCalendarDays(String startDate, List<CourseCalenderBean> days) {
        if (weekStart == null || !startDate.equals(formatDate(weekStart))) {
            return;
        }
        calendarDays = days;
        showWeek();
    }

    @Override
    public void showNextLesson(String date, LessonBean lesson) {
        if (!date.equals(selectedDate) || lesson == null) {
            return;
        }
        nextLesson = lesson;
        adapter.setNextCourseId(lesson.getIds());
    }

    /**
     * Opens the day of the next lesson.
     */
    @Override
    public void onNextCourse(String nextCourseId) {
        if (nextLesson == null || DateUtils.parseDate(nextLesson.getScheduleDate()) == null) {
            return;
        }
        selectDay(parseDay(nextLesson.getScheduleDate()));
    }

    /**
     * Adds the lesson to the system calendar with a reminder an hour before it starts, or removes
     * the event already added for it.
     */
    @Override
    public void onRemindClick(final LessonBean lessonBean) {
        XXPermissions.with(this)
                .permission(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        if (all) {
                            toggleReminder(lessonBean);
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        showToastRes(R.string.course_calendar_permission);
                    }
                });
    }

    private void toggleReminder(LessonBean lesson) {
        // Same times and title as the adapter uses to find the event.
        long startTime = DateUtils.parseDateTimeMillis(lesson.getScheduleDate() + " " + lesson.getStartTime());
        long endTime = DateUtils.parseDateTimeMillis(lesson.getScheduleDate() + " " + lesson.getEndTime());
        String title = lesson.showTitle();
        for (CalendarCourseBean event : readCalendarEvents()) {
            if (TextUtils.equals(title, event.getTitle()) && startTime == event.getEventStartTime()
                    && endTime == event.getEventEndTime()) {
                CalendarUtils.deleteEvent(this, event.getId());
                refreshCalendarEvents();
                showToastRes(R.string.course_remind_cancelled);
                return;
            }
        }
        // 0: remind 60 minutes before
        if (CalendarUtils.addEvent(this, title, lesson.showLessonTime(), startTime, endTime, 0)) {
            showToastRes(R.string.course_remind_added);
        } else {
            showToastRes(R.string.course_remind_failed);
        }
        refreshCalendarEvents();
    }

    private void refreshCalendarEvents() {
        adapter.setCalendarEvents(readCalendarEvents());
        adapter.notifyDataSetChanged();
    }

    /**
     * Without the read permission no event can be read, and no lesson counts as reminded.
     */
    private List<CalendarCourseBean> readCalendarEvents() {
        if (!XXPermissions.isGranted(this, Manifest.permission.READ_CALENDAR)) {
            return new ArrayList<>();
        }
        List<CalendarCourseBean> events = CalendarUtils.getCalendarCourses(this);
        return events == null ? new ArrayList<CalendarCourseBean>() : events;
    }

    /**
     * An evaluation sent from a row (request 102) reloads the day, so the row shows it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 102 && resultCode == RESULT_OK) {
            showLoading();
            presenter.loadLessons(UserSession.getStudentNumber(), selectedDate);
        }
    }

    private static String formatDate(Calendar day) {
        return DateUtils.formatDateMillis(day.getTimeInMillis());
    }

    private static Calendar parseDay(String date) {
        Calendar day = Calendar.getInstance();
        day.setTime(DateUtils.parseDate(date));
        return day;
    }
}
