package cn.torverex.newchannel.http.service

import cn.torverex.newchannel.bean.CourseCalenderBean
import cn.torverex.newchannel.bean.LessonBean
import cn.torverex.newchannel.bean.ResultBean
import cn.torverex.newchannel.bean.ResultListBean
import cn.torverex.newchannel.bean.request.EASRequest

import retrofit2.b.o
import retrofit2.b.u

interface ClassScheduleService {

    /**
     * Each class/ endpoint has a v1 twin that takes a string map instead of an EASRequest and
     * returns the same bean types.
     */
    @o(a = "class/schedule")
    fun fetchSchedule(@retrofit2.b.a request: EASRequest): io.reactivex.f<ResultListBean<LessonBean>>

    @retrofit2.b.f(a = "v1/feishu/class/schedule")
    fun fetchScheduleByFeishu(@u params: Map<String, String>): io.reactivex.f<ResultListBean<LessonBean>>

    @o(a = "class/calenderAllSchedule")
    fun fetchCalendar(@retrofit2.b.a request: EASRequest): io.reactivex.f<ResultListBean<CourseCalenderBean>>

    @retrofit2.b.f(a = "v1/feishu/class/calenderAllSchedule")
    fun fetchCalendarByFeishu(@u params: Map<String, String>):
            io.reactivex.f<ResultListBean<CourseCalenderBean>>

    /**
     * The next schedule comes back as Any, so callers must interpret the data themselves.
     */
    @o(a = "class/nextSchedule")
    fun fetchNextSchedule(@retrofit2.b.a request: EASRequest): io.reactivex.f<ResultBean<Any>>

    @retrofit2.b.f(a = "v1/feishu/class/nextSchedule")
    fun fetchNextScheduleByFeishu(@u params: Map<String, String>): io.reactivex.f<ResultBean<Any>>

}
