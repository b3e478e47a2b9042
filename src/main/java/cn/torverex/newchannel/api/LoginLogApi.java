/*
 * Records logins: recordLogin stamps the current ISO time from DateUtils and delegates to
 * recordLoginWithDevice, which adds the Android ID from CommonUtils and posts one LoginLogRequest.
 */
package cn.torverex.newchannel.api;

import cn.torverex.newchannel.base.ApiModel;
import cn.torverex.newchannel.bean.ResultBean;
import cn.torverex.newchannel.bean.request.LoginLogRequest;
import cn.torverex.newchannel.http.ApiService;
import cn.torverex.newchannel.utils.CommonUtils;
import cn.torverex.newchannel.utils.DateUtils;
import io.reactivex.Observable;

/**
 * @title: 登录日志
 */

public class LoginLogApi extends ApiModel {

    private ApiService.LoginLogApi service;

    public LoginLogApi() {
        service = createApi(ApiService.LoginLogApi.class);
    }

    public Observable<ResultBean> recordLogin(String userId) {
        return recordLoginWithDevice(userId, DateUtils.getCurrentIsoTime());
    }

    /**
     * Use this overload to supply a login time other than now; the device ID is still read at call
     * time.
     */
    public Observable<ResultBean> recordLoginWithDevice(String userId, String loginTime) {
        return service.recordLoginLog(new LoginLogRequest(userId, loginTime, CommonUtils.getAndroidId()));
    }

}
