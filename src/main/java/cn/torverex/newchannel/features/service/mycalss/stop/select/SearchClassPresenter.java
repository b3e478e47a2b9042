/*
 * Searches for classes whose start and end dates lie within the current quarter, and passes the
 * first page of results to the search screen. createModel supplies the ClassDetailModel that
 * searchClasses casts the inherited model field to. The result is delivered through the anonymous
 * ApiObserver, which forwards it only while a view is attached.
 */
package cn.torverex.newchannel.features.service.mycalss.stop.select;

import cn.torverex.newchannel.bean.ClassSelectedBean;
import cn.torverex.newchannel.bean.ResultListBean;
import cn.torverex.newchannel.base.ApiObserver;
import cn.torverex.newchannel.base.BaseModel;
import cn.torverex.newchannel.base.BasePresenter;
import cn.torverex.newchannel.features.service.mycalss.detail.ClassDetailModel;
import cn.torverex.newchannel.utils.DateUtils;

public class SearchClassPresenter extends BasePresenter {

    @Override
    public BaseModel createModel() {
        return createDetailModel();
    }

    public ClassDetailModel createDetailModel() {
        return new ClassDetailModel();
    }

    public void searchClasses(String courseCodes, String numbers, String keyword) {
        // The date range always covers the current quarter, from its start to its end. It cannot
        // be changed here, unlike the date filters in SelectedClassActivity.
        String startDate = DateUtils.formatDateMillis(DateUtils.getQuarterStart().getTimeInMillis());
        String endDate = DateUtils.formatDateMillis(DateUtils.getQuarterEnd().getTimeInMillis());
        // This request always asks for page 1. The first slot of getSelectedClasses receives
        // courseCodes, the second an empty string, and the third numbers.
        subscribe(((ClassDetailModel) model).getSelectedClasses(courseCodes, "", numbers, keyword, startDate, endDate, 1), new ApiObserver(true) {
            @Override
            public void onSuccess(Object object) {
                showResult((ResultListBean<ClassSelectedBean>) object);
            }

            public void showResult(ResultListBean<ClassSelectedBean> result) {
                // If the response arrives after the view has detached, it is dropped instead of
                // being cast and used.
                if (SearchClassPresenter.this.view == null) return;
                ((SearchClassActivity) SearchClassPresenter.this.view).showSearchResult(result.getData());
            }
        });
    }
}
