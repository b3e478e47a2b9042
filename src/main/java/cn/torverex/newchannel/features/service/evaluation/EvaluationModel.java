/*
 * Wraps the remote calls behind the evaluation screen: fetching a saved review, submitting a first
 * review, submitting a changed review, and fetching a rating template. Each method returns an
 * RxJava Observable that the presenter subscribes to. The template call goes through a separately
 * created API whose request body is a signed JSON wrapper.
 */
package cn.torverex.newchannel.features.service.evaluation;

import cn.torverex.newchannel.base.ApiModel;
import cn.torverex.newchannel.bean.EvaluationBean;
import cn.torverex.newchannel.bean.EvaluationTemplateBean;
import cn.torverex.newchannel.bean.ResultBean;
import cn.torverex.newchannel.bean.request.EASRequest;
import cn.torverex.newchannel.bean.request.SendLessonReviewRequest;
import cn.torverex.newchannel.bean.request.SendReviewRequest;
import cn.torverex.newchannel.http.ApiService;
import cn.torverex.newchannel.http.EasRequestFactory;
import cn.torverex.newchannel.utils.DebugLog;

import io.reactivex.Observable;

import org.json.JSONException;
import org.json.JSONObject;

public class EvaluationModel extends ApiModel {

    ApiService.LessonReviewApi evaluationApi;//课程评价
    ApiService.ClassEvalApi templateApi;//评价模板

    /**
     * The review API and the template API come from two different base factory methods, createApi
     * and createRemoteApi.
     */
    public EvaluationModel() {
        evaluationApi = createApi(ApiService.LessonReviewApi.class);
        templateApi = createRemoteApi(ApiService.ClassEvalApi.class);
    }

    /**
     * 获取课程评价
     */
    public Observable<ResultBean<EvaluationBean>> fetchEvaluation(String signInId) {
        return evaluationApi.getLessonReviews(signInId);
    }

    /**
     * 提交课程评价——点重新评价之前
     */
    public Observable<ResultBean> sendReview(String signInId, SendReviewRequest bean) {
        return evaluationApi.submitLessonReview(signInId, bean);
    }

    /**
     * 提交课程评价——点重新评价之后
     */
    public Observable<ResultBean> sendLessonReview(String signInId, String reviewId, SendLessonReviewRequest bean) {
        return evaluationApi.replyLessonReview(signInId, reviewId, bean);
    }

    /**
     * 获取评价模板
     */
    public Observable<ResultBean<EvaluationTemplateBean>> fetchTemplate(String signInId) {
        // The body holds the id and a type of 1, and EasRequestFactory then signs it. A
        // JSONException is logged and null is returned, which the presenter passes straight to
        // subscribe.
        try {
            JSONObject object = new JSONObject();
            object.put("ids", signInId);
            object.put("type", 1);
            EASRequest request = EasRequestFactory.createSignedRequest(object);
            return templateApi.getClassEvaluationTemplate(request);
        } catch (JSONException e) {
            DebugLog.logError(e.getMessage());
        }
        return null;
    }
}
