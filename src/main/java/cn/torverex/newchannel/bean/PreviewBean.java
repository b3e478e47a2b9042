/*
 * Wraps a single url string behind a getter and setter.
 */
package cn.torverex.newchannel.bean;

public class PreviewBean {

    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
