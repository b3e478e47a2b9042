/*
 * Models a shift application as Gson reads it: its status and texts, the lessons it covers and a
 * log of its handling steps. Each ScheduledLessonsBean carries one lesson's id, place, staff and
 * time strings and builds a one-line time range through DateUtils, while ReschedulingLogsBean
 * holds one log step's state, content and time. Apart from that range, nothing here is parsed, and
 * every value stays a string.
 */
package cn.torverex.newchannel.bean;

import cn.torverex.newchannel.utils.DateUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ShiftApplyDetailBean {

    private String id;
    private String state;
    private String reason;
    private String requirement;
    @SerializedName("create_time")
    private String createTime;
    /**
     * These annotations turn scheduled_lessons and rescheduling_logs into typed lists; an absent
     * key leaves its list null, not empty.
     */
    @SerializedName("scheduled_lessons")
    private List<ScheduledLessonsBean> scheduledLessons;
    @SerializedName("rescheduling_logs")
    private List<ReschedulingLogsBean> reschedulingLogs;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getRequirement() {
        return requirement;
    }

    public void setRequirement(String requirement) {
        this.requirement = requirement;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public List<ScheduledLessonsBean> getScheduledLessons() {
        return scheduledLessons;
    }

    public void setScheduledLessons(List<ScheduledLessonsBean> scheduledLessons) {
        this.scheduledLessons = scheduledLessons;
    }

    public List<ReschedulingLogsBean> getReschedulingLogs() {
        return reschedulingLogs;
    }

    public void setReschedulingLogs(List<ReschedulingLogsBean> reschedulingLogs) {
        this.reschedulingLogs = reschedulingLogs;
    }

    /**
     * Static nested, so Gson can build each scheduled_lessons element without an outer instance.
     */
    public static class ScheduledLessonsBean {

        /**
         * eas_lesson_id, start_time and end_time are the snake_case keys in this class; the other
         * four fields use their own names.
         */
        @SerializedName("eas_lesson_id")
        private String easLessonId;
        private String name;
        private String address;
        /**
         * Both times stay raw strings; showTime is the only place in this class that formats them,
         * so reading the JSON never parses them.
         */
        @SerializedName("start_time")
        private String startTime;
        @SerializedName("end_time")
        private String endTime;
        private String teacher;
        private String assistant;

        public String getEasLessonId() {
            return easLessonId;
        }

        public void setEasLessonId(String easLessonId) {
            this.easLessonId = easLessonId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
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

        public String getTeacher() {
            return teacher;
        }

        public void setTeacher(String teacher) {
            this.teacher = teacher;
        }

        public String getAssistant() {
            return assistant;
        }

        public void setAssistant(String assistant) {
            this.assistant = assistant;
        }

        /**
         * Start as date and minute, end as time of day, e.g. "2024-03-01 09:00-10:30". A missing or
         * unparsable time gives an empty part.
         */
        public String showTime() {
            // Start and end are formatted separately, the start through formatIsoToMinute and the
            // end through formatIsoTime, then joined by one hyphen. The hyphen is always present,
            // so if both times are unusable the result is a lone "-".
            return DateUtils.formatIsoToMinute(startTime) + "-" + DateUtils.formatIsoTime(endTime);
        }
    }

    /**
     * Static nested like ScheduledLessonsBean; Gson builds one per rescheduling_logs element, in
     * array order.
     */
    public static class ReschedulingLogsBean {

        private String state;
        private String content;
        /**
         * create_time maps here, while state and content use their plain keys.
         */
        @SerializedName("create_time")
        private String createTime;

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }
    }
}
