/*
 * Wraps four UserService calls for the countdown settings, each returning an RxJava Observable
 * that a presenter subscribes to.
 */
package cn.torverex.newchannel.features.me.setting;

import cn.torverex.newchannel.base.ApiModel;
import cn.torverex.newchannel.bean.ResultBean;
import cn.torverex.newchannel.bean.TextBean;
import cn.torverex.newchannel.bean.UserBean;
import cn.torverex.newchannel.bean.request.SendDateRequest;
import cn.torverex.newchannel.http.service.UserService;

/**
 * @description 个人中心 -> 设置 -> 倒计时 Model层
 */
public class SettingTimeModel extends ApiModel {
    /**
     * Created once for each model instance through the base class's createApi.
     */
    UserService api = createApi(UserService.class);

    public io.reactivex.Observable<ResultBean<UserBean>> getSettingInfo() {
        return api.fetchCurrentUser();
    }

    public io.reactivex.Observable<ResultBean<Object>> sendDate(String dateStr) {
        // The date string is wrapped in a SendDateRequest body.
        return api.enableCountdown(new SendDateRequest(dateStr));
    }

    public io.reactivex.Observable<ResultBean<Object>> cancelCountdown() {
        return api.disableCountdown();
    }

    public io.reactivex.Observable<ResultBean<TextBean>> getCountdownText(String dateStr) {
        // The date string is passed straight through as the request argument.
        return api.fetchCountdownText(dateStr);
    }
}
