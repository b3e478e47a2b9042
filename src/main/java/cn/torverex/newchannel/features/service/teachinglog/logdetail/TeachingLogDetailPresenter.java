/*
 * Connects TeachingLogDetailActivity to TeachingLogDetailModel for three calls: loading a log,
 * posting a reply, and marking the log read. Each call subscribes an anonymous ApiObserver and
 * reports back by casting the shared view field to the activity. A load that returns no record
 * closes the screen, and so does a successful reply.
 */
package cn.torverex.newchannel.features.service.teachinglog.logdetail;

import android.text.TextUtils;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.base.ApiObserver;
import cn.torverex.newchannel.base.BasePresenter;
import cn.torverex.newchannel.bean.ResultBean;
import cn.torverex.newchannel.bean.TeachingLogDetailBean;

public class TeachingLogDetailPresenter extends BasePresenter {

    @Override
    public TeachingLogDetailModel createModel() {
        return new TeachingLogDetailModel();
    }

    public void loadDetail(String logId, boolean isEas) {
        subscribe(((TeachingLogDetailModel) model).fetchDetail(logId, isEas), new ApiObserver() {
            @Override
            public void onSuccess(Object o) {
                // The raw cast is unchecked; the generic type on handleResult only documents the
                // expected payload.
                handleResult((ResultBean) o);
            }

            public void handleResult(ResultBean<TeachingLogDetailBean> result) {
                if (view == null) {
                    return;
                }
                TeachingLogDetailBean data = result.getData();
                // A null body or a blank id is treated as the user not being allowed to view this
                // log: the no-permission toast is shown and the screen closes.
                if (data == null || TextUtils.isEmpty(data.getId())) {
                    showToast(R.string.no_permission_to_view);
                    ((TeachingLogDetailActivity) view).finish();
                } else {
                    ((TeachingLogDetailActivity) view).showDetail(result.getData());
                }
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                // Only the server message is shown, and the screen keeps its current content.
                showToast(errMsg);
            }

            @Override
            public void onFinished() {
                if (view != null) {
                    ((TeachingLogDetailActivity) view).hideLoading();
                }
            }

            @Override
            public void onStart() {

            }
        });
    }

    /**
     * Shows the loading indicator before subscribing. onFinished hides it, and onSuccess hands off
     * to onReplySuccess, which also closes the activity.
     */
    public void submitReply(String logId, String reply) {
        ((TeachingLogDetailActivity) view).showLoading();
        subscribe(((TeachingLogDetailModel) model).submitReply(logId, reply), new ApiObserver() {
            @Override
            public void onSuccess(Object o) {
                if (view != null) {
                    ((TeachingLogDetailActivity) view).onReplySuccess();
                }
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                showToast(errMsg);
            }

            @Override
            public void onFinished() {
                if (view != null) {
                    ((TeachingLogDetailActivity) view).hideLoading();
                }
            }

            @Override
            public void onStart() {

            }
        });
    }

    /**
     * Sends the read mark without waiting on the outcome. Every callback is empty, so neither
     * success nor failure changes the screen.
     */
    public void markAsRead(String logId) {
        subscribe(((TeachingLogDetailModel) model).markAsRead(logId), new ApiObserver() {
            @Override
            public void onSuccess(Object o) {

            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onFailure(int code, String msg) {

            }

            @Override
            public void onStart() {

            }

        });
    }
}
