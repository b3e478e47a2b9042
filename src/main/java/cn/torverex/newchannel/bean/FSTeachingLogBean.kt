package cn.torverex.newchannel.bean

/**
 * 教学日志分页结果
 */
data class FSTeachingLogBean(
    val items: MutableList<TeachingLogBean>?,
    val hasMore: Boolean,
    val pageToken: String
)
