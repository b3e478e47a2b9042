/*
 * Binds each InfoItem into an item_meeting_info row, writing its title and value into two text
 * views.
 */
package cn.torverex.newchannel.adapter

import cn.torverex.newchannel.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class MeetingInfoAdapter : BaseQuickAdapter<InfoItem, BaseViewHolder>(R.layout.item_meeting_info) {
    override fun convert(helper: BaseViewHolder, item: InfoItem) {
        helper.setText(R.id.tv_titles, item.title).setText(R.id.tv_values, item.value)
    }
}
