/*
 * Drives the feedback screen: it owns FeedbackModel and an UploadApi and reports each network
 * result to FeedbackActivity by casting view. fetchFeedbacks routes a first load to
 * showLatestMessages and a page load to showMessages. An image goes through uploadImage, whose
 * result feeds sendMessage; sendMessage posts the feedback and, on success, asks the activity to
 * add the sent message to its list. Callbacks that touch the view first return early if it is
 * null, so results arriving after the screen is gone are dropped.
 */
package cn.torverex.newchannel.features.me.feedback;

import android.net.Uri;
import android.text.TextUtils;

import cn.torverex.newchannel.api.UploadApi;
import cn.torverex.newchannel.base.ApiObserver;
import cn.torverex.newchannel.base.BaseModel;
import cn.torverex.newchannel.base.BasePresenter;
import cn.torverex.newchannel.bean.FeedbackBean;
import cn.torverex.newchannel.bean.ResultBean;
import cn.torverex.newchannel.bean.ResultListBean;
import cn.torverex.newchannel.bean.UploadBean;
import cn.torverex.newchannel.utils.DateUtils;
import cn.torverex.newchannel.utils.UriUtils;

import java.io.File;
import java.util.List;

public class FeedbackPresenter extends BasePresenter {

    private UploadApi uploader;

    @Override
    public BaseModel createModel() {
        return newModel();
    }

    /**
     * Also creates the upload client, so uploader stays null until createModel has run.
     */
    public FeedbackModel newModel() {
        uploader = new UploadApi();
        return new FeedbackModel();
    }

    public void fetchFeedbacks(String lastTime, int pageSize) {
        // the request always needs a time; the original argument still tells a first load from a page load
        String time = TextUtils.isEmpty(lastTime) ? DateUtils.getCurrentIsoTime() : lastTime;

        subscribe(((FeedbackModel) model).loadFeedbacks(time, pageSize), new ApiObserver<ResultListBean<FeedbackBean>>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(ResultListBean<FeedbackBean> result) {
                handleSuccess(result);
            }

            public void handleSuccess(ResultListBean<FeedbackBean> result) {
                List<FeedbackBean> messages = result.getData();
                if (view == null) {
                    return;
                }
                if (!TextUtils.isEmpty(lastTime)) {
                    ((FeedbackActivity) view).showMessages(messages);
                } else {
                    ((FeedbackActivity) view).showLatestMessages(messages);
                }
            }

            @Override
            public void onFailure(int errCode, String message) {
                if (view == null) {
                    return;
                }
                // The server's message is shown as a toast before the activity stops its spinner.
                showToast(message);
                ((FeedbackActivity) view).onLoadFailed();
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * For IMAGE in any letter case, uploadBean must be non-null: the server gets its id while the
     * list shows its URL; other types send text as is and ignore uploadBean.
     */
    public void sendMessage(final String type, final String text, final UploadBean uploadBean) {
        String content;
        if ("IMAGE".equalsIgnoreCase(type)) {
            content = uploadBean.getId();
        } else {
            content = text;
        }

        subscribe(((FeedbackModel) model).sendFeedback(type, content), new ApiObserver<ResultBean>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(ResultBean result) {
                if (view == null) {
                    return;
                }
                if ("IMAGE".equalsIgnoreCase(type)) {
                    ((FeedbackActivity) view).addSentMessage(type, uploadBean.getUrl());
                } else {
                    ((FeedbackActivity) view).addSentMessage(type, text);
                }
            }

            @Override
            public void onFailure(int errCode, String message) {
                if (view == null) {
                    return;
                }
                ((FeedbackActivity) view).onSendFailed();
            }

            @Override
            public void onFinished() {
                // Runs after success or failure, for text and image sends alike, and hides the
                // loading indicator that uploadImage shows.
                if (view == null) {
                    return;
                }
                ((FeedbackActivity) view).hideLoading();
            }
        });
    }

    public void sendText(final String type, final String text) {
        // Passes no upload bean, so type must not be IMAGE.
        sendMessage(type, text, null);
    }

    public void uploadImage(Uri uri) {
        ((FeedbackActivity) view).showLoading();
        File file = UriUtils.uriToFile(uri);
        subscribe(uploader.uploadImage(file, "feedback"), new ApiObserver<ResultBean<UploadBean>>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(ResultBean<UploadBean> result) {
                handleSuccess(result);
            }

            public void handleSuccess(ResultBean<UploadBean> result) {
               sendMessage("IMAGE", "", result.getData());
            }

            @Override
            public void onFailure(int errCode, String message) {
                if (view == null) {
                    return;
                }
                ((FeedbackActivity) view).onSendFailed();
            }

            @Override
            public void onFinished() {
                if (view == null) {
                    return;
                }
                ((FeedbackActivity) view).hideLoading();
            }
        });
    }
}
