package cn.torverex.newchannel.bean;

/**
 * Envelope of every single-object answer of the app's API. ApiObserver counts a code of 200 as
 * success; otherwise message is the text it may show. data holds the payload.
 */
public class ResultBean<T> {

    private int code;
    private String message;
    private T data;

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

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
