/*
 * Groups help questions under a named category with an image, as Gson reads them, and adds a
 * screen-side expansion flag. Each question is a HelpCenterChildBean, which is Parcelable so one
 * question can be handed on by itself; the category is not Parcelable. The child writes and reads
 * its three strings in the same order.
 */
package cn.torverex.newchannel.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class HelpCenterBean {

    private String name;
    @SerializedName("image_url")
    private String imageUrl;
    /**
     * Declared as ArrayList rather than List, so Gson builds an ArrayList. It is null when the
     * JSON lacks questions.
     */
    private ArrayList<HelpCenterChildBean> questions;
    /**
     * Whether the list shows all questions; set by the screen, not by the server.
     */
    public boolean expansion;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public ArrayList<HelpCenterChildBean> getQuestions() {
        return questions;
    }

    public void setQuestions(ArrayList<HelpCenterChildBean> questions) {
        this.questions = questions;
    }

    public static class HelpCenterChildBean implements Parcelable {

        private String id;
        /**
         * Public because the item list adapter reads it directly.
         */
        public String title;
        private String content;

        /**
         * Rebuilds a question from a Parcel through the Parcel constructor; Android finds it by
         * the name CREATOR.
         */
        public static final Creator<HelpCenterChildBean> CREATOR = new Creator<HelpCenterChildBean>() {
            @Override
            public HelpCenterChildBean createFromParcel(Parcel in) {
                return new HelpCenterChildBean(in);
            }

            @Override
            public HelpCenterChildBean[] newArray(int size) {
                return new HelpCenterChildBean[size];
            }
        };

        public HelpCenterChildBean() {
        }

        /**
         * Reads the fields in the order writeToParcel writes them.
         */
        protected HelpCenterChildBean(Parcel in) {
            id = in.readString();
            title = in.readString();
            content = in.readString();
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

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        /**
         * Returns 0 because no file descriptors are written.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The order id, title, content must match the reads in the Parcel constructor. All
            // three are strings, so a mismatch would not fail; it would swap values.
            dest.writeString(id);
            dest.writeString(title);
            dest.writeString(content);
        }
    }
}
