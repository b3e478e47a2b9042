/*
 * Retrofit endpoints for browsing study courses: the category tree, courses filtered by up to
 * three category levels, one course's detail, and a play call keyed by course id.
 */
package cn.torverex.newchannel.http.service

import cn.torverex.newchannel.bean.ResultBean
import cn.torverex.newchannel.bean.ResultListBean
import cn.torverex.newchannel.bean.StudyCourseBean
import cn.torverex.newchannel.bean.StudyCourseCategoryBean

import retrofit2.http.Query
import retrofit2.http.GET

interface CourseService {

    @GET("/v1/course/category")
    fun fetchCategories(): io.reactivex.Observable<ResultListBean<StudyCourseCategoryBean>>

    @GET("/v1/course/list")
    fun fetchCourseList(
        @Query("category1_id") category1Id: String,
        @Query("category2_id") category2Id: String?,
        @Query("category3_id") category3Id: String?
    ): io.reactivex.Observable<ResultListBean<StudyCourseBean>>

    @GET("/v1/course/detail")
    fun fetchCourseDetail(@Query("id") id: String): io.reactivex.Observable<ResultBean<StudyCourseBean>>

    @GET("/v1/course/play")
    fun playCourse(@Query("course_id") id: String): io.reactivex.Observable<ResultBean<Any>>

}
