/*
 * Holds one launch screen entry with getters and setters and no other logic. Gson maps each
 * snake_case JSON key onto the camelCase field named in its SerializedName annotation.
 */
package cn.torverex.newchannel.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Launch screen ad. SplashActivity caches it as JSON and shows the cached one only between
 * validFrom and validUntil.
 */
public class SplashBean {

    private String id;
    /**
     * Only the annotation decides the JSON key. Renaming a Java field leaves the JSON it maps to
     * unchanged, while editing the annotation changes which key is read and written.
     */
    @SerializedName("image_type")
    private String imageType;
    @SerializedName("image_url")
    private String imageUrl;
    /**
     * This is kept apart from imageUrl under its own key. This class does not choose between the
     * two urls.
     */
    @SerializedName("android_image_url")
    private String androidImageUrl;
    /**
     * The link kind and its target are stored as received strings. Nothing here checks that they
     * fit together.
     */
    @SerializedName("link_type")
    private String linkType;
    @SerializedName("link_to")
    private String linkTo;
    /**
     * Both bounds stay strings exactly as received, with no parsing or checking here. A missing
     * key leaves the field null.
     */
    @SerializedName("valid_from")
    private String validFrom;
    @SerializedName("valid_until")
    private String validUntil;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImageType() {
        return imageType;
    }

    public void setImageType(String imageType) {
        this.imageType = imageType;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getAndroidImageUrl() {
        return androidImageUrl;
    }

    public void setAndroidImageUrl(String androidImageUrl) {
        this.androidImageUrl = androidImageUrl;
    }

    public String getLinkType() {
        return linkType;
    }

    public void setLinkType(String linkType) {
        this.linkType = linkType;
    }

    public String getLinkTo() {
        return linkTo;
    }

    public void setLinkTo(String linkTo) {
        this.linkTo = linkTo;
    }

    public String getValidFrom() {
        return validFrom;
    }

    public void setValidFrom(String validFrom) {
        this.validFrom = validFrom;
    }

    public String getValidUntil() {
        return validUntil;
    }

    public void setValidUntil(String validUntil) {
        this.validUntil = validUntil;
    }
}
