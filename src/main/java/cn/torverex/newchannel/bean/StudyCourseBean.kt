/*
 * Describes one course video, filled from JSON through SerializedName keys and passed between
 * Android components as a Parcelable. writeToParcel and CREATOR read and write fields strictly by
 * position, so adding, removing or reordering a constructor field requires the same change in
 * both. playCount is the only mutable field.
 */
package cn.torverex.newchannel.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class StudyCourseBean(
        val id: String,
        val title: String,
        @SerializedName("video_url")
        val videoUrl: String,
        val picture: String,
        @SerializedName("video_duration")
        val videoDuration: Long,
        val detail: String,
        @SerializedName("category1_id")
        val projectId: String,
        @SerializedName("category2_id")
        val stageId: String?,
        @SerializedName("category3_id")
        val subjectId: String?,
        @SerializedName("play_count")
        var playCount: Long
) : Parcelable {

    override fun describeContents() = 0

    /**
     * Writes the ten fields in constructor order. stageId and subjectId may be null, which
     * writeString accepts, and the two Long fields use writeLong.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        out.writeString(title)
        out.writeString(videoUrl)
        out.writeString(picture)
        out.writeLong(videoDuration)
        out.writeString(detail)
        out.writeString(projectId)
        out.writeString(stageId)
        out.writeString(subjectId)
        out.writeLong(playCount)
    }

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<StudyCourseBean> {
            // Each with(parcel) block reads the next value in the order writeToParcel wrote it,
            // because Kotlin evaluates constructor arguments left to right. The !! on the
            // non-nullable strings throws if a null was written there, which can happen when Gson
            // left a non-null field unset.
            override fun createFromParcel(parcel: Parcel) =
                    StudyCourseBean (
                            with(parcel) {
                                readString()!!
                            },
                            with(parcel) {
                                readString()!!
                            },
                            with(parcel) {
                                readString()!!
                            },
                            with(parcel) {
                                readString()!!
                            },
                            with(parcel) {
                                readLong()
                            },
                            with(parcel) {
                                readString()!!
                            },
                            with(parcel) {
                                readString()!!
                            },
                            with(parcel) {
                                readString()
                            },
                            with(parcel) {
                                readString()
                            },
                            with(parcel) {
                                readLong()
                            }
                    )

            override fun newArray(size: Int) = arrayOfNulls<StudyCourseBean>(size)
        }
    }
}
