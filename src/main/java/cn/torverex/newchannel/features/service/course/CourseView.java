package cn.torverex.newchannel.features.service.course;

import cn.torverex.newchannel.base.BaseView;
import cn.torverex.newchannel.bean.CourseCalenderBean;
import cn.torverex.newchannel.bean.LessonBean;

import java.util.List;

/**
 * View contract of the course screen. Each answer carries the day or week it was asked for, so the
 * screen can drop answers for a day no longer shown.
 */
public interface CourseView extends BaseView {

    void showLessons(String date, List<LessonBean> lessons);

    void showCalendarDays(String startDate, List<CourseCalenderBean> days);

    void showNextLesson(String date, LessonBean lesson);

    void showLoading();

    void hideLoading();
}
