/*
 * Presenter for the reply screen. Each public method subscribes to one MessageModel request
 * through the base subscribe helper, and on success it calls back into MessageReplyActivity.
 * Loading a comment either binds it to the view or switches the screen to a deleted state. Sending
 * a reply, deleting a reply and deleting a comment each report completion to the view; deleting a
 * comment does so by closing the screen. Only the comment load overrides failure, and it only ends
 * the refresh indicator.
 */
package cn.torverex.newchannel.features.message.reply;

import android.text.TextUtils;

import cn.torverex.newchannel.base.ApiObserver;
import cn.torverex.newchannel.base.BasePresenter;
import cn.torverex.newchannel.bean.CommentDetailBean;
import cn.torverex.newchannel.bean.ResultBean;
import cn.torverex.newchannel.features.message.MessageModel;

public class MessageReplyPresenter extends BasePresenter<MessageReplyActivity> {
    @Override
    public MessageModel createModel() {
        return new MessageModel();
    }

    public void loadCommentDetail(String commentId, String type) {
        subscribe(((MessageModel) model).getComment(commentId, type), new ApiObserver(true) {
            @Override
            public void onSuccess(Object data) {
                ResultBean<CommentDetailBean> result = (ResultBean<CommentDetailBean>) data;
                handleComment(result);
            }

            public void handleComment(ResultBean<CommentDetailBean> result) {
                CommentDetailBean detailBean = result.getData();
                // A null payload, or one whose id is empty, is treated as a comment that no longer
                // exists. The view then shows the deleted state instead of binding empty fields.
                if (detailBean == null || TextUtils.isEmpty(detailBean.getId())) {
                    view.showDeletedState();
                } else {
                    view.setComment(detailBean);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // This override only stops the refresh indicator and raises no message of its own.
                view.finishRefresh();
            }
        });
    }

    public void submitReply(String id, String comment, String type, String objectId) {
        subscribe(((MessageModel) model).sendCommentReply(id, comment, type, objectId), new ApiObserver(true) {
            @Override
            public void onSuccess(Object data) {
                view.onCommentSent();
            }
        });
    }

    /**
     * Sends the model's deleteReply request for the given comment id and object type. When it
     * succeeds, the view is told the comment was deleted.
     */
    public void praiseComment(String commentId, String objectType) {
        subscribe(((MessageModel) model).deleteReply(commentId, objectType), new ApiObserver(true) {
            @Override
            public void onSuccess(Object data) {
                view.onCommentDeleted();
            }
        });
    }


    /**
     * Sends the model's deleteComment request and closes the screen once it succeeds.
     */
    public void reportComment(String commentId, String objectType) {
        subscribe(((MessageModel) model).deleteComment(commentId, objectType), new ApiObserver(true) {
            @Override
            public void onSuccess(Object data) {
                view.close();
            }


        });
    }
}
