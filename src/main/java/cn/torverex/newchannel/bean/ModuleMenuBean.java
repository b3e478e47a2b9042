/*
 * Holds a menu entry's id, name, image and link target, read by Gson with link_to mapped onto
 * linkTo and flattened to a Parcel as four strings. CREATOR rebuilds it through the protected
 * constructor, which reads the strings in exactly the order writeToParcel writes them.
 */
package cn.torverex.newchannel.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Entry of the home menu; the list travels to HomeMenuFragment in its arguments.
 */
public class ModuleMenuBean implements Parcelable {

    private String id;
    private String name;
    private String image;
    @SerializedName("link_to")
    private String linkTo;

    /**
     * Android locates this public static CREATOR by name; renaming or removing it makes
     * unparcelling of the list fail.
     */
    public static final Creator<ModuleMenuBean> CREATOR = new Creator<ModuleMenuBean>() {
        @Override
        public ModuleMenuBean createFromParcel(Parcel in) {
            return new ModuleMenuBean(in);
        }

        @Override
        public ModuleMenuBean[] newArray(int size) {
            return new ModuleMenuBean[size];
        }
    };

    public ModuleMenuBean() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected ModuleMenuBean(Parcel in) {
        id = in.readString();
        name = in.readString();
        image = in.readString();
        linkTo = in.readString();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getLinkTo() {
        return linkTo;
    }

    public void setLinkTo(String linkTo) {
        this.linkTo = linkTo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here is the contract with the Parcel constructor; inserting a field in only
     * one of the two places shifts every later value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(image);
        dest.writeString(linkTo);
    }
}
