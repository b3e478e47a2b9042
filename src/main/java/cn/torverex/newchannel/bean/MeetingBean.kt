/*
 * Holds one meeting record deserialized by Gson, with snake_case JSON keys mapped through
 * SerializedName. The attached files arrive as a single JSON string and are parsed only when
 * fileList is read.
 */
package cn.torverex.newchannel.bean

import android.text.TextUtils
import cn.torverex.newchannel.utils.JsonUtils
import com.google.gson.annotations.SerializedName

data class MeetingBean(
        val id: String,
        @SerializedName("student_id")
        val studentId: String,
        val content: String,
        val teacher: String,
        @SerializedName("meeting_time")
        val meetingTime: String,
        @SerializedName("meeting_start_time")
        val meetingStartTime: String,
        @SerializedName("meeting_end_time")
        val meetingEndTime: String,
        @SerializedName("meeting_venue")
        val meetingVenue: String?,
        @SerializedName("business_id")
        val businessId: String,
        val files: String
) {

    /**
     * The files string is parsed again on every access, with no caching. The getter returns null
     * when files is empty, and also when parsing throws, after printing the stack trace, so
     * callers cannot tell a missing list from a malformed one.
     */
    val fileList: List<FileListBean>?
        get() {
            if (TextUtils.isEmpty(files)) return null
            try {
                return JsonUtils.fromJsonList(files, FileListBean::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return null
        }
}
