/*
 * A Gson body with a phone number and a type, which should be one of the two constants here.
 */
package cn.torverex.newchannel.bean.request;

import com.google.gson.annotations.SerializedName;

public class SendCodeRequest {

    public static final String SEND_LOGIN = "LOGIN";
    public static final String SEND_BIND = "BIND";
    @SerializedName(value = "phone_number")
    private String phoneNumber;
    private String type;
    /**
     * Secret and token stay null unless their setters are called. Under Gson's default settings,
     * null fields are left out of the JSON.
     */
    private String secret;
    private String token;

    public SendCodeRequest(String phoneNumber, String type) {
        this.phoneNumber = phoneNumber;
        this.type = type;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
