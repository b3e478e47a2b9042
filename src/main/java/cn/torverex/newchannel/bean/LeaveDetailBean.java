/*
 * Models a leave request as Gson reads it: its own status and texts, the lesson it concerns with
 * place and staff, and a nested list of log entries. Each LeaveLogsBean is one step of the
 * request's history, with its own state, reply text and time. All values stay the strings the
 * server sends, and nothing here parses or checks them.
 */
package cn.torverex.newchannel.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LeaveDetailBean {

    private String id;
    private String state;
    private String reason;
    private String comment;
    /**
     * The snake_case keys create_time, lesson_name and lesson_address map onto the camelCase
     * fields below; a key spelled differently in the JSON leaves its field null.
     */
    @SerializedName("create_time")
    private String createTime;
    @SerializedName("lesson_name")
    private String lessonName;
    @SerializedName("lesson_address")
    private String lessonAddress;
    private String teacher;
    private String assistant;
    /**
     * Gson builds each leave_logs element as a LeaveLogsBean; if the key is absent the list stays
     * null rather than empty, so callers should check it before iterating.
     */
    @SerializedName("leave_logs")
    private List<LeaveLogsBean> leaveLogs;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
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

    public String getLessonName() {
        return lessonName;
    }

    public void setLessonName(String lessonName) {
        this.lessonName = lessonName;
    }

    public String getLessonAddress() {
        return lessonAddress;
    }

    public void setLessonAddress(String lessonAddress) {
        this.lessonAddress = lessonAddress;
    }

    public String getTeacher() {
        return teacher;
    }

    public void setTeacher(String teacher) {
        this.teacher = teacher;
    }

    public String getAssistant() {
        return assistant;
    }

    public void setAssistant(String assistant) {
        this.assistant = assistant;
    }

    public List<LeaveLogsBean> getLeaveLogs() {
        return leaveLogs;
    }

    public void setLeaveLogs(List<LeaveLogsBean> leaveLogs) {
        this.leaveLogs = leaveLogs;
    }

    /**
     * Static, so each log element can be built with no enclosing LeaveDetailBean, as Gson does for
     * every element of leave_logs.
     */
    public static class LeaveLogsBean {

        private String state;
        /**
         * reply_text and create_time are mapped by annotation, while state uses its plain key.
         */
        @SerializedName("reply_text")
        private String replyText;
        @SerializedName("create_time")
        private String createTime;

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        public String getReplyText() {
            return replyText;
        }

        public void setReplyText(String replyText) {
            this.replyText = replyText;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }
    }
}
