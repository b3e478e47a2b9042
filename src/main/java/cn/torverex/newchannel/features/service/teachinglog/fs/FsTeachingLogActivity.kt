/*
 * Hosts two FsTeachingLogFragment pages in a ViewPager, one for the teaching-log type and one for
 * the feedback type, with a RadioGroup acting as the tab bar. Tab and page are kept in step both
 * ways: checking a radio button selects its page, and swiping to a page checks its button.
 */
package cn.torverex.newchannel.features.service.teachinglog.fs

import android.widget.RadioButton
import android.widget.RadioGroup

import androidx.viewpager.widget.ViewPager

import cn.torverex.newchannel.R
import cn.torverex.newchannel.adapter.FragmentPageAdapter
import cn.torverex.newchannel.base.BaseMvpActivity
import cn.torverex.newchannel.base.BasePresenter
import cn.torverex.newchannel.features.amvpcopy.CopyPresenter

class FsTeachingLogActivity : BaseMvpActivity<BasePresenter<*>>() {

    companion object {
        /**
         * These strings become each fragment's type argument and reach the presenter on every
         * load.
         */
        private val teachingLogType = "TYPE_TEACHING_LOG"
        private val feedbackType = "TYPE_FEEDBACK"

        /**
         * Static so Java callers can read the teaching-log key; the feedback key has no accessor.
         */
        @JvmStatic
        fun getTeachingLogType(): String {
            return teachingLogType
        }
    }

    override fun createPresenter(): BasePresenter<*> {
        return newPresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_fs_teaching_log
    }

    override fun initViews() {
    }

    override fun initData() {
        setTitleText("教辅反馈")
        val pagerAdapter = FragmentPageAdapter(supportFragmentManager)
        val firstFragment = FsTeachingLogFragment.newInstance(teachingLogType)
        val secondFragment = FsTeachingLogFragment.newInstance(feedbackType)
        pagerAdapter.addFragment(firstFragment)
        pagerAdapter.addFragment(secondFragment)
        findViewById<ViewPager>(R.id.vp_pager)!!.setAdapter(pagerAdapter)

        // 默认选择
        findViewById<RadioButton>(R.id.rb_teaching_log)!!.isChecked = true

        // 绑定 RadioGroup 选项切换
        findViewById<RadioGroup>(R.id.rg_tab)!!.setOnCheckedChangeListener { radioGroup, checkedId ->
            if (checkedId == R.id.rb_teaching_log) {
                // Any other id, including -1 when the group is cleared, goes to page 1.
                findViewById<ViewPager>(R.id.vp_pager)!!.setCurrentItem(0)
            } else {
                findViewById<ViewPager>(R.id.vp_pager)!!.setCurrentItem(1)
            }
        }

        findViewById<ViewPager>(R.id.vp_pager)!!.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                // Checking a button here fires the group listener, which sets the page the pager
                // already shows, so the two listeners do not keep triggering each other.
                if (position == 0) {
                    findViewById<RadioButton>(R.id.rb_teaching_log)!!.isChecked = true
                } else {
                    findViewById<RadioButton>(R.id.rb_feedback)!!.isChecked = true
                }
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageScrollStateChanged(state: Int) {}
        })
    }

    protected fun newPresenter(): CopyPresenter {
        return CopyPresenter()
    }
}
