/*
 * Immutable holder for one student exam entry; examDate is a Long and all other fields are
 * strings.
 */
package cn.torverex.newchannel.bean

data class StudentExamBean(
        val businessNames: String,
        val examDate: Long,
        val examIds: String,
        val examMethodNames: String,
        val examResult: String,
        val totalScoreText: String,
        val examTypeNames: String
)
