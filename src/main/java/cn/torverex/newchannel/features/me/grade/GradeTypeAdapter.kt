/*
 * Shows each BusinessBean as one row of a spinner popup, using its names text.
 */
package cn.torverex.newchannel.features.me.grade

import cn.torverex.newchannel.R
import cn.torverex.newchannel.bean.BusinessBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class GradeTypeAdapter : BaseQuickAdapter<BusinessBean, BaseViewHolder>(R.layout.popup_spinner_item) {
    override fun convert(holder: BaseViewHolder, item: BusinessBean) {
        // Only the names field is bound, so ids never appear in the row.
        holder.setText(R.id.tv_name, item.names)
    }
}
