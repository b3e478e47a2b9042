/*
 * Mirrors a notification record through Gson, mapping snake_case keys onto camelCase fields, and
 * also serves as a row model whose unReadCount and lastGroup can be set from code. Apart from the
 * int and boolean fields, every value stays the string sent; link, id and extra data fields are
 * stored as they arrive, with no parsing here.
 */
package cn.torverex.newchannel.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A notification. The message home list also uses it for the group rows it builds from
 * MessageTypeBean, with unReadCount and lastGroup set in code.
 */
public class MessageBean {

    private String id;
    private String type;
    /**
     * sub_type is read as an int; a value that is not a whole number makes Gson reject the whole
     * parse.
     */
    @SerializedName("sub_type")
    private int subType;
    private String title;
    private String text;
    @SerializedName("image_url")
    private String imageUrl;
    @SerializedName("link_type")
    private String linkType;
    @SerializedName("link_to")
    private String linkTo;
    @SerializedName("notification_id")
    private String notificationId;
    /**
     * Gson reads exactly the key bussiness_id; changing the key in the annotation without the same
     * change in the JSON would leave the field null.
     */
    @SerializedName("bussiness_id")
    private String bussinessId;
    @SerializedName("additional_data")
    private String additionalData;
    @SerializedName("create_time")
    private String createTime;
    /**
     * With no annotation Gson reads the plain key read; when the key is absent the field stays
     * false.
     */
    private boolean read;
    /**
     * Counts start at 0 and flags at false when the JSON omits them, which is also the state rows
     * built in code have until their setters run.
     */
    @SerializedName("unread_count")
    private int unReadCount;
    @SerializedName("last_group")
    private boolean lastGroup;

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

    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public String getLinkType() {
        return linkType;
    }

    public void setLinkType(String linkType) {
        this.linkType = linkType;
    }

    public String getLinkTo() {
        return linkTo;
    }

    public void setLinkTo(String linkTo) {
        this.linkTo = linkTo;
    }

    public String getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(String notificationId) {
        this.notificationId = notificationId;
    }

    public String getBussinessId() {
        return bussinessId;
    }

    public void setBussinessId(String bussinessId) {
        this.bussinessId = bussinessId;
    }

    public String getAdditionalData() {
        return additionalData;
    }

    public void setAdditionalData(String additionalData) {
        this.additionalData = additionalData;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    /**
     * The boolean getter is named getRead, unlike isLastGroup below; callers must use this name.
     */
    public boolean getRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public int getUnReadCount() {
        return unReadCount;
    }

    public void setUnReadCount(int unReadCount) {
        this.unReadCount = unReadCount;
    }

    public boolean isLastGroup() {
        return lastGroup;
    }

    public void setLastGroup(boolean lastGroup) {
        this.lastGroup = lastGroup;
    }
}
