/*
 * Wraps the captcha endpoint: the constructor builds the service through ApiModel.createApi, and
 * getCaptcha forwards length and size unchanged, returning the service's Observable.
 */
package cn.torverex.newchannel.api;

import cn.torverex.newchannel.base.ApiModel;
import cn.torverex.newchannel.bean.CaptchaBean;
import cn.torverex.newchannel.bean.ResultBean;
import cn.torverex.newchannel.http.ApiService;
import io.reactivex.Observable;

public class CaptchaApi extends ApiModel{
    private ApiService.CaptchaApi service;

    public CaptchaApi(){
        service=createApi(ApiService.CaptchaApi.class);
    }

    public Observable<ResultBean<CaptchaBean>> getCaptcha(int length,int size){
        return service.getCaptcha(length,size);
    }
}
