package cn.torverex.newchannel.http.service

import cn.torverex.newchannel.bean.ResultBean

import retrofit2.b.u

interface CollectService {

    /**
     * The response data is typed as Any, so callers get no parsed payload.
     */
    @retrofit2.b.f(a = "/collect")
    fun collect(@u params: Map<String, String>): io.reactivex.f<ResultBean<Any>>

}
