package cn.torverex.newchannel.bean;

import java.io.Serializable;

/**
 * An image or video of a post, a homework or a log. An empty url marks the "add" tile of the
 * pickers.
 */
public class ImageBean implements Serializable {

    private String id;
    private String url;

    public ImageBean() {
    }

    public ImageBean(String url) {
        this.url = url;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
