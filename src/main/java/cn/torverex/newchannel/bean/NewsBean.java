/*
 * Holds one news item's id, title, cover image url and creation time as Gson reads them; cover_url
 * and create_time map onto camelCase fields.
 */
package cn.torverex.newchannel.bean;

import com.google.gson.annotations.SerializedName;

public class NewsBean {

    private String id;
    private String title;
    @SerializedName("cover_url")
    private String coverUrl;
    /**
     * The creation time is kept as the string sent, unparsed.
     */
    @SerializedName("create_time")
    private String createTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
