/*
 * Fetches messages and homework details for MessageListActivity and hands the results back through
 * view callbacks. createModel builds a MessageModel and, as a side effect, the HomeModel used for
 * message paging, so fetchMessages depends on that having run. Each request goes through the
 * inherited subscribe with an ApiObserver, and the callbacks check that a view is still attached
 * before using it.
 */
package cn.torverex.newchannel.features.message;

import android.text.TextUtils;

import cn.torverex.newchannel.base.ApiObserver;
import cn.torverex.newchannel.base.BaseModel;
import cn.torverex.newchannel.base.BasePresenter;
import cn.torverex.newchannel.bean.HomeworkDetailBean;
import cn.torverex.newchannel.bean.MessageBean;
import cn.torverex.newchannel.bean.ResultBean;
import cn.torverex.newchannel.bean.ResultListBean;
import cn.torverex.newchannel.features.home.HomeModel;

public class MessagePresenter extends BasePresenter {
    /**
     * Only assigned in newModel; message lists come from here, while homework details come from
     * the MessageModel.
     */
    private HomeModel homeRepository;

    @Override
    public BaseModel createModel() {
        return newModel();
    }

    public MessageModel newModel() {
        // Both models are made here; only the MessageModel becomes the base class's model.
        homeRepository = new HomeModel();
        return new MessageModel();
    }

    public void fetchMessages(String type, final String fromId, int count) {
        subscribe(homeRepository.getMessages(type, fromId, count), new ApiObserver() {
            @Override
            public void onSuccess(Object response) {
                // The raw response is cast to a list result of MessageBean before dispatch.
                handleMessages((ResultListBean) response);
            }

            public void handleMessages(ResultListBean<MessageBean> response) {
                if (view == null) return;
                // The captured fromId decides the callback: empty means a first page that replaces
                // the list, otherwise the page is appended.
                if (TextUtils.isEmpty(fromId)) {
                    ((MessageListActivity)view).showMessages(response.getData());
                } else {
                    ((MessageListActivity)view).appendMessages(response.getData());
                }
            }

            @Override
            public void onFailure(int code, String message) {
                showToast(message);
            }

            @Override
            public void onFinished() {
                // Stops both indicators and the loading overlay; each finish method checks its own
                // state, so calling both is harmless.
                if (view != null) {
                    ((MessageListActivity)view).finishRefresh();
                    ((MessageListActivity)view).finishLoadMore();
                    ((MessageListActivity)view).hideLoading();
                }
            }

            @Override
            public void onStart() {

            }
        });
    }

    public void fetchHomeworkDetail(String id) {
        subscribe(((MessageModel) model).getHomeworkDetail(id), new ApiObserver() {
            @Override
            public void onSuccess(Object response) {
                handleHomework((ResultBean) response);
            }

            public void handleHomework(ResultBean<HomeworkDetailBean> response) {
                if (view != null) {
                    // The homework detail is handed to the activity, which routes on its state.
                    HomeworkDetailBean homework = response.getData();
                    ((MessageListActivity)view).openHomework(homework);
                }
            }

            @Override
            public void onFailure(int code, String message) {
                showToast(message);
            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onStart() {

            }
        });
    }

    public void fetchNotification(String notificationId) {
        // Forwards to the inherited reportView with the "notification" kind; nothing is sent back
        // to the view.
        reportView("notification", notificationId);
    }
}
