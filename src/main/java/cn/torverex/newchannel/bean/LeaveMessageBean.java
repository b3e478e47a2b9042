/*
 * Holds the four values of a favourite, read by Gson or set in code; item_id is the only key that
 * differs from its field name.
 */
package cn.torverex.newchannel.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A favourite: also the body sent to add one. item holds the favourited object as JSON.
 */
public class LeaveMessageBean {

    private String type;
    @SerializedName("item_id")
    private String itemId;
    private String title;
    /**
     * Declared as a String, so Gson expects a JSON string here; a nested object under item would
     * make the parse fail.
     */
    private String item;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getItem() {
        return item;
    }

    public void setItem(String item) {
        this.item = item;
    }
}
