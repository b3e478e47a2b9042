/*
 * Fetches the class-change rules text through ShiftModel and passes it to showDescription, casting
 * the view to ShiftCourseActivity. Success passes the text. Failure passes an empty string, so the
 * activity shows its empty-rules toast and still hides loading.
 */
package cn.torverex.newchannel.features.service.shift;

import cn.torverex.newchannel.base.ApiObserver;
import cn.torverex.newchannel.base.BasePresenter;
import cn.torverex.newchannel.bean.ResultBean;
import cn.torverex.newchannel.bean.TextBean;

public class ShiftCoursePresenter extends BasePresenter {
    @Override
    public ShiftModel createModel() {
        return new ShiftModel();
    }

    public void loadDescription() {
        // The model is cast to ShiftModel, the type that createModel returns.
        subscribe(((ShiftModel) model).getDescription(), new ApiObserver<ResultBean<TextBean>>() {
            @Override
            public void onStart() {

            }

            // Null data in the result is passed on as an empty message, like a failure.
            @Override
            public void onSuccess(ResultBean<TextBean> resultBean) {
                TextBean data = resultBean.getData();
                ((ShiftCourseActivity) view).showDescription(data == null ? "" : data.getText());
            }

            @Override
            public void onFailure(int code, String message) {
                ((ShiftCourseActivity) view).showDescription("");
            }

            @Override
            public void onFinished() {

            }
        });
    }
}
