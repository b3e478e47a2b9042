package cn.torverex.newchannel.bean;

/**
 * Body of a 400 answer. ApiObserver passes its code and message to onFailure.
 */
public class ErrorBean {

    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
