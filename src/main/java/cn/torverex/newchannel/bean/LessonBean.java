/*
 * Holds one timetable entry as read from JSON by Gson. Each @SerializedName maps a lowercase key
 * onto a camelCase field, and unannotated fields use their own names as keys. Besides plain
 * accessors, it derives display text: the show* methods pass the raw date and time strings to
 * DateUtils, swap in a placeholder for unassigned teachers, and pick labels from the type and
 * scheduleOfType codes. equals and hashCode share one fixed set of seventeen fields, so instances
 * are compared, and hashed in collections, by those fields alone.
 */
package cn.torverex.newchannel.bean;

import android.text.TextUtils;

import cn.torverex.newchannel.utils.DateUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Objects;

/**
 * Serializable requires every field to be serializable too; all fields here are Strings, ints or a
 * boolean, so nothing extra is needed.
 */
public class LessonBean implements Serializable {

    //课表 id
    private String ids;

    /**
     * Kept as the raw server string; only DateUtils.formatDateWithWeekday and formatDateChinese
     * interpret it, in showLessonTime and showLessonStartTime.
     */
    @SerializedName("scheduledate")
    private String scheduleDate;

    /**
     * Raw start time string; showStartTime and both lesson-time methods format it to hour and
     * minute, and nothing here parses it.
     */
    @SerializedName("starttime")
    private String startTime;

    @SerializedName("endtime")
    private String endTime;

    /**
     * Returned by showTitle unless scheduleOfType is "course", and used as the prefix of
     * showLessonTitle.
     */
    private String title;

    //组织id
    @SerializedName("orgids")
    private String orgIds;

    //组织名
    private String names;

    //课表类型：orderOneToOne:个性化，其他:班课
    private String type;

    //所在校区
    @SerializedName("campusname")
    private String campusName;

    //所在教室
    @SerializedName("roomname")
    private String roomName;

    //班课班号
    @SerializedName("classesnumbers")
    private String classesNumbers;

    //授课老师
    @SerializedName("teachername")
    private String teacherName;

    //课辅老师
    @SerializedName("tutorialname")
    private String tutorialName;

    //订单id
    @SerializedName("orderids")
    private String orderIds;

    @SerializedName("flagid")
    private String flagId;

    //改课状态
    @SerializedName("changestatus")
    private int changeStatus;

    //出/缺勤情况
    @SerializedName("attendstatus")
    private String attendStatus;

    //出/缺勤时间
    @SerializedName("attendtime")
    private String attendTime;

    //当前完课数
    private int currCount;

    //总课时数
    private int allCount;

    /**
     * Only moved through its accessors; it is one of the fields left out of equals and hashCode.
     */
    private String evalIds;

    //校区id
    @SerializedName("campusids")
    private String campusIds;

    //补课排课状态，"1"为补课
    @SerializedName("remedialschedulestatus")
    private String remedialScheduleStatus;

    private int leaveStatus;

    //课表的级别（家长会：parentsMeeting，考试：exam，课外辅导：extraGuidance，课程：course）
    @SerializedName("scheduleoftype")
    private String scheduleOfType;

    //是否被选中
    private boolean checked;

    /**
     * Picks the heading by schedule level: "course" returns names, anything else returns title. A
     * null scheduleOfType also returns title, because the constant-first equals does not throw.
     * Example: scheduleOfType "exam" with title "Midterm" returns "Midterm".
     */
    public String showTitle() {
        if ("course".equals(getScheduleOfType())) {
            return names;
        }
        return title;
    }

    public String getOrderIds() {
        return orderIds;
    }

    public void setOrderIds(String orderIds) {
        this.orderIds = orderIds;
    }

    public int getLeaveStatus() {
        return leaveStatus;
    }

    public void setLeaveStatus(int leaveStatus) {
        this.leaveStatus = leaveStatus;
    }

    public String getOrgIds() {
        return orgIds;
    }

    public void setOrgIds(String orgIds) {
        this.orgIds = orgIds;
    }

    public String getNames() {
        return names;
    }

    public void setNames(String names) {
        this.names = names;
    }

    /**
     * checked holds selection state only; it is not part of equals or hashCode, so toggling it
     * never changes equality.
     */
    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getIds() {
        return ids;
    }

    public void setIds(String ids) {
        this.ids = ids;
    }

    public String getFlagId() {
        return flagId;
    }

    public void setFlagId(String flagId) {
        this.flagId = flagId;
    }

    public String getScheduleDate() {
        return scheduleDate;
    }

    public void setScheduleDate(String scheduleDate) {
        this.scheduleDate = scheduleDate;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCampusName() {
        return campusName;
    }

    public void setCampusName(String campusName) {
        this.campusName = campusName;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    /**
     * Turns both null and an empty string into the placeholder text, so this getter never returns
     * null; equality still uses the raw field.
     */
    public String getTeacherName() {
        return TextUtils.isEmpty(teacherName) ? "暂未安排" : teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    /**
     * Same fallback as getTeacherName. The placeholder is never empty, so code that needs to know
     * whether a tutor exists should call hasTutorialName rather than test this result.
     */
    public String getTutorialName() {
        return TextUtils.isEmpty(tutorialName) ? "暂未安排" : tutorialName;
    }

    public boolean hasTutorialName() {
        return !TextUtils.isEmpty(tutorialName);
    }

    public void setTutorialName(String tutorialName) {
        this.tutorialName = tutorialName;
    }

    public String getAttendStatus() {
        return attendStatus;
    }

    public void setAttendStatus(String attendStatus) {
        this.attendStatus = attendStatus;
    }

    public String getAttendTime() {
        return attendTime;
    }

    public void setAttendTime(String attendTime) {
        this.attendTime = attendTime;
    }

    public int getChangeStatus() {
        return changeStatus;
    }

    public void setChangeStatus(int changeStatus) {
        this.changeStatus = changeStatus;
    }

    public int getCurrCount() {
        return currCount;
    }

    public void setCurrCount(int currCount) {
        this.currCount = currCount;
    }

    public int getAllCount() {
        return allCount;
    }

    public void setAllCount(int allCount) {
        this.allCount = allCount;
    }

    public String getEvalIds() {
        return evalIds;
    }

    public void setEvalIds(String evalIds) {
        this.evalIds = evalIds;
    }

    public String getCampusIds() {
        return campusIds;
    }

    public void setCampusIds(String campusIds) {
        this.campusIds = campusIds;
    }

    /**
     * Delegates all parsing to DateUtils; what comes back for a null or malformed startTime
     * depends on that helper.
     */
    public String showStartTime() {
        return DateUtils.formatTimeHourMinute(startTime);
    }

    public String showEndTime() {
        return DateUtils.formatTimeHourMinute(endTime);
    }

    /**
     * True only for the exact string "1"; null, "0" or any other value counts as a regular lesson.
     */
    public boolean isRemedial() {
        return "1".equals(remedialScheduleStatus);
    }

    public String getRemedialScheduleStatus() {
        return remedialScheduleStatus;
    }

    public void setRemedialScheduleStatus(String remedialScheduleStatus) {
        this.remedialScheduleStatus = remedialScheduleStatus;
    }

    public String getClassesNumbers() {
        return classesNumbers;
    }

    public void setClassesNumbers(String classesNumbers) {
        this.classesNumbers = classesNumbers;
    }

    /**
     * Concatenates the weekday-style date, a space, the start time, "-" and the end time. It
     * differs from showLessonStartTime only in the date formatter used.
     */
    public String showLessonTime() {
        StringBuilder sb = new StringBuilder();
        sb.append(DateUtils.formatDateWithWeekday(scheduleDate))
                .append(" ")
                .append(DateUtils.formatTimeHourMinute(startTime))
                .append("-")
                .append(DateUtils.formatTimeHourMinute(endTime));
        return sb.toString();
    }

    /**
     * Same layout as showLessonTime, but the date goes through formatDateChinese; it also appends
     * the end time after the dash.
     */
    public String showLessonStartTime(){
        StringBuilder sb = new StringBuilder();
        sb.append(DateUtils.formatDateChinese(scheduleDate))
                .append(" ")
                .append(DateUtils.formatTimeHourMinute(startTime))
                .append("-")
                .append(DateUtils.formatTimeHourMinute(endTime));
        return sb.toString();
    }

    /**
     * Appends progress in full-width parentheses: title "Math" with currCount 3 and allCount 12
     * gives "Math（3/12）". A null title is concatenated as the text "null".
     */
    public String showLessonTitle() {
        return title + "（" + currCount + "/" + allCount + "）";
    }

    public String getScheduleOfType() {
        return scheduleOfType;
    }

    public void setScheduleOfType(String scheduleOfType) {
        this.scheduleOfType = scheduleOfType;
    }

    /**
     * Any type other than "orderOneToOne", null included, is labelled as a class course;
     * showCourseType repeats this test in its "course" case.
     */
    public String showLessonType() {
        return "orderOneToOne".equals(type) ? "个性化" : "班课";
    }

    // 课程类型描述
    public String showCourseType() {
        // A switch on a String throws NullPointerException when scheduleOfType is null, so a null
        // value returns "" before the switch. Values not listed also return "".
        if (scheduleOfType == null) {
            return "";
        }
        switch (scheduleOfType) {
            case "course":
                // For courses the label comes from type exactly as in showLessonType; the other
                // levels ignore type.
                return "orderOneToOne".equals(type) ? "个性化" : "班课";
            case "exam":
                //考试
                return "考试";
            case "extraGuidance":
                //课外辅导
                return "课外辅导";
            case "parentsMeeting":
                //家长会
                return "家长会";
        }
        return "";
    }

    /**
     * Compares currCount, allCount and fifteen string fields by raw value. type, classesNumbers,
     * orderIds, flagId, changeStatus, evalIds, campusIds, leaveStatus and checked are ignored, so
     * entries differing only there are equal. A null teacherName and an empty one are unequal,
     * even though getTeacherName shows both the same.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        LessonBean that = (LessonBean) o;
        return currCount == that.currCount &&
                allCount == that.allCount &&
                Objects.equals(ids, that.ids) &&
                Objects.equals(scheduleDate, that.scheduleDate) &&
                Objects.equals(startTime, that.startTime) &&
                Objects.equals(endTime, that.endTime) &&
                Objects.equals(title, that.title) &&
                Objects.equals(campusName, that.campusName) &&
                Objects.equals(roomName, that.roomName) &&
                Objects.equals(teacherName, that.teacherName) &&
                Objects.equals(tutorialName, that.tutorialName) &&
                Objects.equals(attendStatus, that.attendStatus) &&
                Objects.equals(attendTime, that.attendTime) &&
                Objects.equals(names, that.names) &&
                Objects.equals(orgIds, that.orgIds) &&
                Objects.equals(scheduleOfType, that.scheduleOfType) &&
                Objects.equals(remedialScheduleStatus, that.remedialScheduleStatus);
    }

    /**
     * Hashes exactly the seventeen fields that equals compares, so equal objects hash alike; a
     * field added to one method must be added to the other.
     */
    @Override
    public int hashCode() {
        return Objects.hash(ids, scheduleDate, startTime, endTime, title, campusName, roomName, teacherName, tutorialName, attendStatus, attendTime, currCount, allCount, names, orgIds, scheduleOfType, remedialScheduleStatus);
    }
}
