/*
 * Exam result endpoints, each posting an EASRequest body: a grade list, statistics for a chart,
 * and one exam's details. The leading slash on each path makes Retrofit resolve it from the host
 * root of the base URL.
 */
package cn.torverex.newchannel.http.service

import cn.torverex.newchannel.bean.GradeBean
import cn.torverex.newchannel.bean.GradeChartBean
import cn.torverex.newchannel.bean.GradeDetailBean
import cn.torverex.newchannel.bean.ResultBean
import cn.torverex.newchannel.bean.request.EASRequest

import retrofit2.http.POST
import retrofit2.http.Body

interface ExamService {

    @POST("/studentExam/list")
    fun fetchExamList(@Body request: EASRequest): io.reactivex.Observable<ResultBean<GradeBean>>

    @POST("/studentExam/studentExamStats")
    fun fetchExamStats(@Body request: EASRequest): io.reactivex.Observable<ResultBean<GradeChartBean>>

    @POST("/studentExam/info")
    fun fetchExamInfo(@Body request: EASRequest): io.reactivex.Observable<ResultBean<GradeDetailBean>>

}
