package cn.torverex.newchannel.features.service.mycalss.detail.homework;

import cn.torverex.newchannel.base.ApiObserver;
import cn.torverex.newchannel.base.BaseModel;
import cn.torverex.newchannel.base.BasePresenter;
import cn.torverex.newchannel.bean.HomeworkBean;
import cn.torverex.newchannel.bean.ResultListBean;
import cn.torverex.newchannel.features.service.task.TaskListModel;

import io.reactivex.f;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads class homework through TaskListModel and hands the results to ClassHomeworkFragment by
 * cast.
 */
public class ClassHomeworkPresenter extends BasePresenter {

    @Override
    public BaseModel createModel() {
        return createTaskListModel();
    }

    public TaskListModel createTaskListModel() {
        return new TaskListModel();
    }

    /**
     * The first page fetches pending tasks at pageSize and completed tasks at a fixed 100, so at
     * most 100 completed tasks ever appear. Load-more pages only the pending list.
     */
    public void loadHomework(String classId, int pageIndex, int pageSize) {
        f<ResultListBean<HomeworkBean>> pending = ((TaskListModel) model)
                .getHomeworkList(classId, true, pageIndex, pageSize);
        f<ResultListBean<HomeworkBean>> completed = ((TaskListModel) model)
                .getHomeworkList(classId, false, pageIndex, 100);
        // Both requests run in parallel; their results are merged into one list with section headers
        f.a(
                pending.b(io.reactivex.d.a.b()),
                completed.b(io.reactivex.d.a.b()),
                new io.reactivex.b.b<ResultListBean<HomeworkBean>, ResultListBean<HomeworkBean>, List<HomeworkBean>>() {
                    @Override
                    public List<HomeworkBean> a(ResultListBean<HomeworkBean> pendingRes,
                                                ResultListBean<HomeworkBean> completedRes) throws Exception {
                        List<HomeworkBean> dataList = new ArrayList<>();
                        List<HomeworkBean> pendingList = pendingRes.getData();
                        List<HomeworkBean> completedList = completedRes.getData();
                        // The completed section comes first under header "0", and pending follows
                        // under header "1". An empty side gets no header, so two empty results
                        // give an empty list.
                        if (completedList.size() > 0) {
                            dataList.add(createSectionHeader("0"));
                            dataList.addAll(completedList);
                        }
                        if (pendingList.size() > 0) {
                            dataList.add(createSectionHeader("1"));
                            dataList.addAll(pendingList);
                        }
                        return dataList;
                    }
                })
                .a(io.reactivex.a.b.a.a())
                .a(new ApiObserver() {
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
     * Header rows are plain HomeworkBean objects that carry only a title type.
     */
    private HomeworkBean createSectionHeader(String idCompleted) {
        HomeworkBean homeworkBean = new HomeworkBean();
        homeworkBean.setTitleType(idCompleted);
        return homeworkBean;
    }

    /**
     * Fetches pending tasks only. The fragment appends them and steps pageIndex back when the page
     * is empty.
     */
    public void loadMoreHomework(String classId, int pageIndex, int pageSize) {
        subscribe(
                ((TaskListModel) model).getHomeworkList(classId, true, pageIndex, pageSize),
                new ApiObserver() {
                    @Override
                    public void onSuccess(Object obj) {
                        showMoreHomework((ResultListBean<HomeworkBean>) obj);
                    }

                    private void showMoreHomework(ResultListBean<HomeworkBean> resultList) {
                        if (view == null) return;
                        ((ClassHomeworkFragment) view).appendHomework(resultList.getData());
                    }

                    @Override
                    public void onFailure(int code, String message) {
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
                }
        );
    }
}
