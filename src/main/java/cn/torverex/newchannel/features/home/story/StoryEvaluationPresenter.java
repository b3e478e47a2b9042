/*
 * Requests the story evaluation through HomeModel and delivers the result to the
 * StoryEvaluationActivity it is attached to. On success it passes the data to showEvaluation, and
 * when the request finishes it calls finishRefresh.
 */
package cn.torverex.newchannel.features.home.story;

import cn.torverex.newchannel.base.ApiObserver;
import cn.torverex.newchannel.base.BaseModel;
import cn.torverex.newchannel.base.BasePresenter;
import cn.torverex.newchannel.bean.ResultBean;
import cn.torverex.newchannel.bean.StoryEvaluationBean;
import cn.torverex.newchannel.features.home.HomeModel;

public class StoryEvaluationPresenter extends BasePresenter {

    @Override
    protected BaseModel createModel() {
        return newModel();
    }

    /**
     * createModel returns this, and loadEvaluation casts the model to HomeModel, so an override
     * must still return a HomeModel.
     */
    protected HomeModel newModel() {
        return new HomeModel();
    }

    public void loadEvaluation() {
        subscribe(((HomeModel) model).getStoryEvaluation(), new ApiObserver() {
            @Override
            public void onSuccess(Object t) {
                // The observer receives an untyped result and casts it to the evaluation result
                // before passing its data on.
                handleResult((ResultBean<StoryEvaluationBean>) t);
            }

            public void handleResult(ResultBean<StoryEvaluationBean> result) {
                ((StoryEvaluationActivity) view).showEvaluation(result.getData());
            }

            // Runs the base observer's finishing step before ending the activity's pull-down
            // spinner.
            @Override
            public void onFinished() {
                super.onFinished();
                ((StoryEvaluationActivity) view).finishRefresh();
            }
        });
    }
}
