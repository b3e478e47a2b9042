/*
 * Loads one class-change application through ShiftApplyDetailModel. A successful result goes to
 * showShiftDetail, with the view cast to ShiftApplyDetailActivity, so this presenter pairs only
 * with that activity. A failure shows the server message as a toast.
 */
package cn.torverex.newchannel.features.service.shift;

import cn.torverex.newchannel.base.ApiObserver;
import cn.torverex.newchannel.base.BasePresenter;
import cn.torverex.newchannel.bean.ResultBean;
import cn.torverex.newchannel.bean.ShiftApplyDetailBean;

public class ShiftApplyDetailPresenter extends BasePresenter {
    @Override
    public ShiftApplyDetailModel createModel() {
        return new ShiftApplyDetailModel();
    }

    public void loadShiftDetail(String id) {
        subscribe(((ShiftApplyDetailModel) model).getShiftDetail(id), new ApiObserver<ResultBean<ShiftApplyDetailBean>>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(ResultBean<ShiftApplyDetailBean> resultBean) {
                // The result is dropped when no view is attached at the time it arrives.
                if (view == null) return;
                ((ShiftApplyDetailActivity) view).showShiftDetail(resultBean.getData());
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
