/*
 * Plain data holder pairing an ids string with a names string.
 */
package cn.torverex.newchannel.bean

data class BusinessBean(
    val ids: String,
    val names: String
)
