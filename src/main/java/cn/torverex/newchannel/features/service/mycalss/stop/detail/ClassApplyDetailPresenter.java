/*
 * Presenter for the class-apply detail screen that fetches a preview address for a file and opens
 * it in the in-app web page. createModel builds the detail model and, as a side effect, the
 * PreviewApi stored in repository. openPreview dereferences repository, so it must run only after
 * createModel.
 */
package cn.torverex.newchannel.features.service.mycalss.stop.detail;

import android.content.Intent;

import cn.torverex.newchannel.api.PreviewApi;
import cn.torverex.newchannel.base.ApiObserver;
import cn.torverex.newchannel.base.BaseModel;
import cn.torverex.newchannel.base.BasePresenter;
import cn.torverex.newchannel.bean.PreviewBean;
import cn.torverex.newchannel.bean.ResultBean;
import cn.torverex.newchannel.features.service.mycalss.detail.ClassDetailModel;
import cn.torverex.newchannel.webview.WebActivity;

public class ClassApplyDetailPresenter extends BasePresenter {
    private PreviewApi repository;

    @Override
    public BaseModel createModel() {
        return createClassDetailModel();
    }

    public ClassDetailModel createClassDetailModel() {
        this.repository = new PreviewApi();
        return new ClassDetailModel();
    }

    public void openPreview(String url, final String title) {
        // The request carries the fixed client tag "APP"; on success the result is cast to
        // ResultBean and handed to showPreview.
        subscribe(this.repository.getPreview(url, "APP"), new ApiObserver() {
            @Override
            public void onSuccess(Object o) {
                showPreview((ResultBean) o);
            }

            public void showPreview(ResultBean<PreviewBean> data) {
                // With no view attached the reply is dropped. Otherwise the fragment's host
                // activity is the Intent context, and the preview URL and the caller's title
                // travel as the url and title extras.
                if (ClassApplyDetailPresenter.this.view != null) {
                    Intent intent = new Intent(((ClassApplyDetailFragment) ClassApplyDetailPresenter.this.view).getHostActivity(), WebActivity.class);
                    intent.putExtra("url", data.getData().getUrl());
                    intent.putExtra("title", title);
                    ((ClassApplyDetailFragment) ClassApplyDetailPresenter.this.view).startActivity(intent);
                }
            }
        });
    }
}
