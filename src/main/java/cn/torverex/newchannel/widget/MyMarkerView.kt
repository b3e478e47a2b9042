/*
 * Chart marker that shows an exam's date, type, method and score for the highlighted point, drawn
 * centered above that point.
 */
package cn.torverex.newchannel.widget

import android.content.Context
import android.widget.TextView

import cn.torverex.newchannel.R
import cn.torverex.newchannel.bean.ExamBean

import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.utils.MPPointF

class MyMarkerView(context: Context) : MarkerView(context, R.layout.marker_grade) {

    override fun refreshContent(e: Entry, highlight: Highlight) {
        val data = e.data
        // Entries whose data is not an ExamBean leave the text views showing their previous
        // values.
        if (data is ExamBean) {
            findViewById<TextView>(R.id.tv_time)!!.text = data.examDate
            findViewById<TextView>(R.id.tv_type)!!.text = "考试类型：${data.examType}"
            findViewById<TextView>(R.id.tv_method)!!.text = "考试方式：${data.examMethod}"
            findViewById<TextView>(R.id.tv_score)!!.text = "单项成绩：${data.score}"
        }
        // Called after the text is set so that the base class measures and lays out the marker
        // with the new content.
        super.refreshContent(e, highlight)
    }

    override fun getOffset(): MPPointF {
        // For example, a 200x80 marker gets the offset (-100, -80), which places it centered above
        // the point.
        return MPPointF(-(width / 2).toFloat(), -height.toFloat())
    }

}
