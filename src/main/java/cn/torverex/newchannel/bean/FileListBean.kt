package cn.torverex.newchannel.bean

import java.io.Serializable

/**
 * 文件列表项
 */
data class FileListBean(
    // 文件 id
    var ids: String,
    // 文件名
    val names: String,
    // 文件格式
    val format: String?,
    // 下载路径
    val url: String?,
    // 文件大小
    val size: Int = 0,
    // 文件类型
    val type: Int
) : Serializable
