/*
 * String constants for calendar types: all, course and other schedule.
 */
package cn.torverex.newchannel.bean

object CalenderType {
    const val ALL_TYPE = "all"
    const val COURSE_TYPE = "course"
    const val OTHER_TYPE = "otherSchedule"
}
