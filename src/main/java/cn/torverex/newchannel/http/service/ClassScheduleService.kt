/*
 * Retrofit declarations for class schedule, calendar and next-schedule endpoints. Each comes in
 * two forms: a POST that takes an EASRequest body, and a GET under v1/feishu that takes query
 * parameters. Every call returns an RxJava Observable of the wrapped result.
 */
package cn.torverex.newchannel.http.service

import cn.torverex.newchannel.bean.CourseCalenderBean
import cn.torverex.newchannel.bean.LessonBean
import cn.torverex.newchannel.bean.ResultBean
import cn.torverex.newchannel.bean.ResultListBean
import cn.torverex.newchannel.bean.request.EASRequest

import retrofit2.http.POST
import retrofit2.http.QueryMap
import retrofit2.http.Body
import retrofit2.http.GET

interface ClassScheduleService {

    /**
     * None of these paths starts with a slash, so Retrofit appends each one to the base URL's own
     * path; adding a leading slash would make it resolve from the host root instead.
     */
    @POST("class/schedule")
    fun fetchSchedule(@Body request: EASRequest): io.reactivex.Observable<ResultListBean<LessonBean>>

    @GET("v1/feishu/class/schedule")
    fun fetchScheduleByFeishu(@QueryMap params: Map<String, String>): io.reactivex.Observable<ResultListBean<LessonBean>>

    @POST("class/calenderAllSchedule")
    fun fetchCalendar(@Body request: EASRequest): io.reactivex.Observable<ResultListBean<CourseCalenderBean>>

    @GET("v1/feishu/class/calenderAllSchedule")
    fun fetchCalendarByFeishu(@QueryMap params: Map<String, String>):
            io.reactivex.Observable<ResultListBean<CourseCalenderBean>>

    @POST("class/nextSchedule")
    fun fetchNextSchedule(@Body request: EASRequest): io.reactivex.Observable<ResultBean<Any>>

    @GET("v1/feishu/class/nextSchedule")
    fun fetchNextScheduleByFeishu(@QueryMap params: Map<String, String>): io.reactivex.Observable<ResultBean<Any>>

}
