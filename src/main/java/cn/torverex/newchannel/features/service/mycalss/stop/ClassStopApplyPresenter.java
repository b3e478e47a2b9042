/*
 * Runs the one lookup behind ClassStopApplyActivity through ClassDetailModel.getClassApplyDetail.
 * A result with no data opens the blank form, a result with data opens the detail view, and a
 * failure either shows a dialog or closes the screen.
 */
package cn.torverex.newchannel.features.service.mycalss.stop;

import cn.torverex.newchannel.base.ApiObserver;
import cn.torverex.newchannel.base.BasePresenter;
import cn.torverex.newchannel.bean.ClassApplyDetailBean;
import cn.torverex.newchannel.bean.ResultBean;
import cn.torverex.newchannel.features.service.mycalss.detail.ClassDetailModel;

public class ClassStopApplyPresenter extends BasePresenter<ClassStopApplyActivity> {
    @Override
    public ClassDetailModel createModel() {
        return new ClassDetailModel();
    }

    /**
     * The activity fills in either applyId or the product and order ids and passes the others as
     * empty strings.
     */
    public void loadApplyDetail(int type, String applyId, String productIds, String orderIds) {
        subscribe(((ClassDetailModel) model).getClassApplyDetail(type, applyId, productIds, orderIds), new ApiObserver<ResultBean<ClassApplyDetailBean>>() {
            @Override
            public void onSuccess(ResultBean<ClassApplyDetailBean> result) {
                ClassApplyDetailBean detailBean = result.getData();
                if (view == null)
                    return;

                if (detailBean == null) {//不存在申请，展示申请页
                    view.showApplyFragment();
                } else { //存在停课申请或者调班申请
                    view.showDetailFragment(detailBean);
                }
            }

            @Override
            public void onFailure(int code, String errorMsg) {
                if (view != null) {
                    // Code 400 gets a dialog that cannot be cancelled and shows the server
                    // message. Any other code shows the message as a toast and leaves the screen
                    // after 500 ms; for example, a 500 response shows the toast and then calls
                    // finishOrGoHome.
                    if (code == 400) {
                        view.showErrorDialog(errorMsg);
                    } else {
                        view.postDelayed(() -> goBack(), 500L);
                        showToast(errorMsg);
                    }
                }
            }

            private void goBack() {
                view.finishOrGoHome();
            }
        });
    }
}
