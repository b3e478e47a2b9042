/*
 * Fetches the explanatory copy through a service built with createUploadApi rather than createApi,
 * unlike the other API wrappers here, and its result is not wrapped in ResultBean.
 */
package cn.torverex.newchannel.api;

import cn.torverex.newchannel.base.ApiModel;
import cn.torverex.newchannel.bean.ExplanatoryCopyBean;
import cn.torverex.newchannel.http.ApiService;
import io.reactivex.Observable;

public class ExplanatoryCopyApi extends ApiModel {
    ApiService.CopyApi service;

    public ExplanatoryCopyApi() {
        service=createUploadApi(ApiService.CopyApi.class);
    }

    public Observable<ExplanatoryCopyBean> getExplanatoryCopy(){
        return service.getExplanatoryCopy();
    }
}
