package cn.torverex.newchannel.bean

/**
 * Scores and dates are kept as strings, so parse them before any numeric comparison or sum.
 */
data class GradeDetailBean(
    /**我的成绩 title */
    val title: String,
    /**学员姓名*/
    val studentName: String,
    /**考试类型*/
    val examMethod: String,
    /**考试日期*/
    val examDate: String,
    /**考试内容*/
    val examContent: String,
    /**考试总分*/
    val totalScore: String,
    /**考试报告地址*/
    val jzExamReportUrl: String,
    /**用户头像 */
    val headPhoto: String,
    /**考试项列表*/
    val itemList: ArrayList<GradeDetailItemBean>
)
