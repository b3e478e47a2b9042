/*
 * Thin wrapper over MicroLessonApi. Each method builds one request and returns it as an Observable
 * without subscribing, so the caller must subscribe. It covers the paged album list, an album's
 * detail, comments and recommendations by id, and sending, replying to and deleting comments.
 * Comment text is wrapped in SendCommentRequest or SendCommentReplyRequest before it is sent.
 */
package cn.torverex.newchannel.features.home.lesson;

import cn.torverex.newchannel.base.ApiModel;
import cn.torverex.newchannel.bean.MicroLessonBean;
import cn.torverex.newchannel.bean.MicroLessonCommentBean;
import cn.torverex.newchannel.bean.MicroLessonDetailBean;
import cn.torverex.newchannel.bean.ResultBean;
import cn.torverex.newchannel.bean.ResultListBean;
import cn.torverex.newchannel.bean.request.SendCommentReplyRequest;
import cn.torverex.newchannel.bean.request.SendCommentRequest;
import cn.torverex.newchannel.http.ApiService;

import io.reactivex.Observable;

public class MicroLessonModel extends ApiModel {

    ApiService.MicroLessonApi api;

    public MicroLessonModel() {
        api = createApi(ApiService.MicroLessonApi.class);
    }

    public Observable<ResultListBean<MicroLessonBean>> getLessonList(int page) {
        // Pages are counted from 1, as MicroLessonActivity sends them, and the page size is fixed
        // at 20.
        return api.getMicroLessonAlbums(page, 20);
    }

    public Observable<ResultBean<MicroLessonDetailBean>> getLessonDetail(String id) {
        return api.getMicroLessonDetail(id);
    }

    public Observable<ResultBean<MicroLessonCommentBean>> getComments(String id) {
        return api.getMicroLessonComments(id);
    }

    public Observable<ResultListBean<MicroLessonBean>> getLessonListByKey(String id) {
        return api.getMicroLessonRecommendations(id);
    }

    public Observable<ResultBean> sendComment(String id, String content) {
        return api.commentMicroLesson(id, new SendCommentRequest(content));
    }

    public Observable<ResultBean> sendReply(String id, String commentId, String content) {
        return api.replyMicroLessonComment(id, new SendCommentReplyRequest(commentId, content));
    }

    public Observable<ResultBean> deleteComment(String id) {
        return api.deleteMicroLessonComment(id);
    }
}
