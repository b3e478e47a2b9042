/*
 * Binds grade detail items into rows of subject name and score for a list whose first item is null
 * and serves as the header.
 */
package cn.torverex.newchannel.features.me.grade.detail

import android.graphics.Typeface
import android.widget.TextView

import cn.torverex.newchannel.R
import cn.torverex.newchannel.bean.GradeDetailItemBean

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class DetailItemAdapter :
    BaseQuickAdapter<GradeDetailItemBean?, BaseViewHolder>(R.layout.item_grade_detail) {

    // A null item is the header row, drawn in bold with the column titles.
    override fun convert(holder: BaseViewHolder, bean: GradeDetailItemBean?) {
        if (bean == null) {
            holder.setText(R.id.tv_subject, "科目")
                .setText(R.id.tv_score, "分数")
        } else {
            holder.setText(R.id.tv_subject, bean.examitemnames)
                .setText(R.id.tv_score, bean.score)
        }
        // Both branches set the typeface on each bind, so a recycled holder that last drew the
        // bold header goes back to the regular face.
        holder.getView<TextView>(R.id.tv_subject).typeface =
            if (bean == null) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
        holder.getView<TextView>(R.id.tv_score).typeface =
            if (bean == null) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
    }

}
