/*
 * Sends a verification code: the constructor builds the VerifyCodeApi service via createApi, and
 * sendCode passes the caller's SendCodeRequest through unchanged.
 */
package cn.torverex.newchannel.api;

import cn.torverex.newchannel.base.ApiModel;
import cn.torverex.newchannel.bean.ResultBean;
import cn.torverex.newchannel.bean.request.SendCodeRequest;
import cn.torverex.newchannel.http.ApiService;
import io.reactivex.Observable;

public class SendCodeApi extends ApiModel {

    private ApiService.VerifyCodeApi service;

    public SendCodeApi() {
        service = createApi(ApiService.VerifyCodeApi.class);
    }

    public Observable<ResultBean> sendCode(SendCodeRequest request) {
        return service.sendVerifyCode(request);
    }

}
