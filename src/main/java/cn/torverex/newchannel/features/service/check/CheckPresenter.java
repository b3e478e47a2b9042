/*
 * Connects CheckActivity to CheckModel for check-in. checkIn shows the loading indicator at start,
 * hides it when finished, and forwards either the original ids with the result or the failure
 * message. checkShakeSupport reads a Boolean payload: true calls back into
 * view.checkInWithLocation, false reports a fixed failure string. Its network failures appear only
 * as a toast. The callbacks that touch view check it for null first and skip the call when it is
 * null.
 */
package cn.torverex.newchannel.features.service.check;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.base.ApiObserver;
import cn.torverex.newchannel.base.BasePresenter;
import cn.torverex.newchannel.bean.CheckInResultBean;
import cn.torverex.newchannel.bean.ResultBean;

public class CheckPresenter extends BasePresenter<CheckActivity> {
    @Override
    public CheckModel createModel() {
        return new CheckModel();
    }

    /**
     * 提交签到
     *
     * @param ids         课程 ids
     * @param checkInType 签到方式：扫码 QRCODE，摇一摇 SHAKE
     * @param sign        二维码中的 sign，可为空
     */
    public void checkIn(String ids, String checkInType, String sign) {
        subscribe(((CheckModel) model).sendCheckIn(ids, checkInType, sign), new ApiObserver() {
            @Override
            public void onStart() {
                if (view != null) {
                    view.showLoading();
                }
            }

            @Override
            public void onSuccess(Object data) {
                ResultBean<CheckInResultBean> result = (ResultBean<CheckInResultBean>) data;
                handleCheckIn(result);
            }

            public void handleCheckIn(ResultBean<CheckInResultBean> result) {
                if (view != null) {
                    // The original ids are passed back, not ids from the response, so the activity
                    // can compare them with the lesson on screen.
                    view.onCheckInSuccess(ids, result.getData());
                }
            }

            @Override
            public void onFinished() {
                if (view != null) {
                    view.hideLoading();
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                if (view != null) {
                    view.onCheckInFailure(msg);
                }
            }
        });
    }

    /**
     * 查询摇一摇签到支持
     */
    public void checkShakeSupport(String ids) {
        subscribe(((CheckModel) model).queryShakeSupport(ids), new ApiObserver() {

            @Override
            public void onSuccess(Object data) {
                ResultBean result = (ResultBean) data;
                handleShakeSupport(result);
            }

            public void handleShakeSupport(ResultBean result) {
                if (view == null){
                    return;
                }
                // The payload is unboxed as a Boolean that says whether shake check-in is
                // supported.
                boolean supportsShake = (Boolean) result.getData();
                if (supportsShake) {
                    view.checkInWithLocation();
                } else {
                    view.onCheckInFailure(view.getString(R.string.check_failure_org_not_support_shake));
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // A failed support query only shows the server message as a toast, without opening
                // the result dialog.
                CheckPresenter.this.showToast(msg);
            }

            // Unlike checkIn, this query overrides start and finish with empty methods, so it
            // neither shows nor hides the loading indicator.
            @Override
            public void onFinished() {
            }

            @Override
            public void onStart() {
            }
        });
    }

}
