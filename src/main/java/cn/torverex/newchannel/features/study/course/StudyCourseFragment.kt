/*
 * Shows a course list filtered by two rows of category chips, stage and subject, built from the
 * StudyCourseCategoryBean in the arguments. Picking a stage refills the subject row with that
 * stage's sub-categories and clears the subject selection. Each selection, and each
 * pull-to-refresh, asks StudyCoursePresenter for courses using the project key and the current
 * keys. CourseListObserver then calls back into showCourses, showEmptyState, showCourseEmpty and
 * finishRefresh, and tapping a course opens StudyCourseActivity.
 */
package cn.torverex.newchannel.features.study.course

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import cn.torverex.newchannel.R
import cn.torverex.newchannel.base.BaseFragment
import cn.torverex.newchannel.bean.StudyCourseBean
import cn.torverex.newchannel.bean.StudyCourseCategoryBean
import cn.torverex.newchannel.features.study.detail.StudyCourseActivity
import cn.torverex.newchannel.utils.setOnDebouncedItemClickListener

import kotlinx.android.synthetic.main.fragment_study_course.*

class StudyCourseFragment : BaseFragment<StudyCoursePresenter>(), StudyCourseContract.CourseListView {

    companion object {
        /**
         * Stores the category under "object", the same key categoryBean reads back lazily.
         */
        fun newInstance(categoryBean: StudyCourseCategoryBean): StudyCourseFragment {
            val fragment = StudyCourseFragment()
            val bundle = Bundle()
            bundle.putParcelable("object", categoryBean)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun createPresenter() = StudyCoursePresenter()

    private val stageAdapter: CourseCategoryAdapter by lazy { CourseCategoryAdapter() }
    private val subjectAdapter: CourseCategoryAdapter by lazy { CourseCategoryAdapter() }
    private val courseAdapter: StudyCourseAdapter by lazy { StudyCourseAdapter(activity) }

    private val categoryBean: StudyCourseCategoryBean? by lazy { arguments?.getParcelable<StudyCourseCategoryBean>("object") }
    // Set from the category's key in initData. The click handlers and requestCourses use !!, so
    // they throw if no category was passed.
    private var projectId: String? = null

    override fun getLayoutId() = R.layout.fragment_study_course

    override fun initViews() {
        // A refresh reloads with the current selections but without the loading indicator; the
        // observer ends the refresh either way.
        srl_refresh.setOnRefreshListener { requestCourses(false) }

        rv_stage.layoutManager = LinearLayoutManager(activity).apply { orientation = LinearLayoutManager.HORIZONTAL }
        rv_stage.adapter = stageAdapter
        stageAdapter.setOnDebouncedItemClickListener { _, item, position ->
            stageAdapter.setSelectedKey(item.key)
            // The sub-categories are looked up by the clicked position, which works because the
            // stage row was filled from the same categories list in the same order.
            subjectAdapter.setList(categoryBean?.categories?.get(position)?.categories)
            subjectAdapter.setSelectedKey(null)
            stageAdapter.notifyDataSetChanged()
            subjectAdapter.notifyDataSetChanged()
            // The subject key is null, so the request is filtered by stage alone.
            requestCourseList(projectId!!, item.key, null)
        }

        rv_subject.layoutManager = LinearLayoutManager(activity).apply { orientation = LinearLayoutManager.HORIZONTAL }
        rv_subject.adapter = subjectAdapter
        subjectAdapter.setOnDebouncedItemClickListener { _, item, position ->
            subjectAdapter.setSelectedKey(item.key)
            subjectAdapter.notifyDataSetChanged()
            // Combines the stage that is still selected with the newly picked subject.
            requestCourseList(projectId!!, stageAdapter.getSelectedKey(), item.key)
        }

        rv_course.layoutManager = LinearLayoutManager(activity)
        rv_course.adapter = courseAdapter
        courseAdapter.setOnDebouncedItemClickListener { _, item, position ->
            StudyCourseActivity.start(activity, item)
        }
    }

    override fun initData() {
        categoryBean?.run {
            stageAdapter.setList(categories)
            // The subject row starts with the first stage's sub-categories although no stage is
            // selected, and the first request sends null for both keys.
            subjectAdapter.setList(categories?.get(0)?.categories)
            projectId = key
            requestCourseList(projectId!!, null, null)
        }
        // Clears both selections, but notifyItemChanged(0) only rebinds the first chip of each
        // row.
        stageAdapter.setSelectedKey(null)
        subjectAdapter.setSelectedKey(null)
        subjectAdapter.notifyItemChanged(0)
        stageAdapter.notifyItemChanged(0)
    }

    // Called by CourseListObserver only with a non-empty list.
    fun showCourses(list: MutableList<StudyCourseBean>) {
        rv_course.visibility = View.VISIBLE
        ll_empty.visibility = View.GONE
        courseAdapter.setList(list)
    }

    // Shown when the request fails; it differs from showEmptyState only in its image.
    fun showCourseEmpty(msg: String?) {
        rv_course.visibility = View.GONE
        ll_empty.visibility = View.VISIBLE
        iv_empty.setImageResource(R.drawable.empty_study_course)
        tv_empty.text = msg
    }

    fun showEmptyState(msg: String?) {
        rv_course.visibility = View.GONE
        ll_empty.visibility = View.VISIBLE
        iv_empty.setImageResource(R.drawable.empty_state)
        tv_empty.text = msg
    }

    // Calls through the interface, so showLoading takes its default of true.
    private fun requestCourseList(projectId: String, stageKey: String?, subjectKey: String?) {
        (presenter as StudyCourseContract.CourseListPresenter)
                .loadCourseList(projectId, stageKey, subjectKey)
    }

    // Pull-to-refresh passes false; any other caller gets the loading indicator by default.
    fun requestCourses(showLoading: Boolean = true) {
        (presenter as StudyCoursePresenter)
                .loadCourseList(projectId!!, stageAdapter.getSelectedKey(), subjectAdapter.getSelectedKey(), showLoading)
    }

    fun finishRefresh() {
        srl_refresh.finishRefresh()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
