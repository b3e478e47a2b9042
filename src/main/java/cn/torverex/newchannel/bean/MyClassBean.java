/*
 * Holds one class-course record from JSON. Gson maps lowercase keys such as "startdate" onto
 * camelCase fields, and other fields use their own names as keys. Besides accessors, it builds
 * display text: teacher and assistant names fall back to a placeholder when empty. The two
 * date-range methods format startDate and endDate through DateUtils and join them, returning the
 * placeholder if either part comes back empty. Identity is narrow, because equals and hashCode use
 * only ids, curriculumIds and titleType.
 */
package cn.torverex.newchannel.bean;

import android.text.TextUtils;

import cn.torverex.newchannel.utils.DateUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Objects;

public class MyClassBean implements Serializable {

    //班课id
    private String ids;

    private String titleType;

    //开课时间
    @SerializedName("startdate")
    private String startDate;

    //结束时间
    @SerializedName("enddate")
    private String endDate;

    //班课关联的课程id
    @SerializedName("curriculumids")
    private String curriculumIds;

    //班课关联的课程名
    private String curriculumNames;

    /**
     * Only moved through its accessors; no display method here reads it.
     */
    @SerializedName("orgids")
    private String orgIds;

    //班课号
    private String numbers;

    //班课订单id
    @SerializedName("orderids")
    private String orderIds;

    //产品id
    @SerializedName("productids")
    private String productIds;

    //产品名
    private String productNames;

    //学生id
    @SerializedName("studentids")
    private String studentIds;

    //合班标识
    @SerializedName("ismerge")
    private String isMerge;

    //班课关联的老师姓名
    private String teacherNames;

    //班课状态
    private String status;

    //助教老师
    private String assistantNames;

    public String getTitleType() {
        return titleType;
    }

    public void setTitleType(String titleType) {
        this.titleType = titleType;
    }

    public String getAssistantNames() {
        return assistantNames;
    }

    public void setAssistantNames(String assistantNames) {
        this.assistantNames = assistantNames;
    }

    //结束时间
    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    //班课关联的老师姓名
    public String getTeacherNames() {
        return teacherNames;
    }

    public void setTeacherNames(String teacherNames) {
        this.teacherNames = teacherNames;
    }

    //合班标识
    public String getIsMerge() {
        return isMerge;
    }

    public void setIsMerge(String isMerge) {
        this.isMerge = isMerge;
    }

    //产品id
    public String getProductIds() {
        return productIds;
    }

    public void setProductIds(String productIds) {
        this.productIds = productIds;
    }

    //班课号
    public String getNumbers() {
        return numbers;
    }

    public void setNumbers(String numbers) {
        this.numbers = numbers;
    }

    //班课订单id
    public String getOrderIds() {
        return orderIds;
    }

    public void setOrderIds(String orderIds) {
        this.orderIds = orderIds;
    }

    //班课id
    public String getIds() {
        return ids;
    }

    public void setIds(String ids) {
        this.ids = ids;
    }

    //产品名
    public String getProductNames() {
        return productNames;
    }

    public void setProductNames(String productNames) {
        this.productNames = productNames;
    }

    //学生id
    public String getStudentIds() {
        return studentIds;
    }

    public void setStudentIds(String studentIds) {
        this.studentIds = studentIds;
    }

    //开课时间
    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCurriculumNames() {
        return curriculumNames;
    }

    public void setCurriculumNames(String curriculumNames) {
        this.curriculumNames = curriculumNames;
    }

    //班课关联的课程id
    public String getCurriculumIds() {
        return curriculumIds;
    }

    public void setCurriculumIds(String curriculumIds) {
        this.curriculumIds = curriculumIds;
    }

    public String getOrgIds() {
        return orgIds;
    }

    public void setOrgIds(String orgIds) {
        this.orgIds = orgIds;
    }

    /**
     * A null or empty teacherNames gives the placeholder, so unlike the getter this never returns
     * null.
     */
    public String showTeacherName() {
        return TextUtils.isEmpty(teacherNames) ? "暂未安排" : teacherNames;
    }

    /**
     * Same fallback rule as showTeacherName, applied to assistantNames.
     */
    public String showAssistantNames() {
        return TextUtils.isEmpty(assistantNames) ? "暂未安排" : assistantNames;
    }

    /**
     * Formats each end with DateUtils.formatMonthDay and joins them with " - ". If either
     * formatted value is null or empty, the whole range becomes the placeholder, so half a range
     * is never shown.
     */
    public String showClassTime() {
        String startDateStr = DateUtils.formatMonthDay(startDate);
        String endDateStr = DateUtils.formatMonthDay(endDate);
        if (TextUtils.isEmpty(startDateStr) || TextUtils.isEmpty(endDateStr)) {
            return "暂未安排";
        } else {
            return startDateStr + " - " + endDateStr;
        }
    }

    /**
     * Same rule as showClassTime, but each date goes through formatDateDots.
     */
    public String showClassDetailTime() {
        String startDateStr = DateUtils.formatDateDots(startDate);
        String endDateStr = DateUtils.formatDateDots(endDate);
        if (TextUtils.isEmpty(startDateStr) || TextUtils.isEmpty(endDateStr)) {
            return "暂未安排";
        } else {
            return startDateStr + " - " + endDateStr;
        }
    }

    /**
     * Two records are equal when ids, curriculumIds and titleType all match, so a copy with a
     * different status, dates or names still counts as the same entry.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        MyClassBean that = (MyClassBean) o;
        return Objects.equals(ids, that.ids) &&
                Objects.equals(curriculumIds, that.curriculumIds) &&
                Objects.equals(titleType, that.titleType);
    }

    /**
     * Uses the same three fields as equals, so equal objects always produce equal hashes.
     */
    @Override
    public int hashCode() {
        return Objects.hash(ids, curriculumIds, titleType);
    }
}
