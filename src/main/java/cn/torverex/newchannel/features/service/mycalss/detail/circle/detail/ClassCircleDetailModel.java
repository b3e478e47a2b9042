/*
 * Thin data layer for a class circle post and a class announcement. Each method wraps its
 * arguments in a request bean where needed and returns the ClassApi Observable unchanged, so
 * subscribing is left to the presenter. The post methods and the announcement methods mirror each
 * other one for one.
 */
package cn.torverex.newchannel.features.service.mycalss.detail.circle.detail;

import cn.torverex.newchannel.base.ApiModel;
import cn.torverex.newchannel.bean.ClassCircleDetailBean;
import cn.torverex.newchannel.bean.ResultBean;
import cn.torverex.newchannel.bean.request.SendCommentReplyRequest;
import cn.torverex.newchannel.bean.request.SendCommentRequest;
import cn.torverex.newchannel.http.ApiService;

import io.reactivex.Observable;

public class ClassCircleDetailModel extends ApiModel {

    /**
     * Created once per model through ApiModel.createApi and shared by every call below.
     */
    ApiService.ClassApi api = createApi(ApiService.ClassApi.class);

    public Observable<ResultBean<ClassCircleDetailBean>> getCircleDetail(String postId) {
        return api.getClassPostDetail(postId);
    }

    public Observable<ResultBean> sendComment(String postId, String content) {
        return api.commentClassPost(postId, new SendCommentRequest(content));
    }

    public Observable<ResultBean> sendCommentReply(String commentId, String content) {
        // The reply body pairs a fixed "0" with the content, and the comment id is passed
        // separately from the body.
        return api.replyClassPostComment(commentId, new SendCommentReplyRequest("0", content));
    }

    public Observable<ResultBean> praiseCircle(String postId) {
        return api.deleteClassPostComment(postId);
    }

    public Observable<ResultBean> deleteCircle(String id) {
        return api.deleteClassPost(id);
    }

    /**
     * Returns the same ClassCircleDetailBean result type as getCircleDetail, so the presenter
     * renders an announcement with the same code as a post.
     */
    public Observable<ResultBean<ClassCircleDetailBean>> getCircleDetailById(String noticeId) {
        return api.getClassAnnouncements(noticeId);
    }

    public Observable<ResultBean> editComment(String postId, String content) {
        return api.commentClassAnnouncement(postId, new SendCommentRequest(content));
    }

    public Observable<ResultBean> editCommentReply(String commentId, String content) {
        return api.replyClassAnnouncementComment(commentId, new SendCommentReplyRequest("0", content));
    }

    public Observable<ResultBean> cancelPraise(String postId) {
        return api.deleteClassAnnouncementComment(postId);
    }
}
