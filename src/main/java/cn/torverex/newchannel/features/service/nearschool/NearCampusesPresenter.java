/*
 * Fetches the campus list for the map screen through NearCampusesModel and hands it to
 * AMapActivity.showCampuses. createModel supplies the model that loadNearCampuses casts back, so
 * the two must stay paired, and the view is cast to AMapActivity, so this presenter only works
 * with that screen.
 */
package cn.torverex.newchannel.features.service.nearschool;

import cn.torverex.newchannel.base.ApiObserver;
import cn.torverex.newchannel.base.BaseModel;
import cn.torverex.newchannel.base.BasePresenter;
import cn.torverex.newchannel.bean.NearCampusesBean;
import cn.torverex.newchannel.bean.ResultListBean;

public class NearCampusesPresenter extends BasePresenter {

    @Override
    public BaseModel createModel() {
        return createNearCampusesModel();
    }

    public NearCampusesModel createNearCampusesModel() {
        return new NearCampusesModel();
    }

    public void loadNearCampuses(int radius, int page) {
        subscribe(((NearCampusesModel) model).fetchNearCampuses(radius, page), new ApiObserver() {

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(Object o) {
                handleResult((ResultListBean<NearCampusesBean>) o);
            }

            public void handleResult(ResultListBean<NearCampusesBean> data) {
                // A null view means the screen has gone, so the result is dropped. Otherwise the
                // list replaces every marker on the map.
                if (NearCampusesPresenter.this.view != null) {
                    ((AMapActivity) NearCampusesPresenter.this.view).showCampuses(data.getData(), page);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                if (NearCampusesPresenter.this.view != null) {
                    // Shows the server message, then tells the activity that the load failed.
                    NearCampusesPresenter.this.showToast(msg);
                    ((AMapActivity) NearCampusesPresenter.this.view).onLoadFailed();
                }
            }

            @Override
            public void onFinished() {

            }
        });
    }

}
