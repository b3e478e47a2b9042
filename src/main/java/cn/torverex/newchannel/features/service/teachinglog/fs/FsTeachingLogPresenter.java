/*
 * Loads one page of teaching logs or feedback through FsTeachingLogModel and passes it to
 * FsTeachingLogFragment. An empty nextPage is treated as a fresh first page, and any other value
 * as a continuation to append.
 */
package cn.torverex.newchannel.features.service.teachinglog.fs;

import android.text.TextUtils;

import cn.torverex.newchannel.base.ApiObserver;
import cn.torverex.newchannel.base.BasePresenter;
import cn.torverex.newchannel.bean.FSTeachingLogBean;
import cn.torverex.newchannel.bean.ResultBean;

public class FsTeachingLogPresenter extends BasePresenter {
    public FsTeachingLogModel createModel() {
        return new FsTeachingLogModel();
    }

    public void loadTeachingLogs(String type, String nextPage) {
        subscribe(((FsTeachingLogModel) model).fetchTeachingLogs(type, nextPage), new ApiObserver() {
            @Override
            public void onSuccess(Object o) {
                handleResult((ResultBean) o);
            }

            public void handleResult(ResultBean<FSTeachingLogBean> result) {
                FSTeachingLogBean data = result.getData();
                // A null payload is dropped silently, which leaves the list as it was.
                if (view != null && data != null) {
                    // nextPage is captured from the enclosing call. Null or empty means the first
                    // page, which goes to onDataLoaded; any cursor value sends the page to
                    // onMoreDataLoaded.
                    if (TextUtils.isEmpty(nextPage)) {
                        ((FsTeachingLogFragment) view).onDataLoaded(data);
                    } else {
                        ((FsTeachingLogFragment) view).onMoreDataLoaded(data);
                    }
                }
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                // A failed load switches the fragment to its empty state and then shows the error
                // toast, whether it was a first page or a later one.
                if (view == null) return;
                ((FsTeachingLogFragment) view).showEmpty();
                showToast(errMsg);
            }

            @Override
            public void onFinished() {
                if (view == null) return;
                ((FsTeachingLogFragment) view).hideLoading();
            }

            @Override
            public void onStart() {

            }
        });
    }
}
