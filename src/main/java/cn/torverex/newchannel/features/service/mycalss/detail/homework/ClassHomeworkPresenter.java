/*
 * Builds the homework list for ClassHomeworkFragment in two ways. The first page zips a
 * completed-task request with a pending-task request into one list with section header rows.
 * Load-more runs a single completed-task request through BasePresenter.subscribe. Both paths
 * report through showHomework, appendHomework or showLoadError, and createModel supplies the
 * HomeworkListModel that every model cast relies on.
 */
package cn.torverex.newchannel.features.service.mycalss.detail.homework;

import cn.torverex.newchannel.base.ApiObserver;
import cn.torverex.newchannel.base.BaseModel;
import cn.torverex.newchannel.base.BasePresenter;
import cn.torverex.newchannel.bean.HomeworkBean;
import cn.torverex.newchannel.bean.ResultListBean;
import cn.torverex.newchannel.features.service.task.HomeworkListModel;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.BiFunction;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads class homework through HomeworkListModel and hands the results to ClassHomeworkFragment by
 * cast.
 */
public class ClassHomeworkPresenter extends BasePresenter {

    @Override
    public BaseModel createModel() {
        // Delegates to createTaskListModel so a subclass can supply another HomeworkListModel.
        return createTaskListModel();
    }

    public HomeworkListModel createTaskListModel() {
        return new HomeworkListModel();
    }

    /**
     * The first page fetches completed tasks at pageSize and pending tasks at a fixed 100, so at
     * most 100 pending tasks ever appear. Load-more pages only the completed list.
     */
    public void loadHomework(String classId, int pageIndex, int pageSize) {
        // Completed tasks are paged at the caller's size, which is 20 from the fragment.
        Observable<ResultListBean<HomeworkBean>> completed = ((HomeworkListModel) model)
                .getHomeworkList(classId, true, pageIndex, pageSize);
        // The pending request also receives pageIndex, which the fragment sets to 1 before every
        // refresh.
        Observable<ResultListBean<HomeworkBean>> pending = ((HomeworkListModel) model)
                .getHomeworkList(classId, false, pageIndex, 100);
        // Both requests run in parallel; their results are merged into one list with section headers
        Observable.zip(
                completed.subscribeOn(Schedulers.io()),
                pending.subscribeOn(Schedulers.io()),
                new BiFunction<ResultListBean<HomeworkBean>, ResultListBean<HomeworkBean>, List<HomeworkBean>>() {
                    // Runs once per zip, after both responses have arrived. Example: 2 pending and
                    // 3 completed tasks give header "0", the 2 pending tasks, header "1" and the 3
                    // completed tasks, 7 rows in all.
                    @Override
                    public List<HomeworkBean> apply(ResultListBean<HomeworkBean> completedRes,
                                                ResultListBean<HomeworkBean> pendingRes) throws Exception {
                        List<HomeworkBean> dataList = new ArrayList<>();
                        // getData is read without a null check, so both responses must carry a
                        // list.
                        List<HomeworkBean> completedList = completedRes.getData();
                        List<HomeworkBean> pendingList = pendingRes.getData();
                        // The pending section comes first under header "0", and completed follows
                        // under header "1". An empty side gets no header, so two empty results
                        // give an empty list.
                        if (pendingList.size() > 0) {
                            dataList.add(createSectionHeader("0"));
                            dataList.addAll(pendingList);
                        }
                        if (completedList.size() > 0) {
                            dataList.add(createSectionHeader("1"));
                            dataList.addAll(completedList);
                        }
                        return dataList;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver() {
                    @Override
                    public void onSuccess(Object obj) {
                        showHomeworkList((List<HomeworkBean>) obj);
                    }

                    private void showHomeworkList(List<HomeworkBean> list) {
                        if (view != null) {
                            ((ClassHomeworkFragment) view).showHomework(list);
                        }
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        // Failure shows the server message and lets showLoadError stop any running
                        // animation.
                        if (view == null) return;
                        showToast(message);
                        ((ClassHomeworkFragment) view).showLoadError();
                    }

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onFinished() {
                    }
                });
    }

    /**
     * Header rows carry only a title type. loadHomework puts "0" above pending tasks and "1" above
     * completed tasks, and appendHomework reuses "1".
     */
    private HomeworkBean createSectionHeader(String idCompleted) {
        HomeworkBean homeworkBean = new HomeworkBean();
        homeworkBean.setTitleType(idCompleted);
        return homeworkBean;
    }

    /**
     * Fetches completed tasks only. The fragment appends them and steps pageIndex back when the page
     * is empty.
     */
    public void loadMoreHomework(String classId, int pageIndex, int pageSize) {
        subscribe(
                ((HomeworkListModel) model).getHomeworkList(classId, true, pageIndex, pageSize),
                new ApiObserver() {
                    @Override
                    public void onSuccess(Object obj) {
                        showMoreHomework((ResultListBean<HomeworkBean>) obj);
                    }

                    private void showMoreHomework(ResultListBean<HomeworkBean> resultList) {
                        // appendHomework receives the raw page, and an empty list there lowers
                        // pageIndex and ends load-more with no more data.
                        if (view == null) return;
                        ((ClassHomeworkFragment) view).appendHomework(resultList.getData());
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        if (view == null) return;
                        // showLoadError lowers pageIndex again because the load-more that raised
                        // it is still running.
                        showToast(message);
                        ((ClassHomeworkFragment) view).showLoadError();
                    }

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onFinished() {

                    }
                }
        );
    }
}
