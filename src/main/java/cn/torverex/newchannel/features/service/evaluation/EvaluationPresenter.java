/*
 * Connects the evaluation activity to the model. Each public method subscribes an ApiObserver to
 * one model Observable, and each callback first checks that the view is still attached before
 * calling back. Loads end in showEvaluation or showError; submits end in finishWithResult or
 * showToast2. The view is cast to EvaluationActivity, since the EvaluationView interface declares
 * no methods.
 */
package cn.torverex.newchannel.features.service.evaluation;

import cn.torverex.newchannel.base.ApiObserver;
import cn.torverex.newchannel.base.BaseModel;
import cn.torverex.newchannel.base.BasePresenter;
import cn.torverex.newchannel.bean.EvaluationBean;
import cn.torverex.newchannel.bean.EvaluationTemplateBean;
import cn.torverex.newchannel.bean.ResultBean;
import cn.torverex.newchannel.bean.request.SendLessonReviewRequest;
import cn.torverex.newchannel.bean.request.SendReviewRequest;

public class EvaluationPresenter extends BasePresenter {

    @Override
    public BaseModel createModel() {
        return newModel();
    }

    /**
     * Created through createModel; every method casts the base model field back to
     * EvaluationModel, which holds because this returns one.
     */
    public EvaluationModel newModel() {
        return new EvaluationModel();
    }

    /**
     * 获取已评价信息
     */
    public void loadEvaluation(String signInId) {
        // Passes the saved review straight to the activity, which builds one row per named
        // category from it.
        subscribe(((EvaluationModel) model).fetchEvaluation(signInId), new ApiObserver<ResultBean<EvaluationBean>>() {
            @Override
            public void onSuccess(ResultBean<EvaluationBean> bean) {
                if (view != null) {
                    evaluationView().showEvaluation(bean.getData());
                }
            }

            @Override
            public void onFailure(int result, String msg) {
                if (view != null) {
                    evaluationView().showError(msg);
                }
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
    public void loadTemplate(String signInId) {
        // Turns the template into an EvaluationBean so the activity can use the same row-building
        // code for new and saved reviews.
        subscribe(((EvaluationModel) model).fetchTemplate(signInId), new ApiObserver<ResultBean<EvaluationTemplateBean>>() {
            @Override
            public void onSuccess(ResultBean<EvaluationTemplateBean> bean) {
                if (view != null) {
                    EvaluationTemplateBean data = bean.getData();
                    EvaluationBean evaluation = new EvaluationBean();
                    // Every value starts at 10, so each row opens pre-filled. Example: a template
                    // naming only dimensions 1 and 2 gives three rows, overall, dimension 1 and
                    // dimension 2, each rated 10.
                    if (data != null) {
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
                        // The template goes to the activity before the rows are built, so its id
                        // is ready when the review is submitted.
                        evaluationView().setTemplate(data);
                        evaluationView().showEvaluation(evaluation);
                    } else {
                        evaluation.setGeneralRatingValue(10);
                        evaluationView().showEvaluation(evaluation);
                    }
                }
            }

            @Override
            public void onFailure(int result, String msg) {
                if (view != null) {
                    evaluationView().showError(msg);
                }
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
     * 课程评价——点重新评价之前
     */
    public void sendReview(String signInId, SendReviewRequest bean) {
        // Used for a lesson without evaluation ids; on success the screen closes and returns the
        // lesson as its result.
        subscribe(((EvaluationModel) model).sendReview(signInId, bean), new ApiObserver() {
            @Override
            public void onSuccess(Object o) {
                if (view != null) {
                    evaluationView().finishWithResult();
                }
            }

            @Override
            public void onFailure(int result, String msg) {
                if (view != null) {
                    evaluationView().showToast2(msg);
                }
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
     * 课程评价——点重新评价之后
     */
    public void sendLessonReview(String signInId, String reviewId, SendLessonReviewRequest bean) {
        // Used after the user confirmed modifying; the review id comes from the loaded evaluation.
        subscribe(((EvaluationModel) model).sendLessonReview(signInId, reviewId, bean), new ApiObserver() {
            @Override
            public void onSuccess(Object o) {
                if (view != null) {
                    evaluationView().finishWithResult();
                }
            }

            @Override
            public void onFailure(int result, String msg) {
                if (view != null) {
                    evaluationView().showToast2(msg);
                }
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
     * Casts to the concrete activity because the callbacks needed here are declared there, not on
     * EvaluationView.
     */
    private EvaluationActivity evaluationView() {
        return (EvaluationActivity) view;
    }
}
