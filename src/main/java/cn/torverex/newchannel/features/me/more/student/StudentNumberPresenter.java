/*
 * Fetches student lists through MoreModel and passes them to StudentNumberActivity. loadStudents
 * only reads the list. bindStudentNumber sends a student number, shows a loading indicator while
 * the request runs, redraws from the returned list and then posts RefreshUserEvent on the default
 * EventBus. Both callbacks cast the view to StudentNumberActivity.
 */
package cn.torverex.newchannel.features.me.more.student;

import org.greenrobot.eventbus.EventBus;

import cn.torverex.newchannel.base.ApiObserver;
import cn.torverex.newchannel.base.BaseModel;
import cn.torverex.newchannel.base.BasePresenter;
import cn.torverex.newchannel.bean.ResultListBean;
import cn.torverex.newchannel.bean.UserStudentBean;
import cn.torverex.newchannel.bean.event.RefreshUserEvent;
import cn.torverex.newchannel.features.me.more.MoreModel;

import java.util.List;

public class StudentNumberPresenter extends BasePresenter {

    @Override
    protected BaseModel createModel() {
        return createStudentModel();
    }

    /**
     * createModel returns this, so model is a MoreModel and the casts below hold.
     */
    protected MoreModel createStudentModel() {
        return new MoreModel();
    }

    public void loadStudents() {
        subscribe(((MoreModel) model).getStudents(), new ApiObserver() {
            @Override
            public void onSuccess(Object o) {
                handleStudents((ResultListBean) o);
            }

            public void handleStudents(ResultListBean<UserStudentBean> bean) {
                // Skips the update when the view has been detached or the response carries no
                // list.
                if (view == null || bean.getData() == null) {
                    return;
                }
                List<UserStudentBean> data = bean.getData();
                ((StudentNumberActivity) view).showStudentNumbers(data);
            }
        });
    }

    public void bindStudentNumber(String studentNumber) {
        subscribe(((MoreModel) model).getStudentsByNumber(studentNumber), new ApiObserver(true) {
            @Override
            public void onStart() {
                // The loading indicator is shown before the base onStart runs, and only while a
                // view is attached.
                if (view != null) {
                    ((StudentNumberActivity) view).showLoading();
                }
                super.onStart();
            }

            @Override
            public void onFinished() {
                // The indicator is hidden when the request ends, before the base onFinished runs.
                if (view != null) {
                    ((StudentNumberActivity) view).hideLoading();
                }
                super.onFinished();
            }

            @Override
            public void onSuccess(Object o) {
                handleStudents((ResultListBean) o);
            }

            public void handleStudents(ResultListBean<UserStudentBean> bean) {
                if (view == null || bean.getData() == null) {
                    return;
                }
                List<UserStudentBean> data = bean.getData();
                ((StudentNumberActivity) view).showStudentNumbers(data);
                // The event is posted only after the screen was updated, so it is skipped when the
                // view is detached or the list is null.
                EventBus.getDefault().post(new RefreshUserEvent());//重新请求数据
            }
        });
    }
}
