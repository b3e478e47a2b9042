/*
 * Loads homework for TaskListActivity in two ways. loadTasks zips a paged completed=true request
 * with a completed=false request of up to 1000 items for the same page and merges them into groups
 * for showTasks; loadMoreTasks fetches only the next completed=true page for appendTasks. Failures
 * from both go to showError, and each callback checks view for null before casting it to
 * TaskListActivity.
 */
package cn.torverex.newchannel.features.service.task;

import cn.torverex.newchannel.base.ApiObserver;
import cn.torverex.newchannel.base.BaseModel;
import cn.torverex.newchannel.base.BasePresenter;
import cn.torverex.newchannel.bean.HomeworkBean;
import cn.torverex.newchannel.bean.ResultListBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.BiFunction;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class TaskListPresenter extends BasePresenter {

    @Override
    public BaseModel createModel() {
        return newModel();
    }

    public HomeworkListModel newModel() {
        return new HomeworkListModel();
    }

    /**
     * Subscribes to the zipped stream itself rather than through BasePresenter.subscribe; both
     * requests run on the io scheduler and the merged result is observed on the main thread. If
     * either request fails, the zip fails as a whole and showError runs.
     */
    public void loadTasks(int page, int pageSize){
        // The variable unfinished holds the completed=true request, the paged one; finished holds
        // the completed=false request with 1000 items per page.
        io.reactivex.Observable<ResultListBean<HomeworkBean>> unfinished = ((HomeworkListModel) model).getHomeworks(true, page, pageSize);
        io.reactivex.Observable<ResultListBean<HomeworkBean>> finished = ((HomeworkListModel) model).getHomeworks(false, page, 1000);
        // Both requests are combined into one grouped list for the expandable view
        io.reactivex.Observable.zip(unfinished.subscribeOn(Schedulers.io()), finished.subscribeOn(Schedulers.io()),
                new BiFunction<ResultListBean<HomeworkBean>, ResultListBean<HomeworkBean>, List<List<HomeworkBean>>>() {
            @Override
            public List<List<HomeworkBean>> apply(ResultListBean<HomeworkBean> unfinished, ResultListBean<HomeworkBean> finished) throws Exception {
                // Groups are ordered completed=false first, then completed=true, and an empty list
                // adds no group; for example, 0 completed=false items and 7 completed=true items
                // give one group of 7.
                List<List<HomeworkBean>> listGroup = new ArrayList<>();
                List<HomeworkBean> unfinishedList = unfinished.getData();
                List<HomeworkBean> finishedList = finished.getData();

                if(finishedList.size() > 0){
                    listGroup.add(finishedList);
                }
                if(unfinishedList.size() > 0){
                    listGroup.add(unfinishedList);
                    // Fewer than 20 paged items means no later page exists, so the view's footer
                    // stops offering load-more; with exactly 20 it stays on.
                    if (view != null && unfinishedList.size() < 20) {
                        ((TaskListActivity)view).stopRefreshing();
                    }
                }
                return listGroup;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new ApiObserver() {
            @Override
            public void onSuccess(Object o) {
                onTasksLoaded((List<List<HomeworkBean>>) o);
            }

            public void onTasksLoaded(List<List<HomeworkBean>>list){
                if (view != null) {
                    ((TaskListActivity)view).showTasks(list);
                }
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                if (view == null) return;
                ((TaskListActivity)view).showError(errMsg);
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFinished() {

            }
        });

    }

    public void loadMoreTasks(int pageIndex, int limit){
        // Only the paged completed=true list is requested; its items go to appendTasks, and a
        // failure reaches showError, which steps the activity's page back.
        subscribe(((HomeworkListModel) model).getHomeworks(true, pageIndex, limit), new ApiObserver() {
            @Override
            public void onSuccess(Object o) {
                onMoreTasksLoaded((ResultListBean<HomeworkBean>) o);
            }

            public void onMoreTasksLoaded(ResultListBean<HomeworkBean>listBeanResultListBean) {
                if (view == null) return;
                ((TaskListActivity)view).appendTasks(listBeanResultListBean.getData());
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                if(view == null) return;
                ((TaskListActivity)view).showError(errMsg);
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFinished() {

            }
        });
    }
}
