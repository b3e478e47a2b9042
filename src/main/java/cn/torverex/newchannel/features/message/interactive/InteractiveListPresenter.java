/*
 * Loads pages of "INTERACTION" messages, 20 at a time, through HomeModel, and comment details
 * through MessageModel. Results go to the view, which is cast to InteractiveListActivity.
 * createModel fills the homeModel field and returns the MessageModel that becomes model, so it
 * must run before either request. openMessage parses the message's link_to JSON and requests the
 * comment. It opens the reply page only when the comment comes back with a non-empty id, and shows
 * a deleted-reply toast otherwise.
 */
package cn.torverex.newchannel.features.message.interactive;

import android.text.TextUtils;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.base.ApiObserver;
import cn.torverex.newchannel.base.BaseModel;
import cn.torverex.newchannel.base.BasePresenter;
import cn.torverex.newchannel.bean.CommentDetailBean;
import cn.torverex.newchannel.bean.MessageBean;
import cn.torverex.newchannel.bean.ResultBean;
import cn.torverex.newchannel.bean.ResultListBean;
import cn.torverex.newchannel.features.home.HomeModel;
import cn.torverex.newchannel.features.message.MessageModel;
import cn.torverex.newchannel.utils.ResUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * 互动消息列表Presenter
 * </p>
 */
public class InteractiveListPresenter extends BasePresenter {

    private HomeModel homeModel;

    @Override
    public BaseModel createModel() {
        return createMessageModel();
    }

    public MessageModel createMessageModel() {
        // homeModel is set only here as a side effect, so loadInteractions depends on createModel
        // having already run.
        homeModel = new HomeModel();
        return new MessageModel();
    }


    public void loadInteractions(final String createTime) {
        subscribe(homeModel.getMessages("INTERACTION", createTime, 20), new ApiObserver(true) {
            @Override
            public void onSuccess(Object result) {
                handleMessages((ResultListBean) result);
            }

            public void handleMessages(ResultListBean<MessageBean> result) {
                // Example: "" replaces the list through showMessages; a create-time string adds an
                // older page through appendMessages.
                if (TextUtils.isEmpty(createTime)) {
                    ((InteractiveListActivity) InteractiveListPresenter.this.view).showMessages(result.getData());
                } else {
                    ((InteractiveListActivity) InteractiveListPresenter.this.view).appendMessages(result.getData());
                }
            }

            // Both finish calls are made because the activity cannot tell which request failed;
            // each acts only when the layout is in the matching refreshing or loading state.
            @Override
            public void onFailure(int code, String message) {
                ((InteractiveListActivity) InteractiveListPresenter.this.view).finishRefresh();
                ((InteractiveListActivity) InteractiveListPresenter.this.view).finishLoading(false);
            }
        });
    }

    public void openMessage(final boolean isReply, final MessageBean message) {
        String linkTo = message.getLinkTo();
        // A message without link_to cannot be opened, so taps on it do nothing.
        if (TextUtils.isEmpty(linkTo)) {
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(linkTo);
            final String type = jsonObject.optString("type");
            String commentId = jsonObject.optString("comment_id");

            // type 字段缺失
            // comment_id 字段缺失
            if (TextUtils.isEmpty(type) || TextUtils.isEmpty(commentId)) {
                return;
            }

            // The comment is fetched fresh so a reply to a removed comment can be caught before
            // any screen opens.
            subscribe(((MessageModel) model).getComment(type, commentId), new ApiObserver(true) {
                @Override
                public void onSuccess(Object result) {
                    handleComment((ResultBean) result);
                }

                public void handleComment(ResultBean<CommentDetailBean> result) {
                    CommentDetailBean data = result.getData();
                    // PS：返回了null
                    // PS：返回的对象内的 id 为null
                    if (data != null && !TextUtils.isEmpty(data.getId())) {
                        ((InteractiveListActivity) InteractiveListPresenter.this.view).openReplyPage(isReply, message, type, data);
                    } else {
                        InteractiveListPresenter.this.showToast(ResUtils.getString(R.string.message_reply_is_deleted));
                    }
                }
            });
        } catch (JSONException e) {
            // Malformed link_to JSON is only logged; no request is made and no feedback is shown.
            e.printStackTrace();
        }
    }
}
