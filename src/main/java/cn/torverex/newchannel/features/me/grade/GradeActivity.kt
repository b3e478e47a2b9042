/*
 * Hosts the "my grades" screen as two pages in a ViewPager, a history list and a chart, switched
 * by a bottom navigation bar. initData adds the two fragments to the adapter in order, then binds
 * the adapter and the navigation listener. handleNavigation maps each menu item to a page index,
 * so that index must match the order in which the fragments were added.
 */
package cn.torverex.newchannel.features.me.grade

import android.view.MenuItem
import cn.torverex.newchannel.R
import cn.torverex.newchannel.adapter.FragmentPageAdapter
import cn.torverex.newchannel.base.BaseMvpActivity
import cn.torverex.newchannel.features.me.grade.chart.GradeChartFragment
import cn.torverex.newchannel.features.me.grade.history.GradeListFragment
import kotlinx.android.synthetic.main.activity_me_grade.*

/**
 * 我的成绩
 */
class GradeActivity : BaseMvpActivity<GradePresenter>(), GradeView {

    companion object

    // Each of the three is built lazily on first use in initData, so supportFragmentManager is
    // only read after the activity exists.
    private val fragmentAdapter by lazy { FragmentPageAdapter(supportFragmentManager) }
    private val gradeFragment by lazy { GradeListFragment.newInstance() }
    private val gradeChartFragment by lazy { GradeChartFragment.newInstance() }

    override fun createPresenter() = GradePresenter()

    override fun getLayoutId(): Int {
        return R.layout.activity_me_grade
    }

    override fun initViews() {
    }

    override fun initData() {
        setTitleText("我的成绩")

        // Order sets the page index: the list is page 0 and the chart is page 1, as
        // handleNavigation expects.
        fragmentAdapter.addFragment(gradeFragment)
        fragmentAdapter.addFragment(gradeChartFragment)

        view_pager.adapter = fragmentAdapter
        // With two pages and a limit of 1, the page not on screen stays alive, so switching tabs
        // does not rebuild it.
        view_pager.offscreenPageLimit = 1

        // A null tint list makes the icons draw in their own colours.
        bv_navigation.itemIconTintList = null
        bv_navigation.setOnNavigationItemSelectedListener { item: MenuItem -> handleNavigation(item) }
    }

    // Returns false for unknown items, which tells the navigation view not to mark them selected;
    // known items jump to their page with no scroll animation.
    private fun handleNavigation(item: MenuItem): Boolean {
        var result = true
        when (item.itemId) {
            R.id.menu_grade -> {
                view_pager.setCurrentItem(0, false)
            }
            R.id.menu_chart -> {
                view_pager.setCurrentItem(1, false)
            }
            else -> {
                result = false
            }
        }

        return result
    }
}
