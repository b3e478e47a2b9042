/*
 * Gson result of a check-in. schedule_names arrives as one string and is kept whole, not split
 * into a list.
 */
package cn.torverex.newchannel.bean;

import com.google.gson.annotations.SerializedName;

public class CheckInResultBean {

    @SerializedName("schedule_names")
    private String scheduleNames;

    public String getScheduleNames() {
        return scheduleNames;
    }

    public void setScheduleNames(String scheduleNames) {
        this.scheduleNames = scheduleNames;
    }
}
