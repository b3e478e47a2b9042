package cn.torverex.newchannel.bean.event;

import cn.torverex.newchannel.bean.UserBean;

import com.google.gson.annotations.SerializedName;

/**
 * Posted after the current user was fetched again.
 */
public class UpdateUserEvent {

    @SerializedName("user_bean")
    private UserBean userBean;

    public UpdateUserEvent(UserBean userBean) {
        this.userBean = userBean;
    }

    public UserBean getUserBean() {
        return userBean;
    }

    public void setUserBean(UserBean userBean) {
        this.userBean = userBean;
    }
}
