/*
 * Token endpoints. The client-credentials token is offered both as a Call, which can be executed
 * synchronously or enqueued, and as an Observable. Refresh posts a RefreshTokenRequest and returns
 * a Call.
 */
package cn.torverex.newchannel.http.service

import cn.torverex.newchannel.bean.LoginBean
import cn.torverex.newchannel.bean.ResultBean
import cn.torverex.newchannel.bean.request.RefreshTokenRequest

import retrofit2.Call
import retrofit2.http.POST
import retrofit2.http.Body

interface TokenService {

    @POST("/v2/tokens/client_credentials")
    fun fetchClientTokenCall(): Call<ResultBean<LoginBean>>

    @POST("/v2/tokens/client_credentials")
    fun fetchClientToken(): io.reactivex.Observable<ResultBean<LoginBean>>

    @POST("v2/tokens/refresh")
    fun refreshToken(@Body body: RefreshTokenRequest): Call<ResultBean<LoginBean>>

}
