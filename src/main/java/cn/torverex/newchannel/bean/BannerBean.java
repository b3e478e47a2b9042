/*
 * Gson model of one banner: an id, a title, an image and a link target. Any key missing from the
 * JSON leaves its field null.
 */
package cn.torverex.newchannel.bean;

import com.google.gson.annotations.SerializedName;

public class BannerBean {

    private String id;
    private String title;
    private String image;
    /**
     * Read from link_to and kept as the raw string; this class neither parses nor checks it.
     */
    @SerializedName("link_to")
    private String linkTo;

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

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getLinkTo() {
        return linkTo;
    }

    public void setLinkTo(String linkTo) {
        this.linkTo = linkTo;
    }
}
