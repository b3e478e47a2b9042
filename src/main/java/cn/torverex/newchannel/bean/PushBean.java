/*
 * Holds a deep-link target as a type, several id strings and a boolean flag, readable by Gson and
 * Serializable so it can be written as one value; album_id and microlecture_id map onto camelCase
 * fields.
 */
package cn.torverex.newchannel.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Target of a deep link, passed to the home screen as an Intent extra. eas marks ids of the
 * teaching system.
 */
public class PushBean implements Serializable {

    private String type;
    private String id;
    @SerializedName("album_id")
    private String albumId;
    @SerializedName("microlecture_id")
    private String microlectureId;
    /**
     * A missing eas key in the JSON leaves this false, as does a bean built with the default
     * constructor and no setter call.
     */
    private boolean eas;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAlbumId() {
        return albumId;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public String getMicrolectureId() {
        return microlectureId;
    }

    public void setMicrolectureId(String microlectureId) {
        this.microlectureId = microlectureId;
    }

    public boolean isEas() {
        return eas;
    }

    public void setEas(boolean eas) {
        this.eas = eas;
    }
}
