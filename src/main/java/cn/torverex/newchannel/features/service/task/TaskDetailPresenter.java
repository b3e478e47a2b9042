/*
 * Drives the homework detail screen: loadHomeworkDetail fetches one homework through
 * TaskDetailModel and hands its data to the TaskDetailActivity view, and previewFile gets a
 * preview URL from PreviewApi for the caller's file type and opens it in WebActivity. Both go
 * through BasePresenter.subscribe, casting the untyped success value to ResultBean. A failed
 * detail load calls the view's onReload, while a failed preview only shows a toast. The success
 * and reload paths check view for null, so responses with no view attached are dropped.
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

public class TaskDetailPresenter extends BasePresenter {

    private PreviewApi previewApi;

    @Override
    public BaseModel createModel() {
        return newModel();
    }

    public TaskDetailModel newModel() {
        // previewApi is created here as a side effect of model creation, so previewFile needs
        // createModel to have run first.
        previewApi = new PreviewApi();
        return new TaskDetailModel();
    }

    public void loadHomeworkDetail(String homeworkId){
        // The cast holds because createModel returns a TaskDetailModel.
        subscribe(((TaskDetailModel) model).getHomeworkDetail(homeworkId), new ApiObserver() {
            @Override
            public void onSuccess(Object o) {
                onHomeworkLoaded((ResultBean) o);
            }

            public void onHomeworkLoaded(ResultBean<HomeworkDetailBean> result){
                if (view != null) {
                    ((TaskDetailActivity)view).showHomework(result.getData());
                }
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                // Unlike the preview failure, the error message is not shown here; the view's
                // onReload is called instead, if a view is attached.
                if (view != null) {
                    ((TaskDetailActivity)view).onReload();
                }
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    public void previewFile(final String resourceId, final String title, final String fileType){
        // fileType is passed through unchanged, so the caller chooses the preview type.
        subscribe(previewApi.getPreview(resourceId, fileType), new ApiObserver() {
            @Override
            public void onSuccess(Object o) {
                onPreviewLoaded((ResultBean) o);
            }

            public void onPreviewLoaded(ResultBean<PreviewBean> result) {
                if (view != null) {
                    // The view doubles as the Intent's Context, so it must be an Activity; the URL
                    // and title travel under the "url" and "title" extras.
                    Intent intent = new Intent((Context) view, WebActivity.class);
                    intent.putExtra("url", result.getData().getUrl());
                    intent.putExtra("title", title);
                    ((TaskDetailActivity)view).startActivity(intent);
                }
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                TaskDetailPresenter.this.showToast(errMsg);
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
