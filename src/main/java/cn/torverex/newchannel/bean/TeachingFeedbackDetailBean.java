/*
 * Holds one teaching-feedback record as parsed by Gson. Fields with @SerializedName read
 * snake_case keys, while unannotated ones, including the three attachment lists, use their Java
 * names as keys. The record groups lesson facts, the teacher's notes, the reply and read state,
 * listening progress, and image data. Images arrive both as single URL strings and as lists of
 * FsImageBean; the class only stores these values and derives nothing.
 */
package cn.torverex.newchannel.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Unlike LessonBean, it implements neither Serializable nor Parcelable.
 */
public class TeachingFeedbackDetailBean {
    // 反馈表id
    private String id;
    // 教师名称
    private String teacher;
    // 反馈类型
    private String category;
    // 授课日期
    @SerializedName("teaching_date")
    private String teachingDate;
    // 授课时段
    @SerializedName("teaching_time_range")
    private String teachingTimeRange;
    // 授课时长
    @SerializedName("teaching_duration")
    private long teachingDuration;
    // 上课内容
    private String content;
    // 学习状态
    private String behavior;
    // 回复内容
    private String reply;
    // 是否已读
    private boolean read;
    // 回复时间
    @SerializedName("reply_time")
    private String replyTime;
    // 更新时间
    @SerializedName("post_time")
    private String updateTime;
    // 点评
    private String review;
    /**
     * Single image URL for the lesson content, read from "content_image_url"; it sits alongside
     * the attachment lists, which carry images too.
     */
    @SerializedName("content_image_url")
    private String contentImageUrl;
    /**
     * Single image URL for the student's behavior, read from "behavior_image_url".
     */
    @SerializedName("behavior_image_url")
    private String behaviorImageUrl;

    // 收听进度
    @SerializedName("listen_rate")
    private String listenRate;
    // 收听情况
    @SerializedName("listen_situation")
    private String listenSituation;
    // 练听截图地址
    @SerializedName("listen_image_url")
    private String listenImageUrl;

    // 图片token
    @SerializedName("img_token")
    private String imgToken;

    // 反馈图片
    private List<FsImageBean> feedbackAttachments;

    // 学员表现
    private List<FsImageBean> studentPerformanceAttachments;

    // 默写情况
    private List<FsImageBean> dictationAttachments;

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

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getTeachingDate() {
        return teachingDate;
    }

    public void setTeachingDate(String teachingDate) {
        this.teachingDate = teachingDate;
    }

    /**
     * One preformatted string from "teaching_time_range"; no separate start or end is split out.
     */
    public String getTeachingTimeRange() {
        return teachingTimeRange;
    }

    public void setTeachingTimeRange(String teachingTimeRange) {
        this.teachingTimeRange = teachingTimeRange;
    }

    /**
     * Returned as the long exactly as parsed; no unit is applied here, so any display must convert
     * it itself.
     */
    public long getTeachingDuration() {
        return teachingDuration;
    }

    public void setTeachingDuration(long teachingDuration) {
        this.teachingDuration = teachingDuration;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getBehavior() {
        return behavior;
    }

    public void setBehavior(String behavior) {
        this.behavior = behavior;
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

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * A missing "read" key leaves this false, so unread is the default.
     */
    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public String getReview() {
        return review;
    }

    public void setReview(String review) {
        this.review = review;
    }

    public String getContentImageUrl() {
        return contentImageUrl;
    }

    public void setContentImageUrl(String contentImageUrl) {
        this.contentImageUrl = contentImageUrl;
    }

    public String getBehaviorImageUrl() {
        return behaviorImageUrl;
    }

    public void setBehaviorImageUrl(String behaviorImageUrl) {
        this.behaviorImageUrl = behaviorImageUrl;
    }

    public String getListenRate() {
        return listenRate;
    }

    /**
     * Listening progress is a String, not a number, so callers show or parse it as received.
     */
    public void setListenRate(String listenRate) {
        this.listenRate = listenRate;
    }

    public String getListenSituation() {
        return listenSituation;
    }

    public void setListenSituation(String listenSituation) {
        this.listenSituation = listenSituation;
    }

    public String getListenImageUrl() {
        return listenImageUrl;
    }

    public void setListenImageUrl(String listenImageUrl) {
        this.listenImageUrl = listenImageUrl;
    }

    /**
     * Read from "img_token" and stored beside the image fields; nothing in this class combines it
     * with the URLs.
     */
    public String getImgToken() {
        return imgToken;
    }

    public void setImgToken(String imgToken) {
        this.imgToken = imgToken;
    }

    /**
     * Null rather than an empty list when the "feedbackAttachments" key is absent; the same holds
     * for the other two attachment lists.
     */
    public List<FsImageBean> getFeedbackAttachments() {
        return feedbackAttachments;
    }

    public void setFeedbackAttachments(List<FsImageBean> feedbackAttachments) {
        this.feedbackAttachments = feedbackAttachments;
    }

    public List<FsImageBean> getStudentPerformanceAttachments() {
        return studentPerformanceAttachments;
    }

    public void setStudentPerformanceAttachments(List<FsImageBean> studentPerformanceAttachments) {
        this.studentPerformanceAttachments = studentPerformanceAttachments;
    }

    public List<FsImageBean> getDictationAttachments() {
        return dictationAttachments;
    }

    public void setDictationAttachments(List<FsImageBean> dictationAttachments) {
        this.dictationAttachments = dictationAttachments;
    }
}
