/*
 * Fetches one page of class documents through ClassDetailModel and routes the result to the
 * fragment. Page 1 replaces the list and later pages append to it. On failure it empties the list,
 * shows the message as a toast and calls showError. The page number is captured when the request
 * is made, so a result is routed by the page it was asked for.
 */
package cn.torverex.newchannel.features.service.mycalss.detail.information;

import cn.torverex.newchannel.base.ApiObserver;
import cn.torverex.newchannel.base.BasePresenter;
import cn.torverex.newchannel.bean.InformationBean;
import cn.torverex.newchannel.bean.ResultListBean;
import cn.torverex.newchannel.features.service.mycalss.detail.ClassDetailModel;

import java.util.ArrayList;
import java.util.List;

public class ClassInformationPresenter extends BasePresenter<ClassInformationFragment> {

    @Override
    public ClassDetailModel createModel() {
        return new ClassDetailModel();
    }

    /**
     * pageIndex is final so the anonymous observer below can read the page this request was made
     * for.
     */
    public void loadInformation(String classPlatformIds, String studentNumber, String orgIds, final int pageIndex) {
        subscribe(((ClassDetailModel) model).getInformationList(classPlatformIds, studentNumber, orgIds, pageIndex), new ApiObserver() {
            @Override
            public void onSuccess(Object data) {
                handleList((ResultListBean<InformationBean>) data);
            }

            @Override
            public void onFailure(int status, String msg) {
                // The fragment may already be gone when the response arrives; nothing is touched
                // then.
                if (view == null) return;
                // showInformation also ends a running refresh; showError then handles the
                // load-more state and the page rollback.
                view.showInformation(new ArrayList<InformationBean>());
                showToast(msg);
                view.showError();
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onStart() {
            }

            // Routes by the requested page: 1 goes to showInformation, any other value goes to
            // appendInformation.
            public void handleList(ResultListBean<InformationBean> data) {
                List<InformationBean> information = data.getData();
                if (view == null) return;
                if (pageIndex == 1) {
                    view.showInformation(information);
                } else {
                    view.appendInformation(information);
                }
            }
        });
    }
}
