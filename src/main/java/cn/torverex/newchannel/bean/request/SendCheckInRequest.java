/*
 * A Gson body pairing a method string with a code, both set at construction.
 */
package cn.torverex.newchannel.bean.request;

public class SendCheckInRequest {
    private String method;
    private String code;

    public SendCheckInRequest(String method, String code) {
        this.method = method;
        this.code = code;
    }
}
