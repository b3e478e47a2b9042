/*
 * Builds the network calls for the feedback detail screen and returns them as RxJava Observables
 * without subscribing. feedbackApi serves the detail, read marking and reviews, and templateApi
 * serves the evaluation template. attachmentApi is built on its own Retrofit instance for the
 * Feishu open API base URL and serves attachment downloads. The detail call picks its endpoint
 * from the user type and the EAS flag.
 */
package cn.torverex.newchannel.features.service.teachinglog.feedbackdetail;

import cn.torverex.newchannel.base.ApiModel;
import cn.torverex.newchannel.bean.EvaluationBean;
import cn.torverex.newchannel.bean.EvaluationTemplateBean;
import cn.torverex.newchannel.bean.ResultBean;
import cn.torverex.newchannel.bean.TeachingFeedbackDetailBean;
import cn.torverex.newchannel.bean.request.EASRequest;
import cn.torverex.newchannel.bean.request.SendFeedbackReviewRequest;
import cn.torverex.newchannel.bean.request.SendLessonReviewRequest;
import cn.torverex.newchannel.http.ApiService;
import cn.torverex.newchannel.http.EasRequestFactory;
import cn.torverex.newchannel.http.RxService;
import cn.torverex.newchannel.utils.DebugLog;
import cn.torverex.newchannel.utils.IdParser;
import cn.torverex.newchannel.utils.URLConfig;
import cn.torverex.newchannel.utils.UserSession;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class TeachingFeedbackDetailModel extends ApiModel {

    ApiService.TeachingLogApi feedbackApi;
    ApiService.ClassEvalApi templateApi;
    // 飞书附件服务器
    ApiService.TeachingLogApi attachmentApi = RxService.RETROFIT.createRetrofit(URLConfig.feishuOpenApi)
            .create(ApiService.TeachingLogApi.class);

    /**
     * The attachmentApi field initializer runs before this body, so all three APIs are ready once
     * construction ends.
     */
    public TeachingFeedbackDetailModel() {
        feedbackApi = createApi(ApiService.TeachingLogApi.class);
        templateApi = createRemoteApi(ApiService.ClassEvalApi.class);
    }

    public Observable<ResultBean<TeachingFeedbackDetailBean>> fetchDetail(String id, boolean eAS) {
        // The Feishu check comes before the eAS flag; that endpoint gets only the second segment
        // IdParser extracts from the id.
        if (UserSession.isFeishuUser()) {
            return feedbackApi.getFeishuTeachingFeedbackDetail(IdParser.extractSecondSegment(id));
        }
        return eAS ? feedbackApi.getEasTeachingFeedbackDetail(id) : feedbackApi.getTeachingFeedbackDetail(id);
    }

    public Observable<ResponseBody> downloadReport(String downloadToken, String imgToken) {
        return attachmentApi.downloadFeishuAttachment(downloadToken, imgToken);
    }

    public Observable<ResultBean> markAsRead(String id) {
        return feedbackApi.markTeachingFeedbackRead(id);
    }

    public Observable<ResultBean<EvaluationBean>> fetchEvaluation(String id) {
        return feedbackApi.getTeachingFeedbackReviews(id);
    }

    public Observable<ResultBean> submitFeedbackReview(String id, SendFeedbackReviewRequest request) {
        return feedbackApi.addFeedbackReview(id, request);
    }

    public Observable<ResultBean> submitLessonReview(String id, String reviewId, SendLessonReviewRequest request) {
        return feedbackApi.replyFeedbackReview(id, reviewId, request);
    }

    public Observable<ResultBean<EvaluationTemplateBean>> fetchEvaluationTemplate() {
        // Signs a JSON body holding type 2 and requests the template. If building the JSON throws,
        // the error is logged and the caller receives null instead of an Observable.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", 2);
            EASRequest request = EasRequestFactory.createSignedRequest(jsonObject);
            return templateApi.getClassEvaluationTemplate(request);
        } catch (JSONException e) {
            DebugLog.logError(e.getMessage());
        }
        return null;
    }

}
