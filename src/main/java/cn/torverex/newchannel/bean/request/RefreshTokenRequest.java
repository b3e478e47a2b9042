/*
 * A Gson body sending a grant type and a refresh token under keys grant_type and refresh_token,
 * both fixed at construction.
 */
package cn.torverex.newchannel.bean.request;

import com.google.gson.annotations.SerializedName;

public class RefreshTokenRequest {
    @SerializedName(value = "grant_type")
    private String grantType;
    @SerializedName(value = "refresh_token")
    private String refreshToken;

    public RefreshTokenRequest(String grantType, String refreshToken) {
        this.grantType = grantType;
        this.refreshToken = refreshToken;
    }
}
