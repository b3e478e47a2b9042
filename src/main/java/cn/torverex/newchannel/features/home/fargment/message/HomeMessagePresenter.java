package cn.torverex.newchannel.features.home.fargment.message;

import cn.torverex.newchannel.base.ApiObserver;
import cn.torverex.newchannel.base.BaseModel;
import cn.torverex.newchannel.base.BasePresenter;
import cn.torverex.newchannel.bean.HomeNewsReadBean;
import cn.torverex.newchannel.bean.MessageBean;
import cn.torverex.newchannel.bean.MessageTypeBean;
import cn.torverex.newchannel.bean.ResultBean;
import cn.torverex.newchannel.bean.ResultListBean;
import cn.torverex.newchannel.features.home.HomeModel;
import cn.torverex.newchannel.utils.MessageConstants;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.BiFunction;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class HomeMessagePresenter extends BasePresenter {
    private static StringBuilder typeIds = new StringBuilder();

    static {
        for (int i = 0; i < MessageConstants.MessageTypes.types.length; i++) {
            String type = MessageConstants.MessageTypes.types[i];
            if (i != MessageConstants.MessageTypes.types.length - 1) {
                typeIds.append(type).append(",");
            } else {
                typeIds.append(type);
            }
        }
    }

    @Override
    public BaseModel createModel() {
        return createHomeModel();
    }

    public HomeModel createHomeModel() {
        return new HomeModel();
    }

    public void loadMessages(String type, String currentLastTime, int count) {
        //加载消息
        Observable<ResultListBean<MessageTypeBean>> typeObservable = ((HomeModel) model).getMessageTypes(typeIds.toString());
        Observable<ResultListBean<MessageBean>> messageObservable = ((HomeModel) model).getMessages(type,
                currentLastTime, count);
        //获取未读数量
        loadUnreadCount();

        //获取未读类型
        Observable.zip(typeObservable.subscribeOn(Schedulers.io()), messageObservable.subscribeOn(Schedulers.io()), new BiFunction<ResultListBean<MessageTypeBean>, ResultListBean<MessageBean>, List<MessageBean>>() {
            @Override
            public List<MessageBean> apply(ResultListBean<MessageTypeBean> typeViewResult, ResultListBean<MessageBean> messageViewResult) throws Exception {
                List<MessageBean> listBeans = new ArrayList<>();
                List<MessageTypeBean> data = typeViewResult.getData();
                for (int i = 0; i < data.size(); i++) {
                    MessageTypeBean messageTypeBean = data.get(i);
                    MessageBean bean = new MessageBean();
                    bean.setUnReadCount(messageTypeBean.getUnreadCount());
                    bean.setText(messageTypeBean.getLatestText());
                    bean.setTitle(messageTypeBean.getName());
                    bean.setType(messageTypeBean.getType());
                    if (i == data.size() - 1) {
                        bean.setLastGroup(true);
                    }
                    listBeans.add(bean);
                }
                listBeans.addAll(messageViewResult.getData());
                return listBeans;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new ApiObserver() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(Object result) {
                onMessagesLoaded((List<MessageBean>) result);
            }

            private void onMessagesLoaded(List<MessageBean> messageBeans) {
                if (view == null) {
                    return;
                }
                ((HomeMessageFragment) view).showMessages(messageBeans);
            }

            @Override
            public void onFailure(int code, String message) {
                showToast(message);
            }

            @Override
            public void onFinished() {
                if (view != null) {
                    ((HomeMessageFragment) view).finishRefresh();
                }
            }
        });

    }


    public void loadMoreMessages(String type, String currentLastTime, int count) {
        subscribe(((HomeModel) model).getMessages(type, currentLastTime, count), new ApiObserver() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(Object result) {
                onMoreLoaded((ResultListBean<MessageBean>) result);
            }

            private void onMoreLoaded(ResultListBean<MessageBean> result) {
                if (view == null) {
                    return;
                }
                ((HomeMessageFragment) view).appendMessages(result.getData());
            }

            @Override
            public void onFailure(int code, String message) {
                showToast(message);
            }

            @Override
            public void onFinished() {
                if (view != null) {
                    ((HomeMessageFragment) view).finishLoadMore();
                }
            }
        });
    }


    public void deleteMessage(final String id) {
        subscribe(((HomeModel) model).deleteMessage(id), new ApiObserver() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(Object result) {
                onDeleteSuccess((ResultBean) result);
            }

            private void onDeleteSuccess(ResultBean result) {
                if (view == null) {
                    return;
                }
                ((HomeMessageFragment) view).removeMessage(id);
            }

            @Override
            public void onFailure(int code, String message) {
                showToast(message);
            }

            @Override
            public void onFinished() {

            }
        });
    }


    public void markAsRead(final String id, final int position) {
        subscribe(((HomeModel) model).markMessageRead(id), new ApiObserver() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(Object result) {
                onReadSuccess((ResultBean) result);
            }

            private void onReadSuccess(ResultBean result) {
                if (view == null) {
                    return;
                }
                ((HomeMessageFragment) view).deleteMessage(position);
            }

            @Override
            public void onFailure(int code, String message) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    public void removeMessageType(String type, final int position) {
        subscribe(((HomeModel) model).markTypeRead(type), new ApiObserver() {
            @Override
            public void onSuccess(Object result) {
                onTypeReadSuccess((ResultBean) result);
            }

            private void onTypeReadSuccess(ResultBean result) {
                if (view == null) {
                    return;
                }
                ((HomeMessageFragment) view).removeItem(position);
            }
        });
    }

    public void clearByType(String type) {
        reportView("notification", type);
    }

    public void loadUnreadCount() {
        subscribe(((HomeModel) model).getHomeNewsRead(), new ApiObserver() {
            @Override
            public void onSuccess(Object result) {
                onUnreadLoaded((ResultBean<HomeNewsReadBean>) result);
            }

            private void onUnreadLoaded(ResultBean<HomeNewsReadBean> result) {
                if (view == null) {
                    return;
                }
                if (result.getData() == null) {
                    return;
                }
                ((HomeMessageFragment) view).setUnreadCount(result.getData().getTotalUnread());
            }
        });
    }


}
