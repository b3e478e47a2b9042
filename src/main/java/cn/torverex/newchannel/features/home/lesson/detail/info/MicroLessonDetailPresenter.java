/*
 * Loads the recommended lessons for a lesson id through MicroLessonModel and pushes the list into
 * the attached view. createModel delegates to createLessonModel, and loadLessonList casts both
 * model and view to the concrete types. Because of that, this presenter only works with a
 * MicroLessonDetailFragment.
 */
package cn.torverex.newchannel.features.home.lesson.detail.info;

import cn.torverex.newchannel.base.ApiObserver;
import cn.torverex.newchannel.base.BaseModel;
import cn.torverex.newchannel.base.BasePresenter;
import cn.torverex.newchannel.bean.MicroLessonBean;
import cn.torverex.newchannel.bean.ResultListBean;
import cn.torverex.newchannel.features.home.lesson.MicroLessonModel;

public class MicroLessonDetailPresenter extends BasePresenter {

    @Override
    public BaseModel createModel() {
        return createLessonModel();
    }

    public MicroLessonModel createLessonModel() {
        return new MicroLessonModel();
    }

    public void loadLessonList(String topicId) {
        subscribe(((MicroLessonModel) model).getLessonListByKey(topicId), new ApiObserver<ResultListBean<MicroLessonBean>>(true) {
            @Override
            public void onSuccess(ResultListBean<MicroLessonBean> bean) {
                // A null view means the fragment has detached, so the result is dropped.
                if (view == null) return;
                ((MicroLessonDetailFragment) view).showRecommendList(bean.getData());
            }

            @Override
            public void onFailure(int code, String msg) {
                // A failure changes nothing on screen, and any earlier recommendations stay shown.
                if (view == null) return;
            }
        });
    }
}
