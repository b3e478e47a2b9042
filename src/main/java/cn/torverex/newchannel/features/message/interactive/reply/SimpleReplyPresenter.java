/*
 * Sends a reply through MessageModel and reports success back to the screen. submitReply
 * subscribes the model's sendCommentReply request with an ApiObserver, and only onSuccess is
 * overridden, so failures are left to ApiObserver. The presenter is typed to SimpleReplyActivity,
 * because onReplySuccess is declared there and not on SimpleReplyView.
 */
package cn.torverex.newchannel.features.message.interactive.reply;

import cn.torverex.newchannel.base.ApiObserver;
import cn.torverex.newchannel.base.BasePresenter;
import cn.torverex.newchannel.features.message.MessageModel;

public class SimpleReplyPresenter extends BasePresenter<SimpleReplyActivity> {

    @Override
    public MessageModel createModel() {
        return createMessageModel();
    }

    public MessageModel createMessageModel() {
        return new MessageModel();
    }

    public void submitReply(String replyType, String commentId, String targetId, String content) {
        subscribe(((MessageModel) model).sendCommentReply(replyType, commentId, targetId, content),
                new ApiObserver(true) {
                    @Override
                    public void onSuccess(Object data) {
                        view.onReplySuccess();
                    }
                });
    }
}
