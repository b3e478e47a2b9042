/*
 * Provides the login network calls. Phone-and-code login and WeChat login go through the API built
 * by createAuthApi, and the current-user query goes through the UserService client built by
 * createApi. Each method wraps its arguments in a request object where needed and returns the
 * service's Observable without subscribing, leaving that to the caller.
 */
package cn.torverex.newchannel.features.login;

import cn.torverex.newchannel.base.ApiModel;
import cn.torverex.newchannel.base.BaseModel;
import cn.torverex.newchannel.bean.LoginBean;
import cn.torverex.newchannel.bean.ResultBean;
import cn.torverex.newchannel.bean.UserBean;
import cn.torverex.newchannel.bean.request.BindPhoneRequest;
import cn.torverex.newchannel.bean.request.LoginWechatRequest;
import cn.torverex.newchannel.http.ApiService;
import cn.torverex.newchannel.http.service.UserService;

public class LoginModel extends ApiModel implements BaseModel {
    private ApiService.LoginApi accountApi;
    private UserService userApi;

    public LoginModel() {
        // Both clients are built once per model instance and reused by every call.
        accountApi = createAuthApi(ApiService.LoginApi.class);
        userApi = createApi(UserService.class);
    }

    /**
     * 验证码登录
     */
    public io.reactivex.Observable<ResultBean<LoginBean>> bindPhone(String phone, String verifyCode, String captcha,
                                              String token) {
        // Sent to loginByPhone as one BindPhoneRequest holding the phone, SMS code, captcha text
        // and captcha token, in that order.
        return accountApi.loginByPhone(new BindPhoneRequest(phone, verifyCode, captcha, token));
    }

    /**
     * 微信登录
     */
    public io.reactivex.Observable<ResultBean<LoginBean>> loginWechat(String code) {
        // Only the code is sent, wrapped in a LoginWechatRequest.
        return accountApi.loginByWechat(new LoginWechatRequest(code));
    }

    /**
     * 获取用户信息
     */
    public io.reactivex.Observable<ResultBean<UserBean>> getUserInfo() {
        // Uses the UserService client, not the auth client that the two login calls use.
        return userApi.fetchCurrentUser();
    }
}
