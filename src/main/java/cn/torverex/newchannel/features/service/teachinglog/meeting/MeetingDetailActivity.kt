/*
 * Shows the details of one meeting report. It reads an id from the launching intent and asks
 * MeetingDetailPresenter to load it. The result is drawn as label/value rows, plus a file list
 * when one is present. initViews shows the loading indicator and sends the request, and initData
 * attaches the two lazily created adapters to their lists. The presenter later calls showDetail on
 * success and hideLoading when the call finishes, and showDetail fills those same adapter
 * instances.
 */
package cn.torverex.newchannel.features.service.teachinglog.meeting

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import cn.torverex.newchannel.R
import cn.torverex.newchannel.adapter.InfoItem
import cn.torverex.newchannel.adapter.InformationFileRecyclerAdapter
import cn.torverex.newchannel.adapter.MeetingInfoAdapter
import cn.torverex.newchannel.base.BaseMvpActivity
import cn.torverex.newchannel.bean.MeetingBean
import cn.torverex.newchannel.utils.DateUtils
import kotlinx.android.synthetic.main.activity_meeting_detail.*

class MeetingDetailActivity : BaseMvpActivity<MeetingDetailPresenter>(), MeetingView {

    // A missing "id" extra becomes an empty string, and the detail request is still sent with that
    // empty id.
    private val mId by lazy { intent.getStringExtra("id") ?: "" }

    private val infoAdapter by lazy { MeetingInfoAdapter() }
    private val fileAdapter by lazy { InformationFileRecyclerAdapter(this, true) }

    override fun getLayoutId(): Int = R.layout.activity_meeting_detail

    override fun createPresenter(): MeetingDetailPresenter = MeetingDetailPresenter()

    override fun initViews() {
        showLoading()
        presenter.loadDetail(mId)
    }

    override fun initData() {
        setTitleText("报告详情")

        rv_info?.apply {
            layoutManager = LinearLayoutManager(this@MeetingDetailActivity)
            adapter = infoAdapter
        }

        rv_file.apply {
            layoutManager = LinearLayoutManager(this@MeetingDetailActivity)
            adapter = fileAdapter
        }
    }

    fun showDetail(info: MeetingBean) {
        buildInfoRows(info)

        // Only a null fileList leaves fl_file as it is; any non-null list makes the section
        // visible, even an empty one.
        info.fileList?.let {
            fl_file.visibility = View.VISIBLE
            fileAdapter.setItems(it)
        }
    }

    // Builds six rows in a fixed order (topic, assistant, date, start, end, venue) and replaces
    // the adapter's items with them in one call.
    private fun buildInfoRows(bean: MeetingBean) {
        val rows = ArrayList<InfoItem>()
        rows.add(InfoItem("会议主题", bean.content))
        rows.add(InfoItem("责任助教", bean.teacher))

        // The input must match the pattern with a literal 'T' between date and time; the output
        // keeps only year, month and day, with Chinese unit characters.
        val meetingDate: String =
            DateUtils.convertDateFormat(bean.meetingTime, "yyyy-MM-dd'T'HH:mm:ss", "yyyy年MM月dd日")
        rows.add(InfoItem("会议日期", meetingDate))

        val startTime: String = DateUtils.formatTimeHourMinute(bean.meetingStartTime)
        rows.add(InfoItem("开始时间", startTime))

        val endTime: String = DateUtils.formatTimeHourMinute(bean.meetingEndTime)
        rows.add(InfoItem("结束时间", endTime))

        // A null venue is shown as a "not yet arranged" placeholder instead of being dropped, so
        // the row count stays at six.
        val venue = bean.meetingVenue ?: "暂未安排"
        rows.add(InfoItem("会议地点", venue))

        infoAdapter.setItems(rows)
    }
}
