/*
 * Sends two requests through ClassDetailModel, one for a campus list and one for a page of
 * selectable classes, and pushes each result into SelectedClassActivity. createModel supplies the
 * model that both methods cast the inherited model field to. For the class request, page 1
 * replaces the list and any later page is appended. A failure stops both the refresh and load-more
 * indicators. Each callback checks that a view is still attached before casting and calling it.
 */
package cn.torverex.newchannel.features.service.mycalss.stop.select;

import cn.torverex.newchannel.base.ApiObserver;
import cn.torverex.newchannel.base.BaseModel;
import cn.torverex.newchannel.base.BasePresenter;
import cn.torverex.newchannel.bean.CampusBean;
import cn.torverex.newchannel.bean.ClassSelectedBean;
import cn.torverex.newchannel.bean.ResultListBean;
import cn.torverex.newchannel.features.service.mycalss.detail.ClassDetailModel;

public class SelectedClassPresenter extends BasePresenter {

    @Override
    public BaseModel createModel() {
        return createDetailModel();
    }

    public ClassDetailModel createDetailModel() {
        return new ClassDetailModel();
    }


    public void loadCampuses(String eascodes, boolean defaultSelected) {
        subscribe(((ClassDetailModel) model).getCampusList(eascodes), new ApiObserver(true) {
            @Override
            public void onSuccess(Object object) {
                showResult((ResultListBean<CampusBean>) object);
            }

            public void showResult(ResultListBean<CampusBean> result) {
                if (SelectedClassPresenter.this.view == null) {
                    return;
                }
                // When the data is null the activity's campus list stays null, so the next campus
                // tap sends the request again.
                if (result.getData() == null) {
                    return;
                }
                ((SelectedClassActivity) SelectedClassPresenter.this.view).setCampusList(result.getData(), defaultSelected);
            }
        });
    }

    public void loadClasses(String eascodes, String campusids, String courseCodes, String startDate, String endDate, int pageIndex) {
        // numbers is sent as an empty string in the fourth slot, so this request filters by org,
        // campus, course and dates only.
        subscribe(((ClassDetailModel) model).getSelectedClasses(eascodes, campusids, courseCodes, "", startDate, endDate, pageIndex), new ApiObserver() {
            @Override
            public void onSuccess(Object object) {
                showResult((ResultListBean<ClassSelectedBean>) object);
            }

            public void showResult(ResultListBean<ClassSelectedBean> result) {
                if (SelectedClassPresenter.this.view == null) return;
                // pageIndex here is the value captured when the request was sent, so the response
                // is routed according to the page that was requested, not the activity's current
                // counter.
                if (pageIndex == 1) {
                    ((SelectedClassActivity) SelectedClassPresenter.this.view).setClassList(result.getData());
                } else {
                    ((SelectedClassActivity) SelectedClassPresenter.this.view).appendClassList(result.getData());
                }
            }

            @Override
            public void onFailure(int errorCode, String message) {
                super.onFailure(errorCode, message);
                if (SelectedClassPresenter.this.view == null) return;
                ((SelectedClassActivity) SelectedClassPresenter.this.view).finishRefresh();
                ((SelectedClassActivity) SelectedClassPresenter.this.view).finishLoadMore(false);
            }
        });
    }

}
