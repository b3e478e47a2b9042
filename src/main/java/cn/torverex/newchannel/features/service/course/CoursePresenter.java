/*
 * Runs the course screen's three queries through CourseModel and hands each answer to the
 * CourseView along with the date or week start it was asked for. Every callback first skips all
 * work when the view is null. A null list from the server becomes an empty list, so the view never
 * receives null.
 */
package cn.torverex.newchannel.features.service.course;

import cn.torverex.newchannel.base.ApiObserver;
import cn.torverex.newchannel.base.BaseModel;
import cn.torverex.newchannel.base.BasePresenter;
import cn.torverex.newchannel.bean.CourseCalenderBean;
import cn.torverex.newchannel.bean.LessonBean;
import cn.torverex.newchannel.bean.ResultBean;
import cn.torverex.newchannel.bean.ResultListBean;
import cn.torverex.newchannel.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads a day's lessons, the week's days with schedules and the next lesson for CourseActivity.
 */
public class CoursePresenter extends BasePresenter<CourseView> {

    @Override
    protected BaseModel createModel() {
        return new CourseModel();
    }

    /**
     * A failure shows the day as empty. Loading is hidden after either outcome.
     */
    public void loadLessons(String sno, final String date) {
        // The model is cast to CourseModel, which createModel supplies; a different model there
        // would fail here with a ClassCastException.
        subscribe(((CourseModel) model).getLessons(sno, date), new ApiObserver<ResultListBean<LessonBean>>() {
            @Override
            public void onSuccess(ResultListBean<LessonBean> result) {
                if (view == null) {
                    return;
                }
                List<LessonBean> lessons = result.getData();
                // The date passed on is the captured argument, not a value read from the response,
                // so the view can match it against the day it shows now.
                view.showLessons(date, lessons == null ? new ArrayList<LessonBean>() : lessons);
            }

            @Override
            public void onFailure(int code, String message) {
                if (view == null) {
                    return;
                }
                // An empty list also makes the view ask for the next lesson, the same as a day
                // that really has no lessons.
                view.showLessons(date, new ArrayList<LessonBean>());
                showToast(message);
            }

            // Hides the loading indicator that the activity shows before each call to this method.
            @Override
            public void onFinished() {
                if (view != null) {
                    view.hideLoading();
                }
            }
        });
    }

    /**
     * A failure leaves the week without markers.
     */
    public void loadCalendar(String sno, final String startDate, String endDate) {
        // Only onSuccess is overridden, so a failure calls nothing on the view and the week keeps
        // the empty day list it was given when the week changed.
        subscribe(((CourseModel) model).getCalendar(sno, startDate, endDate), new ApiObserver<ResultListBean<CourseCalenderBean>>() {
            @Override
            public void onSuccess(ResultListBean<CourseCalenderBean> result) {
                if (view == null) {
                    return;
                }
                List<CourseCalenderBean> days = result.getData();
                view.showCalendarDays(startDate, days == null ? new ArrayList<CourseCalenderBean>() : days);
            }
        });
    }

    /**
     * The data comes back untyped; it is read as one lesson. No data, or a failure, leaves the
     * next-course link hidden.
     */
    public void loadNextLesson(String sno, final String date) {
        subscribe(((CourseModel) model).getNextLesson(sno, date), new ApiObserver<ResultBean<Object>>() {
            @Override
            public void onSuccess(ResultBean<Object> result) {
                if (view == null || result.getData() == null) {
                    return;
                }
                // The untyped data is written back to JSON and read again as LessonBean, which
                // gives it the lesson's typed fields.
                LessonBean lesson = JsonUtils.fromJson(JsonUtils.toJson(result.getData()), LessonBean.class);
                view.showNextLesson(date, lesson);
            }
        });
    }
}
