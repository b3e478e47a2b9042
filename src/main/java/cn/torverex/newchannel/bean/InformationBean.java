/*
 * Holds one information item as Gson reads it from JSON, with its id string, texts, creator names
 * and creation time kept as the raw strings sent and exposed through plain getters and setters.
 */
package cn.torverex.newchannel.bean;

import com.google.gson.annotations.SerializedName;

public class InformationBean {

    private String ids;
    private String title;
    private String introduction;
    /**
     * Gson fills this from the all-lower-case key createnames, and createtime below works the same
     * way; without the annotation Gson would look for createNames and leave the field null.
     */
    @SerializedName("createnames")
    private String createNames;
    @SerializedName("createtime")
    private String createTime;

    public String getIds() {
        return ids;
    }

    public void setIds(String ids) {
        this.ids = ids;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getCreateNames() {
        return createNames;
    }

    public void setCreateNames(String createNames) {
        this.createNames = createNames;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
