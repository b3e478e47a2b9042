/*
 * Runs the ShiftModel requests behind the application list: loading a page, cancelling a
 * reschedule and cancelling a leave. Each request subscribes an ApiObserver whose callbacks
 * null-check view and then call the fragment through a cast to LeaveApplyFragment. A successful
 * cancel of either kind calls onActionSuccess, which reloads the list. Failures show the server
 * message as a toast before notifying the fragment.
 */
package cn.torverex.newchannel.features.service.shift.apply;

import cn.torverex.newchannel.base.ApiObserver;
import cn.torverex.newchannel.base.BaseModel;
import cn.torverex.newchannel.base.BasePresenter;
import cn.torverex.newchannel.bean.ApplyListBean;
import cn.torverex.newchannel.bean.ResultBean;
import cn.torverex.newchannel.bean.ResultListBean;
import cn.torverex.newchannel.features.service.shift.ShiftModel;

public class LeaveApplyPresenter extends BasePresenter {

    @Override
    public BaseModel createModel() {
        // Requests cast model to ShiftModel, so an override of createShiftModel must still return
        // that type.
        return createShiftModel();
    }

    public ShiftModel createShiftModel() {
        return new ShiftModel();
    }

    /**
     * The start flag picks append (true) or replace (false) for the result; size is passed
     * straight to the model.
     */
    public void loadList(String createTime, int size, boolean start) {
        subscribe(((ShiftModel) model).getApplyList(createTime, size), new ApiObserver<ResultListBean<ApplyListBean>>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(ResultListBean<ApplyListBean> result) {
                // Every callback checks view before use and drops the result when it is null.
                if (view == null) return;
                if (start) {
                    ((LeaveApplyFragment)view).showNextPage(result.getData());
                } else {
                    ((LeaveApplyFragment)view).showFirstPage(result.getData());
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                if (view != null) {
                    // After the toast, showLoadFailure ends any refresh or load-more spinner.
                    showToast(msg);
                    ((LeaveApplyFragment)view).showLoadFailure();
                }
            }

            @Override
            public void onFinished() {
                // onFinished hides the loading indicator whenever the view is still present.
                if (view != null) {
                    ((LeaveApplyFragment)view).hideLoading();
                }
            }
        });
    }

    /**
     * Called for reschedule ids via cancelReschedule; success triggers the fragment's refresh
     * path.
     */
    public void cancelApply(String applyId) {
        subscribe(((ShiftModel) model).getShiftApplyResult(applyId), new ApiObserver<ResultBean>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(ResultBean result) {
                if (view != null) {
                    ((LeaveApplyFragment)view).onActionSuccess();
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                if (view != null) {
                    showToast(msg);
                    ((LeaveApplyFragment)view).onActionFailed();
                }
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Called for leave ids via cancelLeave, using getLeaveApplyResult; results are handled exactly
     * as in cancelApply.
     */
    public void deleteApply(String applyId) {
        subscribe(((ShiftModel) model).getLeaveApplyResult(applyId), new ApiObserver<ResultBean>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(ResultBean result) {
                if (view != null) {
                    ((LeaveApplyFragment)view).onActionSuccess();
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                if (view != null) {
                    showToast(msg);
                    ((LeaveApplyFragment)view).onActionFailed();
                }
            }

            @Override
            public void onFinished() {

            }
        });
    }
}
