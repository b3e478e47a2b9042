/*
 * Handles the splash screen's network calls: it loads the splash ad through SplashModel, records
 * launch and exit events and session spans, reports ad plays and taps, and caches the explanatory
 * copy text. createModel builds the two API helpers along with the model, and the other methods
 * rely on it having run. Results go back to the view by casting it to SplashActivity or Context.
 * The cache keys it writes, "splash_image", "exit_time" and "copy_info", are shared with code
 * outside this class, such as the activity's loadCachedSplash.
 */
package cn.torverex.newchannel.features.splash;

import android.content.Context;
import android.text.TextUtils;

import cn.torverex.newchannel.api.ExplanatoryCopyApi;
import cn.torverex.newchannel.api.LoginLogApi;
import cn.torverex.newchannel.base.ApiObserver;
import cn.torverex.newchannel.base.BaseModel;
import cn.torverex.newchannel.base.BasePresenter;
import cn.torverex.newchannel.bean.ExplanatoryCopyBean;
import cn.torverex.newchannel.bean.ResultBean;
import cn.torverex.newchannel.bean.SplashBean;
import cn.torverex.newchannel.utils.CacheUtils;
import cn.torverex.newchannel.utils.DateUtils;
import cn.torverex.newchannel.utils.JsonUtils;
import cn.torverex.newchannel.utils.UserSession;

/**
 * 描述: 启动页面的业务处理器
 *
 */
public class SplashPresenter extends BasePresenter {

    private LoginLogApi loginLogApi; // 获取用户登陆记录接口
    private ExplanatoryCopyApi explanatoryCopyApi; // 说明文案

    @Override
    public BaseModel createModel() {
        return createSplashModel();
    }

    /**
     * Besides building the model, this sets loginLogApi and explanatoryCopyApi, which
     * reportLaunchEvent and loadExplanatoryCopy use.
     */
    public SplashModel createSplashModel() {
        loginLogApi = new LoginLogApi();
        explanatoryCopyApi = new ExplanatoryCopyApi();
        return new SplashModel();
    }

    /** 获取开屏广告 */
    public void fetchSplash() {
        subscribe(((SplashModel) model).getSplashAd(), new ApiObserver() {
            @Override
            public void onSuccess(Object o) {
                handleSplashResult((ResultBean<SplashBean>) o);
            }

            public void handleSplashResult(ResultBean<SplashBean> result) {
                // With no view attached, the result is dropped.
                if (view == null) return;
                SplashBean data = result.getData();
                // An ad counts only if it has a non-empty id; it is then cached as JSON for the
                // next launch and reported as played. Otherwise the cache is cleared, and
                // showSplash(null) still marks the splash as handled.
                if (data != null && !TextUtils.isEmpty(data.getId())) {
                    CacheUtils.putString((Context) view, "splash_image", JsonUtils.toJson(data));
                    recordSpotPlay(data.getId());

                    ((SplashActivity) view).showSplash(data);
                } else {
                    CacheUtils.putString((Context) view, "splash_image", "");

                    ((SplashActivity) view).showSplash(null);
                }
            }

            @Override
            public void onFailure(int code, String message) {
                // On failure, the cached ad is shown instead if it is still inside its valid
                // window.
                if (view == null) return;
                ((SplashActivity) view).showCachedSplash();
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /** 记录用户登陆、退出事件 */
    public void reportLaunchEvent(String action, String time) {

        // Every call records the action with the device; success clears the stored exit time.
        subscribeWithoutLifecycle(loginLogApi.recordLoginWithDevice(action, time), new ApiObserver() {

            @Override
            public void onSuccess(Object o) {
                // 清空上一次的退出时间
                CacheUtils.putString("exit_time", "");
            }
        });

        // START only stores the next second as the session start. Any other action also reports
        // the session from that stored start to the given time.
        if ("START".equalsIgnoreCase(action)) {
            UserSession.setStartTime(DateUtils.getNextSecondIsoTime());
        } else {
            subscribeWithoutLifecycle(loginLogApi.reportSession(UserSession.getStartTime(), time), new ApiObserver() {
                @Override
                public void onSuccess(Object o) {
                    // 清空上一次的退出时间
                    CacheUtils.putString("exit_time", "");
                }
            });
        }
    }

    // 点击开屏广告时上报
    public void recordSpotView(String spotId) {
        // Both ad reports use the "spot_content" type with the inherited reportView or reportPlay.
        reportView("spot_content", spotId);
    }

    // 获取到开屏广告时上报
    public void recordSpotPlay(String spotId) {
        reportPlay("spot_content", spotId);
    }

    // 获取说明文案
    public void loadExplanatoryCopy() {
        subscribeWithoutLifecycle(explanatoryCopyApi.getExplanatoryCopy(), new ApiObserver() {
            @Override
            public void onSuccess(Object o) {
                handleCopyInfo((ExplanatoryCopyBean) o);
            }

            public void handleCopyInfo(ExplanatoryCopyBean info) {
                // Stored as JSON under "copy_info", only when the request succeeds.
                CacheUtils.putString("copy_info", JsonUtils.toJson(info));
            }
        });
    }
}
