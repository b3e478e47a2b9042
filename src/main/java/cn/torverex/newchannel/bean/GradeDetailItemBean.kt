/*
 * Pairs one exam item with its score, kept as text.
 */
package cn.torverex.newchannel.bean

data class GradeDetailItemBean(
        /**考试项名称*/
        val examitemnames: String,
        /**考试项成绩*/
        val score: String
)
