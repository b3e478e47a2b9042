/*
 * Mutable Gson body for a class change request: the class being left, the class aimed for, and the
 * reason with notes and attachments. It has no constructor, so every field starts as null and the
 * caller fills it through setters before the object is serialised; getters just return what was
 * set. Keys come from @SerializedName where present, and the four unannotated fields go by their
 * Java names under Gson's default naming.
 */
package cn.torverex.newchannel.bean.request;

import com.google.gson.annotations.SerializedName;

// 提交课程变更申请
public class ClassApplyRequest {
    /**
     * Every ID, number, type and time here is a String, so each is sent as a JSON string or null,
     * whatever it holds.
     */
    @SerializedName(value = "eas_class_id")
    private String easClassId;//”变化前课程的ID“
    @SerializedName(value = "eas_order_id")
    private String easOrderId;//”变化前课程的订单ID“
    /**
     * The class number is a separate key from the class ID, and neither is derived from the other
     * here.
     */
    @SerializedName(value = "eas_class_no")
    private String easClassNo;
    @SerializedName(value = "eas_class_type")
    private String easClassType;
    @SerializedName(value = "class_start_time")
    private String classStartTime;//”变化前课程的开始时间“
    @SerializedName(value = "class_end_time")
    private String classEndTime;//”变化前课程的结束时间“
    @SerializedName(value = "aimed_class_id")
    private String aimedClassId;//”变化后课程的ID“
    @SerializedName(value = "aimed_class_no")
    private String aimedClassNo;
    @SerializedName(value = "aimed_class_start_time")
    private String aimedClassStartTime;//”变化后课程的开始时间“
    @SerializedName(value = "eas_class_type_id")
    private String easClassTypeId;//”变化前课程类型ID“
    @SerializedName(value = "aimed_class_end_time")
    private String aimedClassEndTime;//”变化后课程的结束时间“
    /**
     * The key has eas_ in the middle (aimed_eas_class_campus_id), unlike the field name. Renaming
     * the field leaves the JSON unchanged, but editing the annotation changes it.
     */
    @SerializedName(value = "aimed_eas_class_campus_id")
    private String aimedClassCampusId;
    /**
     * reasonType is a String value set separately from the free-text explain field below.
     */
    @SerializedName(value = "reason_type")
    private String reasonType;//申请原因类型
    private String note;//备注
    private String explain;//申请原因
    /**
     * images and files each hold one string rather than a list, unlike the lists in
     * CreateCircleRequest and SendHomeworkRequest.
     */
    private String images;//图片
    private String files;//文件

    /**
     * These are plain accessors with no checks: setters accept null and empty values, and getters
     * return them unchanged.
     */
    public String getEasClassId() {
        return easClassId;
    }

    public void setEasClassId(String easClassId) {
        this.easClassId = easClassId;
    }

    public String getEasOrderId() {
        return easOrderId;
    }

    public void setEasOrderId(String easOrderId) {
        this.easOrderId = easOrderId;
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

    public String getClassStartTime() {
        return classStartTime;
    }

    public void setClassStartTime(String classStartTime) {
        this.classStartTime = classStartTime;
    }

    public String getClassEndTime() {
        return classEndTime;
    }

    public void setClassEndTime(String classEndTime) {
        this.classEndTime = classEndTime;
    }

    public String getAimedClassId() {
        return aimedClassId;
    }

    public void setAimedClassId(String aimedClassId) {
        this.aimedClassId = aimedClassId;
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

    public String getEasClassTypeId() {
        return easClassTypeId;
    }

    public void setEasClassTypeId(String easClassTypeId) {
        this.easClassTypeId = easClassTypeId;
    }

    public String getAimedClassEndTime() {
        return aimedClassEndTime;
    }

    public void setAimedClassEndTime(String aimedClassEndTime) {
        this.aimedClassEndTime = aimedClassEndTime;
    }

    public String getAimedClassCampusId() {
        return aimedClassCampusId;
    }

    public void setAimedClassCampusId(String aimedClassCampusId) {
        this.aimedClassCampusId = aimedClassCampusId;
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

    public String getFiles() {
        return files;
    }

    public void setFiles(String files) {
        this.files = files;
    }
}
