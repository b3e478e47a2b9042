/*
 * Handles the network side of phone binding for BindPhoneActivity. bindPhone sends the bind
 * request and saves the returned tokens, then fetches and stores the user and chooses the next
 * screen. sendSms requests an SMS code, with a captcha answer when one is given. loadCaptcha
 * fetches an image and hands it to the inline row or to the dialog by scene. A failure with code
 * 4001 leads into loadCaptcha, so a captcha round trip ends with the activity calling sendSms or
 * bindPhone again.
 */
package cn.torverex.newchannel.features.bind;

import android.content.Context;
import android.text.TextUtils;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.api.CaptchaApi;
import cn.torverex.newchannel.api.SendCodeApi;
import cn.torverex.newchannel.base.ApiObserver;
import cn.torverex.newchannel.base.BasePresenter;
import cn.torverex.newchannel.bean.CaptchaBean;
import cn.torverex.newchannel.bean.LoginBean;
import cn.torverex.newchannel.bean.ResultBean;
import cn.torverex.newchannel.bean.UserBean;
import cn.torverex.newchannel.bean.event.UpdateUserEvent;
import cn.torverex.newchannel.bean.request.SendCodeRequest;
import cn.torverex.newchannel.features.login.LoginActivity;
import cn.torverex.newchannel.umeng.UmengSdk;
import cn.torverex.newchannel.utils.ActivityStackManager;
import cn.torverex.newchannel.utils.CommonUtils;
import cn.torverex.newchannel.utils.NetworkUtils;
import cn.torverex.newchannel.utils.UserSession;

import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 描述：绑定手机
 */
public class BindPhonePresenter extends BasePresenter {

    private SendCodeApi smsModel;
    private CaptchaApi captchaModel;

    @Override
    public BindPhoneModel createModel() {
        // sendSms and loadCaptcha use these two fields, which are set only here, next to the
        // model.
        smsModel = new SendCodeApi();
        captchaModel = new CaptchaApi();
        return new BindPhoneModel();
    }

    public void bindPhone(String phone, String verifyCode, String captchaCode, String captchaToken) {
        // Only the SMS code is checked here; the activity enforces a valid phone by keeping submit
        // disabled until there is one.
        if (TextUtils.isEmpty(verifyCode)) {
            showToast(R.string.please_input_sms_code);
            return;
        }
        ((BindPhoneActivity) view).showLoading();
        ((BindPhoneModel) model).bindPhone(phone, verifyCode, captchaCode, captchaToken)
                .subscribeOn(Schedulers.io())
                .flatMap(new io.reactivex.functions.Function<ResultBean<LoginBean>, ObservableSource<ResultBean<UserBean>>>() {
                    @Override
                    public ObservableSource<ResultBean<UserBean>> apply(ResultBean<LoginBean> resultBean) throws Exception {
                        // Runs on the io thread before the user fetch, so the tokens are stored
                        // first.
                        UserSession.saveTokens(resultBean.getData().getAccessToken(),
                                resultBean.getData().getRefreshToken());
                        return ((BindPhoneModel) model).getUserInfo();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ApiObserver<ResultBean<UserBean>>() {
                    @Override
                    public void onSuccess(ResultBean<UserBean> resultBean) {
                        handleUser(resultBean);
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        // On 4001 the loading indicator stays up until the captcha request's
                        // onFinished hides it.
                        if (view == null) return;
                        // 4001 asks for an image captcha
                        if (code == 4001) {
                            ((BindPhoneActivity) view).loadCaptcha("bind_phone");
                        } else {
                            ((BindPhoneActivity) view).hideLoading();
                        }
                        showToast(message);
                    }

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onFinished() {

                    }

                    // Stores the user and notifies listeners before the view check, so these steps
                    // run even if the screen is gone.
                    public void handleUser(ResultBean<UserBean> resultBean) {
                        UserBean userBean = resultBean.getData();
                        UserSession.setUser(userBean);
                        org.greenrobot.eventbus.EventBus.getDefault().post(new UpdateUserEvent(userBean));
                        UmengSdk.registerPush((Context) getView());
                        if (view == null) return;
                        ((BindPhoneActivity) view).hideLoading();
                        // Closes the login screen beneath this one. A user who already has a
                        // student number just leaves; otherwise the student binding screen
                        // follows.
                        ActivityStackManager.getInstance().finishActivity(LoginActivity.class);
                        if (!TextUtils.isEmpty(userBean.getStudentNumber())){
                            ((BindPhoneActivity) view).finish();
                        }else {
                            ((BindPhoneActivity) view).goToBindStudent();
                        }
                    }
                });
    }

    public void requestSmsCode(String phone) {
        // Plain request from the countdown button: the empty captcha and token are left off the
        // request.
        sendSms(phone, "", "");
    }

    public void sendSms(String phone, String captcha, String token) {
        // The checks run in order, phone then network; either failure only shows a toast, so no
        // countdown starts.
        if (TextUtils.isEmpty(phone) || !CommonUtils.isValidPhone(phone)) {
            showToast(R.string.phone_number_is_error);
            return;
        }
        if (!NetworkUtils.isNetworkAvailable((Context) view)) {
            showToast(R.string.net_error);
            return;
        }

        ((BindPhoneActivity) view).focusVerifyInput();
        ((BindPhoneActivity) view).startCountdown();
        // The countdown is already running before this request, so a failure has to undo it; every
        // request from here carries the purpose string "BIND".
        SendCodeRequest request = new SendCodeRequest(phone, "BIND");
        // The captcha answer and token are set only when they are non-empty, as when sendSmsCode
        // passes the dialog's answer.
        if (!TextUtils.isEmpty(captcha)) request.setSecret(captcha);
        if (!TextUtils.isEmpty(token)) request.setToken(token);
        ((BindPhoneActivity) view).showLoading();
        subscribe(smsModel.sendCode(request),
                new ApiObserver<ResultBean>() {
                    @Override
                    public void onSuccess(ResultBean resultBean) {
                        handleSmsSent(resultBean);
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        if (view == null) return;
                        // 4001 opens the dialog through scene "code"; the countdown keeps running
                        // until the dialog is cancelled or another failure resets it.
                        if (code == 4001) {
                            ((BindPhoneActivity) view).loadCaptcha("code");
                        } else {
                            ((BindPhoneActivity) view).resetCountdown();
                            ((BindPhoneActivity) view).hideLoading();
                        }
                        showToast(message);
                    }

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onFinished() {

                    }

                    public void handleSmsSent(ResultBean resultBean) {
                        if (view != null) ((BindPhoneActivity) view).hideLoading();
                    }
                });
    }

    public void loadCaptcha(String scene, int width, int height) {
        // Only width and height reach the server; the observer keeps scene to route the image.
        subscribe(captchaModel.getCaptcha(width, height), new ApiObserver<ResultBean<CaptchaBean>>() {
            @Override
            public void onSuccess(ResultBean<CaptchaBean> captchaBeanResultBean) {
                handleCaptcha(captchaBeanResultBean);
            }

            @Override
            public void onFailure(int code, String message) {
                showToast(message);
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFinished() {
                // Ends the loading indicator left open by a 4001 failure of bindPhone or sendSms.
                if (view != null) ((BindPhoneActivity) view).hideLoading();
            }

            public void handleCaptcha(ResultBean<CaptchaBean> captchaBeanResultBean) {
                if (view == null) return;
                CaptchaBean bean = captchaBeanResultBean.getData();
                // Only exactly "bind_phone" goes to the inline row; every other scene, such as
                // "code", goes to the dialog.
                if ("bind_phone".equals(scene)) {
                    ((BindPhoneActivity) view).showCaptchaImage(bean);
                } else {
                    ((BindPhoneActivity) view).showVerifyDialog(bean);
                }
            }
        });
    }

}
