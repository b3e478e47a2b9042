/*
 * Carries a comment and the newest reply to it. Gson fills it from JSON, and it moves between
 * Android components as a Parcelable. CommentBean writes its eight fields to a Parcel in a fixed
 * order, and its Parcel constructor reads them back in that same order. The nested reply goes
 * through writeParcelable and is rebuilt by LatestReplyBean's own creator. Gson uses the
 * no-argument constructor, so fields missing from the JSON keep their defaults: null strings and a
 * zero reply count.
 */
package cn.torverex.newchannel.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CommentBean implements Parcelable {

    private String id;
    @SerializedName("user_id")
    private String userId;
    private String poster;
    @SerializedName("poster_avatar")
    private String posterAvatar;
    private String text;
    @SerializedName("create_time")
    private String createTime;
    /**
     * Stays 0 when the JSON has no reply_count, which looks the same as a comment with no replies.
     */
    @SerializedName("reply_count")
    private int replyCount;
    @SerializedName("latest_reply")
    private LatestReplyBean latestReply;

    /**
     * Android finds this creator by the name CREATOR when it rebuilds comments from a Parcel, so
     * it must stay public, static and final under that name.
     */
    public static final Creator<CommentBean> CREATOR = new Creator<CommentBean>() {
        @Override
        public CommentBean createFromParcel(Parcel in) {
            return new CommentBean(in);
        }

        @Override
        public CommentBean[] newArray(int size) {
            return new CommentBean[size];
        }
    };

    public CommentBean() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected CommentBean(Parcel in) {
        id = in.readString();
        userId = in.readString();
        poster = in.readString();
        posterAvatar = in.readString();
        text = in.readString();
        createTime = in.readString();
        replyCount = in.readInt();
        // Needs a class loader because writeParcelable stores the class name of the nested object.
        // A null latestReply is written as null and reads back as null.
        latestReply = in.readParcelable(LatestReplyBean.class.getClassLoader());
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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the Parcel format. Swapping two writeString calls without swapping the
        // matching reads would put, say, the poster into userId without any error, since all of
        // them are strings.
        dest.writeString(id);
        dest.writeString(userId);
        dest.writeString(poster);
        dest.writeString(posterAvatar);
        dest.writeString(text);
        dest.writeString(createTime);
        dest.writeInt(replyCount);
        dest.writeParcelable(latestReply, flags);
    }

    /**
     * Keeps only who wrote the latest reply, whom it answered and its text, with the same
     * write-then-read field order rule as the outer class.
     */
    public static class LatestReplyBean implements Parcelable {

        private String poster;
        @SerializedName("reply_to")
        private String replyTo;
        private String text;

        public static final Creator<LatestReplyBean> CREATOR = new Creator<LatestReplyBean>() {
            @Override
            public LatestReplyBean createFromParcel(Parcel in) {
                return new LatestReplyBean(in);
            }

            @Override
            public LatestReplyBean[] newArray(int size) {
                return new LatestReplyBean[size];
            }
        };

        public LatestReplyBean() {
        }

        /**
         * Reads the fields in the order writeToParcel writes them.
         */
        protected LatestReplyBean(Parcel in) {
            poster = in.readString();
            replyTo = in.readString();
            text = in.readString();
        }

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

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(poster);
            dest.writeString(replyTo);
            dest.writeString(text);
        }
    }
}
