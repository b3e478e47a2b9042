/*
 * Carries a full comment with its list of replies. Gson fills it from JSON, and it moves between
 * Android components as a Parcelable. The outer bean writes nine strings and one int, then the
 * replies list. Each reply is a RepliesBean with its own fixed eight-field order. At both levels
 * the Parcel constructor must read exactly what writeToParcel writes, in the same order. The
 * replies go in as a typed list, so unlike the nested reply in CommentBean no class names enter
 * the Parcel.
 */
package cn.torverex.newchannel.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CommentDetailBean implements Parcelable {

    private String id;
    @SerializedName("object_id")
    private String objectId;
    @SerializedName("user_id")
    private String userId;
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
     * Nothing here ties this value to replies.size(); Gson or the setters set each one on its own.
     */
    @SerializedName("reply_count")
    private int replyCount;
    /**
     * Null when the JSON has no replies array; an empty array gives an empty list.
     */
    private List<RepliesBean> replies;

    public static final Creator<CommentDetailBean> CREATOR = new Creator<CommentDetailBean>() {
        @Override
        public CommentDetailBean createFromParcel(Parcel in) {
            return new CommentDetailBean(in);
        }

        @Override
        public CommentDetailBean[] newArray(int size) {
            return new CommentDetailBean[size];
        }
    };

    /**
     * Gson builds instances through this no-argument constructor. Without it, Gson would allocate
     * objects without running any constructor.
     */
    public CommentDetailBean() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected CommentDetailBean(Parcel in) {
        id = in.readString();
        objectId = in.readString();
        userId = in.readString();
        studentId = in.readString();
        poster = in.readString();
        posterAvatar = in.readString();
        role = in.readString();
        text = in.readString();
        createTime = in.readString();
        replyCount = in.readInt();
        // createTypedArrayList returns null when writeTypedList was given null, so a null list
        // comes back as null and not as an empty list.
        replies = in.createTypedArrayList(RepliesBean.CREATOR);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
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

    public List<RepliesBean> getReplies() {
        return replies;
    }

    public void setReplies(List<RepliesBean> replies) {
        this.replies = replies;
    }

    /**
     * Returns 0 because no file descriptors are written into the Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(objectId);
        dest.writeString(userId);
        dest.writeString(studentId);
        dest.writeString(poster);
        dest.writeString(posterAvatar);
        dest.writeString(role);
        dest.writeString(text);
        dest.writeString(createTime);
        dest.writeInt(replyCount);
        // Writes the list length and then each reply through RepliesBean.writeToParcel, with a
        // marker for each element, so null entries come back as null.
        dest.writeTypedList(replies);
    }

    /**
     * One reply in the detail list. The outer bean uses writeTypedList, so each element is rebuilt
     * as a plain RepliesBean through its CREATOR, whatever its runtime class was.
     */
    public static class RepliesBean implements Parcelable {

        private String id;
        @SerializedName("user_id")
        private String userId;
        @SerializedName("student_id")
        private String studentId;
        private String poster;
        @SerializedName("poster_avatar")
        private String posterAvatar;
        @SerializedName("reply_to")
        private String replyTo;
        private String text;
        @SerializedName("create_time")
        private String createTime;

        /**
         * The outer Parcel constructor passes this creator to createTypedArrayList, which uses it
         * to rebuild every reply in the list.
         */
        public static final Creator<RepliesBean> CREATOR = new Creator<RepliesBean>() {
            @Override
            public RepliesBean createFromParcel(Parcel in) {
                return new RepliesBean(in);
            }

            @Override
            public RepliesBean[] newArray(int size) {
                return new RepliesBean[size];
            }
        };

        public RepliesBean() {
        }

        /**
         * Reads the fields in the order writeToParcel writes them.
         */
        protected RepliesBean(Parcel in) {
            // These eight readString calls match the eight writeString calls in writeToParcel one
            // for one. A new field has to be added at the same position in both.
            id = in.readString();
            userId = in.readString();
            studentId = in.readString();
            poster = in.readString();
            posterAvatar = in.readString();
            replyTo = in.readString();
            text = in.readString();
            createTime = in.readString();
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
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

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * flags goes unused because every field here is a string.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(userId);
            dest.writeString(studentId);
            dest.writeString(poster);
            dest.writeString(posterAvatar);
            dest.writeString(replyTo);
            dest.writeString(text);
            dest.writeString(createTime);
        }
    }
}
