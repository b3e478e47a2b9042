/*
 * Loads one page of micro-lesson albums and routes the result to MicroLessonActivity: page 1
 * replaces the list, and any later page is appended. A failure closes both the load-more footer
 * and the refresh header. Both callbacks return early once no view is attached.
 */
package cn.torverex.newchannel.features.home.lesson;

import cn.torverex.newchannel.base.ApiObserver;
import cn.torverex.newchannel.base.BaseModel;
import cn.torverex.newchannel.base.BasePresenter;
import cn.torverex.newchannel.bean.MicroLessonBean;
import cn.torverex.newchannel.bean.ResultListBean;

public class MicroLessonPresenter extends BasePresenter {

    @Override
    public BaseModel createModel() {
        return newModel();
    }

    public MicroLessonModel newModel() {
        return new MicroLessonModel();
    }

    public void loadLessons(final int page) {
        subscribe(((MicroLessonModel) model).getLessonList(page), new ApiObserver
                (true) {
            @Override
            public void onSuccess(Object result) {
                handleResult((ResultListBean) result);
            }

            public void handleResult(ResultListBean<MicroLessonBean> listBean) {
                if (view == null) return;
                if (page == 1) {
                    ((MicroLessonActivity) view).showFirstPage(listBean.getData());
                } else {
                    ((MicroLessonActivity) view).showMorePage(listBean.getData());
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // When a load-more request fails, finishLoading(false) puts the footer in its
                // no-more-data state; finishRefresh also reveals the list and hides the loading
                // indicator.
                if (view == null) return;
                ((MicroLessonActivity) view).finishLoading(false);
                ((MicroLessonActivity) view).finishRefresh();
            }
        });
    }
}
