/*
 * Immutable value holding a date string, a type string and a flag.
 */
package cn.torverex.newchannel.bean

data class CourseCalenderBean(
    val date: String,
    val type: String,
    val flag: Boolean
)
