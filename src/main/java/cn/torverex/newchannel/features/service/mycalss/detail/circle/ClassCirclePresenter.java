/*
 * Loads a class's circle posts for ClassCircleFragment through ClassDetailModel, using RxJava. For
 * the first page (empty cursor) it runs the circle-list request and the class announcement request
 * together, turns the announcement into a ClassCircleBean marked as an announcement, places it at
 * the top and hands the merged list to showCircles. For later pages it requests only the list, and
 * the result goes to appendCircles. On failure it shows a toast and calls showLoadError. Every
 * callback checks view for null first, because the view may be gone by the time a result arrives.
 */
package cn.torverex.newchannel.features.service.mycalss.detail.circle;

import android.text.TextUtils;

import cn.torverex.newchannel.base.ApiObserver;
import cn.torverex.newchannel.base.BaseModel;
import cn.torverex.newchannel.base.BasePresenter;
import cn.torverex.newchannel.bean.ClassCircleBean;
import cn.torverex.newchannel.bean.ClassCircleDetailBean;
import cn.torverex.newchannel.bean.ResultBean;
import cn.torverex.newchannel.bean.ResultListBean;
import cn.torverex.newchannel.features.service.mycalss.detail.ClassDetailModel;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.BiFunction;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class ClassCirclePresenter extends BasePresenter {

    @Override
    public BaseModel createModel() {
        // Delegates to newModel, so model is a ClassDetailModel. fetchCircles depends on this,
        // because it casts model to that type.
        return newModel();
    }

    public ClassDetailModel newModel() {
        return new ClassDetailModel();
    }

    /**
     *
     * @param classId        班级的 classIds
     * @param lastCreateTime 上次列表最后一条的创建时间
     */
    public void fetchCircles(String classId, String lastCreateTime) {
        // One page of posts for classId that come after lastCreateTime.
        final Observable<ResultListBean<ClassCircleBean>> circlesObservable =
                ((ClassDetailModel) model).getCircleList(classId, lastCreateTime);
        // The class announcement detail. It is only subscribed on the first-page path, where it is
        // zipped with the list.
        final Observable<ResultBean<ClassCircleDetailBean>> announcementsObservable =
                ((ClassDetailModel) model).getCircleDetail(classId);

        // An empty or null cursor means the first page, which gets the announcement merged in.
        if (TextUtils.isEmpty(lastCreateTime)) {
            zipResults(classId, circlesObservable, announcementsObservable);
            return;
        }
        // A non-empty cursor means a later page: only the list request runs, and its data is
        // appended by the fragment.
        subscribe(circlesObservable, new ApiObserver() {

            @Override
            public void onSuccess(Object o) {
                handleResult((ResultListBean) o);
            }

            public void handleResult(ResultListBean<ClassCircleBean> listResult) {
                // The view may have been detached while the request ran, so the result is dropped
                // in that case.
                if (view == null) {
                    return;
                }
                if (TextUtils.isEmpty(lastCreateTime)) {
                    ((ClassCircleFragment) view).showCircles(listResult.getData());
                } else {
                    ((ClassCircleFragment) view).appendCircles(listResult.getData());
                }
            }

            @Override
            public void onFailure(int code, String message) {
                // Shows the error message, then stops the fragment's refresh and load-more
                // indicators.
                showToast(message);
                if (view != null) {
                    ((ClassCircleFragment) view).showLoadError();
                }
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onStart() {
            }
        });
    }

    private void zipResults(String classId,
                            Observable<ResultListBean<ClassCircleBean>> circlesObservable,
                            Observable<ResultBean<ClassCircleDetailBean>> announcementsObservable) {

        // zip waits for one emission from each source and combines them. Both sources subscribe on
        // the io scheduler, so the two requests run at the same time, and the combined list is
        // observed on the main thread. An error from either source ends the zip.
        Observable.zip(announcementsObservable.subscribeOn(Schedulers.io()),
                circlesObservable.subscribeOn(Schedulers.io()),
                new BiFunction<ResultBean<ClassCircleDetailBean>, ResultListBean<ClassCircleBean>, List<ClassCircleBean>>() {
                    @Override
                    public List<ClassCircleBean> apply(ResultBean<ClassCircleDetailBean> detailResult, ResultListBean<ClassCircleBean> circleListResult) throws Exception {
                        List<ClassCircleBean> zippedData = new ArrayList<>();
                        ClassCircleDetailBean detailData = detailResult.getData();
                        // The announcement is added only when the detail has a non-empty id, so a
                        // class without one gets only the plain list.
                        if (detailData != null && !TextUtils.isEmpty(detailData.getId())) {
                            // Copies the announcement fields into a ClassCircleBean so the list
                            // can show it as a normal post, marked through setAnnouncements(true).
                            ClassCircleBean announcement = new ClassCircleBean();
                            announcement.setCreateTime(detailData.getCreateTime());
                            announcement.setVideos(detailData.getVideos());
                            announcement.setImages(detailData.getImages());
                            announcement.setCommentCount(detailData.getCommentCount());
                            announcement.setRole(detailData.getRole());
                            announcement.setText(detailData.getText());
                            // The poster name is a fixed label instead of a person;
                            // ClassCircleDetailActivity uses the same label when the poster is
                            // empty.
                            announcement.setPoster("班级公告");
                            announcement.setId(detailData.getId());
                            announcement.setPosterAvatar(detailData.getPosterAvatar());
                            announcement.setAnnouncements(true);
                            // no carries the class id. For announcements,
                            // ClassCircleDetailActivity.loadDetail reloads the detail by getNo()
                            // instead of getId().
                            announcement.setNo(classId);
                            zippedData.add(announcement);
                        }
                        // The announcement stays at index 0. For example, an announcement plus 10
                        // posts gives 11 items.
                        zippedData.addAll(circleListResult.getData());
                        return zippedData;
                    }
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(new ApiObserver() {
                    @Override
                    public void onSuccess(Object o) {
                        handleResult((List) o);
                    }

                    public void handleResult(List<ClassCircleBean> list) {
                        // Same detach check as on the paging path.
                        if (view == null) {
                            return;
                        }
                        ((ClassCircleFragment) view).showCircles(list);
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        showToast(message);
                        if (view != null) {
                            ((ClassCircleFragment) view).showLoadError();
                        }
                    }

                    @Override
                    public void onFinished() {
                    }

                    @Override
                    public void onStart() {
                    }
                });
    }

}
