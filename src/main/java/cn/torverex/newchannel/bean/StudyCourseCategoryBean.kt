/*
 * Represents a course category node that can hold child categories of the same type, forming a
 * tree that is written to a Parcel depth-first. Each node writes id, name and key, then a presence
 * flag, then, if the list is present, a count followed by each child written recursively.
 */
package cn.torverex.newchannel.bean

import android.os.Parcel
import android.os.Parcelable

data class StudyCourseCategoryBean(
        val id: String,
        val name: String,
        val key: String?,
        val categories: List<StudyCourseCategoryBean>?
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        out.writeString(name)
        out.writeString(key)
        // A 0 flag encodes a null list and a 1 flag a present one. An empty list is written as 1
        // followed by size 0, so it comes back empty rather than null.
        if (categories == null) out.writeInt(0)
        else {
            out.writeInt(1)
            out.writeInt(categories.size)
            categories.forEach {
                it.writeToParcel(out, flags)
            }
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<StudyCourseCategoryBean> = object : Parcelable.Creator<StudyCourseCategoryBean> {
            override fun createFromParcel(parcel: Parcel) =
                    StudyCourseCategoryBean(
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
                                // Reads the flag written by writeToParcel. Each child is read by
                                // calling CREATOR recursively on the same parcel, which consumes
                                // that child's whole subtree before its next sibling, matching the
                                // depth-first write order.
                                if (readInt() == 0) null
                                else {
                                    val size = readInt()
                                    ArrayList<StudyCourseCategoryBean>(size).apply {
                                        for (index in 0 until size) {
                                            add(StudyCourseCategoryBean.CREATOR.createFromParcel(this@with))
                                        }
                                    }
                                }
                            }
                    )

            override fun newArray(size: Int) = arrayOfNulls<StudyCourseCategoryBean>(size)
        }
    }

}
