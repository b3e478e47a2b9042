/*
 * Holds one homework list row read by Gson. It keeps the lesson, teacher, state, creation and
 * expiry times as raw strings, plus whether the work needs correcting.
 */
package cn.torverex.newchannel.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Row of a homework list. titleType is set in code on header rows ("0", "1"); data rows leave it
 * empty.
 */
public class HomeworkBean {

    private String id;
    @SerializedName("lesson_name")
    private String lessonName;
    private String teacher;
    /**
     * Raw state string from the server; this class does not interpret it.
     */
    private String state;
    @SerializedName("create_time")
    private String createTime;
    /**
     * Kept as text; no date parsing happens here.
     */
    @SerializedName("expire_time")
    private String expireTime;
    /**
     * Defaults to false when need_correct is absent from the JSON.
     */
    @SerializedName("need_correct")
    private boolean needCorrect;
    /**
     * Besides being set in code, this is filled by Gson from the JSON key title_type whenever the
     * server sends that key.
     */
    @SerializedName("title_type")
    private String titleType;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLessonName() {
        return lessonName;
    }

    public void setLessonName(String lessonName) {
        this.lessonName = lessonName;
    }

    public String getTeacher() {
        return teacher;
    }

    public void setTeacher(String teacher) {
        this.teacher = teacher;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    public boolean isNeedCorrect() {
        return needCorrect;
    }

    public void setNeedCorrect(boolean needCorrect) {
        this.needCorrect = needCorrect;
    }

    public String getTitleType() {
        return titleType;
    }

    public void setTitleType(String titleType) {
        this.titleType = titleType;
    }
}
