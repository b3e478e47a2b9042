/*
 * Drives the login screen's network work: SMS-code login followed by a profile fetch, sending SMS
 * codes, loading captcha data and reporting a login record. Each public method checks its input or
 * the view, shows loading on LoginActivity, runs an RxJava request, then turns success or failure
 * into LoginActivity calls and toasts. The three API fields are assigned only in createModel, so
 * they stay null until it has run; login itself goes through the LoginModel held in model. A
 * failure code of 4001 hands control back to the activity's sendCode, with "login" from the login
 * path and "code" from the send-code path.
 */
package cn.torverex.newchannel.features.login;

import android.content.Context;
import android.text.TextUtils;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.api.CaptchaApi;
import cn.torverex.newchannel.api.LoginLogApi;
import cn.torverex.newchannel.api.SendCodeApi;
import cn.torverex.newchannel.base.ApiObserver;
import cn.torverex.newchannel.base.BasePresenter;
import cn.torverex.newchannel.bean.CaptchaBean;
import cn.torverex.newchannel.bean.LoginBean;
import cn.torverex.newchannel.bean.ResultBean;
import cn.torverex.newchannel.bean.UserBean;
import cn.torverex.newchannel.bean.event.UpdateUserEvent;
import cn.torverex.newchannel.bean.request.SendCodeRequest;
import cn.torverex.newchannel.umeng.UmengSdk;
import cn.torverex.newchannel.utils.CacheUtils;
import cn.torverex.newchannel.utils.CommonUtils;
import cn.torverex.newchannel.utils.DateUtils;
import cn.torverex.newchannel.utils.NetworkUtils;
import cn.torverex.newchannel.utils.UserSession;

import com.umeng.analytics.MobclickAgent;

import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 登录 Presenter
 */
public class LoginPresenter extends BasePresenter {
    /**
     * Used only by sendSmsCode to request an SMS code.
     */
    private SendCodeApi codeRepository;
    /**
     * Used only by loadCaptcha to fetch captcha data.
     */
    private CaptchaApi accountRepository;
    /**
     * Used only by syncStartupConfig to report the "START" record.
     */
    private LoginLogApi startupRepository;

    @Override
    public LoginModel createModel() {
        // The API clients are created here next to the model, so no request method should run
        // before createModel.
        startupRepository = new LoginLogApi();
        codeRepository = new SendCodeApi();
        accountRepository = new CaptchaApi();
        return new LoginModel();
    }

    /**
     * 手机号登录
     */
    public void loginWithSmsCode(String phone, String code, String secret, String token) {
        // An empty code stops with a toast before any request; the phone number is not checked on
        // this path.
        if (TextUtils.isEmpty(code)) {
            showToast(R.string.please_input_sms_code);
            return;
        }
        // The view is checked before the first cast to LoginActivity; with no view, nothing is
        // sent.
        if (null == view) {
            return;
        }
        ((LoginActivity) view).showLoading();
        ((LoginModel) model).bindPhone(phone, code, secret, token)
                .subscribeOn(Schedulers.io())
                // 1.登录成功后去获取用户信息
                .flatMap((io.reactivex.functions.Function<ResultBean<LoginBean>, ObservableSource<ResultBean<UserBean>>>) r -> {
                    // This runs only after bindPhone succeeds, because flatMap is not reached on
                    // an error. Tokens are stored before getUserInfo is subscribed, and a failure
                    // in either request ends in the same onFailure.
                    UserSession.saveTokens(r.getData().getAccessToken(), r.getData().getRefreshToken());
                    return ((LoginModel) model).getUserInfo();
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ApiObserver<ResultBean<UserBean>>() {
                    // onStart and onFinished do nothing; loading is hidden inside onSuccess or
                    // onFailure instead.
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(ResultBean<UserBean> r) {
                        //2.保存用户信息
                        UserBean userBean = r.getData();
                        // Saving the user, posting UpdateUserEvent, push registration and
                        // syncStartupConfig all happen before the view check below, so they run
                        // even if the screen has gone.
                        UserSession.setUser(userBean);
                        org.greenrobot.eventbus.EventBus.getDefault().post(new UpdateUserEvent(userBean));
                        // 注册设备到推送
                        UmengSdk.registerPush((Context) getView());
                        // 登录成功后同步配置
                        syncStartupConfig();
                        // 3.绑定学号
                        if (null == view) {
                            return;
                        }
                        ((LoginActivity) view).hideLoading();
                        // The cached flag defaults to false. For example, an empty student number
                        // with the flag false opens goBindStudent; an empty number with the flag
                        // true, or any non-empty number, finishes the activity.
                        boolean notBindStudent = CacheUtils.getBoolean((Context) view, "is_not_bind_student", false);
                        if (TextUtils.isEmpty(userBean.getStudentNumber()) && !notBindStudent) {
                            ((LoginActivity) view).goBindStudent();
                        } else {
                            ((LoginActivity) view).finish();
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        // The session user is cleared only while the view is attached; the toast
                        // below is shown in every case.
                        if (null != view) {
                            //清除账号信息
                            UserSession.clearUser();
                            // For code 4001, loading is left visible while the activity's
                            // sendCode("login") takes over; any other code hides it.
                            if (code == 4001) {
                                ((LoginActivity) view).sendCode("login");
                            } else {
                                ((LoginActivity) view).hideLoading();
                            }
                        }
                        showToast(msg);
                    }

                    @Override
                    public void onFinished() {

                    }
                });
    }

    /**
     * Passes empty secret and token, which sendSmsCode then leaves off the request.
     */
    public void requestSmsCode(String phone) {
        sendSmsCode(phone, "", "");
    }

    /**
     * 发送短信验证码
     */
    public void sendSmsCode(String phone, String overId, String tid) {
        // Both the phone check and the network check stop with a toast before any UI change or
        // request.
        if (TextUtils.isEmpty(phone) || !CommonUtils.isValidPhone(phone)) {
            showToast(R.string.phone_number_is_error);
            return;
        }
        if (!NetworkUtils.isNetworkConnected((Context) view)) {
            showToast(R.string.net_error);
            return;
        }
        // The countdown starts before the request goes out, so onFailure resets it for every code
        // except 4001.
        MobclickAgent.onEvent((Context) view, "getVcode");
        ((LoginActivity) view).focusVerify();
        ((LoginActivity) view).startCountdown();
        // The request type is always "LOGIN"; secret and token are set only when non-empty.
        SendCodeRequest request = new SendCodeRequest(phone, "LOGIN");
        if (!TextUtils.isEmpty(overId)) {
            request.setSecret(overId);
        }
        if (!TextUtils.isEmpty(tid)) {
            request.setToken(tid);
        }
        ((LoginActivity) view).showLoading();
        subscribe(codeRepository.sendCode(request), new ApiObserver() {

            @Override
            public void onSuccess(Object response) {
                onCodeSent((ResultBean) response);
            }

            public void onCodeSent(ResultBean response) {
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFailure(int code, String error) {
                if (null == view) {
                    return;
                }
                // Code 4001 calls sendCode("code") and keeps the countdown running; other codes
                // reset it.
                if (code == 4001) {
                    ((LoginActivity) view).sendCode("code");
                } else {
                    ((LoginActivity) view).resetCountdown();
                }
                showToast(error);
            }

            @Override
            public void onFinished() {
                // Loading is hidden here after success or failure, but only while the view is
                // still attached.
                if (null != view) {
                    ((LoginActivity) view).hideLoading();
                }
            }
        });
    }

    /**
     * 获取验证数据
     */
    public void loadCaptcha(String type, int w, int h) {
        // The width and height go straight to the captcha request; type is read only when the
        // result arrives.
        subscribe(accountRepository.getCaptcha(w, h), new ApiObserver() {

            @Override
            public void onSuccess(Object response) {
                onCaptchaLoaded((ResultBean<CaptchaBean>) response);
            }

            public void onCaptchaLoaded(ResultBean<CaptchaBean> response) {
                if (null == view) {
                    return;
                }
                CaptchaBean result = response.getData();
                // Only "login" opens showCaptcha; any other type, null included, opens
                // showVerifyDialog.
                if ("login".equals(type)) {
                    ((LoginActivity) view).showCaptcha(result);
                } else {
                    ((LoginActivity) view).showVerifyDialog(result);
                }
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFailure(int code, String error) {
                // A failure only shows a toast; neither captcha view is opened.
                showToast(error);
            }

            @Override
            public void onFinished() {
                if (null != view) {
                    ((LoginActivity) view).hideLoading();
                }
            }
        });
    }

    /**
     * 登录成功后调用，记录启动时间并上报启动记录
     */
    public void syncStartupConfig() {
        // 记录用户本次登录时间
        UserSession.setStartTime(DateUtils.getCurrentIsoTime());
        // The start time is saved locally before the report is sent. The report uses
        // subscribeWithoutLifecycle rather than subscribe, and its observer ignores the response.
        subscribeWithoutLifecycle(startupRepository.recordLogin("START"), new ApiObserver() {
            @Override
            public void onSuccess(Object response) {

            }
        });
    }
}
