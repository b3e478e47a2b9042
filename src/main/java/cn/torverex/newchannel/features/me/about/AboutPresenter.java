/*
 * Runs the version check for AboutActivity. It builds AboutModel, subscribes to
 * fetchLatestVersion, and passes the result's data, which may be null, to onVersionResult.
 * Failures only show a toast.
 */
package cn.torverex.newchannel.features.me.about;

import cn.torverex.newchannel.base.ApiObserver;
import cn.torverex.newchannel.base.BasePresenter;
import cn.torverex.newchannel.bean.ResultBean;
import cn.torverex.newchannel.bean.VersionBean;

public class AboutPresenter extends BasePresenter {

    @Override
    public AboutModel createModel() {
        return new AboutModel();
    }

    public void checkVersion() {
        subscribe(((AboutModel) model).fetchLatestVersion(), new ApiObserver() {

            @Override
            public void onSuccess(Object response) {
                onVersionLoaded((ResultBean<VersionBean>) response);
            }

            public void onVersionLoaded(ResultBean<VersionBean> response) {
                // When the view has gone, the result is dropped.
                if (null == view) {
                    return;
                }
                ((AboutActivity) view).onVersionResult(response.getData());
            }

            @Override
            public void onFailure(int code, String error) {
                showToast(error);
            }
        });
    }
}
