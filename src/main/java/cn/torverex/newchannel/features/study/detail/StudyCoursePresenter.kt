/*
 * Loads data for StudyCourseActivity through StudyModel. Each request is subscribed with an
 * ApiObserver whose callbacks pass results to the view. The list and detail requests show a
 * loading indicator and hide it on success or failure. A failed list shows a toast. A failed
 * detail switches the screen to its empty state. submitCourse runs without any loading UI, and its
 * outcome is dropped.
 */
package cn.torverex.newchannel.features.study.detail

import cn.torverex.newchannel.base.ApiObserver
import cn.torverex.newchannel.base.BasePresenter
import cn.torverex.newchannel.bean.ResultBean
import cn.torverex.newchannel.bean.ResultListBean
import cn.torverex.newchannel.bean.StudyCourseBean
import cn.torverex.newchannel.features.study.StudyModel

class StudyCoursePresenter : BasePresenter<StudyCourseActivity>() {

    override fun createModel(): StudyModel {
        return StudyModel()
    }

    /**
     * 课程列表
     */
    fun loadCourseList(projectId: String, stageId: String?, subjectId: String?) {
        view.showLoading()
        subscribe((model as StudyModel).getProjectCourses(projectId, stageId, subjectId),
            object : ApiObserver<ResultListBean<StudyCourseBean>>() {
                override fun onSuccess(modelBean: ResultListBean<StudyCourseBean>) {
                    // modelBean.data is handed to the adapter as the full list.
                    view?.showCourseList(modelBean.data)
                    view?.hideLoading()
                }

                override fun onFailure(code: Int, message: String?) {
                    showToast(message)
                    view.hideLoading()
                }
            })
    }

    /**
     * 课程详情
     */
    fun loadCourseDetail(courseId: String) {
        view?.showLoading()
        subscribe((model as StudyModel).getCourseDetail(courseId),
            object : ApiObserver<ResultBean<StudyCourseBean>>() {
                override fun onSuccess(modelBean: ResultBean<StudyCourseBean>) {
                    // Leads to a new header, a new selected row and a restart of playback in the
                    // activity.
                    view?.showCourseDetail(modelBean.data)
                    view?.hideLoading()
                }

                override fun onFailure(code: Int, message: String?) {
                    view?.showEmptyState()
                    view?.hideLoading()
                }
            })
    }

    fun loadCourseInfoSilently(courseId: String) {
        // Success and failure are both ignored here, so a failed submit shows no toast and no
        // empty state.
        subscribe((model as StudyModel).submitCourse(courseId), DiscardResultCallback())
    }
    class DiscardResultCallback : ApiObserver<ResultBean<Any>>() {
        override fun onSuccess(modelBean: ResultBean<Any>?) {
        }

        override fun onFailure(code: Int, message: String?) {
        }
    }
}
