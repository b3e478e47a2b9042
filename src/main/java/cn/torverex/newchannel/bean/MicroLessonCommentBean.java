/*
 * Carries a comment total and a list of comments, filled from the "comment_count" and "comments"
 * JSON keys and passed between Android components as a Parcelable. The protected constructor reads
 * a Parcel in the same order writeToParcel writes it: the int count first, then the typed list
 * rebuilt with CommentBean.CREATOR.
 */
package cn.torverex.newchannel.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MicroLessonCommentBean implements Parcelable {

    @SerializedName("comment_count")
    private int commentCount;

    @SerializedName("comments")
    private List<CommentBean> commentBeans;

    protected MicroLessonCommentBean(Parcel in) {
        commentCount = in.readInt();
        commentBeans = in.createTypedArrayList(CommentBean.CREATOR);
    }

    public static final Creator<MicroLessonCommentBean> CREATOR = new Creator<MicroLessonCommentBean>() {
        @Override
        public MicroLessonCommentBean createFromParcel(Parcel in) {
            return new MicroLessonCommentBean(in);
        }

        @Override
        public MicroLessonCommentBean[] newArray(int size) {
            return new MicroLessonCommentBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // This write order must match the constructor's read order; swapping these two lines would
        // misread the parcel.
        parcel.writeInt(commentCount);
        parcel.writeTypedList(commentBeans);
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public List<CommentBean> getCommentBeans() {
        return commentBeans;
    }

    public void setCommentBeans(List<CommentBean> commentBeans) {
        this.commentBeans = commentBeans;
    }
}
