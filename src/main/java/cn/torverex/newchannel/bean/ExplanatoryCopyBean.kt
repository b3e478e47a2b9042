package cn.torverex.newchannel.bean

import android.text.TextUtils

import com.google.gson.annotations.SerializedName

/**
 * 说明文字
 */
data class ExplanatoryCopyBean(
    // 签到-获取学号说明文字
    @SerializedName("get_student_number") val getStudentNumber: String,
    // 签到-失败说明文字
    @SerializedName("checkin_failure") val checkinFailure: String,
    // 审核中弹窗需要展示的内容
    @SerializedName("review_note") val reviewNote: String,
    // 分享标题
    @SerializedName("share_title") val shareTitle: String,
    // 分享内容
    @SerializedName("share_desc") val shareDesc: String,
    // 分享图片链接
    @SerializedName("share_image_url") val shareImageUrl: String,
    // 分享链接
    @SerializedName("share_link_url") val shareLinkUrl: String,
    // 客服电话
    @SerializedName("customer_service_phone") val customerServicePhone: String,
    // 课程订购说明
    @SerializedName("order_desc") val orderDesc: String,
    // 以 "_" 分隔的标记，由 isPadding() 解析
    var padding: String?
) {

    // 第一段为 "269" 且包含 "xiaomi" 时返回 true
    fun isPadding() = if (TextUtils.isEmpty(padding)) false else padding!!.split("_").let { it.isNotEmpty() && "269" == it[0] && it.contains("xiaomi") }
}
