/*
 * Holds one micro lesson entry as Gson reads it, with its texts, cover image url, a count and a
 * has-new flag behind plain getters and setters; cover_url and has_new map onto camelCase fields.
 */
package cn.torverex.newchannel.bean;

import com.google.gson.annotations.SerializedName;

public class MicroLessonBean {

    private String id;
    private String name;
    private String introduction;
    @SerializedName("cover_url")
    private String coverUrl;
    /**
     * Taken straight from the JSON and 0 when absent; nothing here checks its range.
     */
    private int count;
    /**
     * An absent has_new leaves this false, so the entry reads as not new unless the JSON sets it.
     */
    @SerializedName("has_new")
    private boolean hasNew;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean isHasNew() {
        return hasNew;
    }

    public void setHasNew(boolean hasNew) {
        this.hasNew = hasNew;
    }
}
