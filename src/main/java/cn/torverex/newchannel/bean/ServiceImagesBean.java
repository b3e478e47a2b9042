/*
 * Holds one image url that Gson reads from the key android_image_url; being Serializable, the
 * object can be stored or passed on as one value.
 */
package cn.torverex.newchannel.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ServiceImagesBean implements Serializable {

    @SerializedName("android_image_url")
    private String androidImageUrl;

    public String getAndroidImageUrl() {
        return androidImageUrl;
    }

    public void setAndroidImageUrl(String androidImageUrl) {
        this.androidImageUrl = androidImageUrl;
    }
}
