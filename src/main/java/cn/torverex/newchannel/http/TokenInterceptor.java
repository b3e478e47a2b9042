/*
 * Inspects each response after it returns. A 401 from a normal endpoint triggers a synchronized
 * token refresh and one retry with the new bearer token, while a 401 from the auth host logs the
 * user out and opens login. A 200 from the main API whose student-number header differs from the
 * local one starts a background fetch of the current user. That fetch updates the session and
 * posts an UpdateUserEvent. NCApplication.channel is shared state marking the switch already
 * started, so parallel responses do not fetch twice.
 */
package cn.torverex.newchannel.http;

import android.text.TextUtils;

import cn.torverex.newchannel.NCApplication;
import cn.torverex.newchannel.bean.LoginBean;
import cn.torverex.newchannel.bean.ResultBean;
import cn.torverex.newchannel.bean.UserBean;
import cn.torverex.newchannel.bean.event.UpdateUserEvent;
import cn.torverex.newchannel.bean.request.RefreshTokenRequest;
import cn.torverex.newchannel.http.service.TokenService;
import cn.torverex.newchannel.http.service.UserService;
import cn.torverex.newchannel.base.ApiObserver;
import cn.torverex.newchannel.utils.ActivityStackManager;
import cn.torverex.newchannel.utils.ToastUtils;
import cn.torverex.newchannel.utils.URLConfig;
import cn.torverex.newchannel.utils.UserSession;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.net.HttpURLConnection;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Retrofit;

/**
 * Token处理器
 */
public class TokenInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        String url = request.url().toString();
        int code = response.code();
        // If the refresh fails, the original 401 response is returned unchanged to the caller.
        if (code == HttpURLConnection.HTTP_UNAUTHORIZED) {
            // The auth host is excluded because the refresh request itself runs through this
            // interceptor. Its 401 lands in the else branch instead of recursing.
            if (!request.url().toString().contains(URLConfig.baseAuth)) {
                if (refreshAccessToken(UserSession.getAccessToken())) {
                    Request old = request;
                    Request.Builder builder = old.newBuilder();
                    // The retry continues from this interceptor's place in the chain, so
                    // HeaderInterceptor does not run again and the new token must be set here.
                    builder.header("Authorization", "Bearer " + UserSession.getAccessToken());
                    // OkHttp allows the retry only once the 401 answer is closed
                    response.close();
                    return chain.proceed(builder.build());
                }
            } else {
                // 认证接口本身返回401，需重新登录
                ToastUtils.show("登录凭证失效，请重新登录");
                ActivityStackManager.getInstance().logout();
                ActivityStackManager.getInstance().startLoginFromCurrent();
            }
        } else {
            if (code == HttpURLConnection.HTTP_OK) {
                if (UserSession.hasUser() &&
                        url.contains(URLConfig.baseUrl) &&
                        !url.contains("/users/me") &&
                        !url.contains("/users/student/bind")) {
                    String studentNo = UserSession.getStudentNumber();
                    String remoteStudentNo = response.header("X-XHD-Student-No");
                    // The comparison ignores case, so local "a12" and header "A12" count as the
                    // same student. A missing header never matches and leads to
                    // switchStudent(null).
                    if (!studentNo.equalsIgnoreCase(remoteStudentNo)) {
                        switchStudent(remoteStudentNo);
                    }
                }
            }
        }
        return response;
    }

    /**
     * 当前请求的服务端学员号与本地不一致时主动从服务端拉取学员信息
     */
    private void switchStudent(String newStudentNo) {
        // Skips when the target is already recorded in channel: both are null, or a non-empty
        // value matches ignoring case. For example, the first response says "B2" while channel is
        // null, so channel becomes "B2" and one fetch starts; a later "b2" returns here. An empty
        // newStudentNo never matches and always proceeds.
        if ((newStudentNo == null && NCApplication.channel == null) ||
                (!TextUtils.isEmpty(newStudentNo) &&
                newStudentNo.equalsIgnoreCase(NCApplication.channel))) {
            return;
        }
        // Recorded before the request so that concurrent mismatches see it at once. Both failure
        // paths reset it to "", which no student number matches, so a later mismatch can retry.
        NCApplication.channel = newStudentNo;
        try {
            // Asking for baseUrl here rebuilds the shared Retrofit if it last pointed at the auth
            // host.
            RxService
                    .RETROFIT
                    .createRetrofit(URLConfig.baseUrl)
                    .create(UserService.class)
                    .fetchCurrentUser()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ApiObserver<ResultBean<UserBean>>() {

                        @Override
                        public void onSuccess(ResultBean<UserBean> t) {
                            onUserResult(t);
                        }

                        public void onUserResult(ResultBean<UserBean> result) {
                            // A success without data changes nothing and shows no toast.
                            if (result.getData() == null) {
                                return;
                            }
                            ToastUtils.show("当前登录学员号已切换");
                            UserSession.setUser(result.getData());
                            EventBus.getDefault().post(new UpdateUserEvent(result.getData()));
                        }

                        @Override
                        public void onFailure(int code, String message) {
                            NCApplication.channel = "";
                            super.onFailure(code, message);
                        }
                    });
        } catch (Exception e) {
            NCApplication.channel = "";
            e.printStackTrace();
        }
    }

    /**
     * 同步方法刷新Token
     */
    private synchronized boolean refreshAccessToken(String oldToken) {
        // Returns true once a token usable for the retry is stored. It runs synchronously on the
        // OkHttp thread that received the 401.
        try {
            String refreshToken = UserSession.getRefreshToken();
            // Because the method is synchronized, concurrent 401s refresh one at a time. Each
            // waiter then finds the stored token changed from the one it failed with and returns
            // true without calling the server again.
            if (!oldToken.equals(UserSession.getAccessToken())) {
                // 说明token已经刷新
                return true;
            }
            // Points the shared Retrofit at the auth host, so the next main-API caller rebuilds
            // it.
            Retrofit mclient = RxService
                    .RETROFIT
                    .createRetrofit(URLConfig.baseAuth);
            TokenService mclientApi = mclient.create(TokenService.class);
            retrofit2.Response<ResultBean<LoginBean>> mclientResult;
            // Without a refresh token the client-token call is used instead. clone gives a fresh
            // Call, since a Retrofit Call may be executed only once.
            if (TextUtils.isEmpty(refreshToken)) {
                mclientResult = mclientApi
                        .fetchClientTokenCall()
                        .clone()
                        .execute();
            } else {
                mclientResult = mclientApi
                        .refreshToken(new RefreshTokenRequest(
                                "refresh_token",
                                refreshToken))
                        .clone()
                        .execute();
            }
            // A 200 whose data is null counts as a failure but, unlike a non-200 answer, does not
            // log out.
            if (mclientResult.code() == HttpURLConnection.HTTP_OK &&
                    mclientResult.body() != null) {
                LoginBean loginBean = mclientResult.body().getData();
                if (loginBean == null) {
                    return false;
                } else {
                    UserSession.saveTokens(loginBean.getAccessToken(),
                            loginBean.getRefreshToken());
                    return true;
                }
            } else {
                // Logs out only when a refresh token is stored, so a failed client-token fetch
                // just leaves the 401 in place.
                if (!TextUtils.isEmpty(UserSession.getRefreshToken())) {
                    ToastUtils.show("登录凭证失效，请重新登录");
                    ActivityStackManager.getInstance().logout();
                    ActivityStackManager.getInstance().startLoginFromCurrent();
                }
            }
        } catch (IOException e) {
            // A network failure ends as false, so the caller returns the original 401. Other
            // exceptions propagate out of intercept.
            e.printStackTrace();
        }
        return false;
    }

}
