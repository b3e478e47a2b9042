package cn.torverex.newchannel.bean;

import com.google.gson.annotations.SerializedName;

/**
 * One student number linked to the account; current marks the one in use.
 */
public class UserStudentBean {

    private String name;
    @SerializedName("avatar_url")
    private String avatarUrl;
    @SerializedName("student_number")
    private String studentNumber;
    private boolean current;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getStudentNumber() {
        return studentNumber;
    }

    public void setStudentNumber(String studentNumber) {
        this.studentNumber = studentNumber;
    }

    public boolean isCurrent() {
        return current;
    }

    public void setCurrent(boolean current) {
        this.current = current;
    }
}
