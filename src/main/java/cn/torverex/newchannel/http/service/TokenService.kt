package cn.torverex.newchannel.http.service

import cn.torverex.newchannel.bean.LoginBean
import cn.torverex.newchannel.bean.ResultBean
import cn.torverex.newchannel.bean.request.RefreshTokenRequest

import retrofit2.Call
import retrofit2.b.o

interface TokenService {

    /**
     * Both client-credential methods use this path. Choose by return type: a Call here,
     * io.reactivex.f below.
     */
    @o(a = "/v2/tokens/client_credentials")
    fun fetchClientTokenCall(): Call<ResultBean<LoginBean>>

    @o(a = "/v2/tokens/client_credentials")
    fun fetchClientToken(): io.reactivex.f<ResultBean<LoginBean>>

    @o(a = "v2/tokens/refresh")
    fun refreshToken(@retrofit2.b.a body: RefreshTokenRequest): Call<ResultBean<LoginBean>>

}
