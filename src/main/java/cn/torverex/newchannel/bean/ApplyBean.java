/*
 * ApplyBean declares no fields of its own. It groups LessonsBean, one lesson decoded by Gson,
 * which ApplyListBean.RescheduleBean reuses as the element type of its lesson list.
 */
package cn.torverex.newchannel.bean;

import cn.torverex.newchannel.utils.DateUtils;

import com.google.gson.annotations.SerializedName;

public class ApplyBean {

    public static class LessonsBean {

        /**
         * The three snake_case keys are mapped by their annotations; a key missing from the JSON
         * leaves its field null.
         */
        @SerializedName("eas_lesson_id")
        private String easLessonId;
        private String name;
        @SerializedName("start_time")
        private String startTime;
        @SerializedName("end_time")
        private String endTime;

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

        /**
         * Start as date and minute, end as time of day, e.g. "2024-03-01 09:00-10:30". A missing or
         * unparsable time gives an empty part.
         */
        public String showTime() {
            // Both times stay raw strings and are formatted on every call. The hyphen is always
            // present, so if both parts come back empty the result is "-".
            return DateUtils.formatIsoToMinute(startTime) + "-" + DateUtils.formatIsoTime(endTime);
        }
    }
}
