/*
 * Runs the ShiftModel requests behind the lesson list: loading a page of lessons and fetching
 * shift counts for a lesson. Callbacks null-check view, then call LeaveCourseFragment through a
 * cast. Lesson pages replace the list when page is 1 and are appended otherwise. Both success and
 * failure of the count request end in showShiftCheck; failure passes null, which the fragment
 * treats as the limit being reached.
 */
package cn.torverex.newchannel.features.service.shift.course;

import cn.torverex.newchannel.base.ApiObserver;
import cn.torverex.newchannel.base.BaseModel;
import cn.torverex.newchannel.base.BasePresenter;
import cn.torverex.newchannel.bean.LessonBean;
import cn.torverex.newchannel.bean.ResultBean;
import cn.torverex.newchannel.bean.ResultListBean;
import cn.torverex.newchannel.bean.ShiftCountBean;
import cn.torverex.newchannel.features.service.shift.ShiftModel;

public class LeaveCoursePresenter extends BasePresenter {

    @Override
    public BaseModel createModel() {
        return createShiftModel();
    }

    public ShiftModel createShiftModel() {
        return new ShiftModel();
    }

    public void loadLessons(String studentNumber, int page, int pageSize) {
        // E.g. page 1 leads to showFirstPage; page 3 leads to showNextPage.
        subscribe(((ShiftModel) model).getLessonList(studentNumber, page, pageSize), new ApiObserver<ResultListBean<LessonBean>>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(ResultListBean<LessonBean> result) {
                if (view == null) return;
                if (page == 1) {
                    ((LeaveCourseFragment)view).showFirstPage(result.getData());
                } else {
                    ((LeaveCourseFragment)view).showNextPage(result.getData());
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                if (view != null) {
                    // After the toast, showLoadFailure ends the spinners and rolls back a failed
                    // load-more page.
                    showToast(msg);
                    ((LeaveCourseFragment)view).showLoadFailure();
                }
            }

            @Override
            public void onFinished() {
                if (view != null) {
                    ((LeaveCourseFragment)view).hideLoading();
                }
            }
        });
    }

    public void loadShiftCount(final LessonBean lesson) {
        // The count request uses lesson.getIds(); lesson is captured so the same object is handed
        // back to the fragment.
        subscribe(((ShiftModel) model).getShiftCount(lesson.getIds()), new ApiObserver<ResultBean<ShiftCountBean>>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(ResultBean<ShiftCountBean> result) {
                if (view != null) {
                    ((LeaveCourseFragment)view).showShiftCheck(result.getData(), lesson);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // No toast is shown here; the null check makes the fragment show the limit dialog.
                if (view != null) {
                    ((LeaveCourseFragment)view).showShiftCheck(null, lesson);
                }
            }

            @Override
            public void onFinished() {

            }
        });
    }
}
