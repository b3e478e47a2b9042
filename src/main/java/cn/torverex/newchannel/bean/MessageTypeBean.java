/*
 * Holds one notification kind's type, display name, latest text and unread count, as Gson fills
 * them from JSON; only latest_text and unread_count differ from their field names.
 */
package cn.torverex.newchannel.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Latest state of one kind of notification.
 */
public class MessageTypeBean {

    private String type;
    private String name;
    @SerializedName("latest_text")
    private String latestText;
    /**
     * unread_count must be a whole number; when the key is missing the count stays 0.
     */
    @SerializedName("unread_count")
    private int unreadCount;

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

    public String getLatestText() {
        return latestText;
    }

    public void setLatestText(String latestText) {
        this.latestText = latestText;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }
}
