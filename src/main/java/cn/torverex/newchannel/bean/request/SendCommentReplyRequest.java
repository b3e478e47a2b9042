/*
 * A Gson body pairing reply text with an ID sent under key reply_id, both fixed at construction.
 */
package cn.torverex.newchannel.bean.request;

import com.google.gson.annotations.SerializedName;

// 回复关于某条评论的回复
public class SendCommentReplyRequest {
    @SerializedName(value = "reply_id")
    private String replyId;
    private String text;

    public SendCommentReplyRequest(String replyId, String text) {
        this.replyId = replyId;
        this.text = text;
    }
}
