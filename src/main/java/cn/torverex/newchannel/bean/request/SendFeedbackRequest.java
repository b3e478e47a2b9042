/*
 * A Gson body with a type, text and image string, plus a device ID sent under key device_token.
 */
package cn.torverex.newchannel.bean.request;

import com.google.gson.annotations.SerializedName;

public class SendFeedbackRequest {
    private String type;
    private String text;
    private String image;
    @SerializedName(value = "device_token")
    private String deviceId;

    public SendFeedbackRequest(String type, String text, String image, String deviceId) {
        this.type = type;
        this.text = text;
        this.image = image;
        this.deviceId = deviceId;
    }
}
