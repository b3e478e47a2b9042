/*
 * Shows a score table with one row per exam subject, where a null item stands for the header row.
 * convert fills the header labels or a subject's admission, end of course and compare scores, and
 * sets an up or down arrow from the sign of the compare score. refreshTextViews then styles each
 * cell by row position: the first row in one colour, the last row in bold.
 */
package cn.torverex.newchannel.features.me.grade.chart

import android.graphics.Typeface
import android.widget.TextView
import cn.torverex.newchannel.R
import cn.torverex.newchannel.bean.ExamTypeScoreBean
import cn.torverex.newchannel.utils.ResUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class ScoreTableAdapter : BaseQuickAdapter<ExamTypeScoreBean?, BaseViewHolder>(R.layout.item_table_score) {
    override fun convert(holder: BaseViewHolder, bean: ExamTypeScoreBean?) {
        // A null item is the header, so callers put null at position 0 to get the column titles.
        if (bean == null) {
            holder.setText(R.id.tv_subject, "考试内容")
                    .setText(R.id.tv_admission, "入学分数")
                    .setText(R.id.tv_end_class, "结课分数")
                    .setText(R.id.tv_compare, "同比")
        } else {
            var compareScore = bean.compareScore
            holder.setText(R.id.tv_subject, bean.names)
                    .setText(R.id.tv_admission, if (bean.admissionScore.isEmpty()) "暂无" else bean.admissionScore)
                    .setText(R.id.tv_end_class, if (bean.knottestScore.isEmpty()) "暂无" else bean.knottestScore)
                    .setText(R.id.tv_compare, if (bean.compareScore.isEmpty()) "--" else bean.compareScore)
                    .setGone(R.id.iv_tag, bean.compareScore.isEmpty())

            if (compareScore.isNotEmpty()) {
                // The sign picks the arrow: "5" shows up, "-3" shows down, and "0" hides it.
                bean.compareScore.toFloatOrNull()?.let {
                    when {
                        it > 0 -> {
                            // 涨分
                            holder.setImageResource(R.id.iv_tag, R.drawable.tab_grade_up)
                        }
                        it < 0 -> {
                            // 跌分
                            holder.setImageResource(R.id.iv_tag, R.drawable.tab_grade_down)
                        }
                        else -> {
                            holder.setGone(R.id.iv_tag, true)
                        }
                    }
                }
            }
        }

        // Styling runs for every row because rows are reused, and a recycled header would
        // otherwise keep its colour.
        refreshTextViews(holder)
    }

    fun refreshTextViews(holder: BaseViewHolder) {
        styleTextView(holder.getView(R.id.tv_subject), holder)
        styleTextView(holder.getView(R.id.tv_admission), holder)
        styleTextView(holder.getView(R.id.tv_end_class), holder)
        styleTextView(holder.getView(R.id.tv_compare), holder)
    }

    fun styleTextView(tv: TextView, holder: BaseViewHolder) {
        // The last row is bold and row 0 uses C_666666; all other rows are plain with C_333333.
        // With one item, that row is both bold and C_666666.
        tv.typeface = if (holder.layoutPosition == data.size - 1) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
        tv.setTextColor(if (holder.layoutPosition == 0) ResUtils.getColor(R.color.C_666666) else ResUtils.getColor(R.color.C_333333))
    }

}
