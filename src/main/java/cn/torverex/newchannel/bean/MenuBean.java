package cn.torverex.newchannel.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Entry of the menus on the "me" page, built in code: a title and a drawable id.
 */
public class MenuBean {

    private String name;
    @SerializedName("red_id")
    private int redId;

    public MenuBean(String name, int redId) {
        this.name = name;
        this.redId = redId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getRedId() {
        return redId;
    }

    public void setRedId(int redId) {
        this.redId = redId;
    }
}
