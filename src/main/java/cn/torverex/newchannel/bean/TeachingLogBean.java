/*
 * This is a plain data holder for one list row, filled by Gson from JSON or built by hand. It has
 * no logic beyond its getters and setters.
 */
package cn.torverex.newchannel.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Row of the teaching log lists (logs, feedbacks and meetings). Date header rows are built in code
 * with only updateTime and title set.
 */
public class TeachingLogBean {

    private String id;
    private String type;
    private String teacher;
    private String content;
    /**
     * Seconds.
     */
    @SerializedName("teaching_duration")
    private long teachingDuration;
    /**
     * The JSON key post_time lands in a field named updateTime. Code calling getUpdateTime
     * therefore gets the post time, even though the field name and the key differ.
     */
    @SerializedName("post_time")
    private String updateTime;
    /**
     * There is no annotation here, so Gson matches a JSON key named title. When neither the JSON
     * nor the code sets the flag, it stays false.
     */
    private boolean title;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTeacher() {
        return teacher;
    }

    public void setTeacher(String teacher) {
        this.teacher = teacher;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * This returns 0 when the JSON lacks teaching_duration, since 0 is the default for a long
     * field.
     */
    public long getTeachingDuration() {
        return teachingDuration;
    }

    public void setTeachingDuration(long teachingDuration) {
        this.teachingDuration = teachingDuration;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public boolean isTitle() {
        return title;
    }

    public void setTitle(boolean title) {
        this.title = title;
    }
}
