/*
 * Connects HomeServiceFragment to the network models. Each public method subscribes an ApiObserver
 * to one model call and, if a view is still set, passes the result to a fragment method.
 * createModels builds the HomeModel used for lessons, logs and unread flags, and a CheckModel kept
 * for checkIn. When lessons or logs fail, the fragment gets an empty list, so it shows its empty
 * state and ends the refresh, and then the message is toasted. Unread failures are silent.
 */
package cn.torverex.newchannel.features.home.fargment.service;

import android.view.View;

import cn.torverex.newchannel.base.ApiObserver;
import cn.torverex.newchannel.base.BaseModel;
import cn.torverex.newchannel.base.BasePresenter;
import cn.torverex.newchannel.bean.CheckInResultBean;
import cn.torverex.newchannel.bean.HomeNewsReadBean;
import cn.torverex.newchannel.bean.LessonBean;
import cn.torverex.newchannel.bean.ResultBean;
import cn.torverex.newchannel.bean.ResultListBean;
import cn.torverex.newchannel.bean.TeachingLogBean;
import cn.torverex.newchannel.features.home.HomeModel;
import cn.torverex.newchannel.features.service.check.CheckModel;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class HomeServicePresenter extends BasePresenter {
    @Override
    public BaseModel createModel() {
        return createModels();
    }

    /**
     * Set only as a side effect of createModels and used only by checkIn.
     */
    private CheckModel checkService = null;

    public HomeModel createModels() {
        checkService = new CheckModel();
        return new HomeModel();
    }


    /**
     * 获得课程列表
     */
    public void loadTodayLessons(String code) {
        // The code is the student number passed in by the fragment.
        subscribe(((HomeModel) model).getLessons(code), new ApiObserver() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(Object result) {
                handleLessons((ResultListBean) result);
            }

            public void handleLessons(ResultListBean<LessonBean> lessons) {
                // A result that arrives after the view is gone is dropped.
                if (view == null) {
                    return;
                }
                // The server list is passed through as is; the fragment compares it with what it
                // already shows.
                List<LessonBean> currentlyLessons = lessons.getData();
                ((HomeServiceFragment) view).showTodayCourses(currentlyLessons);
            }

            @Override
            public void onFailure(int code, String msg) {
                // The failure sends an empty list so the fragment clears its courses and ends the
                // pull before the toast.
                if (view == null) {
                    return;
                }
                ((HomeServiceFragment) view).showTodayCourses(new ArrayList<LessonBean>());
                HomeServicePresenter.this.showToast(msg);
            }

            @Override
            public void onFinished() {

            }
        });

    }

    /**
     * 加载教学日志
     */
    public void loadTeachingLogs() {
        subscribe(((HomeModel) model).getTeachingLogs(""), new ApiObserver() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(Object result) {
                handleTeachingLogs((ResultListBean) result);
            }

            public void handleTeachingLogs(ResultListBean<TeachingLogBean> bean) {
                if (view == null) {
                    return;
                }
                ((HomeServiceFragment) view).showTeachingLogs(bean.getData());
            }

            @Override
            public void onFailure(int code, String msg) {
                // As with lessons, a failure sends an empty list so the log list empties and the
                // pull ends.
                if (view == null) {
                    return;
                }
                ((HomeServiceFragment) view).showTeachingLogs(new ArrayList<TeachingLogBean>());
                HomeServicePresenter.this.showToast(msg);
            }

            @Override
            public void onFinished() {

            }
        });
    }

    public void loadUnreadCounts() {
        subscribe(((HomeModel) model).getHomeNewsRead(), new ApiObserver() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(Object result) {
                handleNewsRead((ResultBean) result);
            }

            public void handleNewsRead(ResultBean<HomeNewsReadBean> resultBean) {
                if (view == null) {
                    return;
                }
                HomeNewsReadBean homeNewsRead = resultBean.getData();
                // With no data the dots keep their current state.
                if (homeNewsRead == null) {
                    return;
                }
                boolean isNewDatum = homeNewsRead.isNewHandouts();
                boolean isNewTask = homeNewsRead.isNewHomeworks();
                // The total unread count is posted as an Integer on the default EventBus for any
                // Integer subscriber; the two flags then set the task and info dots.
                EventBus.getDefault().post(Integer.valueOf(homeNewsRead.getTotalUnread()));
                if (isNewTask) {
                    ((HomeServiceFragment) view).setTaskDotVisibility(View.VISIBLE);
                } else {
                    ((HomeServiceFragment) view).setTaskDotVisibility(View.GONE);
                }
                if (isNewDatum) {
                    ((HomeServiceFragment) view).setInfoDotVisibility(View.VISIBLE);
                } else {
                    ((HomeServiceFragment) view).setInfoDotVisibility(View.GONE);
                }
            }

            // A failure leaves both dots as they were.
            @Override
            public void onFailure(int code, String msg) {
            }

            @Override
            public void onFinished() {

            }
        });
    }


    /**
     * A loading state is shown on start and hidden on finish. Success and failure each end in the
     * fragment's check-in dialog.
     */
    public void checkIn(String lessonScheduleId, String checkType, String studentCode) {
        subscribe(checkService.sendCheckIn(lessonScheduleId, checkType, studentCode), new ApiObserver() {
            @Override
            public void onStart() {
                if (view != null) {
                    ((HomeServiceFragment) view).showLoading();
                }
            }

            @Override
            public void onSuccess(Object result) {
                handleCheckIn((ResultBean) result);
            }

            public void handleCheckIn(ResultBean<CheckInResultBean> beanResultBean) {
                if (view != null) {
                    ((HomeServiceFragment) view).showCheckInSuccess(beanResultBean.getData());
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                if (view != null) {
                    ((HomeServiceFragment) view).showCheckInFailure(msg);
                }
            }

            @Override
            public void onFinished() {
                if (view != null) {
                    ((HomeServiceFragment) view).hideLoading();
                }
            }
        });
    }

}
