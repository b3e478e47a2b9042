/*
 * Binds each course to a row with a rounded cover image, a title and a detail line, then styles
 * the row by whether its id equals the one given to setSelectedId. The matching row shows a
 * playing overlay and icon, blue text, and a fixed playing label in place of the duration. Every
 * other row hides the overlay, uses black text and shows the formatted duration after a clock
 * icon. Rows are recycled, so each branch resets every view the other one changes.
 */
package cn.torverex.newchannel.features.study.course

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import cn.torverex.newchannel.R
import cn.torverex.newchannel.bean.StudyCourseBean
import cn.torverex.newchannel.utils.DateUtils
import cn.torverex.newchannel.utils.ImageLoader
import cn.torverex.newchannel.utils.ResUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * mContext only loads the playing icon; the cover image is loaded with the adapter's own context
 * property.
 */
class StudyCourseAdapter(private val mContext: Context) : BaseQuickAdapter<StudyCourseBean, BaseViewHolder>(R.layout.item_study_course) {

    /**
     * Null unless set; while null, only a course whose id is also null would be styled as playing.
     */
    private var selectedId: String? = null

    fun setSelectedId(selectedId: String?) {
        this.selectedId = selectedId
    }

    override fun convert(holder: BaseViewHolder, item: StudyCourseBean) {
        // Loads the picture with a corner radius of 5, passing bg_empty_study_course as the
        // placeholder drawable.
        ImageLoader.loadRoundImageWithPlaceholder(
                context,
                holder.getView(R.id.iv_image),
                item.picture,
                R.drawable.bg_empty_study_course,
                5)
        holder.setText(R.id.tv_title, item.title)
                .setText(R.id.tv_detail, item.detail)

        updatePlayingState(holder, item)
    }

    private fun updatePlayingState(holder: BaseViewHolder, bean: StudyCourseBean) {
        val ivPlaying = holder.getView<ImageView>(R.id.iv_playing)
        val flPlaying = holder.getView<FrameLayout>(R.id.fl_playing)
        val tvTime = holder.getView<TextView>(R.id.tv_time)

        val color: Int

        // Only one course can match, so at most one row in the list shows the playing style.
        if (selectedId == bean.id) {
            flPlaying.visibility = View.VISIBLE
            ivPlaying.visibility = View.VISIBLE
            ImageLoader.loadImageRes(mContext, ivPlaying, R.drawable.icon_playing_white)

            color = ResUtils.getColor(R.color.text_blue)
            tvTime.text = "正在播放"
            // Removes the clock icon a recycled view may still carry from a non-playing binding.
            tvTime.setCompoundDrawables(null, null, null, null)
        } else {
            flPlaying.visibility = View.GONE
            ivPlaying.visibility = View.GONE

            color = ResUtils.getColor(R.color.text_black)
            tvTime.text = "时长: ${DateUtils.formatDuration(bean.videoDuration)}"
            // setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are
            // set to the drawable's minimum size first.
            val drawable = ResUtils.getResources().getDrawable(R.drawable.icon_time_gray)
            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            tvTime.setCompoundDrawables(drawable, null, null, null)
        }

        // The single color chosen above is applied to the title, the detail and the time text
        // alike.
        holder.setTextColor(R.id.tv_title, color)
                .setTextColor(R.id.tv_detail, color)
                .setTextColor(R.id.tv_time, color)
    }
}
