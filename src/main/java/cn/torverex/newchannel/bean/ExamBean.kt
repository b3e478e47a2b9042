/*
 * Exam record whose Gson mapping reads lowercase JSON keys such as examdate into camelCase
 * properties.
 */
package cn.torverex.newchannel.bean

import com.google.gson.annotations.SerializedName

data class ExamBean(
    @SerializedName("examdate")
    val examDate: String,
    @SerializedName("exammethod")
    val examMethod: String,
    @SerializedName("examtype")
    val examType: String,
    val score: Float
)
