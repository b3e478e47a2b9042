/*
 * Draws one selectable category chip per item, comparing the key stored by setSelectedKey with
 * each item's key as rows are bound. The matching chip gets a blue background and white text, and
 * every other chip gets the divider background and the unchecked text color. Changing the key does
 * not redraw anything by itself, so callers must notify the adapter afterwards.
 */
package cn.torverex.newchannel.features.study.course

import cn.torverex.newchannel.R
import cn.torverex.newchannel.bean.StudyCourseCategoryBean
import cn.torverex.newchannel.utils.ResUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.flyco.roundview.RoundTextView

class CourseCategoryAdapter : BaseQuickAdapter<StudyCourseCategoryBean, BaseViewHolder>(R.layout.item_course_category) {

    /**
     * Null means no chip is selected. Because the check uses ==, an item whose key is itself null
     * would still match.
     */
    private var selectedKey: String? = null

    fun getSelectedKey(): String? {
        return selectedKey
    }

    fun setSelectedKey(selectedKey: String?) {
        this.selectedKey = selectedKey
    }

    override fun convert(helper: BaseViewHolder, item: StudyCourseCategoryBean) {
        helper.getView<RoundTextView>(R.id.tv_title).let {
            it.text = item.name
            // Both branches set the background and the text color, so a recycled view never keeps
            // the styling of an earlier item.
            if (selectedKey == item.key) {
                it.delegate.setBackgroundColor(ResUtils.getColor(R.color.bg_blue))
                it.setTextColor(ResUtils.getColor(R.color.white))
            } else {
                it.delegate.setBackgroundColor(ResUtils.getColor(R.color.bg_list_divider))
                it.setTextColor(ResUtils.getColor(R.color.text_not_check))
            }
        }

    }


}
