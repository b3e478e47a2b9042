/*
 * Mutable Gson body for a leave request about one lesson: branch, lesson ID, name, address, times
 * and staff names, plus a reason. With no constructor, every field is null until its setter is
 * called.
 */
package cn.torverex.newchannel.bean.request;

import com.google.gson.annotations.SerializedName;

public class SendLeavesRequest {
    /**
     * Annotated fields use snake_case keys. teacher, assistant and reason have no annotation and
     * go by their Java names under Gson's default naming.
     */
    @SerializedName(value = "eas_org_id")
    private String easOrgId;//分校ID
    @SerializedName(value = "eas_lesson_id")
    private String easLessonId;//课程ID
    @SerializedName(value = "lesson_name")
    private String lessonName;//课程名称
    @SerializedName(value = "lesson_address")
    private String lessonAddress;//课程地址
    /**
     * Start and end times are plain strings; no format, and no order between them, is checked
     * here.
     */
    @SerializedName(value = "lesson_start_time")
    private String lessonStartTime;//课程开始时间
    @SerializedName(value = "lesson_end_time")
    private String lessonEndTime;//课程结束时间
    private String teacher;
    private String assistant;
    private String reason;

    /**
     * Accessors pass values through unchanged, so null or empty strings are accepted and returned
     * as given.
     */
    public String getEasOrgId() {
        return easOrgId;
    }

    public void setEasOrgId(String easOrgId) {
        this.easOrgId = easOrgId;
    }

    public String getEasLessonId() {
        return easLessonId;
    }

    public void setEasLessonId(String easLessonId) {
        this.easLessonId = easLessonId;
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

    public String getLessonStartTime() {
        return lessonStartTime;
    }

    public void setLessonStartTime(String lessonStartTime) {
        this.lessonStartTime = lessonStartTime;
    }

    public String getLessonEndTime() {
        return lessonEndTime;
    }

    public void setLessonEndTime(String lessonEndTime) {
        this.lessonEndTime = lessonEndTime;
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

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
