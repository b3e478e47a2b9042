/*
 * A Gson body carrying one code string, fixed when constructed.
 */
package cn.torverex.newchannel.bean.request;

public class LoginWechatRequest {
    private String code;

    public LoginWechatRequest(String code) {
        this.code = code;
    }
}
