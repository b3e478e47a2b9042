/*
 * Describes a micro lesson with its texts, counts, favourite id and ordered list of lectures,
 * filled by Gson and able to cross component boundaries as a Parcel. The outer bean writes its
 * scalar fields and then the lecture list, and its Parcel constructor reads them back in that
 * order, leaving each lecture to MicrolecturesBean, whose own CREATOR and write method must mirror
 * each other in the same way. A new field has to be added to both Parcel paths of its class at the
 * same position.
 */
package cn.torverex.newchannel.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MicroLessonDetailBean implements Parcelable {

    private String id;
    private String name;
    private String introduction;
    private String description;
    /**
     * display_uv and comment_count are whole numbers; absent keys leave them 0, and a value that
     * is not an integer makes Gson reject the parse.
     */
    @SerializedName("display_uv")
    private int displayUv;
    @SerializedName("comment_count")
    private int commentCount;
    /**
     * Id of the user's favourite entry; empty when not favourited.
     */
    private String favorite;
    /**
     * Gson fills this from the key microlectures, one MicrolecturesBean per element, in array
     * order.
     */
    private List<MicrolecturesBean> microlectures;

    /**
     * Android finds this field by name when it unparcels the bean; each call defers to the
     * protected Parcel constructor.
     */
    public static final Creator<MicroLessonDetailBean> CREATOR = new Creator<MicroLessonDetailBean>() {
        @Override
        public MicroLessonDetailBean createFromParcel(Parcel in) {
            return new MicroLessonDetailBean(in);
        }

        @Override
        public MicroLessonDetailBean[] newArray(int size) {
            return new MicroLessonDetailBean[size];
        }
    };

    /**
     * This no-argument constructor is the one Gson and code that fills the setters use; the Parcel
     * constructor serves CREATOR.
     */
    public MicroLessonDetailBean() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected MicroLessonDetailBean(Parcel in) {
        id = in.readString();
        name = in.readString();
        introduction = in.readString();
        description = in.readString();
        displayUv = in.readInt();
        commentCount = in.readInt();
        favorite = in.readString();
        // createTypedArrayList reads the count written by writeTypedList and rebuilds each element
        // through MicrolecturesBean.CREATOR; a list written as null comes back as null.
        microlectures = in.createTypedArrayList(MicrolecturesBean.CREATOR);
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

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getDisplayUv() {
        return displayUv;
    }

    public void setDisplayUv(int displayUv) {
        this.displayUv = displayUv;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public String getFavorite() {
        return favorite;
    }

    public void setFavorite(String favorite) {
        this.favorite = favorite;
    }

    public List<MicrolecturesBean> getMicrolectures() {
        return microlectures;
    }

    public void setMicrolectures(List<MicrolecturesBean> microlectures) {
        this.microlectures = microlectures;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(introduction);
        dest.writeString(description);
        dest.writeInt(displayUv);
        dest.writeInt(commentCount);
        dest.writeString(favorite);
        // Must stay last to match the final read in the constructor; writeTypedList writes each
        // lecture through its own writeToParcel in turn.
        dest.writeTypedList(microlectures);
    }

    /**
     * Static, so it can be created on its own by Gson and by its CREATOR with no enclosing detail
     * object.
     */
    public static class MicrolecturesBean implements Parcelable {

        private String id;
        private String title;
        @SerializedName("video_url")
        private String videoUrl;
        /**
         * Seconds.
         */
        @SerializedName("video_duration")
        private int videoDuration;

        public static final Creator<MicrolecturesBean> CREATOR = new Creator<MicrolecturesBean>() {
            @Override
            public MicrolecturesBean createFromParcel(Parcel in) {
                return new MicrolecturesBean(in);
            }

            @Override
            public MicrolecturesBean[] newArray(int size) {
                return new MicrolecturesBean[size];
            }
        };

        public MicrolecturesBean() {
        }

        /**
         * Reads the fields in the order writeToParcel writes them.
         */
        protected MicrolecturesBean(Parcel in) {
            id = in.readString();
            title = in.readString();
            videoUrl = in.readString();
            // readInt matches the writeInt that ends writeToParcel; reading a string here would
            // misalign the Parcel.
            videoDuration = in.readInt();
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getVideoUrl() {
            return videoUrl;
        }

        public void setVideoUrl(String videoUrl) {
            this.videoUrl = videoUrl;
        }

        public int getVideoDuration() {
            return videoDuration;
        }

        public void setVideoDuration(int videoDuration) {
            this.videoDuration = videoDuration;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(title);
            dest.writeString(videoUrl);
            dest.writeInt(videoDuration);
        }
    }
}
