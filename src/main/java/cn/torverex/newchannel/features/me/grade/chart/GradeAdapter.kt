/*
 * Binds one exam result per row of the grade history list, showing its business, date, exam type,
 * method and score. convert sets the texts first, then hands the exam type view to
 * applyExamTypeStyle for its colours. stackVertically turns the type name into one character per
 * line to fit a narrow tag.
 */
package cn.torverex.newchannel.features.me.grade.chart

import android.text.TextUtils
import cn.torverex.newchannel.R
import cn.torverex.newchannel.bean.StudentExamBean
import cn.torverex.newchannel.utils.DateUtils
import cn.torverex.newchannel.utils.ResUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.flyco.roundview.RoundTextView

class GradeAdapter : BaseQuickAdapter<StudentExamBean, BaseViewHolder>(R.layout.item_grade) {
    override fun convert(holder: BaseViewHolder, item: StudentExamBean) {
        holder.setText(R.id.tv_business, item.businessNames)
                .setText(R.id.tv_exam_time, DateUtils.formatDateMillis(item.examDate))
                .setText(R.id.tv_exam_type, stackVertically(item.examTypeNames))
                .setText(R.id.tv_exam_method, item.examMethodNames)
                .setText(R.id.tv_exam_grade, if (TextUtils.isEmpty(item.totalScoreText)) item.examResult else item.totalScoreText)
                .setText(R.id.tv_exam_grade_other, item.examResult)
                .setGone(R.id.tv_exam_grade_other, TextUtils.isEmpty(item.totalScoreText))

        // Runs after the texts are set; every branch sets both colours, so a reused row never
        // keeps the last item's style.
        applyExamTypeStyle(holder.getView(R.id.tv_exam_type), item)
    }

    /** Puts a line break between each character so the text reads top to bottom. */
    private fun stackVertically(s: String): String {
        val sb = StringBuffer()
        s.forEachIndexed { i, item ->
            if (i != s.length - 1) {
                sb.append(item)
                sb.append("\n")
            } else {
                sb.append(item)
            }
        }
        return sb.toString()
    }

    private fun applyExamTypeStyle(view: RoundTextView, bean: StudentExamBean) {
        // The match is exact text; any other type name, including an empty one, takes the else
        // colours.
        when (bean.examTypeNames) {
            "模考" -> {
                // Each type uses its _20 colour as the tag background and the plain colour of the
                // same name for the text.
                view.delegate.setBackgroundColor(ResUtils.getColor(R.color.C_6E55F6_20))
                view.setTextColor(ResUtils.getColor(R.color.C_6E55F6))
            }
            "入学测试" -> {
                view.delegate.setBackgroundColor(ResUtils.getColor(R.color.C_FFA23E_20))
                view.setTextColor(ResUtils.getColor(R.color.C_FFA23E))
            }
            "结课测试" -> {
                view.delegate.setBackgroundColor(ResUtils.getColor(R.color.C_3E78E0_20))
                view.setTextColor(ResUtils.getColor(R.color.C_3E78E0))
            }
            "阶段测试" -> {
                view.delegate.setBackgroundColor(ResUtils.getColor(R.color.C_F14B4B_20))
                view.setTextColor(ResUtils.getColor(R.color.C_F14B4B))
            }
            else -> {
                view.delegate.setBackgroundColor(ResUtils.getColor(R.color.C_0ACB6A_20))
                view.setTextColor(ResUtils.getColor(R.color.C_0ACB6A))
            }
        }
    }
}
