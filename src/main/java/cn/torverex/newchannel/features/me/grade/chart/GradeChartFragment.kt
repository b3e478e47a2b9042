/*
 * Shows a student's grade charts: a score statistics table, a per-subject line chart switched by
 * radio buttons, a total-score line chart and a grouped bar chart of official exams. initData asks
 * the presenter for data with null ids, and showGradeChart spreads a GradeChartBean over all these
 * views. selectedIds holds the business type chosen in the popup (or the first one on a load with
 * empty ids), and both pull-to-refresh and the popup send it back to the presenter. initViews must
 * run before any data arrives, because it creates the lateinit popupWindow and configures every
 * chart that the render methods reuse.
 */
package cn.torverex.newchannel.features.me.grade.chart

import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.PopupWindow
import android.widget.RadioButton
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import cn.torverex.newchannel.R
import cn.torverex.newchannel.base.BaseFragment
import cn.torverex.newchannel.bean.ExamBean
import cn.torverex.newchannel.bean.ExamTypeScoreBean
import cn.torverex.newchannel.bean.GradeChartBean
import cn.torverex.newchannel.bean.OfficialExamBean
import cn.torverex.newchannel.bean.SubjectBean
import cn.torverex.newchannel.features.me.grade.GradeTypeAdapter
import cn.torverex.newchannel.utils.ResUtils
import cn.torverex.newchannel.utils.setOnDebouncedItemClickListener
import cn.torverex.newchannel.utils.setDebouncedClickListener
import cn.torverex.newchannel.widget.MyMarkerView
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.ValueFormatter
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.yanzhenjie.recyclerview.widget.DefaultItemDecoration
import kotlinx.android.synthetic.main.fragment_grade_chart.*
import kotlinx.android.synthetic.main.popup_spinner.view.*
import java.text.DecimalFormat

class GradeChartFragment : BaseFragment<GradeChartPresenterImpl>(), GradeChartContract.GradeChartView {

    private lateinit var popupWindow: PopupWindow
    /**
     * Bar series colours, picked by series index in renderBarChart. Line charts use a resource
     * colour instead.
     */
    private val colorArray = arrayListOf(
        Color.rgb(60, 120, 226),
        Color.rgb(255, 203, 118),
        Color.rgb(2, 217, 245),
        Color.rgb(255, 150, 118),
        Color.rgb(206, 101, 229)
    )
    /**
     * Inflated with no parent on first access; initPopup places it inside popupWindow.
     */
    private val popView: View by lazy { LayoutInflater.from(activity).inflate(R.layout.popup_spinner, null) }
    private val popAdapter: GradeTypeAdapter by lazy { GradeTypeAdapter() }
    override fun createPresenter() = GradeChartPresenterImpl()
    private val tabAdapter: ScoreTableAdapter by lazy { ScoreTableAdapter() }
    /**
     * Stays null until a load with empty ids picks the first business type, or until the popup
     * picks one. Pull-to-refresh resends it as is.
     */
    private var selectedIds: String? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_grade_chart
    }

    override fun initViews() {
        // Must come first: it assigns the lateinit popupWindow that the ll_type click listener
        // later shows.
        initPopup()

        rv_score.layoutManager = LinearLayoutManager(activity)
        rv_score.addItemDecoration(
            DefaultItemDecoration(ResUtils.getColor(R.color.C_E5E5E5), 0, ResUtils.getDimensionPixelSize2(R.dimen.dp_0_5))
        )
        rv_score.adapter = tabAdapter

        // Re-requests the currently selected type and passes true as the second argument, unlike
        // initData and the popup.
        srl_refresh.setOnRefreshListener { requestRefresh(it) }

        // 单科线与总分折线
        setupLineChart(chart_sign)
        setupLineChart(chart_total)

        // 官方考试
        val chartBar = chart_bar
        chartBar.setDrawBarShadow(false)
        chartBar.setBackgroundColor(ResUtils.getColor(R.color.white)) // 背景
        chartBar.description.isEnabled = false // 描述
        chartBar.isDoubleTapToZoomEnabled = false
        chartBar.setTouchEnabled(true)
        chartBar.setDragEnabled(true)
        chartBar.setScaleYEnabled(false)
        chartBar.setScaleXEnabled(true)
        chartBar.setPinchZoom(false)
        chartBar.setExtraBottomOffset(10f)
        //设置图例
        val legend = chartBar.legend
        legend.verticalAlignment = Legend.LegendVerticalAlignment.TOP//设置图例在图表中的位置
        legend.orientation = Legend.LegendOrientation.HORIZONTAL//设置方向
        legend.horizontalAlignment = Legend.LegendHorizontalAlignment.CENTER
        legend.setDrawInside(true)
        legend.yOffset = 0f
        legend.xOffset = 10f
        legend.yEntrySpace = 0f
        legend.textSize = 8f
        // X轴
        val xAxis = chartBar.xAxis
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.setDrawGridLines(true)
        // With granularity 1 and labels centred, each label sits between two whole x values.
        // Grouped bars occupy exactly [i, i+1], so the label at i+0.5 truncates to exam index i in
        // OfficialExamDateFormatter.
        chartBar.xAxis.setCenterAxisLabels(true)
        xAxis.axisMinimum = 0f
        xAxis.granularity = 1f
        // 左y轴
        val leftAxis = chartBar.axisLeft
        leftAxis.setEnabled(true)
        leftAxis.setDrawGridLines(true)//绘制网格线
        leftAxis.setDrawAxisLine(false)
        leftAxis.enableGridDashedLine(5f, 5f, 0f)//设置网格线为虚线
        leftAxis.axisMinimum = 0f
        // 右y轴
        val rightAxis = chartBar.axisRight
        rightAxis.setEnabled(false)
    }

    private fun requestRefresh(refreshLayout: RefreshLayout) {
        (presenter as GradeChartPresenterImpl).getGradeChart(selectedIds, true)
    }

    override fun initData() {
        (presenter as GradeChartPresenterImpl).getGradeChart(null)
    }

    /**
     * Shared setup for chart_sign and chart_total. renderLineChart only replaces data and keeps
     * this axis, marker and legend state.
     */
    private fun setupLineChart(chart: LineChart) {
        chart.setBackgroundColor(ResUtils.getColor(R.color.white)) // 背景
        chart.description.isEnabled = false // 描述
        chart.isDoubleTapToZoomEnabled = false
        chart.setTouchEnabled(true)
        chart.setDragEnabled(true)
        chart.setScaleYEnabled(false)
        chart.setScaleXEnabled(true)
        chart.setPinchZoom(false)
        chart.setExtraBottomOffset(10f)

        val mv = MyMarkerView(activity)
        mv.setChartView(chart) // For bounds control
        chart.marker = mv // Set the marker to the chart
        // X轴
        val xAxis = chart.xAxis
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.setDrawGridLines(false)
        xAxis.granularity = 1f
        xAxis.textSize = 8f
        // Pads both ends of the x axis by a tenth of a unit, so points at the first and last index
        // are not clipped against the edges.
        chart.xAxis.spaceMax = 0.1f
        chart.xAxis.spaceMin = 0.1f

        // 左y轴
        val leftAxis = chart.axisLeft
        leftAxis.isEnabled = true
        leftAxis.setDrawGridLines(true)//绘制网格线
        leftAxis.enableGridDashedLine(5f, 5f, 0f)//设置网格线为虚线
        leftAxis.axisMinimum = 0f

        // 图例
        val legend = chart.legend
        // Each line chart holds a single data set, so the legend is hidden.
        legend.isEnabled = false

        // 右y轴
        val rightAxis = chart.axisRight
        rightAxis.isEnabled = false
    }

    // 各科线
    private fun populateSubjectTabs(subjects: ArrayList<SubjectBean>, scores: ArrayList<ArrayList<ExamBean>>) {
        rg_subject.removeAllViews()
        // With one subject, the single button gets no listener, background or checked state, so
        // the chart is rendered directly from scores[0].
        if (subjects.size == 1) {
            val rb = LayoutInflater.from(activity).inflate(R.layout.item_radiobtn, null) as RadioButton
            rb.text = subjects[0].names
            rg_subject.addView(rb)
            // 单科线
            renderLineChart(chart_sign, include_empty_sign, if (scores.size > 0) scores[0] else ArrayList())
        } else {
            val size = subjects.size
            // No subjects: the chart is still rendered with an empty list, which hides it and
            // shows the empty view. The loop below then adds nothing.
            if (subjects.isEmpty()) renderLineChart(chart_sign, include_empty_sign, ArrayList())
            subjects.forEachIndexed { index, data ->
                val rb = LayoutInflater.from(activity).inflate(R.layout.item_radiobtn, null) as RadioButton
                rb.text = data.names
                rb.setOnCheckedChangeListener { view, isChecked -> onSubjectChecked(scores, index, view, isChecked) }
                // First button gets the left-edge drawable and last gets the right-edge one. With
                // two subjects, index 0 is left and index 1 is right, and no centre piece is used.
                rb.setBackgroundResource(
                    when (index) {
                        0 -> R.drawable.check_subject_left_select
                        (size - 1) -> R.drawable.check_subject_right_select
                        else -> R.drawable.check_subject_center_select
                    }
                )
                rg_subject.addView(rb)
                // Checked only after its listener is attached, so this triggers the first render
                // of scores[0].
                if (index == 0) rb.isChecked = true
            }
        }
    }

    private fun onSubjectChecked(scores: ArrayList<ArrayList<ExamBean>>, index: Int, view: CompoundButton, isChecked: Boolean) {
        // The unchecked callback from the previously selected button is ignored, so each switch
        // renders once.
        if (isChecked) {
            renderLineChart(chart_sign, include_empty_sign, if (scores.size > index) scores[index] else ArrayList())
        }
    }

    /**
     * Each date becomes one BarDataSet, and each official exam becomes one x group. Exam i
     * supplies data.scores[index] for date index, so every exam's scores must have an entry for
     * every date index.
     */
    private fun renderBarChart(officialExamDateList: List<String>, officialExamList: List<OfficialExamBean>) {
        val groupCount = officialExamList.size
        val groupSpace = 0.25f  // 每组条形占x轴间距
        val barSpace = 0.05f   // 每组内条形间距
        // Sized so that a group spans exactly one x unit. For 3 dates: 0.75 / 3 - 0.05 = 0.2, and
        // the group width is 3 × (0.2 + 0.05) + 0.25 = 1.0.
        val barWidth = ((1f - groupSpace) / officialExamDateList.size) - barSpace

        val dataSets = BarData()

        officialExamDateList.forEachIndexed { index, s ->

            val yVals = officialExamList.mapIndexed { xIndex, data -> BarEntry(if (officialExamDateList.size == 1) (xIndex + 0.5f) else (xIndex.toFloat()), data.scores[index].toFloat()) }

            val chartBar = chart_bar
            // An existing set keeps its old colour; its values and label are replaced.
            if (chartBar.data != null && chartBar.data.dataSetCount > index) {
                val set1 = chartBar.data.getDataSetByIndex(index) as BarDataSet
                set1.values = yVals
                set1.label = s
                dataSets.addDataSet(set1)
            } else {
                val dataSet1 = BarDataSet(yVals, s)
                // colorArray has five entries; later series reuse the colours in turn.
                dataSet1.color = colorArray[index % colorArray.size]
                dataSets.addDataSet(dataSet1)
            }
        }

        val chartBar = chart_bar
        chartBar.data = dataSets

        chartBar.xAxis.valueFormatter = OfficialExamDateFormatter(officialExamList)

        // No dates means dataSets is empty: the chart is cleared and include_empty_bar is shown
        // instead.
        if (officialExamDateList.isEmpty()) {
            chartBar.clear()
            chartBar.visibility = View.GONE
            include_empty_bar.visibility = View.VISIBLE
        } else {
            chartBar.visibility = View.VISIBLE
            include_empty_bar.visibility = View.GONE

            if (officialExamDateList.size == 1) {
                // Lets the maximum fall back to the data's range, dropping a fixed maximum left by
                // an earlier multi-date render.
                chartBar.xAxis.resetAxisMaximum()
                chartBar.data.notifyDataChanged()
                chartBar.notifyDataSetChanged()
                chartBar.invalidate()
            } else {
                chartBar.barData.barWidth = barWidth
                chartBar.xAxis.axisMinimum = 0f
                // Because the group width is 1, this yields one x unit per exam. For example, 4
                // exams give an axis of 0 to 4.
                chartBar.xAxis.axisMaximum = 0f + chartBar.barData.getGroupWidth(0.25f, 0.05f) * groupCount
                // Moves each set's bars side by side within each group, starting at x = 0. Uses
                // the same spacing that was used to compute the width.
                chartBar.groupBars(0f, 0.25f, 0.05f)
                chartBar.invalidate()
            }
        }
    }

    /**
     * Shared by chart_sign and chart_total. Only the first data set of the chart is reused or
     * created, so each chart draws one line.
     */
    private fun renderLineChart(lineChart: LineChart?, llEmpty: View?, officialExamList: ArrayList<ExamBean>) {
        if (officialExamList.isEmpty()) {
            lineChart?.visibility = View.GONE
            llEmpty?.visibility = View.VISIBLE
        } else {
            lineChart?.visibility = View.VISIBLE
            llEmpty?.visibility = View.GONE
        }

        // 同一考试日期只保留第一条
        val hs = HashSet<String>()
        val results = ArrayList<ExamBean>()
        officialExamList.toList().forEach { exam -> if (hs.add(exam.examDate)) results.add(exam) }

        val distinctList = results.toList()
        val values = ArrayList<Entry>()
        distinctList.forEachIndexed { i, examBean ->
            val entry = Entry(i.toFloat(), examBean.score, examBean)
            values.add(entry)
        }

        // Replaced on every render so that x index labels match the new deduplicated list.
        lineChart?.xAxis?.valueFormatter = ExamDateFormatter(distinctList)

        // Later renders only swap the values and notify the chart, so the styling below is applied
        // once per chart.
        if (lineChart?.data != null && lineChart.data.dataSetCount > 0) {
            val set1 = lineChart.data.getDataSetByIndex(0) as LineDataSet
            set1.values = values
            lineChart.data.notifyDataChanged()
            lineChart.notifyDataSetChanged()
            lineChart.invalidate()
        } else {
            // create a data set and give it a type
            val set1 = LineDataSet(values, "DataSet 1")
            set1.mode = LineDataSet.Mode.CUBIC_BEZIER
            set1.cubicIntensity = 0.2f
            set1.setDrawCircleHole(false)
            set1.circleRadius = ResUtils.getDimensionPixelSize2(R.dimen.dp_1).toFloat()
            set1.circleColor = ResUtils.getColor(R.color.text_blue)
            set1.isHighlightEnabled = true
            set1.setDrawHighlightIndicators(false)
            set1.color = ResUtils.getColor(R.color.text_blue)
            set1.setDrawFilled(true)
            // The gradient drawable fills under the line, and fillAlpha sets the fill's opacity.
            set1.fillDrawable = ContextCompat.getDrawable(activity, R.drawable.chart_gradient_fill)
            set1.fillAlpha = 20

            // create a data object with the data sets
            val data = LineData(set1)
            data.setDrawValues(true)
            data.setValueFormatter(ScoreValueFormatter())

            // set data
            lineChart?.data = data
            lineChart?.invalidate()
        }
    }

    private class ScoreValueFormatter : ValueFormatter() {

        /**
         * Up to two decimals with no trailing zeros: 90.0 shows "90", 87.5 shows "87.5", and
         * 88.333 shows "88.33".
         */
        override fun getFormattedValue(value: Float): String {
            // 格式化分数
            return DecimalFormat("0.##").format(value)
        }
    }

    private class ExamDateFormatter(val data: List<ExamBean>) : ValueFormatter() {

        override fun getFormattedValue(value: Float): String {
            // Truncates the axis value to an index into the deduplicated list. Indices at or past
            // its size get an empty label.
            val xLabel = value.toInt()
            return if (data.size > xLabel) data[xLabel].examDate else ""
        }
    }

    private class OfficialExamDateFormatter(val data: List<OfficialExamBean>) : ValueFormatter() {

        override fun getFormattedValue(value: Float): String {
            val xLabel = value.toInt()
            // With centred labels, x = 1.5 truncates to 1 and shows exam 1's name. Indices outside
            // the list give an empty label.
            return if (xLabel in 0 until data.size) data[xLabel].names else ""
        }
    }

    fun showGradeChart(ids: String?, data: GradeChartBean) {
        // Only a response with null or empty ids resets the type list and selects its first entry.
        // Responses for a chosen type leave the popup and selectedIds untouched.
        if (TextUtils.isEmpty(ids)) {
            if (data.businessList.isNotEmpty()) {
                srl_refresh.visibility = View.VISIBLE
                ll_type.visibility = View.VISIBLE
                popAdapter.setList(data.businessList)

                selectedIds = data.businessList[0].ids
                tv_type.text = data.businessList[0].names
            } else {
                // The charts below are still populated, but the refresh container that holds them
                // is hidden.
                showEmptyState()
            }
        }
        // The bar chart container is shown only for status 1, yet renderBarChart below runs in
        // every case.
        cl_bar_chart.visibility = if (data.officialExamStatus == 1) View.VISIBLE else View.GONE

        // A null item is placed first, ahead of the exam type statistics rows.
        val list = arrayListOf<ExamTypeScoreBean?>(null)
        list.addAll(data.examTypeScoreStatsList)
        tabAdapter.setList(list)

        // 各科线
        populateSubjectTabs(data.subjectList, data.singleExamItemList)

        // 总分折线
        renderLineChart(chart_total, include_empty_total, data.totalExamItemList)

        // 官方考试
        renderBarChart(data.officialExamDateList, data.officialExamItemStats)
    }

    fun showEmptyState() {
        // Hides both the content and the type selector, leaving only include_empty visible.
        srl_refresh.visibility = View.GONE
        ll_type.visibility = View.GONE
        include_empty.visibility = View.VISIBLE
    }

    fun finishRefresh() {
        srl_refresh.finishRefresh()
    }

    private fun initPopup() {
        // The fourth argument makes the popup focusable, so a touch outside or the back key
        // dismisses it.
        popupWindow = PopupWindow(popView, ResUtils.getDimensionPixelSize2(R.dimen.dp_110), ViewGroup.LayoutParams.WRAP_CONTENT, true)
        popView.rv_list.layoutManager = LinearLayoutManager(activity)
        popView.rv_list.adapter = popAdapter
        popAdapter.setOnDebouncedItemClickListener { adapter, item, position ->
            if (selectedIds == item.ids) {
                popupWindow.dismiss()
            } else {
                selectedIds = item.ids
                tv_type.text = item.names
                (presenter as GradeChartPresenterImpl).getGradeChart(item.ids)
                popupWindow.dismiss()
            }
        }
        // Drops the popup below ll_type, shifted down by dp_5.
        ll_type.setDebouncedClickListener { popupWindow.showAsDropDown(ll_type, 0, ResUtils.getDimensionPixelSize2(R.dimen.dp_5)) }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        fun newInstance(): GradeChartFragment {
            return GradeChartFragment()
        }
    }
}
