/*
 * Drives a feedback detail screen. Each public method asks TeachingFeedbackDetailModel for an
 * Observable and hands it to subscribe with an anonymous ApiObserver, then reports the outcome by
 * casting the shared view field to TeachingFeedbackDetailActivity. Loading the detail, loading an
 * existing evaluation and loading the evaluation template all end in bindDetail or showEvaluation.
 * The two submit methods close the screen on success. Every callback that touches the view checks
 * it for null first, so a result that arrives after the view is gone is dropped instead of
 * dereferenced.
 */
package cn.torverex.newchannel.features.service.teachinglog.feedbackdetail;

import android.text.TextUtils;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.base.ApiObserver;
import cn.torverex.newchannel.base.BasePresenter;
import cn.torverex.newchannel.bean.EvaluationBean;
import cn.torverex.newchannel.bean.EvaluationTemplateBean;
import cn.torverex.newchannel.bean.ResultBean;
import cn.torverex.newchannel.bean.TeachingFeedbackDetailBean;
import cn.torverex.newchannel.bean.request.SendFeedbackReviewRequest;
import cn.torverex.newchannel.bean.request.SendLessonReviewRequest;

/**
 * 基础工作反馈 详情 Presenter
 */
public class TeachingFeedbackDetailPresenter extends BasePresenter {
    /**
     * Each method below casts the inherited model field to TeachingFeedbackDetailModel, and this
     * factory returns exactly that type.
     */
    public TeachingFeedbackDetailModel createModel() {
        return new TeachingFeedbackDetailModel();
    }

    /**
     * 获取反馈详情
     */
    public void loadFeedbackDetail(String feedbackId, boolean isEasRecord) {
        // isEasRecord goes straight to the model, which chooses the endpoint from it; after that,
        // this presenter handles both kinds of record identically.
        subscribe(((TeachingFeedbackDetailModel) model).fetchDetail(feedbackId, isEasRecord), new ApiObserver() {
            @Override
            public void onSuccess(Object o) {
                // The raw cast is unchecked, so the generic type on handleResult's parameter only
                // documents the payload expected here; it is not verified at runtime.
                handleResult((ResultBean) o);
            }

            public void handleResult(ResultBean<TeachingFeedbackDetailBean> result) {
                // The result can arrive after the activity is gone, and returning early avoids
                // casting and calling a null view.
                if (view == null) {
                    return;
                }
                TeachingFeedbackDetailBean data = result.getData();
                // A missing body, or a body whose id is empty, is treated as no access: the
                // no-permission toast is shown and the screen closes instead of binding blank
                // fields.
                if (data == null || TextUtils.isEmpty(data.getId())) {
                    showToast(R.string.no_permission_to_view);
                    ((TeachingFeedbackDetailActivity) view).finish();
                } else {
                    ((TeachingFeedbackDetailActivity) view).bindDetail(result.getData());
                }
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                // A failure only shows the server message, and the screen stays open with whatever
                // it already displays.
                showToast(errMsg);
            }

            @Override
            public void onFinished() {
                // Only this callback hides the loading indicator; onSuccess and onFailure leave it
                // showing.
                if (view != null) {
                    ((TeachingFeedbackDetailActivity) view).hideLoading();
                }
            }

            @Override
            public void onStart() {

            }
        });
    }


    /**
     * 获取评价详情
     */
    public void loadEvaluation(String feedbackId) {
        // Unlike the detail load, this passes a null payload to showEvaluation unchanged and never
        // touches the loading indicator.
        subscribe(((TeachingFeedbackDetailModel) model).fetchEvaluation(feedbackId), new ApiObserver() {
            @Override
            public void onSuccess(Object o) {
                handleResult((ResultBean) o);
            }

            public void handleResult(ResultBean<EvaluationBean> result) {
                if (view != null) {
                    ((TeachingFeedbackDetailActivity) view).showEvaluation(result.getData());
                }
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                showToast(errMsg);
            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onStart() {

            }
        });
    }

    /**
     * 获取评价模板
     */
    public void loadEvaluationTemplate() {
        // Builds a starting evaluation from the template so the user has something to fill in.
        subscribe(((TeachingFeedbackDetailModel) model).fetchEvaluationTemplate(), new ApiObserver() {
            @Override
            public void onSuccess(Object o) {
                handleResult((ResultBean) o);
            }

            public void handleResult(ResultBean<EvaluationTemplateBean> result) {
                if (view != null) {
                    EvaluationTemplateBean data = result.getData();
                    EvaluationBean evaluation = new EvaluationBean();
                    // Without a template, only the overall rating gets a starting value of 10; the
                    // category names and per-category values are left unset.
                    if (data == null) {
                        evaluation.setGeneralRatingValue(10);
                        ((TeachingFeedbackDetailActivity) view).showEvaluation(evaluation);
                    } else {
                        // Template dimensions 1 to 7 become rating category names 1 to 7 in the
                        // same order, and every rating, overall and per category, starts at 10.
                        evaluation.setRatingCategory1(data.getDimension1());
                        evaluation.setRatingCategory2(data.getDimension2());
                        evaluation.setRatingCategory3(data.getDimension3());
                        evaluation.setRatingCategory4(data.getDimension4());
                        evaluation.setRatingCategory5(data.getDimension5());
                        evaluation.setRatingCategory6(data.getDimension6());
                        evaluation.setRatingCategory7(data.getDimension7());
                        evaluation.setGeneralRatingValue(10);
                        evaluation.setRatingValue1(10);
                        evaluation.setRatingValue2(10);
                        evaluation.setRatingValue3(10);
                        evaluation.setRatingValue4(10);
                        evaluation.setRatingValue5(10);
                        evaluation.setRatingValue6(10);
                        evaluation.setRatingValue7(10);
                        ((TeachingFeedbackDetailActivity) view).showEvaluation(evaluation);
                    }
                }
            }

            // A failed template load shows nothing, not even a toast, so the evaluation area stays
            // as it was.
            @Override
            public void onFailure(int errCode, String errMsg) {

            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onStart() {

            }
        });
    }

    /**
     * Sends the read mark for a feedback record. Every callback is empty, so the user sees neither
     * success nor failure.
     */
    public void dismissFeedback(String feedbackId) {
        subscribe(((TeachingFeedbackDetailModel) model).markAsRead(feedbackId), new ApiObserver() {
            @Override
            public void onSuccess(Object o) {

            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onFailure(int code, String msg) {

            }

            @Override
            public void onStart() {

            }

        });
    }

    /**
     * 提交评价
     */
    public void submitFeedbackReview(String feedbackId, SendFeedbackReviewRequest request) {
        // Success closes the screen through close(). On failure the toast appears and the screen
        // stays open.
        subscribe(((TeachingFeedbackDetailModel) model).submitFeedbackReview(feedbackId, request), new ApiObserver() {
            @Override
            public void onSuccess(Object o) {
                if (view != null) {
                    ((TeachingFeedbackDetailActivity) view).close();
                }
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                showToast(errMsg);
            }

            @Override
            public void onFinished() {
                // This presenter never calls showLoading for submissions, so this only clears an
                // indicator the activity put up, if there is one.
                if (view != null) {
                    ((TeachingFeedbackDetailActivity) view).hideLoading();
                }
            }

            @Override
            public void onStart() {

            }
        });
    }

    /**
     * 提交评价
     */
    public void submitLessonReview(String feedbackId, String lessonId, SendLessonReviewRequest request) {
        // Same flow as submitFeedbackReview, except the call also names lessonId and carries a
        // SendLessonReviewRequest body.
        subscribe(((TeachingFeedbackDetailModel) model).submitLessonReview(feedbackId, lessonId, request), new ApiObserver() {
            @Override
            public void onSuccess(Object o) {
                if (view != null) {
                    ((TeachingFeedbackDetailActivity) view).close();
                }
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                showToast(errMsg);
            }

            @Override
            public void onFinished() {
                if (view != null) {
                    ((TeachingFeedbackDetailActivity) view).hideLoading();
                }
            }

            @Override
            public void onStart() {

            }
        });
    }
}
