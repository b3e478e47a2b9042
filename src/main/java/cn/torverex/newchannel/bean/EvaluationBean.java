/*
 * Maps a review from JSON through Gson: an id, an overall rating, seven numbered pairs of category
 * and value, and a free-text comment. Each pair shares its number suffix, so rating_category3 and
 * rating_value3 land in ratingCategory3 and ratingValue3. The class only stores what Gson or
 * callers set and computes no totals or averages.
 */
package cn.torverex.newchannel.bean;

import com.google.gson.annotations.SerializedName;

public class EvaluationBean {

    /**
     * Kept as a string, so Gson accepts either a JSON number or a JSON string for review_id.
     */
    @SerializedName("review_id")
    private String reviewId;
    /**
     * Rating values are ints, so a missing key leaves 0, which reads the same as an explicit 0. A
     * non-integer number such as 4.5 makes Gson fail the parse.
     */
    @SerializedName("general_rating_value")
    private int generalRatingValue;
    /**
     * Categories are strings and stay null when their key is absent, so an unused slot shows a
     * null category while its value reads 0.
     */
    @SerializedName("rating_category1")
    private String ratingCategory1;
    @SerializedName("rating_value1")
    private int ratingValue1;
    @SerializedName("rating_category2")
    private String ratingCategory2;
    @SerializedName("rating_value2")
    private int ratingValue2;
    @SerializedName("rating_category3")
    private String ratingCategory3;
    @SerializedName("rating_value3")
    private int ratingValue3;
    @SerializedName("rating_category4")
    private String ratingCategory4;
    @SerializedName("rating_value4")
    private int ratingValue4;
    @SerializedName("rating_category5")
    private String ratingCategory5;
    @SerializedName("rating_value5")
    private int ratingValue5;
    @SerializedName("rating_category6")
    private String ratingCategory6;
    @SerializedName("rating_value6")
    private int ratingValue6;
    /**
     * This is the seventh and last pair. The pairs are plain fields rather than a list, so an
     * eighth one needs a new field, an annotation and accessors.
     */
    @SerializedName("rating_category7")
    private String ratingCategory7;
    @SerializedName("rating_value7")
    private int ratingValue7;
    /**
     * Has no annotation, so Gson binds it to the JSON key "comment".
     */
    private String comment;

    public String getReviewId() {
        return reviewId;
    }

    public void setReviewId(String reviewId) {
        this.reviewId = reviewId;
    }

    public int getGeneralRatingValue() {
        return generalRatingValue;
    }

    public void setGeneralRatingValue(int generalRatingValue) {
        this.generalRatingValue = generalRatingValue;
    }

    /**
     * The value getters come before the category getters, and a value is matched to its category
     * only by the shared number.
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

    public String getRatingCategory1() {
        return ratingCategory1;
    }

    public void setRatingCategory1(String ratingCategory1) {
        this.ratingCategory1 = ratingCategory1;
    }

    public String getRatingCategory2() {
        return ratingCategory2;
    }

    public void setRatingCategory2(String ratingCategory2) {
        this.ratingCategory2 = ratingCategory2;
    }

    public String getRatingCategory3() {
        return ratingCategory3;
    }

    public void setRatingCategory3(String ratingCategory3) {
        this.ratingCategory3 = ratingCategory3;
    }

    public String getRatingCategory4() {
        return ratingCategory4;
    }

    public void setRatingCategory4(String ratingCategory4) {
        this.ratingCategory4 = ratingCategory4;
    }

    public String getRatingCategory5() {
        return ratingCategory5;
    }

    public void setRatingCategory5(String ratingCategory5) {
        this.ratingCategory5 = ratingCategory5;
    }

    public String getRatingCategory6() {
        return ratingCategory6;
    }

    public void setRatingCategory6(String ratingCategory6) {
        this.ratingCategory6 = ratingCategory6;
    }

    public String getRatingCategory7() {
        return ratingCategory7;
    }

    public void setRatingCategory7(String ratingCategory7) {
        this.ratingCategory7 = ratingCategory7;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
