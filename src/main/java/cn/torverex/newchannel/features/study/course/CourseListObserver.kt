/*
 * Turns the result of a course list request into calls on the presenter's view, cast to
 * StudyCourseFragment and skipped when null. On success it closes the loading indicator (only if
 * this request opened it) and the pull-to-refresh. It then shows either the empty state or the
 * courses. On failure it shows the server message instead.
 */
package cn.torverex.newchannel.features.study.course

import cn.torverex.newchannel.base.ApiObserver
import cn.torverex.newchannel.bean.ResultListBean
import cn.torverex.newchannel.bean.StudyCourseBean

class CourseListObserver(private val showLoading: Boolean,
                         private val presenter: StudyCoursePresenter) : ApiObserver<ResultListBean<StudyCourseBean>>() {


    override fun onSuccess(modelBean: ResultListBean<StudyCourseBean>) {
        handleCourses(modelBean)
    }

    fun handleCourses(modelBean: ResultListBean<StudyCourseBean>) {
        // The flag must match the one passed to the presenter, so hideLoading only pairs with a
        // showLoading that actually happened.
        if (showLoading) {
            (presenter.view as StudyCourseFragment?)?.hideLoading()
        }

        (presenter.view as StudyCourseFragment?)?.finishRefresh()

        // An empty result shows a fixed no-data message and leaves the course adapter's previous
        // list untouched.
        if (modelBean.data.isEmpty()) {
            (presenter.view as StudyCourseFragment?)?.showEmptyState("暂无数据")
            return
        }

        (presenter.view as StudyCourseFragment?)?.showCourses(modelBean.data)
    }

    /**
     * A failure uses showCourseEmpty, which shows a different image from the empty-success case.
     */
    override fun onFailure(code: Int, msg: String?) {
        (presenter.view as StudyCourseFragment?)?.showCourseEmpty(msg)
        (presenter.view as StudyCourseFragment?)?.finishRefresh()
        if (showLoading) {
            (presenter.view as StudyCourseFragment?)?.hideLoading()
        }
    }
}
