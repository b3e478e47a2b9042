/*
 * Forwards comment and reply requests for one screen to ClassApi, which covers both post comments
 * and announcement comments. Fetch and delete calls pass their id straight through, and the two
 * send calls first wrap the content and target user id in a SendCommentReplyRequest. Every method
 * returns the ClassApi Observable as is, so the presenter subscribes and handles the outcome.
 */
package cn.torverex.newchannel.features.service.mycalss.reply;

import cn.torverex.newchannel.base.ApiModel;
import cn.torverex.newchannel.bean.CommentDetailBean;
import cn.torverex.newchannel.bean.ResultBean;
import cn.torverex.newchannel.bean.request.SendCommentReplyRequest;
import cn.torverex.newchannel.http.ApiService;

import io.reactivex.Observable;

public class CommentReplyModel extends ApiModel {
    /**
     * A single ClassApi instance, created with the model, serves every endpoint below.
     */
    ApiService.ClassApi api = createApi(ApiService.ClassApi.class);

    public Observable<ResultBean<CommentDetailBean>> getCommentDetail(String commentId) {
        return api.getClassPostComment(commentId);
    }

    /**
     * The id goes to the announcement-comment endpoint, so the presenter's loadReplies reads its
     * result with the same view calls as loadCommentDetail.
     */
    public Observable<ResultBean<CommentDetailBean>> getReplyDetail(String replyId) {
        return api.getClassAnnouncementComment(replyId);
    }

    /**
     * The body holds only the content and the target user id; the comment id is passed to the API
     * as a separate argument.
     */
    public Observable<ResultBean> sendReply(String commentId, String content, String commentUserId) {
        SendCommentReplyRequest request = new SendCommentReplyRequest(content, commentUserId);
        return api.replyClassPostComment(commentId, request);
    }

    public Observable<ResultBean> deleteReply(String replyId) {
        return api.deleteClassPostReply(replyId);
    }

    /**
     * Counterpart of sendReply for announcements: the same request body, sent to the
     * announcement-comment reply endpoint.
     */
    public Observable<ResultBean> sendNestedReply(String announceCommentId, String content,
                                         String commentUserId) {
        SendCommentReplyRequest request = new SendCommentReplyRequest(content, commentUserId);
        return api.replyClassAnnouncementComment(announceCommentId, request);
    }

    public Observable<ResultBean> deleteAnnouncementReply(String replyId) {
        return api.deleteClassAnnouncementReply(replyId);
    }

    public Observable<ResultBean> deleteComment(String commentId) {
        return api.deleteClassPostComment(commentId);
    }

    public Observable<ResultBean> deleteAnnouncementComment(String commentId) {
        return api.deleteClassAnnouncementComment(commentId);
    }
}
