/*
 * Gson model for a campus: the id comes from the "eas_campus_id" key, while name has no annotation
 * and binds to the key "name".
 */
package cn.torverex.newchannel.bean;

import com.google.gson.annotations.SerializedName;

public class CampusBean {

    @SerializedName("eas_campus_id")
    private String easCampusId;
    private String name;

    public String getEasCampusId() {
        return easCampusId;
    }

    public void setEasCampusId(String easCampusId) {
        this.easCampusId = easCampusId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
