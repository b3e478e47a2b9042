/*
 * Wraps the two requests of the phone-binding flow as Rx observables: the bind call, which answers
 * with login data, and the fetch of the current user, which the presenter chains after the bind.
 */
package cn.torverex.newchannel.features.bind;

import cn.torverex.newchannel.base.ApiModel;
import cn.torverex.newchannel.base.BaseModel;
import cn.torverex.newchannel.bean.LoginBean;
import cn.torverex.newchannel.bean.ResultBean;
import cn.torverex.newchannel.bean.UserBean;
import cn.torverex.newchannel.bean.request.BindPhoneRequest;
import cn.torverex.newchannel.http.ApiService;
import cn.torverex.newchannel.http.service.UserService;

import io.reactivex.Observable;

public class BindPhoneModel extends ApiModel implements BaseModel {

    private ApiService.PhoneBindApi authApi = createApi(ApiService.PhoneBindApi.class);
    private UserService userApi = createApi(UserService.class);

    public Observable<ResultBean<LoginBean>> bindPhone(String phone, String smsCode, String captcha, String token) {
        // Packs phone, SMS code, captcha answer and captcha token into one request body; empty
        // captcha strings are passed through unchanged.
        return authApi.bindPhone(new BindPhoneRequest(phone, smsCode, captcha, token));
    }

    public Observable<ResultBean<UserBean>> getUserInfo() {
        return userApi.fetchCurrentUser();
    }
}
