/*
 * Gson model of one class circle entry, Serializable so it can be put in a Bundle. Fields with
 * snake_case keys are mapped by SerializedName. Absent keys leave strings and lists null,
 * commentCount 0 and announcements false.
 */
package cn.torverex.newchannel.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A post of the class circle, or the class announcement shown at its top (announcements true, no
 * then holds the class id).
 */
public class ClassCircleBean implements Serializable {

    private String id;
    private String no;
    @SerializedName("student_id")
    private String studentId;
    private String poster;
    @SerializedName("poster_avatar")
    private String posterAvatar;
    /**
     * Kept as the raw string from JSON; no role values are defined here.
     */
    private String role;
    private String text;
    @SerializedName("create_time")
    private String createTime;
    /**
     * Read from comment_count as a plain number. This class holds no comments, so the count is not
     * derived from any list.
     */
    @SerializedName("comment_count")
    private int commentCount;
    /**
     * images and videos both use ImageBean as their element type. Either list is null when its key
     * is absent, so check it before iterating.
     */
    private List<ImageBean> images;
    private List<ImageBean> videos;
    /**
     * This flag decides how the entry is read. false, which is also the value for a missing key,
     * means an ordinary post.
     */
    private boolean announcements;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public String getPoster() {
        return poster;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public String getPosterAvatar() {
        return posterAvatar;
    }

    public void setPosterAvatar(String posterAvatar) {
        this.posterAvatar = posterAvatar;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public List<ImageBean> getImages() {
        return images;
    }

    public void setImages(List<ImageBean> images) {
        this.images = images;
    }

    public List<ImageBean> getVideos() {
        return videos;
    }

    public void setVideos(List<ImageBean> videos) {
        this.videos = videos;
    }

    public boolean isAnnouncements() {
        return announcements;
    }

    public void setAnnouncements(boolean announcements) {
        this.announcements = announcements;
    }
}
