/*
 * Data layer for the splash screen: it builds the splash-ad API from ApiService at construction
 * and returns the launch-screen ad request as an Observable for the presenter to subscribe to.
 */
package cn.torverex.newchannel.features.splash;

import cn.torverex.newchannel.base.ApiModel;
import cn.torverex.newchannel.bean.ResultBean;
import cn.torverex.newchannel.bean.SplashBean;
import cn.torverex.newchannel.http.ApiService;

import io.reactivex.Observable;

/**
 * 描述: 启动页的数据模块
 *
 */
public class SplashModel extends ApiModel {

    // 获取开屏广告
    ApiService.SplashAdApi splashAdApi = createApi(ApiService.SplashAdApi.class);

    /** 获取开屏广告 */
    public Observable<ResultBean<SplashBean>> getSplashAd() {
        return splashAdApi.getLaunchScreenAds();
    }

}
