/*
 * Starts a course request on StudyModel and passes the result to a CourseListObserver that carries
 * the same showLoading flag. Because the flag travels with the observer, the loading indicator
 * opened here is the one the observer later closes.
 */
package cn.torverex.newchannel.features.study.course

import cn.torverex.newchannel.base.BasePresenter
import cn.torverex.newchannel.features.study.StudyModel

class StudyCoursePresenter : BasePresenter<StudyCourseContract.CourseListView>(), StudyCourseContract.CourseListPresenter {

    override fun createModel() = StudyModel()

    override fun loadCourseList(projectId: String, stageKey: String?, subjectKey: String?, showLoading: Boolean) {
        if (showLoading) {
            (view as StudyCourseFragment?)?.showLoading()
        }

        subscribe((model as StudyModel).getProjectCourses(projectId, stageKey, subjectKey), CourseListObserver(showLoading, this))
    }
}
