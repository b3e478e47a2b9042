/*
 * Wraps the homework-detail and comment endpoints as RxJava Observables for the message screens.
 * The constructor builds four API clients through the inherited createApi. Each comment method
 * switches on a content-type string ("class_post", "class_announcement", "news", "microlecture")
 * to choose the client and endpoint, and returns null for any other type rather than an
 * Observable.
 */
package cn.torverex.newchannel.features.message;

import cn.torverex.newchannel.base.ApiModel;
import cn.torverex.newchannel.bean.CommentDetailBean;
import cn.torverex.newchannel.bean.HomeworkDetailBean;
import cn.torverex.newchannel.bean.ResultBean;
import cn.torverex.newchannel.bean.request.SendCommentReplyRequest;
import cn.torverex.newchannel.http.ApiService;

import io.reactivex.Observable;

public class MessageModel extends ApiModel {
    ApiService.HomeworkDetailApi taskApi;
    ApiService.ClassApi announcementApi;
    ApiService.NewsCommentApi newsApi;
    ApiService.MicroLessonApi microlectureApi;

    public MessageModel() {
        // All four clients are created up front, so every comment method can pick its endpoint
        // without further setup.
        taskApi = createApi(ApiService.HomeworkDetailApi.class);
        announcementApi = createApi(ApiService.ClassApi.class);
        newsApi = createApi(ApiService.NewsCommentApi.class);
        microlectureApi = createApi(ApiService.MicroLessonApi.class);
    }

    /**
     * Always uses the regular homework endpoint, the same as the two-argument form called with
     * false.
     */
    public Observable<ResultBean<HomeworkDetailBean>> getHomeworkDetail(String id) {
        return taskApi.getHomeworkDetail(id);
    }

    public Observable<ResultBean<HomeworkDetailBean>> getHomeworkDetail(String id, boolean isBack) {
        // True selects the Eas homework endpoint, false the regular one.
        if (isBack) {
            return taskApi.getEasHomeworkDetail(id);
        } else {
            return taskApi.getHomeworkDetail(id);
        }
    }

    public Observable<ResultBean<CommentDetailBean>> getComment(String type, String id) {
        // Both class kinds go to the class API; news and microlecture use their own clients.
        switch (type) {
            case "class_post":
                return announcementApi.getClassPostComment(id);
            case "class_announcement":
                return announcementApi.getClassAnnouncementComment(id);
            case "news":
                return newsApi.getNewsComment(id);
            case "microlecture":
                return microlectureApi.getMicroLessonComment(id);
        }
        // An unrecognised type returns null, so callers must check before subscribing.
        return null;
    }

    public Observable<ResultBean> sendCommentReply(String type, String id, String replyTo, String comment) {
        // The reply body carries the target of the reply and the text; the type only selects the
        // endpoint.
        SendCommentReplyRequest reply = new SendCommentReplyRequest(replyTo, comment);
        switch (type) {
            case "class_post":
                return announcementApi.replyClassPostComment(id, reply);
            case "class_announcement":
                return announcementApi.replyClassAnnouncementComment(id, reply);
            case "news":
                return newsApi.replyNewsComment(id, reply);
            case "microlecture":
                return microlectureApi.replyMicroLessonComment(id, reply);
        }
        return null;
    }

    public Observable<ResultBean> deleteComment(String type, String id) {
        switch (type) {
            case "class_post":
                return announcementApi.deleteClassPostComment(id);
            case "class_announcement":
                return announcementApi.deleteClassAnnouncementComment(id);
            case "news":
                return newsApi.deleteNewsComment(id);
            case "microlecture":
                return microlectureApi.deleteMicroLessonComment(id);
        }
        return null;
    }

    /**
     * Same type-to-client mapping as deleteComment, but aimed at the reply endpoints.
     */
    public Observable<ResultBean> deleteReply(String type, String id) {
        switch (type) {
            case "class_post":
                return announcementApi.deleteClassPostReply(id);
            case "class_announcement":
                return announcementApi.deleteClassAnnouncementReply(id);
            case "news":
                return newsApi.deleteNewsReply(id);
            case "microlecture":
                return microlectureApi.deleteMicroLessonReply(id);
        }
        return null;
    }
}
