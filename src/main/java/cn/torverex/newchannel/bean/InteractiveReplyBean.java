/*
 * Carries the ids, type and name a reply needs, filled by Gson from snake_case keys or through
 * setters, and flattened to a Parcel so it can move between components. writeToParcel and the
 * Parcel constructor must stay in step, since both handle the five strings in one fixed order, and
 * CREATOR joins the two for Android's unparcelling.
 */
package cn.torverex.newchannel.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * What SimpleReplyActivity needs to answer a comment, passed as an Intent extra.
 */
public class InteractiveReplyBean implements Parcelable {

    private String id;
    /**
     * comment_id and reply_id arrive in snake_case; these annotations map them onto the camelCase
     * fields.
     */
    @SerializedName("comment_id")
    private String commentId;
    @SerializedName("reply_id")
    private String replyId;
    private String type;
    private String name;

    /**
     * Android looks up this public static field by name to rebuild the object; createFromParcel
     * hands the Parcel to the protected constructor.
     */
    public static final Creator<InteractiveReplyBean> CREATOR = new Creator<InteractiveReplyBean>() {
        @Override
        public InteractiveReplyBean createFromParcel(Parcel in) {
            return new InteractiveReplyBean(in);
        }

        @Override
        public InteractiveReplyBean[] newArray(int size) {
            return new InteractiveReplyBean[size];
        }
    };

    public InteractiveReplyBean() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected InteractiveReplyBean(Parcel in) {
        id = in.readString();
        commentId = in.readString();
        replyId = in.readString();
        type = in.readString();
        name = in.readString();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getReplyId() {
        return replyId;
    }

    public void setReplyId(String replyId) {
        this.replyId = replyId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Adding a field means writing it here and reading it at the same position in the constructor;
     * otherwise every later string shifts by one.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(commentId);
        dest.writeString(replyId);
        dest.writeString(type);
        dest.writeString(name);
    }
}
