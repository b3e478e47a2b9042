/*
 * Drives the homework delivery screen: loadHomeworkDetail fetches one homework through
 * TaskDeliverModel and passes its data to the TaskDeliverActivity view, and previewFile asks
 * PreviewApi for a preview URL and opens it in WebActivity. Both calls run through
 * BasePresenter.subscribe with an ApiObserver, whose untyped success value is cast to ResultBean.
 * A failure in either only shows the error text as a toast. Each success path checks view for null
 * first, so a response arriving with no view attached is dropped.
 */
package cn.torverex.newchannel.features.service.task;

import android.content.Context;
import android.content.Intent;

import cn.torverex.newchannel.api.PreviewApi;
import cn.torverex.newchannel.base.ApiObserver;
import cn.torverex.newchannel.base.BaseModel;
import cn.torverex.newchannel.base.BasePresenter;
import cn.torverex.newchannel.bean.HomeworkDetailBean;
import cn.torverex.newchannel.bean.PreviewBean;
import cn.torverex.newchannel.bean.ResultBean;
import cn.torverex.newchannel.webview.WebActivity;

public class TaskDeliverPresenter extends BasePresenter {

    private PreviewApi previewApi;

    @Override
    public BaseModel createModel() {
        return newModel();
    }

    /**
     * previewApi is created here as a side effect of model creation, so previewFile needs
     * createModel to have run first.
     */
    public TaskDeliverModel newModel() {
        previewApi = new PreviewApi();
        return new TaskDeliverModel();
    }

    public void loadHomeworkDetail(String homeworkId){
        // The cast holds because createModel returns a TaskDeliverModel.
        subscribe(((TaskDeliverModel) model).getHomeworkDetail(homeworkId), new ApiObserver() {
            @Override
            public void onSuccess(Object o) {
                onHomeworkLoaded((ResultBean) o);
            }

            public void onHomeworkLoaded(ResultBean<HomeworkDetailBean> result){
                if (view != null) {
                    ((TaskDeliverActivity)view).showHomework(result.getData());
                }
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                TaskDeliverPresenter.this.showToast(errMsg);
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    public void previewFile(final String resourceId, final String title){
        // The file type sent with the request is a fixed string here rather than a caller
        // argument.
        subscribe(previewApi.getPreview(resourceId, "EAS"), new ApiObserver() {
            @Override
            public void onSuccess(Object o) {
                onPreviewLoaded((ResultBean) o);
            }

            public void onPreviewLoaded(ResultBean<PreviewBean> result) {
                if (view != null) {
                    // The view also serves as the Intent's Context, so it must be an Activity;
                    // WebActivity receives the preview URL under "url" and the caller's title
                    // under "title".
                    Intent intent = new Intent((Context) view, WebActivity.class);
                    intent.putExtra("url", result.getData().getUrl());
                    intent.putExtra("title", title);
                    ((TaskDeliverActivity)view).startActivity(intent);
                }
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                TaskDeliverPresenter.this.showToast(errMsg);
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFinished() {

            }
        });
    }
}
