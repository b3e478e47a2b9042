/*
 * Loads the help categories through HelpModel and hands them to the attached HelpView.
 */
package cn.torverex.newchannel.features.me.help;

import cn.torverex.newchannel.base.ApiObserver;
import cn.torverex.newchannel.base.BaseModel;
import cn.torverex.newchannel.base.BasePresenter;
import cn.torverex.newchannel.bean.HelpCenterBean;
import cn.torverex.newchannel.bean.ResultListBean;

public class HelpPresenter extends BasePresenter {


    @Override
    protected BaseModel createModel() {
        return newModel();
    }

    public HelpModel newModel() {
        return new HelpModel();
    }

    /**
     * Subscribes through the base presenter; on success, the result's data list is passed to the
     * view.
     */
    public void loadHelpList() {
        subscribe(((HelpModel) model).getHelpList(), new ApiObserver<ResultListBean<HelpCenterBean>>(true) {
            @Override
            public void onSuccess(ResultListBean<HelpCenterBean> result) {
                // The view may detach before the response arrives, and in that case the result is
                // dropped.
                if (HelpPresenter.this.view == null) return;
                ((HelpContract.HelpView) HelpPresenter.this.view).showHelpList(result.getData());
            }
        });
    }




}
