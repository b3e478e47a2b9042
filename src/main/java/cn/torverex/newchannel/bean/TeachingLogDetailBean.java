/*
 * Holds the detail of one teaching log entry as Gson reads it from JSON. It carries the teacher,
 * the lesson start and end times, the post time, outline, book, behavior and content texts with
 * their image urls, a list of class pictures, an image token, and a reply with its time and a read
 * flag. Every field is a plain getter and setter pair with no logic. SerializedName maps the
 * snake_case keys onto camelCase fields.
 */
package cn.torverex.newchannel.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TeachingLogDetailBean {

    private String id;
    private String teacher;
    /**
     * The lesson times are kept as the strings received. Nothing here parses them or checks that
     * the start comes before the end.
     */
    @SerializedName("lesson_start_time")
    private String lessonStartTime;
    @SerializedName("lesson_end_time")
    private String lessonEndTime;
    /**
     * As in TeachingLogBean, the post_time key fills updateTime.
     */
    @SerializedName("post_time")
    private String updateTime;
    private String outline;
    @SerializedName("use_book_txt")
    private String useBookTxt;
    private String behavior;
    /**
     * Each image url is one string as received, separate from the classPicture list. Nothing here
     * splits it or checks it.
     */
    @SerializedName("behavior_image_url")
    private String behaviorImageUrl;
    private String content;
    @SerializedName("content_image_url")
    private String contentImageUrl;
    /**
     * Gson builds this list of FsImageBean from a JSON array. It leaves the field null when
     * class_picture is absent, so callers of getClassPicture must handle null.
     */
    @SerializedName("class_picture")
    private List<FsImageBean> classPicture;
    /**
     * This is stored as received alongside the pictures, and this class does not use it.
     */
    @SerializedName("img_token")
    private String imgToken;
    private String reply;
    @SerializedName("reply_time")
    private String replyTime;
    /**
     * There is no annotation here, so Gson matches a JSON key named read. It is false when the key
     * is absent.
     */
    private boolean read;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTeacher() {
        return teacher;
    }

    public void setTeacher(String teacher) {
        this.teacher = teacher;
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

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getOutline() {
        return outline;
    }

    public void setOutline(String outline) {
        this.outline = outline;
    }

    public String getUseBookTxt() {
        return useBookTxt;
    }

    public void setUseBookTxt(String useBookTxt) {
        this.useBookTxt = useBookTxt;
    }

    public String getBehavior() {
        return behavior;
    }

    public void setBehavior(String behavior) {
        this.behavior = behavior;
    }

    public String getBehaviorImageUrl() {
        return behaviorImageUrl;
    }

    public void setBehaviorImageUrl(String behaviorImageUrl) {
        this.behaviorImageUrl = behaviorImageUrl;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContentImageUrl() {
        return contentImageUrl;
    }

    public void setContentImageUrl(String contentImageUrl) {
        this.contentImageUrl = contentImageUrl;
    }

    public List<FsImageBean> getClassPicture() {
        return classPicture;
    }

    public void setClassPicture(List<FsImageBean> classPicture) {
        this.classPicture = classPicture;
    }

    public String getImgToken() {
        return imgToken;
    }

    public void setImgToken(String imgToken) {
        this.imgToken = imgToken;
    }

    public String getReply() {
        return reply;
    }

    public void setReply(String reply) {
        this.reply = reply;
    }

    public String getReplyTime() {
        return replyTime;
    }

    public void setReplyTime(String replyTime) {
        this.replyTime = replyTime;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }
}
