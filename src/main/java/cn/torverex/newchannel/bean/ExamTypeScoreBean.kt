/*
 * Immutable holder of admissionScore, compareScore, knottestScore and names, all strings.
 */
package cn.torverex.newchannel.bean

data class ExamTypeScoreBean(
    val admissionScore: String,
    val compareScore: String,
    val knottestScore: String,
    val names: String
)
