/*
 * Holds one interactive message for display: the poster's avatar URL, name, role, a suffix text
 * and the message text. Gson's @SerializedName supplies the JSON key wherever it differs from the
 * field name.
 */
package cn.torverex.newchannel.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The fields are public as well as exposed through accessors, so code can assign them directly and
 * bypass the setters.
 */
public class InteractiveMessageBean {

    //头像
    @SerializedName("avatar_url")
    public String avatarUrl;
    //用户
    public String poster;
    //角色
    @SerializedName("poster_role")
    public String posterRole;
    //后缀
    @SerializedName("poster_text")
    public String posterText;
    /**
     * Has no annotation, so it is bound to the JSON key "text".
     */
    public String text;

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getPoster() {
        return poster;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public String getPosterRole() {
        return posterRole;
    }

    public void setPosterRole(String posterRole) {
        this.posterRole = posterRole;
    }

    public String getPosterText() {
        return posterText;
    }

    public void setPosterText(String posterText) {
        this.posterText = posterText;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
