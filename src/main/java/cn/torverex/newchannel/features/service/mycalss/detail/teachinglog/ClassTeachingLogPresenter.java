/*
 * Fetches one page of teaching logs through TeachingLogModel and routes it to the fragment. Page 1
 * goes to showLogs, which replaces the list, and later pages go to appendLogs. On failure it shows
 * the message as a toast and calls showError, which rolls back a failed load-more page. The page
 * number is captured per request, so each result is routed by the page it was asked for.
 */
package cn.torverex.newchannel.features.service.mycalss.detail.teachinglog;

import cn.torverex.newchannel.base.ApiObserver;
import cn.torverex.newchannel.base.BasePresenter;
import cn.torverex.newchannel.bean.ResultListBean;
import cn.torverex.newchannel.bean.TeachingLogBean;
import cn.torverex.newchannel.features.service.teachinglog.TeachingLogModel;

public class ClassTeachingLogPresenter extends BasePresenter<ClassTeachingLogFragment> {

    @Override
    public TeachingLogModel createModel() {
        return new TeachingLogModel();
    }

    /**
     * pageIndex is final so the anonymous observer below routes the result by the page this
     * request asked for.
     */
    public void loadLogs(String curriculumsId, final int pageIndex) {
        subscribe(((TeachingLogModel) model).loadPage(curriculumsId, pageIndex), new ApiObserver() {
            @Override
            public void onSuccess(Object data) {
                handleList((ResultListBean<TeachingLogBean>) data);
            }

            @Override
            public void onFailure(int status, String msg) {
                // The fragment may already be detached; nothing is shown then.
                if (view == null) return;
                showToast(msg);
                view.showError();
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onStart() {
            }

            // Any page number other than 1 appends, so a refresh must reset the page to 1 before
            // calling loadLogs.
            public void handleList(ResultListBean<TeachingLogBean> data) {
                if (view == null) return;
                if (pageIndex == 1) {
                    view.showLogs(data.getData());
                } else {
                    view.appendLogs(data.getData());
                }
            }
        });
    }
}
