/*
 * Pairs an image id and token; byte stays null until assigned.
 */
package cn.torverex.newchannel.bean

data class FsImageBean(
    val id: String,
    val token: String,
    var byte: ByteArray? = null
)
