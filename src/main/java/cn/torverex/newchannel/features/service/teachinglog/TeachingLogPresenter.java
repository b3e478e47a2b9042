/*
 * Fetches teaching logs for the activity and routes each response by the cursor it was requested
 * with. Every call goes through loadFirstPage; an empty updateTime means a fresh load whose data
 * goes to showLogs, any other value means load-more and goes to appendLogs. On failure the
 * activity closes its refresh state and a toast shows the message. On finishing, the loading
 * indicator is hidden.
 */
package cn.torverex.newchannel.features.service.teachinglog;

import android.text.TextUtils;

import cn.torverex.newchannel.base.ApiObserver;
import cn.torverex.newchannel.base.BaseModel;
import cn.torverex.newchannel.base.BasePresenter;
import cn.torverex.newchannel.bean.ResultListBean;
import cn.torverex.newchannel.bean.TeachingLogBean;

/**
 * 教学日志的Presenter层
 */

public class TeachingLogPresenter extends BasePresenter<TeachingLogView> {

    @Override
    public BaseModel createModel() {
        // loadLogs casts model to TeachingLogModel, so newModel must return one.
        return newModel();
    }

    public TeachingLogModel newModel() {
        return new TeachingLogModel();
    }

    public void loadLogs(final String updateTime) {
        subscribe(((TeachingLogModel) model).loadFirstPage(updateTime), new ApiObserver<ResultListBean<TeachingLogBean>>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(ResultListBean<TeachingLogBean> result) {
                handleResult(result);
            }

            public void handleResult(ResultListBean<TeachingLogBean> bean) {
                // Each callback returns early when the view is gone and otherwise casts it to
                // TeachingLogActivity.
                if (view == null) {
                    return;
                }
                // TextUtils.isEmpty treats null and "" alike, so both count as a fresh load.
                if (TextUtils.isEmpty(updateTime)) {
                    ((TeachingLogActivity) view).showLogs(bean.getData());
                } else {
                    ((TeachingLogActivity) view).appendLogs(bean.getData());
                }
            }

            @Override
            public void onFailure(int code, String message) {
                if (view == null) {
                    return;
                }
                ((TeachingLogActivity) view).showError();
                showToast(message);
            }

            // Hides the indicator that initData showed.
            @Override
            public void onFinished() {
                if (view == null) {
                    return;
                }
                ((TeachingLogActivity) view).hideLoading();
            }
        });
    }
}
