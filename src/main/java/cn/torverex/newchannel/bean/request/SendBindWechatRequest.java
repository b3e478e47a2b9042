/*
 * Holds one code string as the whole JSON body, set in the constructor.
 */
package cn.torverex.newchannel.bean.request;

// 绑定微信号
public class SendBindWechatRequest {
    private String code;

    public SendBindWechatRequest(String code) {
        this.code = code;
    }
}
