/*
 * A Gson body pairing a branch ID and class number with post text and lists of image and video
 * strings, set once in the constructor with no setters.
 */
package cn.torverex.newchannel.bean.request;

import com.google.gson.annotations.SerializedName;

import java.util.List;

// 发布班级动态
public class CreateCircleRequest {
    @SerializedName(value = "eas_org_id")
    private String easOrgId;
    @SerializedName(value = "eas_class_no")
    private String easClassNo;
    private String text;
    private List<String> images;
    private List<String> videos;

    public CreateCircleRequest(String easOrgId, String easClassNo, String text, List<String> images,
            List<String> videos) {
        this.easOrgId = easOrgId;
        this.easClassNo = easClassNo;
        this.text = text;
        // The lists are assigned as passed, not copied, so changes made to them before
        // serialisation appear in the JSON.
        this.images = images;
        this.videos = videos;
    }
}
