/*
 * A study tab that shows either an empty-state prompt or a tab strip of course categories, each
 * page being a StudyCourseFragment. updateEmptyState checks UserSession. Only when a user with a
 * student number is present does it ask StudyPresenter for categories, and the result comes back
 * through showCourseCategories. The state is checked again when the tab becomes visible with no
 * pages, and when an UpdateUserEvent or LogoutEvent arrives on the main thread. pageAdapter is
 * created in initViews and read by the other methods.
 */
package cn.torverex.newchannel.features.study

import android.content.Intent
import android.view.View
import cn.torverex.newchannel.R
import cn.torverex.newchannel.adapter.FragmentTitlePageAdapter
import cn.torverex.newchannel.annotation.TypeMarker
import cn.torverex.newchannel.base.BaseFragment
import cn.torverex.newchannel.bean.StudyCourseCategoryBean
import cn.torverex.newchannel.bean.event.LogoutEvent
import cn.torverex.newchannel.bean.event.UpdateUserEvent
import cn.torverex.newchannel.features.bind.BindStudentNumberActivity
import cn.torverex.newchannel.features.login.LoginActivity
import cn.torverex.newchannel.features.study.course.StudyCourseFragment
import cn.torverex.newchannel.utils.UserSession
import cn.torverex.newchannel.utils.setDebouncedClickListener
import kotlinx.android.synthetic.main.fragment_study.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@TypeMarker
class StudyFragment : BaseFragment<StudyPresenter>(), StudyView {

    private lateinit var pageAdapter: FragmentTitlePageAdapter

    override fun getLayoutId(): Int = R.layout.fragment_study

    override fun createPresenter(): StudyPresenter = StudyPresenter()

    override fun initViews() {
        pageAdapter = FragmentTitlePageAdapter(childFragmentManager)
    }

    override fun initData() {
        updateEmptyState()
    }

    fun showCourseCategories(courseCategory: List<StudyCourseCategoryBean>) {
        // 创建页卡
        pageAdapter.clear()
        for (bean in courseCategory) {
            pageAdapter.addPage(bean.name, StudyCourseFragment.newInstance(bean))
        }
        // The adapter is set after its pages are added, so the tab layout below builds one tab per
        // category.
        view_pager.adapter = pageAdapter
        tl_project.setupWithViewPager(view_pager)

        // The limit matches the page count, so every category page stays alive; with 4 categories
        // the limit is 4.
        view_pager.offscreenPageLimit = pageAdapter.count

    }

    /**
     * 更新空布局，有三种空布局：未登录、未绑定、无课程（暂不处理）
     */
    fun updateEmptyState() {
        // Login is checked before binding, so a logged-out user never sees the bind prompt.
        if (!UserSession.hasUser()) {
            ll_empty.visibility = View.VISIBLE
            ll_content.visibility = View.GONE
            btn_empty.setText("登录")
            tv_empty_tips.text = "需要先登录才可查看内容~"
            iv_empty_icon.setImageResource(R.drawable.empty_study_course)
            // Each branch sets its own listener, replacing the previous one, so the button always
            // opens the screen for the current state.
            btn_empty.setDebouncedClickListener {
                val intent = Intent(context, LoginActivity::class.java)
                startActivity(intent)
            }
        } else if (!UserSession.hasStudentNumber()) {
            ll_empty.visibility = View.VISIBLE
            ll_content.visibility = View.GONE
            btn_empty.setText("去绑定")
            tv_empty_tips.text = "请绑定学员号~"
            iv_empty_icon.setImageResource(R.drawable.empty_course_not_bind)
            btn_empty.setDebouncedClickListener {
                val intent = Intent(context, BindStudentNumberActivity::class.java)
                startActivity(intent)
            }
        } else {
            ll_empty.visibility = View.GONE
            ll_content.visibility = View.VISIBLE
            // This is the only place categories are requested.
            presenter.loadCategories()
        }
    }

    // 刷新当前页的课程
    fun refreshCurrentCourse() {
        // currentFragment can be null before any pages exist; the cast holds because
        // showCourseCategories adds only StudyCourseFragment pages.
        val curFragment = pageAdapter.currentFragment
        if(curFragment != null){
            (curFragment as StudyCourseFragment).requestCourses()
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            // A count of zero means categories were never shown, or the list came back empty, so
            // the state is checked again; once pages exist, becoming visible changes nothing.
            if (pageAdapter.count == 0){
                updateEmptyState()
            }
        }
    }

    /**
     * Login or binding may have changed, so the same empty-state check is repeated.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateUserInfo(event: UpdateUserEvent) {
        updateEmptyState()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLogout(event: LogoutEvent) {
        updateEmptyState()
    }

    companion object {
        @JvmStatic
        fun newInstance(): StudyFragment {
            return StudyFragment()
        }
    }
}
