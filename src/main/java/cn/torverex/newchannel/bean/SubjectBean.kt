/*
 * Immutable pair of id and name strings with value-based equality.
 */
package cn.torverex.newchannel.bean

data class SubjectBean(val ids: String, val names: String)
