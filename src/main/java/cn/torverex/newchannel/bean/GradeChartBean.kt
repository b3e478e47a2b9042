package cn.torverex.newchannel.bean

/**
 * desc   : 图表实体
 */
data class GradeChartBean(
        val businessList: ArrayList<BusinessBean>,
        val examTypeScoreStatsList: ArrayList<ExamTypeScoreBean>,
        val officialExamDateList: ArrayList<String>,
        val officialExamItemStats: ArrayList<OfficialExamBean>,
        val subjectList: ArrayList<SubjectBean>,
        val singleExamItemList: ArrayList<ArrayList<ExamBean>>,
        val totalExamItemList: ArrayList<ExamBean>,
        val officialExamStatus: Int
)
