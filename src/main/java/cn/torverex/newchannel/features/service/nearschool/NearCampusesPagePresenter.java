/*
 * Fetches one page of nearby campuses through NearCampusesPageModel and hands the result to
 * NearSchoolListActivity. createModel supplies the model that loadNearCampusesPage casts back, so
 * the two must stay paired. The view is cast to NearSchoolListActivity, so this presenter works
 * only with that activity.
 */
package cn.torverex.newchannel.features.service.nearschool;

import cn.torverex.newchannel.base.ApiObserver;
import cn.torverex.newchannel.base.BaseModel;
import cn.torverex.newchannel.base.BasePresenter;
import cn.torverex.newchannel.bean.NearCampusesBean;
import cn.torverex.newchannel.bean.ResultListBean;

public class NearCampusesPagePresenter extends BasePresenter {

    @Override
    public BaseModel createModel() {
        return createNearCampusesPageModel();
    }

    public NearCampusesPageModel createNearCampusesPageModel() {
        return new NearCampusesPageModel();
    }


    public void loadNearCampusesPage(int radius, int page) {
        subscribe(((NearCampusesPageModel) model).fetchNearCampusesPage(radius, page), new ApiObserver() {

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(Object o) {
                // The observer gets an untyped result, so it is cast to the campus list type the
                // model's Observable declares.
                handleResult((ResultListBean<NearCampusesBean>) o);
            }

            public void handleResult(ResultListBean<NearCampusesBean> data) {
                // A null view means the screen has gone, so the result is dropped. The page passed
                // on is the request's own argument, which lets showCampuses tell the first page
                // from later ones.
                if (NearCampusesPagePresenter.this.view != null) {
                    ((NearSchoolListActivity) NearCampusesPagePresenter.this.view).showCampuses(data.getData(), page);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                if (NearCampusesPagePresenter.this.view != null) {
                    // Shows the server message first; onLoadFailed then rolls the page back and
                    // closes the refresh indicators.
                    NearCampusesPagePresenter.this.showToast(msg);
                    ((NearSchoolListActivity) NearCampusesPagePresenter.this.view).onLoadFailed();
                }
            }

            @Override
            public void onFinished() {

            }
        });
    }
}
