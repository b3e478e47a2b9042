package cn.torverex.newchannel.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The signed-in user. The countdown answer uses the same bean and fills only enabled and date.
 * UserSession keeps it as JSON, so the keys below are also its cache format.
 */
public class UserBean {

    private String id;
    @SerializedName("student_id")
    private String studentId;
    @SerializedName("student_number")
    private String studentNumber;
    @SerializedName("display_name")
    private String displayName;
    @SerializedName("avatar_url")
    private String avatarUrl;
    /**
     * Shown to the user; may be masked.
     */
    @SerializedName("phone_number")
    private String phoneNumber;
    /**
     * The full number, handed to web pages.
     */
    @SerializedName("plain_phone_number")
    private String plainPhoneNumber;
    @SerializedName("bind_wechat")
    private boolean bindWechat;
    private boolean feishu;
    /**
     * Whether the exam countdown is switched on.
     */
    private boolean enabled;
    /**
     * Countdown target date, yyyy-MM-dd.
     */
    private String date;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public String getStudentNumber() {
        return studentNumber;
    }

    public void setStudentNumber(String studentNumber) {
        this.studentNumber = studentNumber;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getPlainPhoneNumber() {
        return plainPhoneNumber;
    }

    public void setPlainPhoneNumber(String plainPhoneNumber) {
        this.plainPhoneNumber = plainPhoneNumber;
    }

    public boolean isBindWechat() {
        return bindWechat;
    }

    public void setBindWechat(boolean bindWechat) {
        this.bindWechat = bindWechat;
    }

    public boolean isFeishu() {
        return feishu;
    }

    public void setFeishu(boolean feishu) {
        this.feishu = feishu;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
