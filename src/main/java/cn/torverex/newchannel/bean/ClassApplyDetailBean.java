/*
 * Holds one application record as Gson reads it from JSON: the current class fields, the aimed
 * class fields, a reason type, a note, a state, attached files and a list of log entries. Every
 * scalar value is kept as the raw string the server sent, and nothing here parses dates or states.
 * The class and its nested LogsBean implement Serializable so that a whole record, lists included,
 * can travel by Java serialization.
 */
package cn.torverex.newchannel.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ClassApplyDetailBean implements Serializable {

    /**
     * Has no annotation, so Gson binds it to the JSON key "id"; the same holds for note, explain,
     * images, state, files and logs below.
     */
    private String id;
    @SerializedName("eas_order_id")
    private String easOrderId;
    @SerializedName("eas_class_id")
    private String easClassId;
    @SerializedName("eas_class_no")
    private String easClassNo;
    @SerializedName("eas_class_type")
    private String easClassType;
    @SerializedName("eas_class_type_id")
    private String easClassTypeId;
    @SerializedName("eas_org_id")
    private String easOrgId;
    @SerializedName("class_start_time")
    private String classStartTime;
    @SerializedName("aimed_class_id")
    private String aimedClassId;
    /**
     * This field is mapped from "campus_name", not from an aimed_class_* key. Renaming the field
     * keeps the binding, but changing the annotation breaks it.
     */
    @SerializedName("campus_name")
    private String aimedClassCampus;
    @SerializedName("aimed_class_no")
    private String aimedClassNo;
    /**
     * The start and end times of both classes stay unparsed strings, so comparing or formatting
     * them means parsing them first.
     */
    @SerializedName("aimed_class_start_time")
    private String aimedClassStartTime;

    @SerializedName("aimed_class_end_time")
    private String aimedClassEndTime;

    @SerializedName("class_end_time")
    private String classEndTime;
    @SerializedName("reason_type")
    private String reasonType;
    private String note;
    private String explain;
    /**
     * Holds the images as one string, unlike files, which Gson fills as a list of objects.
     */
    private String images;
    private String state;
    /**
     * Java serialization writes these lists together with their elements, so every element must
     * itself be serializable, or writeObject throws NotSerializableException.
     */
    private List<FileBean> files;
    /**
     * Gson turns each element of the "logs" array into a LogsBean; if the key is absent, the list
     * stays null rather than empty.
     */
    private List<LogsBean> logs;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getEasOrderId() {
        return easOrderId;
    }

    public void setEasOrderId(String easOrderId) {
        this.easOrderId = easOrderId;
    }

    public String getEasClassId() {
        return easClassId;
    }

    public void setEasClassId(String easClassId) {
        this.easClassId = easClassId;
    }

    public String getEasClassNo() {
        return easClassNo;
    }

    public void setEasClassNo(String easClassNo) {
        this.easClassNo = easClassNo;
    }

    public String getEasClassType() {
        return easClassType;
    }

    public void setEasClassType(String easClassType) {
        this.easClassType = easClassType;
    }

    public String getEasClassTypeId() {
        return easClassTypeId;
    }

    public String getEasOrgId() {
        return easOrgId;
    }

    public void setEasOrgId(String easOrgId) {
        this.easOrgId = easOrgId;
    }

    public void setEasClassTypeId(String easClassTypeId) {
        this.easClassTypeId = easClassTypeId;
    }

    public String getClassStartTime() {
        return classStartTime;
    }

    public void setClassStartTime(String classStartTime) {
        this.classStartTime = classStartTime;
    }

    public String getAimedClassId() {
        return aimedClassId;
    }

    public void setAimedClassId(String aimedClassId) {
        this.aimedClassId = aimedClassId;
    }

    public String getAimedClassCampus() {
        return aimedClassCampus;
    }

    public void setAimedClassCampus(String aimedClassCampus) {
        this.aimedClassCampus = aimedClassCampus;
    }

    public String getAimedClassNo() {
        return aimedClassNo;
    }

    public void setAimedClassNo(String aimedClassNo) {
        this.aimedClassNo = aimedClassNo;
    }

    public String getAimedClassStartTime() {
        return aimedClassStartTime;
    }

    public void setAimedClassStartTime(String aimedClassStartTime) {
        this.aimedClassStartTime = aimedClassStartTime;
    }

    public String getAimedClassEndTime() {
        return aimedClassEndTime;
    }

    public void setAimedClassEndTime(String aimedClassEndTime) {
        this.aimedClassEndTime = aimedClassEndTime;
    }

    public String getClassEndTime() {
        return classEndTime;
    }

    public void setClassEndTime(String classEndTime) {
        this.classEndTime = classEndTime;
    }

    public String getReasonType() {
        return reasonType;
    }

    public void setReasonType(String reasonType) {
        this.reasonType = reasonType;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getExplain() {
        return explain;
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public List<FileBean> getFiles() {
        return files;
    }

    public void setFiles(List<FileBean> files) {
        this.files = files;
    }

    public List<LogsBean> getLogs() {
        return logs;
    }

    public void setLogs(List<LogsBean> logs) {
        this.logs = logs;
    }

    /**
     * One log entry of the record. It is static, so Gson can build it and Java can serialize it
     * without an outer instance.
     */
    public static class LogsBean implements Serializable {

        private String state;
        @SerializedName("eas_operator")
        private String easOperator;
        private String comment;
        /**
         * The JSON key is "log_create_time", so the field and getter names differ from the name
         * used on the wire.
         */
        @SerializedName("log_create_time")
        private String createTime;

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        public String getEasOperator() {
            return easOperator;
        }

        public void setEasOperator(String easOperator) {
            this.easOperator = easOperator;
        }

        public String getComment() {
            return comment;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }
    }
}
