package cn.torverex.newchannel.bean;

/**
 * An uploaded attachment: its id and where it can be read.
 */
public class UploadBean {

    private String id;
    private String url;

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
