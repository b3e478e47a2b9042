/*
 * Declares every HTTP endpoint the client calls, as Retrofit interfaces grouped by feature inside
 * one holder class. Each method stands for one request. The verb annotation gives the path, @Path
 * fills the braces, @Query appends query parameters and @Body is serialized as the request body.
 * Retrofit builds an implementation from an interface, and each call returns an RxJava Observable
 * that emits the decoded response. No state is shared between interfaces; the host each one
 * reaches comes from the base URL it is built with. A path starting with "/" resolves from that
 * host's root, while any other path is appended to the base URL's own path.
 */
package cn.torverex.newchannel.http;

import cn.torverex.newchannel.bean.ApplyListBean;
import cn.torverex.newchannel.bean.BannerBean;
import cn.torverex.newchannel.bean.CampusBean;
import cn.torverex.newchannel.bean.CaptchaBean;
import cn.torverex.newchannel.bean.CheckInResultBean;
import cn.torverex.newchannel.bean.ClassApplyDetailBean;
import cn.torverex.newchannel.bean.ClassCircleBean;
import cn.torverex.newchannel.bean.ClassCircleDetailBean;
import cn.torverex.newchannel.bean.ClassPersonBean;
import cn.torverex.newchannel.bean.ClassSelectedBean;
import cn.torverex.newchannel.bean.CommentDetailBean;
import cn.torverex.newchannel.bean.EvaluationBean;
import cn.torverex.newchannel.bean.EvaluationTemplateBean;
import cn.torverex.newchannel.bean.ExplanatoryCopyBean;
import cn.torverex.newchannel.bean.FSTeachingLogBean;
import cn.torverex.newchannel.bean.FavoritedBean;
import cn.torverex.newchannel.bean.FavoritesBean;
import cn.torverex.newchannel.bean.FeedbackBean;
import cn.torverex.newchannel.bean.HelpCenterBean;
import cn.torverex.newchannel.bean.HomeNewsReadBean;
import cn.torverex.newchannel.bean.HomeworkBean;
import cn.torverex.newchannel.bean.HomeworkDetailBean;
import cn.torverex.newchannel.bean.InformationBean;
import cn.torverex.newchannel.bean.InformationBusinessBean;
import cn.torverex.newchannel.bean.InformationDetailBean;
import cn.torverex.newchannel.bean.LeaveDetailBean;
import cn.torverex.newchannel.bean.LeaveMessageBean;
import cn.torverex.newchannel.bean.LoginBean;
import cn.torverex.newchannel.bean.MeetingBean;
import cn.torverex.newchannel.bean.MessageBean;
import cn.torverex.newchannel.bean.MessageTypeBean;
import cn.torverex.newchannel.bean.MicroLessonBean;
import cn.torverex.newchannel.bean.MicroLessonCommentBean;
import cn.torverex.newchannel.bean.MicroLessonDetailBean;
import cn.torverex.newchannel.bean.ModuleMenuBean;
import cn.torverex.newchannel.bean.MyClassBean;
import cn.torverex.newchannel.bean.NearCampusesBean;
import cn.torverex.newchannel.bean.NewsBean;
import cn.torverex.newchannel.bean.NewsCategoryBean;
import cn.torverex.newchannel.bean.PreviewBean;
import cn.torverex.newchannel.bean.ResultBean;
import cn.torverex.newchannel.bean.ResultListBean;
import cn.torverex.newchannel.bean.ServiceImagesBean;
import cn.torverex.newchannel.bean.ShiftApplyDetailBean;
import cn.torverex.newchannel.bean.ShiftCountBean;
import cn.torverex.newchannel.bean.SplashBean;
import cn.torverex.newchannel.bean.StoryEvaluationBean;
import cn.torverex.newchannel.bean.StudentQRCodeBean;
import cn.torverex.newchannel.bean.TeachingFeedbackDetailBean;
import cn.torverex.newchannel.bean.TeachingLogBean;
import cn.torverex.newchannel.bean.TeachingLogDetailBean;
import cn.torverex.newchannel.bean.TextBean;
import cn.torverex.newchannel.bean.UploadBean;
import cn.torverex.newchannel.bean.VersionBean;
import cn.torverex.newchannel.bean.request.BindPhoneRequest;
import cn.torverex.newchannel.bean.request.ChooseWordRequest;
import cn.torverex.newchannel.bean.request.ClassApplyRequest;
import cn.torverex.newchannel.bean.request.CreateCircleRequest;
import cn.torverex.newchannel.bean.request.EASRequest;
import cn.torverex.newchannel.bean.request.LoginLogRequest;
import cn.torverex.newchannel.bean.request.LoginWechatRequest;
import cn.torverex.newchannel.bean.request.ModifyUserRequest;
import cn.torverex.newchannel.bean.request.ReschedulingRequest;
import cn.torverex.newchannel.bean.request.SendBindWechatRequest;
import cn.torverex.newchannel.bean.request.SendCheckInRequest;
import cn.torverex.newchannel.bean.request.SendCodeRequest;
import cn.torverex.newchannel.bean.request.SendCommentReplyRequest;
import cn.torverex.newchannel.bean.request.SendCommentRequest;
import cn.torverex.newchannel.bean.request.SendFeedbackRequest;
import cn.torverex.newchannel.bean.request.SendFeedbackReviewRequest;
import cn.torverex.newchannel.bean.request.SendHomeworkRequest;
import cn.torverex.newchannel.bean.request.SendLeavesRequest;
import cn.torverex.newchannel.bean.request.SendLessonReviewRequest;
import cn.torverex.newchannel.bean.request.SendReviewRequest;
import cn.torverex.newchannel.bean.request.SendTeachingReplyRequest;
import cn.torverex.newchannel.bean.request.StudentRequest;

import java.util.List;

import io.reactivex.Observable;
import okhttp3.MultipartBody;
import okhttp3.ResponseBody;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * Holds only nested interfaces and no fields or methods. Nested interfaces are implicitly static,
 * so callers refer to them as ApiService.LoginApi and so on without creating an ApiService.
 */
public class ApiService {

    /**
     * Both sign-in routes return the same LoginBean inside a ResultBean, so callers can handle the
     * session the same way whether it came from WeChat or from a phone number. Only the request
     * body type and the path differ. The phone route reuses BindPhoneRequest, which is the same
     * body PhoneBindApi sends.
     */
    public interface LoginApi {
        /**
         * 使用微信登录获取Token
         */
        @POST("v2/tokens/wechat")
        Observable<ResultBean<LoginBean>> loginByWechat(@Body LoginWechatRequest request);

        /**
         * 使用手机号码登录获取Token
         */
        @POST("v2/tokens/phone")
        Observable<ResultBean<LoginBean>> loginByPhone(@Body BindPhoneRequest request);
    }

    /**
     * Declares a single fire-and-report POST whose reply is the raw ResultBean with no payload
     * type. Callers can only read the shared result fields, not any record the server returns.
     */
    public interface LoginLogApi {
        /**
         * 记录用户登录日志
         */
        @POST("v2/users/login_logs")
        Observable<ResultBean> recordLoginLog(@Body LoginLogRequest request);
    }

    /**
     * Both paths start with "/", so they resolve from the host root regardless of any path on the
     * base URL. The long pid is written into the path as its decimal text. For example,
     * getServiceImageHistory(3, 2, 10) requests
     * /v2/positions/3/contents/history?page=2&per_page=10.
     */
    public interface SplashAdApi {
        /**
         * 获取启动屏广告
         */
        @GET("/v2/launch_screen_ads")
        Observable<ResultBean<SplashBean>> getLaunchScreenAds();

        /**
         * 获取历史服务图片
         */
        @GET("/v2/positions/{pid}/contents/history")
        Observable<ResultListBean<ServiceImagesBean>> getServiceImageHistory(@Path("pid") long pid, @Query("page") int page, @Query("per_page") int per_page);
    }

    /**
     * Sends the platform string and the current version number as query values, and reads the
     * reply as a VersionBean. For example, ("android", 42) becomes
     * v2/apps/versions/updates?os_type=android&current_version=42. A null os_type drops that
     * parameter from the query.
     */
    public interface AppVersionApi {
        /**
         * 检查更新
         */
        @GET("v2/apps/versions/updates")
        Observable<ResultBean<VersionBean>> checkAppVersion(@Query("os_type") String os_type, @Query("current_version") int current_version);
    }

    /**
     * Posts a SendCodeRequest and reads back only the bare ResultBean. Whether the code was sent
     * is judged from the shared result fields alone.
     */
    public interface VerifyCodeApi {
        /**
         * 发送手机验证码
         */
        @POST("v2/phone/verify_code")
        Observable<ResultBean> sendVerifyCode(@Body SendCodeRequest request);
    }

    /**
     * Makes a single GET to v2/captcha with two integer query arguments. The result is typed as a
     * CaptchaBean wrapped in a ResultBean.
     */
    public interface CaptchaApi {
        /**
         * 获取图形验证码
         */
        @GET("v2/captcha")
        Observable<ResultBean<CaptchaBean>> getCaptcha(@Query("width") int width, @Query("width") int height);
    }

    /**
     * Mixes v1 and v2 routes. Marking read and deleting both use POST to an action suffix rather
     * than the DELETE verb. Notification ids are path values, which Retrofit percent-encodes, so a
     * "/" inside an id stays inside its segment. In getNotifications the cursor is sent verbatim
     * and must already be encoded. For example, ("x", "abc", 20) yields
     * v2/notifications?type=x&cursor=abc&count=20, and a null cursor leaves that key out.
     * markNotificationTypeRead acts on a whole type at once.
     */
    public interface NotificationApi {
        /**
         * 标记消息已读
         */
        @POST("v1/notifications/{id}/read")
        Observable<ResultBean> markNotificationRead(@Path("id") String id);

        /**
         * 删除消息
         */
        @POST("v1/notifications/{id}/delete")
        Observable<ResultBean> deleteNotification(@Path("id") String id);

        /**
         * 用户最新消息
         */
        @GET("v2/notifications/latest")
        Observable<ResultListBean<MessageTypeBean>> getLatestNotifications(@Query("types") String types);

        /**
         * 按类型全部已读
         */
        @POST("v1/notifications/types/{type}/read")
        Observable<ResultBean> markNotificationTypeRead(@Path("type") String type);

        /**
         * 用户消息列表
         */
        @GET("v2/notifications")
        Observable<ResultListBean<MessageBean>> getNotifications(@Query("type") String type, @Query(value = "cursor", encoded = true) String cursor, @Query("count") int count);

        /**
         * 最后一条未读问卷类消息
         */
        @GET("v2/notifications/last_unread_questionnaire")
        Observable<ResultBean<MessageBean>> getLastUnreadQuestionnaire();
    }

    /**
     * Takes the same BindPhoneRequest body as LoginApi.loginByPhone and also answers with a
     * LoginBean. A successful bind therefore hands back session data in the same shape as a phone
     * login.
     */
    public interface PhoneBindApi {
        /**
         * 绑定手机号码
         */
        @POST("v2/users/bind_phone")
        Observable<ResultBean<LoginBean>> bindPhone(@Body BindPhoneRequest request);
    }

    /**
     * Posts a StudentRequest under the v1/feishu route family and gets only the bare ResultBean
     * back. No student record is returned to the caller.
     */
    public interface StudentBindApi {
        /**
         * 绑定学生
         */
        @POST("v1/feishu/user/student/bind")
        Observable<ResultBean> bindStudent(@Body StudentRequest request);
    }

    /**
     * Posts a SendBindWechatRequest to a v1 route and reads back a bare ResultBean. The updated
     * account is not returned here.
     */
    public interface WechatBindApi {
        /**
         * 绑定微信
         */
        @POST("v1/users/wechat/bind")
        Observable<ResultBean> bindWechat(@Body SendBindWechatRequest request);
    }

    /**
     * Updates the current user by POSTing a ModifyUserRequest to v2/users/me. Only the bare
     * ResultBean comes back, so refreshed profile data must be fetched separately.
     */
    public interface UserProfileApi {
        /**
         * 更新用户信息
         */
        @POST("v2/users/me")
        Observable<ResultBean> updateUser(@Body ModifyUserRequest request);
    }

    /**
     * Pages through nearby campuses with page and per_page, and passes scale as an integer query
     * value. For example, (5, 1, 20) requests v1/campuses/nearby?scale=5&page=1&per_page=20.
     */
    public interface NearCampusApi {
        /**
         * 获取附近校区列表
         */
        @GET("v1/campuses/nearby")
        Observable<ResultListBean<NearCampusesBean>> getNearbyCampuses(@Query("scale") int scale, @Query("page") int page, @Query("per_page") int per_page);
    }

    /**
     * getFeedbacks and getFeedbacksPage hit the same /v1/feedbacks path and decode the same
     * FeedbackBean list. The first sends no query, and the second adds an already-encoded cursor
     * and a count. Submission goes to /v2/feedbacks instead. Every path starts with "/", so it
     * resolves from the host root.
     */
    public interface FeedbackApi {
        /**
         * 获取意见反馈的问题列表
         */
        @GET("/v1/feedbacks")
        Observable<ResultListBean<FeedbackBean>> getFeedbacks();

        /**
         * 提交意见反馈
         */
        @POST("/v2/feedbacks")
        Observable<ResultBean> submitFeedback(@Body SendFeedbackRequest request);

        /**
         * 意见反馈列表
         */
        @GET("/v1/feedbacks")
        Observable<ResultListBean<FeedbackBean>> getFeedbacksPage(@Query(value = "cursor", encoded = true) String cursor, @Query("count") int count);

        /**
         * 获取帮助中心问题
         */
        @GET("/v2/questions")
        Observable<ResultListBean<HelpCenterBean>> getHelpQuestions();
    }

    /**
     * Both check-in routes take the same SendCheckInRequest body and yield the same
     * CheckInResultBean. Only the path differs: one is keyed by lesson id under /v1/lessons, the
     * other by id under /v1/feishu/class/checkins. Result handling can therefore be shared.
     */
    public interface CheckInApi {
        /**
         * 课节签到
         */
        @POST("/v1/lessons/{id}/checkins")
        Observable<ResultBean<CheckInResultBean>> submitLessonCheckIn(@Path("id") String id, @Body SendCheckInRequest request);

        /**
         * 班级签到
         */
        @POST("/v1/feishu/class/checkins/{id}")
        Observable<ResultBean<CheckInResultBean>> submitClassCheckIn(@Path("id") String id, @Body SendCheckInRequest request);
    }

    /**
     * Reschedules are created with a body and cancelled by POSTing to {id}/cancel, which carries
     * no body. getLeavesAndReschedules returns leaves and reschedules together as ApplyListBean
     * items, paged by an encoded cursor and a count. Leave-only actions live in LeaveApi.
     * getRescheduleRules reads its rules as a TextBean.
     */
    public interface RescheduleApi {
        /**
         * 获取改期规则
         */
        @GET("/v1/reschedule_rules/current")
        Observable<ResultBean<TextBean>> getRescheduleRules();

        /**
         * 提交改期
         */
        @POST("/v1/reschedules")
        Observable<ResultBean> submitReschedule(@Body ReschedulingRequest request);

        /**
         * 取消改期
         */
        @POST("/v1/reschedules/{id}/cancel")
        Observable<ResultBean> cancelReschedule(@Path("id") String id);

        /**
         * 请假和改期列表
         */
        @GET("/v1/leaves_and_reschedules")
        Observable<ResultListBean<ApplyListBean>> getLeavesAndReschedules(@Query(value = "cursor", encoded = true) String cursor, @Query("count") int count);

        /**
         * 根据ID查询改期
         */
        @GET("/v1/reschedules/{id}")
        Observable<ResultBean<ShiftApplyDetailBean>> getRescheduleDetail(@Path("id") String id);
    }

    /**
     * Mirrors RescheduleApi's submit, cancel and lookup-by-id pattern under /v1/leaves. The detail
     * is decoded as a LeaveDetailBean. Listing is done through
     * RescheduleApi.getLeavesAndReschedules.
     */
    public interface LeaveApi {
        /**
         * 提交请假
         */
        @POST("/v1/leaves")
        Observable<ResultBean> submitLeave(@Body SendLeavesRequest request);

        /**
         * 取消请假
         */
        @POST("/v1/leaves/{id}/cancel")
        Observable<ResultBean> cancelLeave(@Path("id") String id);

        /**
         * 根据ID查询请假
         */
        @GET("/v1/leaves/{id}")
        Observable<ResultBean<LeaveDetailBean>> getLeaveDetail(@Path("id") String id);
    }

    /**
     * All three calls are keyed by lesson_id, and replies also take review_id. The GET path starts
     * with "/" while the two POST paths do not. With a base URL that carries a path segment they
     * resolve under different prefixes; with a bare host they coincide.
     */
    public interface LessonReviewApi {
        /**
         * 课节评价-获取课程评价列表
         */
        @GET("/v1/lessons/{lesson_id}/reviews")
        Observable<ResultBean<EvaluationBean>> getLessonReviews(@Path("lesson_id") String lesson_id);

        /**
         * 课节评价-新增点评
         */
        @POST("v1/lessons/{lesson_id}/reviews")
        Observable<ResultBean> submitLessonReview(@Path("lesson_id") String lesson_id, @Body SendReviewRequest request);

        /**
         * 课节评价-回复点评
         */
        @POST("v1/lessons/{lesson_id}/reviews/{review_id}")
        Observable<ResultBean> replyLessonReview(@Path("lesson_id") String lesson_id, @Path("review_id") String review_id, @Body SendLessonReviewRequest request);
    }

    /**
     * The boolean completed is sent as the text "true" or "false". For example,
     * getHomeworks(false, 1, 20) requests v1/homeworks?completed=false&page=1&per_page=20. The
     * class variant uses the same paging under v2/classes/{id}/homeworks.
     */
    public interface HomeworkListApi {
        /**
         * 作业列表
         */
        @GET("v1/homeworks")
        Observable<ResultListBean<HomeworkBean>> getHomeworks(@Query("completed") boolean completed, @Query("page") int page, @Query("per_page") int per_page);

        /**
         * 获取班级作业列表
         */
        @GET("v2/classes/{id}/homeworks")
        Observable<ResultListBean<HomeworkBean>> getClassHomeworks(@Path("id") String id, @Query("completed") boolean completed, @Query("page") int page, @Query("per_page") int per_page);
    }

    /**
     * Uses the same v2/homeworks/{id} path as HomeworkDetailApi.getHomeworkDetail. Only the verb
     * tells a submission (POST with a SendHomeworkRequest body) from a read.
     */
    public interface HomeworkSubmitApi {
        /**
         * 提交作业
         */
        @POST("v2/homeworks/{id}")
        Observable<ResultBean> submitHomework(@Path("id") String id, @Body SendHomeworkRequest request);
    }

    /**
     * The document URL travels as a query value without encoded=true, so Retrofit percent-encodes
     * it. Callers should pass the URL raw rather than pre-encoded, or its "%" signs will be
     * encoded a second time.
     */
    public interface DocumentPreviewApi {
        /**
         * 文档预览
         */
        @GET("v2/document_preview")
        Observable<ResultBean<PreviewBean>> getDocumentPreview(@Query("type") String type, @Query("url") String url);
    }

    /**
     * Offers three ways to read homework, all sharing HomeworkDetailBean. getHomeworkDetail looks
     * up by primary id, getEasHomeworkDetail looks up by EAS id through the extra eas/ segment,
     * and getHomeworkHistory returns a paged list for one id using page and per_page.
     */
    public interface HomeworkDetailApi {
        /**
         * 根据ID查询作业
         */
        @GET("v2/homeworks/{id}")
        Observable<ResultBean<HomeworkDetailBean>> getHomeworkDetail(@Path("id") String id);

        /**
         * 历史作业记录
         */
        @GET("v2/homeworks/history/{id}")
        Observable<ResultListBean<HomeworkDetailBean>> getHomeworkHistory(@Path("id") String id, @Query("page") int page, @Query("per_page") int per_page);

        /**
         * 根据EAS ID查询作业
         */
        @GET("v2/homeworks/eas/{id}")
        Observable<ResultBean<HomeworkDetailBean>> getEasHomeworkDetail(@Path("id") String id);
    }

    /**
     * Three paging schemes sit side by side here: cursor, count and version for the v2 list,
     * pageToken and pageSize for the feishu lists, and page and per_page for the class log list.
     * The cursor is marked encoded, so it goes into the URL verbatim and must already be
     * percent-encoded. A null cursor or pageToken drops that parameter. The attachment download
     * is relative to the Feishu server, URLConfig.feishuOpenApi, on which its model builds this
     * service. Its Authorization value is
     * supplied per call, and a null value leaves the header off.
     */
    public interface TeachingLogApi {
        /**
         * 教学反馈和日志列表
         */
        @GET("v2/teaching_feedbacks_and_logs")
        Observable<ResultListBean<TeachingLogBean>> getTeachingFeedbacksAndLogs(@Query(value = "cursor", encoded = true) String cursor, @Query("count") int count, @Query("version") int version);

        /**
         * 飞书教学反馈和日志列表
         */
        @GET("/v1/feishu/feedback/teaching_feedbacks_and_logs")
        Observable<ResultListBean<TeachingLogBean>> getFeishuTeachingFeedbacksAndLogs();

        /**
         * 获取飞书教学日志详情
         */
        @GET("v1/feishu/feedback/teaching_logs/{id}")
        Observable<ResultBean<TeachingLogDetailBean>> getFeishuTeachingLogDetail(@Path("id") String id);

        /**
         * 获取飞书教学日志列表
         */
        @GET("v1/feishu/feedback/teaching_logs")
        Observable<ResultBean<FSTeachingLogBean>> getFeishuTeachingLogs(@Query("pageToken") String pageToken, @Query("pageSize") int pageSize);

        /**
         * 获取教学日志详情
         */
        @GET("v2/teaching_logs/{id}")
        Observable<ResultBean<TeachingLogDetailBean>> getTeachingLogDetail(@Path("id") String id);

        /**
         * 获取教学日志详情（通过eas_id）
         */
        @GET("v2/teaching_logs/eas/{id}")
        Observable<ResultBean<TeachingLogDetailBean>> getEasTeachingLogDetail(@Path("id") String id);

        /**
         * 获取教学反馈详情（通过主键id）
         */
        @GET("v2/teaching_feedbacks/{id}")
        Observable<ResultBean<TeachingFeedbackDetailBean>> getTeachingFeedbackDetail(@Path("id") String id);

        /**
         * 获取教学反馈详情（通过eas_id）
         */
        @GET("v2/teaching_feedbacks/eas/{id}")
        Observable<ResultBean<TeachingFeedbackDetailBean>> getEasTeachingFeedbackDetail(@Path("id") String id);

        /**
         * 获取飞书教学反馈详情
         */
        @GET("v1/feishu/feedback/teaching_feedback/{id}")
        Observable<ResultBean<TeachingFeedbackDetailBean>> getFeishuTeachingFeedbackDetail(@Path("id") String id);

        /**
         * 获取飞书教学反馈列表
         */
        @GET("v1/feishu/feedback/teaching_feedback")
        Observable<ResultBean<FSTeachingLogBean>> getFeishuTeachingFeedback(@Query("pageToken") String pageToken, @Query("pageSize") int pageSize);

        /**
         * 标记教学反馈已读
         */
        @POST("v2/teaching_feedbacks/{id}/read")
        Observable<ResultBean> markTeachingFeedbackRead(@Path("id") String id);

        /**
         * 标记教学日志已读
         */
        @POST("v2/teaching_logs/{id}/read")
        Observable<ResultBean> markTeachingLogRead(@Path("id") String id);

        /**
         * 回复教学日志
         */
        @POST("v2/teaching_logs/{id}/reply")
        Observable<ResultBean> replyTeachingLog(@Path("id") String id, @Body SendTeachingReplyRequest request);

        /**
         * 新增点评意见
         */
        @POST("v2/teaching_feedbacks/{id}/new_reviews")
        Observable<ResultBean> addFeedbackReview(@Path("id") String id, @Body SendFeedbackReviewRequest request);

        /**
         * 回复点评意见
         */
        @POST("v2/teaching_feedbacks/{id}/new_reviews/{review_id}")
        Observable<ResultBean> replyFeedbackReview(@Path("id") String id, @Path("review_id") String review_id, @Body SendLessonReviewRequest request);

        /**
         * 获取教学反馈评价列表
         */
        @GET("v2/teaching_feedbacks/{id}/reviews")
        Observable<ResultBean<EvaluationBean>> getTeachingFeedbackReviews(@Path("id") String id);

        /**
         * 获取班级教学日志列表
         */
        @GET("v2/classes/{id}/teachding_logs")
        Observable<ResultListBean<TeachingLogBean>> getClassTeachingLogs(@Path("id") String id, @Query("page") int page, @Query("per_page") int per_page);

        /**
         * 获取会议详情
         */
        @GET("v1/parents_meeting/{id}")
        Observable<ResultBean<MeetingBean>> getMeetingDetail(@Path("id") String id);

        /**
         * 下载飞书附件
         */
        @GET("api/attachment/v1/files/{id}")
        Observable<ResponseBody> downloadFeishuAttachment(@Header("Authorization") String Authorization, @Path("id") String id);
    }

    /**
     * Album ids and comment ids share the path space, and segment order tells them apart.
     * {id}/comments lists or adds comments on an album, while comments/{id} addresses a single
     * comment. Deletes are POSTs to a delete suffix, with separate routes for replies and
     * comments. Album lists page with page and per_page, but recommendations take no paging.
     */
    public interface MicroLessonApi {
        /**
         * 微课专辑列表
         */
        @GET("v2/microlecture_albums")
        Observable<ResultListBean<MicroLessonBean>> getMicroLessonAlbums(@Query("page") int page, @Query("per_page") int per_page);

        /**
         * 微课专辑详情
         */
        @GET("v2/microlecture_albums/{id}")
        Observable<ResultBean<MicroLessonDetailBean>> getMicroLessonDetail(@Path("id") String id);

        /**
         * 获取微课评论列表
         */
        @GET("v2/microlecture_albums/{id}/comments")
        Observable<ResultBean<MicroLessonCommentBean>> getMicroLessonComments(@Path("id") String id);

        /**
         * 获取评论详情
         */
        @GET("v2/microlecture_albums/comments/{id}")
        Observable<ResultBean<CommentDetailBean>> getMicroLessonComment(@Path("id") String id);

        /**
         * 获取推荐微课列表
         */
        @GET("v2/microlecture_albums/{id}/recommendations")
        Observable<ResultListBean<MicroLessonBean>> getMicroLessonRecommendations(@Path("id") String id);

        /**
         * 回复微课评论
         */
        @POST("v2/microlecture_albums/comments/{id}/reply")
        Observable<ResultBean> replyMicroLessonComment(@Path("id") String id, @Body SendCommentReplyRequest request);

        /**
         * 给微课评论
         */
        @POST("v2/microlecture_albums/{id}/comments")
        Observable<ResultBean> commentMicroLesson(@Path("id") String id, @Body SendCommentRequest request);

        /**
         * 删除回复
         */
        @POST("v2/microlecture_albums/replies/{id}/delete")
        Observable<ResultBean> deleteMicroLessonReply(@Path("id") String id);

        /**
         * 删除评论
         */
        @POST("v2/microlecture_albums/comments/{id}/delete")
        Observable<ResultBean> deleteMicroLessonComment(@Path("id") String id);
    }

    /**
     * Reads copy.json relative to the base URL and decodes its root straight into
     * ExplanatoryCopyBean. No ResultBean wrapper is expected, unlike every other call that decodes
     * a bean.
     */
    public interface CopyApi {
        /**
         * 获取说明文案
         */
        @GET("copy.json")
        Observable<ExplanatoryCopyBean> getExplanatoryCopy();
    }

    /**
     * Declares no endpoints, so an implementation built from it exposes no calls.
     */
    public interface EmptyApi {

    }

    public interface FileDownloadApi {
        /**
         * 下载文件
         */
        @GET
        @Streaming
        Observable<ResponseBody> downloadFile(@Url String path);
    }

    /**
     * Each MultipartBody.Part in the list becomes one section of a single multipart POST. The
     * caller builds the parts with their form names and media types, and the server's reply is
     * decoded as an UploadBean.
     */
    public interface AttachmentUploadApi {
        /**
         * 上传文件
         */
        @Multipart
        @POST("v2/attachments")
        Observable<ResultBean<UploadBean>> uploadAttachments(@Part List<MultipartBody.Part> list);
    }

    /**
     * Groups home-page reads with one write. Position-based routes take a long pid in the path.
     * Banners add a limit, news pages by category_id with page and per_page, and a null
     * category_id drops that key. setChooseWords POSTs a ChooseWordRequest and reads back only the
     * bare ResultBean.
     */
    public interface NewsApi {
        /**
         * 获取新闻分类列表
         */
        @GET("v2/news_categories/all")
        Observable<ResultListBean<NewsCategoryBean>> getNewsCategories();

        /**
         * 获取模块列表
         */
        @GET("v2/positions/{pid}/contents/all")
        Observable<ResultListBean<ModuleMenuBean>> getModuleMenus(@Path("pid") long pid);

        /**
         * 获取轮播图列表
         */
        @GET("v1/positions/{pid}/contents/nearby")
        Observable<ResultListBean<BannerBean>> getNearbyBanners(@Path("pid") long pid, @Query("limit") int limit);

        /**
         * 保存选词
         */
        @POST("v2/chinese_story/choise_words_set")
        Observable<ResultBean> setChooseWords(@Body ChooseWordRequest choose_words);

        /**
         * 获取新闻列表通过分类id
         */
        @GET("v2/news")
        Observable<ResultListBean<NewsBean>> getNews(@Query("category_id") String category_id, @Query("page") int page, @Query("per_page") int per_page);

        /**
         * 获取首页微课专辑
         */
        @GET("v2/microlecture_albums/homepage")
        Observable<ResultListBean<MicroLessonBean>> getMicroLessonHomepage();

        /**
         * 获取语文故事测评题目
         */
        @GET("v2/chinese_story/season_ques")
        Observable<ResultBean<StoryEvaluationBean>> getStoryEvaluation();
    }

    /**
     * Repeats MicroLessonApi's comment flow under v2/news. It can fetch one comment, reply with
     * SendCommentReplyRequest, and delete a reply or a comment through separate POST suffixes.
     * There is no call here for listing news comments or adding a new one.
     */
    public interface NewsCommentApi {

        /**
         * 获取评论详情
         */
        @GET("v2/news/comments/{id}")
        Observable<ResultBean<CommentDetailBean>> getNewsComment(@Path("id") String id);

        /**
         * 回复新闻评论
         */
        @POST("v2/news/comments/{id}/reply")
        Observable<ResultBean> replyNewsComment(@Path("id") String id, @Body SendCommentReplyRequest request);

        /**
         * 删除回复
         */
        @POST("v2/news/replies/{id}/delete")
        Observable<ResultBean> deleteNewsReply(@Path("id") String id);

        /**
         * 删除评论
         */
        @POST("v2/news/comments/{id}/delete")
        Observable<ResultBean> deleteNewsComment(@Path("id") String id);
    }

    /**
     * Posts and announcements use parallel routes. A post or announcement id comes before
     * /comments, and a comment or reply id follows comments/ or replies/. The two member queries
     * name every key explicitly, so their different argument orders do not change the request.
     * Transfer and suspension each pair a GET detail and a POST application on one path, and both
     * share ClassApplyDetailBean and ClassApplyRequest. Post lists page by an encoded cursor and a
     * count.
     */
    public interface ClassApi {
        /**
         * 获取班级动态列表
         */
        @GET("v2/classes/{id}/posts")
        Observable<ResultListBean<ClassCircleBean>> getClassPosts(@Path("id") String id, @Query(value = "cursor", encoded = true) String cursor, @Query("count") int count);

        /**
         * 获取班级动态评论详情
         */
        @GET("v2/classes/posts/comments/{id}")
        Observable<ResultBean<CommentDetailBean>> getClassPostComment(@Path("id") String id);

        /**
         * 获取班级公告
         */
        @GET("v2/classes/{id}/announcements")
        Observable<ResultBean<ClassCircleDetailBean>> getClassAnnouncements(@Path("id") String id);

        /**
         * 获取班级动态详情
         */
        @GET("v2/classes/posts/{id}")
        Observable<ResultBean<ClassCircleDetailBean>> getClassPostDetail(@Path("id") String id);

        /**
         * 获取班级成员
         */
        @GET("v2/classes/members")
        Observable<ResultListBean<ClassPersonBean>> getClassMembers(@Query("course_id") String course_id, @Query("eas_org_id") String eas_org_id, @Query("class_type") String classType);

        /**
         * 获取班级成员
         */
        @GET("v2/classes/{id}/members")
        Observable<ResultListBean<ClassPersonBean>> getClassMembersById(@Path("id") String id, @Query("eas_org_id") String eas_org_id, @Query("course_id") String course_id, @Query("class_type") String classType);

        /**
         * 创建班级动态
         */
        @POST("v2/classes/{id}/posts")
        Observable<ResultBean> createClassPost(@Path("id") String id, @Body CreateCircleRequest request);

        /**
         * 通过eas_order_id获取班级转班详情
         */
        @GET("v2/class_transfer")
        Observable<ResultBean<ClassApplyDetailBean>> getClassTransferDetail(@Query("id") String id, @Query("eas_class_type_id") String eas_class_type_id, @Query("eas_order_id") String eas_order_id);

        /**
         * 转班申请
         */
        @POST("v2/class_transfer")
        Observable<ResultBean> transferClass(@Body ClassApplyRequest request);

        /**
         * 通过eas_order_id获取班级休学详情
         */
        @GET("v2/class_suspend")
        Observable<ResultBean<ClassApplyDetailBean>> getClassSuspendDetail(@Query("id") String id, @Query("eas_class_type_id") String eas_class_type_id, @Query("eas_order_id") String eas_order_id);

        /**
         * 休学申请
         */
        @POST("v2/class_suspend")
        Observable<ResultBean> suspendClass(@Body ClassApplyRequest request);

        /**
         * 回复班级公告评论
         */
        @POST("v2/classes/announcements/comments/{id}/reply")
        Observable<ResultBean> replyClassAnnouncementComment(@Path("id") String id, @Body SendCommentReplyRequest request);

        /**
         * 回复班级动态评论
         */
        @POST("v2/classes/posts/comments/{id}/reply")
        Observable<ResultBean> replyClassPostComment(@Path("id") String id, @Body SendCommentReplyRequest request);

        /**
         * 修改班级动态
         */
        @POST("v2/classes/posts/{id}")
        Observable<ResultBean> updateClassPost(@Path("id") String id, @Body CreateCircleRequest request);

        /**
         * 给班级公告评论
         */
        @POST("v2/classes/announcements/{id}/comments")
        Observable<ResultBean> commentClassAnnouncement(@Path("id") String id, @Body SendCommentRequest request);

        /**
         * 删除班级动态回复
         */
        @POST("v2/classes/posts/replies/{id}/delete")
        Observable<ResultBean> deleteClassPostReply(@Path("id") String id);

        /**
         * 给班级动态评论
         */
        @POST("v2/classes/posts/{id}/comments")
        Observable<ResultBean> commentClassPost(@Path("id") String id, @Body SendCommentRequest request);

        /**
         * 删除班级动态评论
         */
        @POST("v2/classes/posts/comments/{id}/delete")
        Observable<ResultBean> deleteClassPostComment(@Path("id") String id);

        /**
         * 删除班级动态
         */
        @POST("v2/classes/posts/{id}/delete")
        Observable<ResultBean> deleteClassPost(@Path("id") String id);

        /**
         * 获取班级公告评论
         */
        @GET("v2/classes/announcements/comments/{id}")
        Observable<ResultBean<CommentDetailBean>> getClassAnnouncementComment(@Path("id") String id);

        /**
         * 删除班级公告评论
         */
        @POST("v2/classes/announcements/comments/{id}/delete")
        Observable<ResultBean> deleteClassAnnouncementComment(@Path("id") String id);

        /**
         * 删除班级公告回复
         */
        @POST("v2/classes/announcements/replies/{id}/delete")
        Observable<ResultBean> deleteClassAnnouncementReply(@Path("id") String id);

        /**
         * 获取校区列表
         */
        @GET("v2/regional_branches/campuses")
        Observable<ResultListBean<CampusBean>> getCampuses(@Query("eas_org_id") String eas_org_id);
    }

    /**
     * Two add routes, v2/users/favorites and v2/favorites, both take a LeaveMessageBean body and
     * return a FavoritedBean. Their remove routes differ: v2/users/favorites/{id}/delete and
     * v1/favorites/{id}/delete. Each add should be paired with its own remove. getFavorites and
     * getFavoritesByType page with page and per_page but decode different item beans.
     * checkFavorited starts with "/" and resolves from the host root.
     */
    public interface FavoritesApi {
        /**
         * 获取全部收藏列表
         */
        @GET("v2/favorites")
        Observable<ResultListBean<LeaveMessageBean>> getFavorites(@Query("page") int page, @Query("per_page") int per_page);

        /**
         * 添加收藏
         */
        @POST("v2/users/favorites")
        Observable<ResultBean<FavoritedBean>> addUserFavorite(@Body LeaveMessageBean request);

        /**
         * 取消收藏
         */
        @POST("v2/users/favorites/{id}/delete")
        Observable<ResultBean> removeUserFavorite(@Path("id") String id);

        /**
         * 收藏列表
         */
        @GET("v2/users/favorites")
        Observable<ResultListBean<FavoritesBean>> getFavoritesByType(@Query("type") String type, @Query("page") int page, @Query("per_page") int per_page);

        /**
         * 判断当前内容是否收藏
         */
        @GET("/v1/favorites/items/{id}/favorited")
        Observable<ResultBean<FavoritedBean>> checkFavorited(@Path("id") String id, @Query("type") String type);

        /**
         * 添加收藏
         */
        @POST("v2/favorites")
        Observable<ResultBean<FavoritedBean>> addFavoriteItem(@Body LeaveMessageBean request);

        /**
         * 取消收藏
         */
        @POST("v1/favorites/{id}/delete")
        Observable<ResultBean> removeFavoriteItem(@Path("id") String id);
    }

    /**
     * Every call POSTs an EASRequest body to an unversioned camel-case path and decodes a list, so
     * each query is described by the body alone. These relative paths are appended to the base
     * URL's path, unlike the leading-slash paths in AttendanceApi and ClassChangeApi.
     */
    public interface ClassListApi {
        /**
         * 获取学生班级列表
         */
        @POST("class/getStudentClassList")
        Observable<ResultListBean<MyClassBean>> getStudentClassList(@Body EASRequest request);

        /**
         * 获取学生课节列表
         */
        @POST("class/getStudentCurriculumList")
        Observable<ResultListBean<MyClassBean>> getStudentCurriculumList(@Body EASRequest request);

        /**
         * 查询班级资源列表
         */
        @POST("resource/class")
        Observable<ResultListBean<InformationBean>> getClassResources(@Body EASRequest request);

        /**
         * 选择班级
         */
        @POST("class/chooseClasses")
        Observable<ResultListBean<ClassSelectedBean>> chooseClasses(@Body EASRequest request);
    }

    /**
     * Submits attendance by POSTing an EASRequest to /attendance/wx, which starts with "/" and so
     * resolves from the host root. Only the bare ResultBean comes back.
     */
    public interface AttendanceApi {
        /**
         * 提交考勤
         */
        @POST("/attendance/wx")
        Observable<ResultBean> submitAttendance(@Body EASRequest request);
    }

    /**
     * Sends an EASRequest to the relative path class/eval and decodes the reply as an
     * EvaluationTemplateBean.
     */
    public interface ClassEvalApi {
        /**
         * 获取班级评价模板
         */
        @POST("class/eval")
        Observable<ResultBean<EvaluationTemplateBean>> getClassEvaluationTemplate(@Body EASRequest request);
    }

    /**
     * Even though it only queries, this call POSTs an EASRequest to /class/change, which starts
     * with "/" and resolves from the host root. The reply is decoded as a ShiftCountBean.
     */
    public interface ClassChangeApi {
        /**
         * 换班可调课程查询
         */
        @POST("/class/change")
        Observable<ResultBean<ShiftCountBean>> changeClass(@Body EASRequest request);
    }

    /**
     * Every call POSTs an EASRequest to a relative path. The list and detail calls decode
     * InformationBean and InformationDetailBean. getResourceDuration sends its body to
     * resource/duration and reads back only the bare ResultBean. getBusinessResources decodes
     * InformationBusinessBean items.
     */
    public interface ResourceApi {
        /**
         * 查询资源列表
         */
        @POST("resourceInfo/list")
        Observable<ResultListBean<InformationBean>> getResourceInfoList(@Body EASRequest request);

        /**
         * 查询资源详情
         */
        @POST("resourceInfo/view")
        Observable<ResultBean<InformationDetailBean>> getResourceInfoDetail(@Body EASRequest request);

        /**
         * 资源使用时长上报
         */
        @POST("resource/duration")
        Observable<ResultBean> getResourceDuration(@Body EASRequest request);

        /**
         * 查询业务资源列表
         */
        @POST("resource/business")
        Observable<ResultListBean<InformationBusinessBean>> getBusinessResources(@Body EASRequest request);
    }

    /**
     * Makes a parameterless GET, so the server decides which student's QR data to return. The data
     * is decoded as a StudentQRCodeBean.
     */
    public interface StudentQrCodeApi {
        /**
         * 获取学生二维码信息
         */
        @GET("v2/users/student/qrcode")
        Observable<ResultBean<StudentQRCodeBean>> getStudentQrCode();
    }

    public interface HomeNotificationApi {
        /**
         * 获取未读信息
         */
        @GET("v2/user/notifications/info")
        Observable<ResultBean<HomeNewsReadBean>> getNotificationInfo();

        /**
         * 标记讲义已读
         */
        @POST("v2/handouts/read")
        Observable<ResultBean> markHandoutsRead();
    }
}
