/*
 * Drives ClassCircleReplyActivity for a comment and its replies: each public method subscribes to
 * one CommentReplyModel request through subscribe and handles the outcome in an ApiObserver, which
 * updates the view, shows a toast or closes the screen. Paired methods differ only in which model
 * call they use, one for post comments and one for announcement comments. The view may already be
 * gone when a response arrives, so most callbacks return early on a null view; the failure paths
 * of the four delete methods only call showToast and do not check it. onStart and onFinished are
 * left empty in every observer.
 */
package cn.torverex.newchannel.features.service.mycalss.reply;

import android.text.TextUtils;

import cn.torverex.newchannel.base.ApiObserver;
import cn.torverex.newchannel.base.BasePresenter;
import cn.torverex.newchannel.bean.CommentDetailBean;
import cn.torverex.newchannel.bean.ResultBean;

public class CommentReplyPresenter extends BasePresenter<ClassCircleReplyActivity> {

    /**
     * Each request method casts the inherited model field to CommentReplyModel, which relies on
     * this factory returning that type.
     */
    @Override
    public CommentReplyModel createModel() {
        return new CommentReplyModel();
    }

    public void loadCommentDetail(String commentId) {
        subscribe(((CommentReplyModel) model).getCommentDetail(commentId), new ApiObserver<ResultBean<CommentDetailBean>>() {
            @Override
            public void onSuccess(ResultBean<CommentDetailBean> result) {
                // Skips all UI work if the view was detached before the response arrived.
                if (view == null)
                    return;
                CommentDetailBean data = result.getData();
                // A missing body and a body whose id is null or empty both count as a deleted
                // comment, so the view shows the deleted state instead of an empty comment.
                if (data == null || TextUtils.isEmpty(data.getId())) {
                    view.showDeleted();
                } else {
                    view.showComments(result.getData());
                }
            }

            @Override
            public void onFailure(int code, String message) {
                if (view == null)
                    return;
                // Hides the refresh indicator after the toast so the screen is not left in a
                // loading state.
                showToast(message);
                view.hideRefresh();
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
     * Handles the response exactly as loadCommentDetail does, but the data comes from
     * getReplyDetail, which uses the announcement-comment endpoint.
     */
    public void loadReplies(String commentId) {
        subscribe(((CommentReplyModel) model).getReplyDetail(commentId), new ApiObserver<ResultBean<CommentDetailBean>>() {
            @Override
            public void onSuccess(ResultBean<CommentDetailBean> result) {
                if (view == null)
                    return;
                CommentDetailBean data = result.getData();
                if (data == null || TextUtils.isEmpty(data.getId())) {
                    view.showDeleted();
                } else {
                    view.showComments(result.getData());
                }
            }

            @Override
            public void onFailure(int code, String message) {
                if (view == null)
                    return;
                showToast(message);
                view.hideRefresh();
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
     * The announceId argument becomes sendReply's commentId, so this reply goes to the
     * post-comment reply endpoint.
     */
    public void submitReply(String announceId, String content, String commentUserId) {
        subscribe(((CommentReplyModel) model).sendReply(announceId, content, commentUserId), new ApiObserver<ResultBean>() {
            @Override
            public void onSuccess(ResultBean result) {
                if (view == null)
                    return;
                view.onReplyFailed();
            }

            @Override
            public void onFailure(int code, String message) {
                if (view == null)
                    return;
                view.clearInput();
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
     * Deletes a reply on the post-comment side; its failure path shows the toast without checking
     * the view.
     */
    public void deleteReply(String replyId) {
        subscribe(((CommentReplyModel) model).deleteReply(replyId), new ApiObserver<ResultBean>() {
            @Override
            public void onSuccess(ResultBean result) {
                if (view != null) {
                    view.onReplyAdded();
                }
            }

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
     * Counterpart of submitReply for announcements: it sends through sendNestedReply and uses the
     * same callbacks.
     */
    public void submitNestedReply(String shareCommentId, String content, String commentUserId) {
        subscribe(((CommentReplyModel) model).sendNestedReply(shareCommentId, content, commentUserId), new ApiObserver<ResultBean>() {
            @Override
            public void onSuccess(ResultBean result) {
                if (view == null)
                    return;
                view.onReplyFailed();
            }

            @Override
            public void onFailure(int code, String message) {
                if (view == null)
                    return;
                view.clearInput();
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
     * Counterpart of deleteReply for announcements with the same callbacks; only the model call
     * differs.
     */
    public void deleteAnnouncementReply(String replyId) {
        subscribe(((CommentReplyModel) model).deleteAnnouncementReply(replyId), new ApiObserver<ResultBean>() {
            @Override
            public void onSuccess(ResultBean result) {
                if (view == null)
                    return;
                view.onReplyAdded();
            }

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
     * On success the activity closes, since the comment it was showing no longer exists.
     */
    public void deleteAnnouncementComment(String commentId) {
        subscribe(((CommentReplyModel) model).deleteAnnouncementComment(commentId), new ApiObserver<ResultBean>() {
            @Override
            public void onSuccess(ResultBean result) {
                if (view == null)
                    return;
                view.closeActivity();
            }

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
     * Same outcome handling as deleteAnnouncementComment, but the request goes through
     * model.deleteComment.
     */
    public void deleteComment(String commentId) {
        subscribe(((CommentReplyModel) model).deleteComment(commentId), new ApiObserver<ResultBean>() {
            @Override
            public void onSuccess(ResultBean result) {
                if (view == null)
                    return;
                view.closeActivity();
            }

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
}
