/*
 * Runs the three requests of ShiftCourseApplyActivity: the selectable lessons and the used count,
 * both started from initViews, and the reschedule submission, started from the confirm dialog.
 * Each one subscribes an ApiObserver to an Observable from ShiftCourseApplyModel. On success it
 * hands the payload to the activity by casting the attached view. Each callback that touches the
 * view first checks that one is attached and drops the result otherwise, and failures toast the
 * server message.
 */
package cn.torverex.newchannel.features.service.leaveapply;

import cn.torverex.newchannel.base.ApiObserver;
import cn.torverex.newchannel.base.BaseModel;
import cn.torverex.newchannel.base.BasePresenter;
import cn.torverex.newchannel.bean.LessonBean;
import cn.torverex.newchannel.bean.ResultBean;
import cn.torverex.newchannel.bean.ResultListBean;
import cn.torverex.newchannel.bean.ShiftCountBean;

import java.util.List;

/**
 * present - 提交调课申请
 */

public class ShiftCourseApplyPresenter extends BasePresenter {

    @Override
    public BaseModel createModel() {
        // The model casts below hold only because this returns a ShiftCourseApplyModel.
        return newModel();
    }

    public ShiftCourseApplyModel newModel() {
        return new ShiftCourseApplyModel();
    }

    // 发送调课申请
    public void submitShift(List<LessonBean> lessons, String reason, String requirement) {
        subscribe(((ShiftCourseApplyModel) model).submitReschedule(lessons, reason, requirement), new ApiObserver() {
            @Override
            public void onSuccess(Object obj) {
                // Success closes the screen through returnResult, which sends the main lesson
                // back. Failure toasts and leaves the screen open.
                if (view != null) {
                    ((ShiftCourseApplyActivity) view).returnResult();
                }
            }

            @Override
            public void onFailure(int code, String message) {
                showToast(message);
                if (view != null)
                    ((ShiftCourseApplyActivity) view).onCommitFailed();
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    public void loadLinkedLessons(String studentNumber, String orderIds) {
        subscribe(((ShiftCourseApplyModel) model).getOrderLessons(studentNumber, orderIds), new ApiObserver() {
            @Override
            public void onSuccess(Object o) {
                // 将返回的排课信息显示到界面上
                handleLinkedLessons((ResultListBean<LessonBean>)o);
            }

            // On failure the server message is toasted. The selectable list stays null, so opening
            // the link dialog only shows the empty-list toast.
            @Override
            public void onFailure(int code, String message) {
                showToast(message);
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    private void handleLinkedLessons(ResultListBean<LessonBean> o) {
        // The cast is unchecked. The list handed over is the one the activity then edits in place.
        if (view != null)
            ((ShiftCourseApplyActivity) view).setSelectableCourses(o.getData());
    }


    /**
     * ids is the main lesson's ids value. The reply reaches showShiftCount, which sets the
     * remaining count that validation uses.
     */
    public void loadShiftCount(String ids) {
        subscribe(((ShiftCourseApplyModel) model).queryShiftCount(ids), new ApiObserver() {
            @Override
            public void onSuccess(Object o) {
                handleShiftCount((ResultBean<ShiftCountBean>) o);
            }

            // On failure the server message is toasted. The remaining count stays 0, so every
            // submit is refused with the upper-limit toast.
            @Override
            public void onFailure(int code, String message) {
                showToast(message);
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Unlike handleLinkedLessons this is public. With no view attached it returns early and the
     * activity's count keeps its old value.
     */
    public void handleShiftCount(ResultBean<ShiftCountBean> o) {
        if (view == null)
            return;
        ((ShiftCourseApplyActivity) view).showShiftCount(o.getData());
    }
}
