/*
 * Carries a phone number under key phone_number along with a code, a secret and a token as a Gson
 * body, all set once in the constructor.
 */
package cn.torverex.newchannel.bean.request;

import com.google.gson.annotations.SerializedName;

public class BindPhoneRequest {
    @SerializedName(value = "phone_number")
    private String phoneNumber;
    private String code;
    private String secret;
    private String token;

    public BindPhoneRequest(String phoneNumber, String code, String secret, String token) {
        this.phoneNumber = phoneNumber;
        this.code = code;
        this.secret = secret;
        this.token = token;
    }
}
