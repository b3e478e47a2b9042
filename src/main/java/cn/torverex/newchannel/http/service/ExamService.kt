package cn.torverex.newchannel.http.service

import cn.torverex.newchannel.bean.GradeBean
import cn.torverex.newchannel.bean.GradeChartBean
import cn.torverex.newchannel.bean.GradeDetailBean
import cn.torverex.newchannel.bean.ResultBean
import cn.torverex.newchannel.bean.request.EASRequest

import retrofit2.b.o

interface ExamService {

    /**
     * All three exam calls take an EASRequest and differ only in path and response bean: list,
     * chart stats, and one exam's detail.
     */
    @o(a = "/studentExam/list")
    fun fetchExamList(@retrofit2.b.a request: EASRequest): io.reactivex.f<ResultBean<GradeBean>>

    @o(a = "/studentExam/studentExamStats")
    fun fetchExamStats(@retrofit2.b.a request: EASRequest): io.reactivex.f<ResultBean<GradeChartBean>>

    @o(a = "/studentExam/info")
    fun fetchExamInfo(@retrofit2.b.a request: EASRequest): io.reactivex.f<ResultBean<GradeDetailBean>>

}
