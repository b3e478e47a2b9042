package cn.torverex.newchannel.bean;

import com.google.gson.annotations.SerializedName;

/**
 * One step of an application's process record, as ProcessRecordAdapter shows it. Built in code from
 * the logs of each kind of application.
 */
public class LogsBean {

    private String state;
    private String comment;
    @SerializedName("create_time")
    private String createTime;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
