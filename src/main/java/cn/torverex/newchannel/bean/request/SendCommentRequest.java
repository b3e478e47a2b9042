/*
 * A Gson body whose only field is the comment text.
 */
package cn.torverex.newchannel.bean.request;

public class SendCommentRequest {
    private String text;

    public SendCommentRequest(String text) {
        this.text = text;
    }

}
