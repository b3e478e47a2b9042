/*
 * Loads a homework's history through HistoryTaskModel and passes the items and the total count to
 * HistoryTaskActivity. Nothing is shown if the view is gone or the request fails.
 */
package cn.torverex.newchannel.features.service.task.history;

import cn.torverex.newchannel.base.ApiObserver;
import cn.torverex.newchannel.base.BaseModel;
import cn.torverex.newchannel.base.BasePresenter;
import cn.torverex.newchannel.bean.HomeworkDetailBean;
import cn.torverex.newchannel.bean.ResultListBean;

import java.util.List;

public class HistoryTaskPresenter extends BasePresenter {
    @Override
    public BaseModel createModel() {
        return createTaskModel();
    }

    public HistoryTaskModel createTaskModel() {
        return new HistoryTaskModel();
    }

    public void loadHistory(String homeworkId) {
        subscribe(((HistoryTaskModel) model).queryHomeworkList(homeworkId), new ApiObserver<ResultListBean<HomeworkDetailBean>>() {
            @Override
            public void onSuccess(ResultListBean<HomeworkDetailBean> result) {
                onHistoryLoaded(result);
            }

            // A missing pagination block gives a total of 0; the list is passed to the view as
            // returned.
            private void onHistoryLoaded(ResultListBean<HomeworkDetailBean> result) {
                if (view == null) {
                    return;
                }
                List<HomeworkDetailBean> list = result.getData();
                ResultListBean.Pagination pagination = result.getPagination();
                int total = null == pagination ? 0 : pagination.getTotal();
                ((HistoryTaskActivity) view).showHomeworks(list, total);
            }

            // Failures are ignored, so the pager stays empty and the counter keeps its default.
            @Override
            public void onFailure(int code, String message) {}

            @Override
            public void onFinished() {}

            @Override
            public void onStart() {}
        });

    }
}
