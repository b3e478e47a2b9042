/*
 * Loads one leave application through LeaveDetailModel and delivers it to the screen. On success
 * the data goes to showLeaveDetail, with the view cast to LeaveApplyDetailActivity, so this
 * presenter pairs only with that activity. On failure the server message is shown as a toast.
 */
package cn.torverex.newchannel.features.service.shift;

import cn.torverex.newchannel.base.ApiObserver;
import cn.torverex.newchannel.base.BasePresenter;
import cn.torverex.newchannel.bean.LeaveDetailBean;
import cn.torverex.newchannel.bean.ResultBean;

public class LeaveDetailPresenter extends BasePresenter {
    @Override
    public LeaveDetailModel createModel() {
        return new LeaveDetailModel();
    }

    public void loadLeaveDetail(String leaveId) {
        subscribe(((LeaveDetailModel) model).getLeaveDetail(leaveId), new ApiObserver<ResultBean<LeaveDetailBean>>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(ResultBean<LeaveDetailBean> resultBean) {
                // A result that arrives while no view is attached is dropped.
                if (view == null) return;

                ((LeaveApplyDetailActivity) view).showLeaveDetail(resultBean.getData());
            }

            @Override
            public void onFailure(int code, String message) {
                showToast(message);
            }

            @Override
            public void onFinished() {

            }
        });
    }
}
