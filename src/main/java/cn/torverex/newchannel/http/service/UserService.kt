/*
 * Retrofit endpoints for the current user: the profile under v1/feishu, countdown settings (read,
 * enable with a SendDateRequest, disable, text by type), the student list and switching students,
 * and referral activities. No path has a leading slash, so each one is appended to the base URL's
 * path.
 */
package cn.torverex.newchannel.http.service

import cn.torverex.newchannel.bean.BranchActionBean
import cn.torverex.newchannel.bean.ResultBean
import cn.torverex.newchannel.bean.ResultListBean
import cn.torverex.newchannel.bean.TextBean
import cn.torverex.newchannel.bean.UserBean
import cn.torverex.newchannel.bean.UserStudentBean
import cn.torverex.newchannel.bean.request.SendDateRequest
import cn.torverex.newchannel.bean.request.StudentRequest

import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Body
import retrofit2.http.GET

interface UserService {

    @GET("v1/feishu/user/me")
    fun fetchCurrentUser(): io.reactivex.Observable<ResultBean<UserBean>>

    @GET("v2/countdown")
    fun fetchCountdown(): io.reactivex.Observable<ResultBean<UserBean>>

    @POST("v2/countdown/enabled")
    fun enableCountdown(@Body request: SendDateRequest): io.reactivex.Observable<ResultBean<Any>>

    /**
     * Unlike enableCountdown, this call takes no body and no parameters.
     */
    @POST("v2/countdown/disabled")
    fun disableCountdown(): io.reactivex.Observable<ResultBean<Any>>

    @GET("v2/countdown/text")
    fun fetchCountdownText(@Query("type") type: String): io.reactivex.Observable<ResultBean<TextBean>>

    @GET("v2/users/students")
    fun fetchStudents(): io.reactivex.Observable<ResultListBean<UserStudentBean>>

    /**
     * Returns a list wrapper of UserStudentBean, the same type as fetchStudents, rather than a
     * single student.
     */
    @POST("v2/users/students/change")
    fun changeStudents(@Body request: StudentRequest): io.reactivex.Observable<ResultListBean<UserStudentBean>>

    @GET("v2/activities/referral")
    fun fetchReferralActivities(): io.reactivex.Observable<ResultListBean<BranchActionBean>>

}
