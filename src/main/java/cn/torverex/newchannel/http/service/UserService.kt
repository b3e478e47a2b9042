package cn.torverex.newchannel.http.service

import cn.torverex.newchannel.bean.BranchActionBean
import cn.torverex.newchannel.bean.ResultBean
import cn.torverex.newchannel.bean.ResultListBean
import cn.torverex.newchannel.bean.TextBean
import cn.torverex.newchannel.bean.UserBean
import cn.torverex.newchannel.bean.UserStudentBean
import cn.torverex.newchannel.bean.request.SendDateRequest
import cn.torverex.newchannel.bean.request.StudentRequest

import retrofit2.b.o
import retrofit2.b.t

interface UserService {

    @retrofit2.b.f(a = "v1/feishu/user/me")
    fun fetchCurrentUser(): io.reactivex.f<ResultBean<UserBean>>

    /**
     * Countdown data is parsed into UserBean, the same type as the current user.
     */
    @retrofit2.b.f(a = "v2/countdown")
    fun fetchCountdown(): io.reactivex.f<ResultBean<UserBean>>

    /**
     * Enabling takes a SendDateRequest. Disabling takes no arguments.
     */
    @o(a = "v2/countdown/enabled")
    fun enableCountdown(@retrofit2.b.a request: SendDateRequest): io.reactivex.f<ResultBean<Any>>

    @o(a = "v2/countdown/disabled")
    fun disableCountdown(): io.reactivex.f<ResultBean<Any>>

    /**
     * type is passed through as a raw string, with no check here.
     */
    @retrofit2.b.f(a = "v2/countdown/text")
    fun fetchCountdownText(@t(a = "type") type: String): io.reactivex.f<ResultBean<TextBean>>

    @retrofit2.b.f(a = "v2/users/students")
    fun fetchStudents(): io.reactivex.f<ResultListBean<UserStudentBean>>

    /**
     * Returns the student list in the same shape as fetchStudents.
     */
    @o(a = "v2/users/students/change")
    fun changeStudents(@retrofit2.b.a request: StudentRequest): io.reactivex.f<ResultListBean<UserStudentBean>>

    @retrofit2.b.f(a = "v2/activities/referral")
    fun fetchReferralActivities(): io.reactivex.f<ResultListBean<BranchActionBean>>

}
