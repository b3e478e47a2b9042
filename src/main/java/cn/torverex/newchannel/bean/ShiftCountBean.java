/*
 * Holds two change-course counters that Gson reads from the keys "allchangecoursetimes" and
 * "changecoursetimes"; an absent key leaves its counter at 0.
 */
package cn.torverex.newchannel.bean;

import com.google.gson.annotations.SerializedName;

public class ShiftCountBean {

    /**
     * Neither counter is checked or combined here; callers read them separately.
     */
    @SerializedName("allchangecoursetimes")
    private int allChangeCourseTimes;

    @SerializedName("changecoursetimes")
    private int changeCourseTimes;

    public int getAllChangeCourseTimes() {
        return allChangeCourseTimes;
    }

    public void setAllChangeCourseTimes(int allChangeCourseTimes) {
        this.allChangeCourseTimes = allChangeCourseTimes;
    }

    public int getChangeCourseTimes() {
        return changeCourseTimes;
    }

    public void setChangeCourseTimes(int changeCourseTimes) {
        this.changeCourseTimes = changeCourseTimes;
    }
}
