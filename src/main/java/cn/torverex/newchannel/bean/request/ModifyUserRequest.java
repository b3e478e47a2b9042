/*
 * A Gson body with an avatar and a display name sent under key display_name.
 */
package cn.torverex.newchannel.bean.request;

import com.google.gson.annotations.SerializedName;

public class ModifyUserRequest {

    @SerializedName(value = "display_name")
    private String displayName;
    private String avatar;

    /**
     * Takes the avatar first and then the name, which is the reverse of the field order.
     */
    public ModifyUserRequest(String avatar, String displayName) {
        this.avatar = avatar;
        this.displayName = displayName;
    }
}
