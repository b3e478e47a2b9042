/*
 * A Gson body carrying one date string, sent unparsed and unchecked.
 */
package cn.torverex.newchannel.bean.request;

public class SendDateRequest {
    private String date;

    public SendDateRequest(String date) {
        this.date = date;
    }
}
