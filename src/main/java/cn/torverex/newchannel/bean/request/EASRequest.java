package cn.torverex.newchannel.bean.request;

/**
 * Body of every call to the teaching system: data is the JSON of the parameters, sign is made from
 * app, time and data.
 */
public class EASRequest {

    private String app;
    private String time;
    private String sign;
    private String data;

    public String getApp() {
        return app;
    }

    public void setApp(String app) {
        this.app = app;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
