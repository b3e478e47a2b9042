/*
 * Gson decodes one list entry into this holder, and the two nested classes mirror the two kinds of
 * request. Whichever of leave and reschedule is non-null tells the kind. Leave carries its single
 * lesson as flat fields. RescheduleBean carries a list of ApplyBean.LessonsBean, so one reschedule
 * can cover several lessons.
 */
package cn.torverex.newchannel.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One row of the leave and reschedule list: exactly one of leave and reschedule is set.
 */
public class ApplyListBean {

    /**
     * Filled from the leave key; stays null when the JSON has no such key.
     */
    private Leave leave;
    private RescheduleBean reschedule;

    public Leave getLeave() {
        return leave;
    }

    public void setLeave(Leave leave) {
        this.leave = leave;
    }

    public RescheduleBean getReschedule() {
        return reschedule;
    }

    public void setReschedule(RescheduleBean reschedule) {
        this.reschedule = reschedule;
    }

    /**
     * A leave request for one lesson. The lesson's id, name and times are copied flat into the
     * request rather than nested as a LessonsBean, so LessonsBean.showTime cannot be called on it.
     */
    public static class Leave {

        private String id;
        /**
         * Kept as the raw string from JSON; no state values are defined in this class.
         */
        private String state;
        @SerializedName("create_time")
        private String createTime;
        @SerializedName("eas_lesson_id")
        private String easLessonId;
        @SerializedName("lesson_name")
        private String lessonName;
        /**
         * Start and end stay unparsed strings; nothing here checks their format or order.
         */
        @SerializedName("lesson_start_time")
        private String lessonStartTime;
        @SerializedName("lesson_end_time")
        private String lessonEndTime;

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

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getEasLessonId() {
            return easLessonId;
        }

        public void setEasLessonId(String easLessonId) {
            this.easLessonId = easLessonId;
        }

        public String getLessonName() {
            return lessonName;
        }

        public void setLessonName(String lessonName) {
            this.lessonName = lessonName;
        }

        public String getLessonStartTime() {
            return lessonStartTime;
        }

        public void setLessonStartTime(String lessonStartTime) {
            this.lessonStartTime = lessonStartTime;
        }

        public String getLessonEndTime() {
            return lessonEndTime;
        }

        public void setLessonEndTime(String lessonEndTime) {
            this.lessonEndTime = lessonEndTime;
        }
    }

    /**
     * A reschedule request, which holds its lessons as a list. lessons is null when the key is
     * absent and empty when the array is empty.
     */
    public static class RescheduleBean {

        private String id;
        private String state;
        @SerializedName("create_time")
        private String createTime;
        /**
         * The element type is reused from ApplyBean, so each lesson in the list has its own
         * showTime.
         */
        private List<ApplyBean.LessonsBean> lessons;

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

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public List<ApplyBean.LessonsBean> getLessons() {
            return lessons;
        }

        public void setLessons(List<ApplyBean.LessonsBean> lessons) {
            this.lessons = lessons;
        }
    }
}
