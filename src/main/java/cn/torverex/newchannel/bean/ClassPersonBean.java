/*
 * Holds one person entry read by Gson: a name, an avatar address and a type, each a plain string
 * with no checks. Fields absent from the JSON stay null.
 */
package cn.torverex.newchannel.bean;

import com.google.gson.annotations.SerializedName;

public class ClassPersonBean {

    private String names;
    @SerializedName("avatar_url")
    private String avatarUrl;
    private String type;

    public String getNames() {
        return names;
    }

    public void setNames(String names) {
        this.names = names;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
