/*
 * Opens a document preview for a homework file. It asks PreviewApi for a preview URL by file URL
 * and source, then starts WebActivity with that URL and the file name as title. Failures are shown
 * as a toast.
 */
package cn.torverex.newchannel.features.service.task.history.detail;

import android.content.Intent;

import cn.torverex.newchannel.api.PreviewApi;
import cn.torverex.newchannel.base.ApiObserver;
import cn.torverex.newchannel.base.BaseModel;
import cn.torverex.newchannel.base.BasePresenter;
import cn.torverex.newchannel.bean.PreviewBean;
import cn.torverex.newchannel.bean.ResultBean;
import cn.torverex.newchannel.webview.WebActivity;

public class HistoryHomeworkPresenter extends BasePresenter {
    @Override
    public BaseModel createModel() {
        return newPreviewModel();
    }
    /**
     * previewFile casts the model to PreviewApi, so this must remain the object createModel
     * returns.
     */
    public PreviewApi newPreviewModel(){
        return new PreviewApi();
    }

    /**
     * 预览文档
     */
    public void previewFile(String url, final String name, String source) {
        subscribe(((PreviewApi) model).getPreview(url, source), new ApiObserver<ResultBean<PreviewBean>>() {
            @Override
            public void onSuccess(ResultBean<PreviewBean> result) {
                onPreviewLoaded(result);
            }

            private void onPreviewLoaded(ResultBean<PreviewBean> result) {
                // A detached view means the preview result is dropped without opening anything.
                if (view != null) {
                    Intent intent = new Intent(((HistoryHomeworkFragment) view).getHostActivity(), WebActivity.class);
                    intent.putExtra("url", result.getData().getUrl());
                    intent.putExtra("title", name);
                    ((HistoryHomeworkFragment) view).startActivity(intent);
                }
            }

            @Override
            public void onFailure(int code, String message) {
                // The toast is shown even when the view has been detached.
                showToast(message);
            }

            @Override
            public void onFinished() {}

            @Override
            public void onStart() {}
        });
    }
}
