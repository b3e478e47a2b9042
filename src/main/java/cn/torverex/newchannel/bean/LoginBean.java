package cn.torverex.newchannel.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Tokens handed out by a login, a phone binding or the client-token call.
 */
public class LoginBean {

    @SerializedName("access_token")
    private String accessToken;
    @SerializedName("refresh_token")
    private String refreshToken;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }
}
