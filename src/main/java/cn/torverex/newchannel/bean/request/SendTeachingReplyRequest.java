/*
 * Request body carrying a single reply string, fixed at construction with no setter.
 */
package cn.torverex.newchannel.bean.request;

public class SendTeachingReplyRequest {

    private String reply;

    public SendTeachingReplyRequest(String reply) {
        this.reply = reply;
    }
}
