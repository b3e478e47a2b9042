/*
 * A Gson body pairing a START or END marker with a time string and a device ID, which is sent
 * under key device_token.
 */
package cn.torverex.newchannel.bean.request;

import com.google.gson.annotations.SerializedName;

// 上传登录信息
public class LoginLogRequest {

    public static final String START = "START";
    public static final String END = "END";
    private String type;//START开始标记，END结束标记
    private String time;
    @SerializedName(value = "device_token")
    private String deviceId;//设备ID

    public LoginLogRequest(String type, String time, String deviceId) {
        this.type = type;
        this.time = time;
        this.deviceId = deviceId;
    }
}
