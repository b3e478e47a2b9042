/*
 * Thin layer over CourseService for the study feature. One service proxy is built when the model
 * is constructed. Each method returns that proxy's Observable unchanged, covering the category
 * list, a paged course list, course detail and a play report for a course.
 */
package cn.torverex.newchannel.features.study

import cn.torverex.newchannel.base.ApiModel
import cn.torverex.newchannel.bean.ResultBean
import cn.torverex.newchannel.bean.ResultListBean
import cn.torverex.newchannel.bean.StudyCourseBean
import cn.torverex.newchannel.bean.StudyCourseCategoryBean
import cn.torverex.newchannel.http.service.CourseService
import io.reactivex.Observable

class StudyModel : ApiModel() {

    private var service = createApi(CourseService::class.java)

    fun getCourseCategories(): Observable<ResultListBean<StudyCourseCategoryBean>> = service.fetchCategories()

    /**
     * pageNum and pageSize are passed through as nullable strings, unchecked.
     */
    fun getProjectCourses(projectId: String, pageNum: String?, pageSize: String?): Observable<ResultListBean<StudyCourseBean>> =
        service.fetchCourseList(projectId, pageNum, pageSize)

    fun getCourseDetail(courseId: String): Observable<ResultBean<StudyCourseBean>> = service.fetchCourseDetail(courseId)

    /**
     * submitCourse calls the service's playCourse endpoint.
     */
    fun submitCourse(courseId: String): Observable<ResultBean<Any>> = service.playCourse(courseId)
}
