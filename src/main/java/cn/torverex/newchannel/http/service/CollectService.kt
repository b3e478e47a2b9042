/*
 * A single GET to /collect with query pairs supplied by the caller; an empty map adds no query
 * parameters.
 */
package cn.torverex.newchannel.http.service

import cn.torverex.newchannel.bean.ResultBean

import retrofit2.http.QueryMap
import retrofit2.http.GET

interface CollectService {

    @GET("/collect")
    fun collect(@QueryMap params: Map<String, String>): io.reactivex.Observable<ResultBean<Any>>

}
