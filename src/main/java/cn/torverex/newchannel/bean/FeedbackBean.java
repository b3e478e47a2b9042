/*
 * Models a chat message for Gson: ids, a type string, text or an image, and the sender's avatar
 * and name. A message may carry a server image address in imageUrl and, before upload, a local Uri
 * in imageUri. Gson reads and writes only the address.
 */
package cn.torverex.newchannel.bean;

import android.net.Uri;

import com.google.gson.annotations.SerializedName;

/**
 * A message of the feedback chat. Messages the user just sent are built in code before the server
 * lists them.
 */
public class FeedbackBean {

    private String id;
    /**
     * Stored under the JSON key reply_id. Like id it is a string, so comparing two ids needs
     * equals, not ==.
     */
    @SerializedName("reply_id")
    private String replyId;
    /**
     * Gson takes whatever string the server sends; nothing here limits it to a fixed set.
     */
    private String type;
    private String text;
    @SerializedName("image_url")
    private String imageUrl;
    /**
     * A picked image not yet uploaded; never read from JSON.
     */
    private transient Uri imageUri;
    @SerializedName("avatar_url")
    private String avatarUrl;
    @SerializedName("display_name")
    private String displayName;
    /**
     * Kept as the raw string from the server; no parsing or time zone handling happens here.
     */
    @SerializedName("create_time")
    private String createTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public Uri getImageUri() {
        return imageUri;
    }

    public void setImageUri(Uri imageUri) {
        this.imageUri = imageUri;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
