/*
 * A Gson body with lists of image, audio and file strings, plus a text and audio times held as one
 * string, all set once in the constructor.
 */
package cn.torverex.newchannel.bean.request;

import com.google.gson.annotations.SerializedName;

import java.util.List;

// 上传作业
public class SendHomeworkRequest {
    private List<String> images;
    private List<String> audios;
    private List<String> files;
    /**
     * Sent under key audios_times as one string, not as a list parallel to audios.
     */
    @SerializedName(value = "audios_times")
    private String audiosTimes;
    private String text;

    public SendHomeworkRequest(List<String> images, List<String> audios, List<String> files, String audiosTimes, String text) {
        this.images = images;
        this.audios = audios;
        this.files = files;
        this.audiosTimes = audiosTimes;
        this.text = text;
    }
}
