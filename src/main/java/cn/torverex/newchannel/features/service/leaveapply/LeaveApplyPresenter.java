/*
 * Runs the leave submission for LeaveApplyActivity. It gets the request Observable from
 * LeaveApplyModel, subscribes to it, and reports back by casting the attached view to
 * LeaveApplyActivity.
 */
package cn.torverex.newchannel.features.service.leaveapply;

import cn.torverex.newchannel.base.ApiObserver;
import cn.torverex.newchannel.base.BaseModel;
import cn.torverex.newchannel.base.BasePresenter;
import cn.torverex.newchannel.bean.LessonBean;

/**
 * 请假申请
 *
 */

public class LeaveApplyPresenter extends BasePresenter {

    @Override
    public BaseModel createModel() {
        // The model cast in submitLeave holds only because this returns a LeaveApplyModel.
        return newModel();
    }

    public LeaveApplyModel newModel() {
        return new LeaveApplyModel();
    }


    // 提交请假请求
    public void submitLeave(LessonBean lesson, String reason) {
        // A null lesson returns before any request is built, so neither callback runs.
        if (lesson == null) return;
        subscribe(((LeaveApplyModel) model).sendLeave(lesson, reason), new ApiObserver() {
            @Override
            public void onSuccess(Object obj) {
                // If the view is null when the response arrives, the result is dropped. On failure
                // the toast is still shown even without a view.
                if (view != null)
                    ((LeaveApplyActivity) view).returnResult();
            }

            @Override
            public void onFailure(int code, String message) {
                showToast(message);

                if (view != null)
                    ((LeaveApplyActivity) view).onCommitFailed();
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFinished() {

            }
        });
    }
}
