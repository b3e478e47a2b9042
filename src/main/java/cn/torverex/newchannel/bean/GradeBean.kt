/*
 * Bundles nullable lists of business entries and student exam entries together.
 */
package cn.torverex.newchannel.bean

import java.util.ArrayList

data class GradeBean(
    //年级
    val businessList: ArrayList<BusinessBean>?,
    //学生考试
    val studentExamList: ArrayList<StudentExamBean>?
)
