/*
 * Mutable Gson body for a lesson review: a template ID, seven numbered scores, an overall score
 * and a comment. There is no constructor, so it is filled through setters.
 */
package cn.torverex.newchannel.bean.request;

import com.google.gson.annotations.SerializedName;

public class SendLessonReviewRequest {
    /**
     * templateId is a long that defaults to 0, so it is sent as 0 unless setTemplateId is called
     * first.
     */
    @SerializedName(value = "template_id")
    private long templateId;
    /**
     * All eight scores are ints that start at 0 and are sent even when never set. Nothing here
     * bounds their range.
     */
    @SerializedName(value = "rating_value1")
    private int ratingValue1;
    @SerializedName(value = "rating_value2")
    private int ratingValue2;
    @SerializedName(value = "rating_value3")
    private int ratingValue3;
    @SerializedName(value = "rating_value4")
    private int ratingValue4;
    @SerializedName(value = "rating_value5")
    private int ratingValue5;
    @SerializedName(value = "rating_value6")
    private int ratingValue6;
    @SerializedName(value = "rating_value7")
    private int ratingValue7;
    /**
     * comment has no annotation and goes by its Java name; it stays null until setComment is
     * called.
     */
    private String comment;
    @SerializedName(value = "general_rating_value")
    private int generalRatingValue;//总体评价分数

    public long getTemplateId() {
        return templateId;
    }

    public void setTemplateId(long templateId) {
        this.templateId = templateId;
    }

    /**
     * The overall score is stored as given and is not derived from the seven numbered scores.
     */
    public int getGeneralRatingValue() {
        return generalRatingValue;
    }

    public void setGeneralRatingValue(int generalRatingValue) {
        this.generalRatingValue = generalRatingValue;
    }

    /**
     * Setters store values unchanged, and getters return the stored value or the default.
     */
    public int getRatingValue1() {
        return ratingValue1;
    }

    public void setRatingValue1(int ratingValue1) {
        this.ratingValue1 = ratingValue1;
    }

    public int getRatingValue2() {
        return ratingValue2;
    }

    public void setRatingValue2(int ratingValue2) {
        this.ratingValue2 = ratingValue2;
    }

    public int getRatingValue3() {
        return ratingValue3;
    }

    public void setRatingValue3(int ratingValue3) {
        this.ratingValue3 = ratingValue3;
    }

    public int getRatingValue4() {
        return ratingValue4;
    }

    public void setRatingValue4(int ratingValue4) {
        this.ratingValue4 = ratingValue4;
    }

    public int getRatingValue5() {
        return ratingValue5;
    }

    public void setRatingValue5(int ratingValue5) {
        this.ratingValue5 = ratingValue5;
    }

    public int getRatingValue6() {
        return ratingValue6;
    }

    public void setRatingValue6(int ratingValue6) {
        this.ratingValue6 = ratingValue6;
    }

    public int getRatingValue7() {
        return ratingValue7;
    }

    public void setRatingValue7(int ratingValue7) {
        this.ratingValue7 = ratingValue7;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
