/*
 * Binds a schedule of lessons into a RecyclerView, with an empty placeholder that can offer a jump
 * to the next course and a tips footer after the last lesson. For each lesson row, convert formats
 * the time, location and teacher text. It then picks one action for a single button from the
 * lesson's timing: evaluate, check in, nothing, or remind. Reminder styling depends on
 * calendarEvents, which must be set before binding. Remind and next-course taps go out through
 * CourseActionListener, while check-in and evaluation start activities directly.
 */
package cn.torverex.newchannel.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.base.BaseRecyclerAdapter;
import cn.torverex.newchannel.bean.CalendarCourseBean;
import cn.torverex.newchannel.bean.LessonBean;
import cn.torverex.newchannel.features.service.check.CheckActivity;
import cn.torverex.newchannel.features.service.course.CourseActivity;
import cn.torverex.newchannel.features.service.evaluation.EvaluationActivity;
import cn.torverex.newchannel.utils.CommonUtils;
import cn.torverex.newchannel.utils.DateUtils;
import cn.torverex.newchannel.utils.DebouncedClickListener;
import cn.torverex.newchannel.utils.ResUtils;
import cn.torverex.newchannel.utils.UserSession;
import cn.torverex.newchannel.utils.display.AttendanceSpanUtils;

import java.util.ArrayList;
import java.util.List;

public class ServerCourseListAdapter extends BaseRecyclerAdapter<LessonBean> {

    private CourseActionListener listener;
    /**
     * Compared against each bound lesson in bindRemindButton. setCalendarEvents swaps the
     * reference without redrawing, so a new list applies only to rows bound after the next
     * refresh.
     */
    private List<CalendarCourseBean> calendarEvents = new ArrayList<>();
    /**
     * Drives the placeholder's next-course link. Empty or null hides the link; otherwise a tap
     * passes this id to the listener.
     */
    private String nextCourseId;

    public ServerCourseListAdapter(Context context) {
        super(context);
    }

    public void setCalendarEvents(List<CalendarCourseBean> events) {
        calendarEvents = events;
    }

    public void setNextCourseId(String nextCourseId) {
        this.nextCourseId = nextCourseId;
        notifyDataSetChanged();
    }

    public void setListener(CourseActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // There is always one extra slot: the placeholder when there is no data, otherwise the
        // footer. For example, 3 lessons give 4 items and 0 lessons give 1.
        return getDataCount() == 0 ? 1 : getDataCount() + 1;
    }

    /**
     * Types: 2 is the empty placeholder, 3 is the footer at position == data count, and 1 is a
     * lesson. onCreateViewHolder and convert depend on these numbers.
     */
    @Override
    public int getItemViewType(int position) {
        if (getDataCount() == 0) {
            return 2;
        } else if (position == getDataCount()) {
            return 3;
        } else {
            return 1;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 1) {
            return new ViewHolder(parent, R.layout.item_service_course_list);
        } else if (viewType == 2) {
            return new ViewHolder(parent, R.layout.empty_course_list);
        } else {
            return new ViewHolder(parent, R.layout.item_course_tips);
        }
    }

    @Override
    public void convert(ViewHolder holder, LessonBean bean, int i) {
        // Placeholder and footer rows have no lesson to show, so they return before any bean field
        // is read.
        if (getItemViewType(i) == 2) {
            bindNextCourse(holder);
            return;
        }
        if (getItemViewType(i) == 3) {
            return;
        }
        holder.setText2(R.id.tv_lesson_time, bean.showLessonTime());
        TextView lessonTypeView = holder.findView(R.id.tv_lesson_type);
        lessonTypeView.setText(bean.showCourseType());
        TextView lessonTitleView = holder.findView(R.id.tv_lesson_title);
        TextView btnAction = holder.findView(R.id.tv_course_asses);
        // Reset on every bind because the branches below may hide the button, and a recycled
        // holder would otherwise keep it hidden.
        btnAction.setVisibility(View.VISIBLE);
        if (bean.hasTutorialName()) {
            holder.setVisibility(R.id.tv_lesson_assistant, View.VISIBLE);
            holder.setText2(R.id.tv_lesson_assistant, context.getString(R.string.service_assistant) + bean.getTutorialName());
        } else {
            holder.setVisibility(R.id.tv_lesson_assistant, View.GONE);
        }
        String evaluationIds = bean.getEvalIds();
        String lessonDate = bean.getScheduleDate();
        String lessonStartTime = bean.getStartTime();
        String lessonEndTime = bean.getEndTime();
        String startFormat = lessonDate + " " + lessonStartTime;
        String endFormat = lessonDate + " " + lessonEndTime;
        // Both instants come from the schedule date joined to each clock time and parsed by
        // DateUtils. The decision below compares them with the current wall-clock time.
        long startTime = DateUtils.parseDateTimeMillis(startFormat);
        long endTime = DateUtils.parseDateTimeMillis(endFormat);
        long currentTime = System.currentTimeMillis();
        // The default reminder styling is restored on each bind so that a recycled row does not
        // keep the cancel styling bindRemindButton may have applied.
        btnAction.setText(R.string.remind_me);
        btnAction.setTextColor(context.getResources().getColor(R.color.white));
        btnAction.setBackgroundResource(R.drawable.shape_radius_15_blue_bg);
        // True for any schedule type other than "course", so the first branch below handles course
        // lessons and the second handles the remaining types.
        boolean isClassOrCourse = !"course".equals(bean.getScheduleOfType());
        String location;
        if (!isClassOrCourse) {
            lessonTypeView.setBackground(ResUtils.getResources().getDrawable(R.drawable.shape_left_radius_8_bg));
            lessonTitleView.setText(bean.getNames());
            String campus = bean.getCampusName();
            String room = bean.getRoomName();
            // Campus and room are joined, with null parts treated as empty. When both are missing,
            // the row shows a fixed placeholder text instead.
            location = (campus == null ? "" : campus) + (room == null ? "" : room);
            location = TextUtils.isEmpty(location) ? "暂未安排" : location;
            holder.setText2(R.id.tv_lesson_location, context.getString(R.string.service_class_location) + location);
            holder.setVisibility(R.id.tv_lesson_status, View.VISIBLE);
            holder.setVisibility(R.id.tv_lesson_teacher, View.VISIBLE);
            holder.setText2(R.id.tv_lesson_teacher, context.getString(R.string.service_teacher) + bean.getTeacherName());
            ImageView ivToggle = holder.findView(R.id.iv_toggle);
            TextView tvChildNumber = holder.findView(R.id.tv_class_no);
            String type = bean.getType();
            String classesNumbers = bean.getClassesNumbers();
            bindToggleButton(type, classesNumbers, tvChildNumber, ivToggle);
            TextView tvRemedial = holder.findView(R.id.tv_remedial);
            if (bean.isRemedial()) {
                tvRemedial.setVisibility(View.VISIBLE);
            } else {
                tvRemedial.setVisibility(View.GONE);
            }
            TextView lessonStatusView = holder.findView(R.id.tv_lesson_status);
            lessonStatusView.setText(AttendanceSpanUtils.buildAttendanceStatus(bean));
            // The checks run in order. A finished lesson offers evaluation unless
            // UserSession.isFeishuUser() is true. Next comes an open check-in, then hiding the
            // button within one hour (3600000 ms) of the start, and otherwise a reminder. With a
            // 10:00 start and check-in closed, 09:30 hides the button while 08:30 shows the
            // reminder.
            if (currentTime > endTime && !UserSession.isFeishuUser()) {
                // The evaluation ids decide only the label; both labels open the same evaluation
                // screen.
                if (TextUtils.isEmpty(evaluationIds)) {
                    bindEvaluation(btnAction, R.string.service_course_evaluation, bean);
                } else {
                    bindEvaluation(btnAction, R.string.already_evaluated, bean);
                }
            } else if (CommonUtils.isCheckInOpen(bean)) {
                bindCheckIn(btnAction, bean);
            } else if (currentTime >= startTime - 3600000) {
                btnAction.setVisibility(View.GONE);
            } else {
                bindRemindButton(btnAction, bean, startTime, endTime);
            }
        } else {
            lessonTitleView.setText(bean.getTitle());
            String campus = bean.getCampusName();
            String room = bean.getRoomName();
            location = (campus == null ? "" : campus) + (room == null ? "" : room);
            location = TextUtils.isEmpty(location) ? "暂未安排" : location;
            holder.setText2(R.id.tv_lesson_location, context.getString(R.string.location) + location);
            lessonTypeView.setBackground(ResUtils.getResources().getDrawable(R.drawable.shape_left_radius_8_green_bg));
            TextView lessonStatusView = holder.findView(R.id.tv_lesson_status);
            lessonStatusView.setVisibility(View.GONE);
            holder.setVisibility(R.id.tv_lesson_teacher, View.GONE);
            holder.setVisibility(R.id.tv_remedial, View.GONE);
            holder.setVisibility(R.id.iv_toggle, View.GONE);
            holder.setVisibility(R.id.tv_class_no, View.GONE);
            // Non-course entries offer only a reminder before they start, and never evaluation or
            // check-in.
            if (currentTime < startTime) {
                bindRemindButton(btnAction, bean, startTime, endTime);
            } else {
                btnAction.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The placeholder always shows its empty-data layout. The next-course link appears only when
     * nextCourseId is non-empty.
     */
    private void bindNextCourse(ViewHolder holder) {
        holder.setVisibility(R.id.empty_data_layout, View.VISIBLE);
        TextView tvNextCourse = holder.findView(R.id.tv_next_course);
        if (TextUtils.isEmpty(nextCourseId)) {
            tvNextCourse.setVisibility(View.GONE);
        } else {
            tvNextCourse.setVisibility(View.VISIBLE);
            tvNextCourse.setOnClickListener(this::onNextCourseClick);
        }
    }

    private void onNextCourseClick(View v) {
        if (listener != null) {
            listener.onNextCourse(nextCourseId);
        }
    }

    /**
     * Each bind collapses the child number view so recycled rows start closed. For "orderOneToOne"
     * the toggle icon is hidden and its click does nothing. For other types the click flips the
     * view and sets its text each time it opens.
     */
    private void bindToggleButton(final String type, String classesNumbers, final TextView tvChildNumber, ImageView ivToggle) {
        if ("orderOneToOne".equals(type)) {
            ivToggle.setVisibility(View.GONE);
        } else {
            ivToggle.setVisibility(View.VISIBLE);
        }
        tvChildNumber.setVisibility(View.GONE);
        ivToggle.setOnClickListener(v -> {
            if ("orderOneToOne".equals(type)) {
                return;
            }
            if (tvChildNumber.getVisibility() == View.VISIBLE) {
                tvChildNumber.setVisibility(View.GONE);
            } else {
                tvChildNumber.setVisibility(View.VISIBLE);
                tvChildNumber.setText(classesNumbers);
            }
        });
    }

    private void bindCheckIn(TextView btnAction, final LessonBean lesson) {
        btnAction.setText(R.string.service_check_in);
        btnAction.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                Intent intent = new Intent(context, CheckActivity.class);
                intent.putExtra("lesson_info", lesson);
                context.startActivity(intent);
            }
        });
    }

    /**
     * The click casts context to CourseActivity, so evaluation taps work only when the adapter was
     * built with that activity. The result comes back there under request code 102.
     */
    private void bindEvaluation(TextView btnAction, int resId, final LessonBean lesson) {
        btnAction.setText(resId);
        btnAction.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                Intent intent = new Intent(context, EvaluationActivity.class);
                intent.putExtra("lesson_info", lesson);
                ((CourseActivity) context).startActivityForResult(intent, 102);
            }
        });
    }

    /**
     * A lesson counts as already reminded when a calendar event has the same title and exactly the
     * same start and end milliseconds. The first match switches the button to the cancel styling;
     * otherwise the defaults set in convert stay. Either way the tap only forwards the lesson to
     * the listener, if one is set.
     */
    private void bindRemindButton(TextView btnAction, final LessonBean lesson, long startTime, long endTime) {
        // A matching calendar event means the reminder was already added
        for (CalendarCourseBean courseBean : calendarEvents) {
            if (lesson.showTitle().equals(courseBean.getTitle()) && startTime == courseBean.getEventStartTime()
                    && endTime == courseBean.getEventEndTime()) {
                btnAction.setText(R.string.remind_cancel);
                btnAction.setTextColor(context.getResources().getColor(R.color.text_blue));
                btnAction.setBackgroundResource(R.drawable.shape_radius_15_stroke_blue_bg);
                break;
            }
        }

        btnAction.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (listener != null) {
                    listener.onRemindClick(lesson);
                }
            }
        });
    }

    /**
     * Implemented by the hosting screen. onRemindClick receives the lesson behind a reminder tap,
     * and onNextCourse receives the id stored by setNextCourseId.
     */
    public interface CourseActionListener {
        void onRemindClick(LessonBean lessonBean);

        void onNextCourse(String nextCourseId);
    }
}
