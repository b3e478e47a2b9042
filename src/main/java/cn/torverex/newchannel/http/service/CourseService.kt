package cn.torverex.newchannel.http.service

import cn.torverex.newchannel.bean.ResultBean
import cn.torverex.newchannel.bean.ResultListBean
import cn.torverex.newchannel.bean.StudyCourseBean
import cn.torverex.newchannel.bean.StudyCourseCategoryBean

import retrofit2.b.t

interface CourseService {

    @retrofit2.b.f(a = "/v1/course/category")
    fun fetchCategories(): io.reactivex.f<ResultListBean<StudyCourseCategoryBean>>

    /**
     * All three ids are required non-null Strings, each bound to its snake_case name, e.g.
     * category1Id as category1_id.
     */
    @retrofit2.b.f(a = "/v1/course/list")
    fun fetchCourseList(
        @t(a = "category1_id") category1Id: String,
        @t(a = "category2_id") category2Id: String,
        @t(a = "category3_id") category3Id: String
    ): io.reactivex.f<ResultListBean<StudyCourseBean>>

    @retrofit2.b.f(a = "/v1/course/detail")
    fun fetchCourseDetail(@t(a = "id") id: String): io.reactivex.f<ResultBean<StudyCourseBean>>

    /**
     * The course id is sent as course_id here, whereas fetchCourseDetail sends it as id.
     */
    @retrofit2.b.f(a = "/v1/course/play")
    fun playCourse(@t(a = "course_id") id: String): io.reactivex.f<ResultBean<Any>>

}
