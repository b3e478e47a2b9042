/*
 * Gson model of one class circle post together with its comments. It repeats the post fields of
 * ClassCircleBean, drops no and announcements, and adds a comments list. Each comment carries its
 * reply count but only a single latest reply, not the full reply list. All three levels are
 * Serializable so the whole tree can be put in a Bundle. A nested class that did not implement
 * Serializable would make Java serialization throw NotSerializableException.
 */
package cn.torverex.newchannel.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ClassCircleDetailBean implements Serializable {

    private String id;
    /**
     * The author fields use the same keys as ClassCircleBean. Gson skips keys a class does not
     * declare, so the same JSON object decodes into either class.
     */
    @SerializedName("student_id")
    private String studentId;
    private String poster;
    @SerializedName("poster_avatar")
    private String posterAvatar;
    private String role;
    private String text;
    @SerializedName("create_time")
    private String createTime;
    /**
     * Nothing here keeps this equal to the size of comments; both are taken separately from the
     * JSON.
     */
    @SerializedName("comment_count")
    private int commentCount;
    /**
     * Both lists use ImageBean, as in ClassCircleBean, so media items have the same shape in the
     * list form and the detail form.
     */
    private List<ImageBean> images;
    private List<ImageBean> videos;
    /**
     * Null when the key is absent; empty when the response lists no comments.
     */
    private List<CommentsBean> comments;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public List<CommentsBean> getComments() {
        return comments;
    }

    public void setComments(List<CommentsBean> comments) {
        this.comments = comments;
    }

    /**
     * One top-level comment on the post. Its author fields use the same keys as the post's.
     */
    public static class CommentsBean implements Serializable {

        private String id;
        @SerializedName("student_id")
        private String studentId;
        private String poster;
        @SerializedName("poster_avatar")
        private String posterAvatar;
        private String role;
        private String text;
        @SerializedName("create_time")
        private String createTime;
        /**
         * A plain number from JSON, while latestReply holds at most one reply. A replyCount of 3
         * therefore still comes with a single LatestReplyBean.
         */
        @SerializedName("reply_count")
        private int replyCount;
        @SerializedName("latest_reply")
        private LatestReplyBean latestReply;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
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

        public int getReplyCount() {
            return replyCount;
        }

        public void setReplyCount(int replyCount) {
            this.replyCount = replyCount;
        }

        public LatestReplyBean getLatestReply() {
            return latestReply;
        }

        public void setLatestReply(LatestReplyBean latestReply) {
            this.latestReply = latestReply;
        }

        /**
         * A reply reduced to poster, replyTo and text. It carries no id or creation time.
         */
        public static class LatestReplyBean implements Serializable {

            private String poster;
            /**
             * Read from reply_to; null when the key is absent.
             */
            @SerializedName("reply_to")
            private String replyTo;
            private String text;

            public String getPoster() {
                return poster;
            }

            public void setPoster(String poster) {
                this.poster = poster;
            }

            public String getReplyTo() {
                return replyTo;
            }

            public void setReplyTo(String replyTo) {
                this.replyTo = replyTo;
            }

            public String getText() {
                return text;
            }

            public void setText(String text) {
                this.text = text;
            }
        }
    }
}
