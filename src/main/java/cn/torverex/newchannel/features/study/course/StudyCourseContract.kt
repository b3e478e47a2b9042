/*
 * Pairs the course list view and presenter interfaces; loadCourseList shows the loading indicator
 * unless showLoading is passed as false.
 */
package cn.torverex.newchannel.features.study.course

import cn.torverex.newchannel.base.BaseView

class StudyCourseContract {

    interface CourseListView : BaseView

    interface CourseListPresenter {
        fun loadCourseList(projectId: String, stageKey: String?, subjectKey: String?, showLoading: Boolean = true)
    }

}
