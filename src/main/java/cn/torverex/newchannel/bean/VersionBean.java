/*
 * Holds one app version record read from JSON, with snake_case keys mapped by Gson annotations,
 * and lets it travel between Android components as a Parcelable. writeToParcel and the Parcel
 * constructor must handle the six fields in the same order and with the same types, because a
 * Parcel is read back by position.
 */
package cn.torverex.newchannel.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class VersionBean implements Parcelable {

    private String id;
    @SerializedName(value = "version_code")
    private int    versionCode;
    @SerializedName(value = "version_name")
    private String versionName;
    @SerializedName(value = "link_url")
    private String linkUrl;
    private String content;
    @SerializedName(value = "forced_update")
    private boolean forcedUpdate;

    /**
     * Reads fields in the exact order writeToParcel writes them (id, versionName, versionCode,
     * linkUrl, content, flag), which differs from declaration order. A new field must go at the
     * same spot in both methods.
     */
    protected VersionBean(Parcel in) {
        id = in.readString();
        versionName = in.readString();
        versionCode = in.readInt();
        linkUrl = in.readString();
        content = in.readString();
        // The flag travels as one byte: 1 for true and 0 for false. Any nonzero byte reads back as
        // true.
        forcedUpdate = in.readByte() != 0;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isForcedUpdate() {
        return forcedUpdate;
    }

    public void setForcedUpdate(boolean forcedUpdate) {
        this.forcedUpdate = forcedUpdate;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(versionName);
        dest.writeInt(versionCode);
        dest.writeString(linkUrl);
        dest.writeString(content);
        dest.writeByte((byte) (forcedUpdate ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // Zero means no file descriptors are written.
        return 0;
    }


    /**
     * Android looks up this public static CREATOR field to rebuild instances from a Parcel.
     * newArray returns an array of nulls of the given size.
     */
    public static final Creator<VersionBean> CREATOR = new Creator<VersionBean>() {
        @Override
        public VersionBean createFromParcel(Parcel in) {
            return new VersionBean(in);
        }

        @Override
        public VersionBean[] newArray(int size) {
            return new VersionBean[size];
        }
    };
}
