/*
 * Wraps the API's image history endpoint. getImages asks for the given page, twenty items at a
 * time, under a fixed numeric id, and returns the request as an Observable.
 */
package cn.torverex.newchannel.features.home.image;

import cn.torverex.newchannel.base.ApiModel;
import cn.torverex.newchannel.bean.ResultListBean;
import cn.torverex.newchannel.bean.ServiceImagesBean;
import cn.torverex.newchannel.http.ApiService;

import io.reactivex.Observable;

public class ImageModel extends ApiModel {

    private ApiService.SplashAdApi api;

    public ImageModel() {
        api = createApi(ApiService.SplashAdApi.class);
    }

    public Observable<ResultListBean<ServiceImagesBean>> getImages(int page) {
        return api.getServiceImageHistory(624436073204051970L, page, 20);
    }
}
