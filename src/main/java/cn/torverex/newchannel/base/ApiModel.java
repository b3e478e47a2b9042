/*
 * Builds the network service interfaces the app uses and sends usage reports to the collect
 * endpoint. Each create method first checks the interface, then asks the shared RxService client
 * for an instance aimed at one base URL. The collect service is built once, when an ApiModel is
 * constructed. Each reporting method starts from a fresh map of device and location parameters,
 * adds the user id and event fields, and returns CollectService.collect's Observable without
 * subscribing to it.
 */
package cn.torverex.newchannel.base;

import android.os.Build;

import cn.torverex.newchannel.bean.ResultBean;
import cn.torverex.newchannel.http.RxService;
import cn.torverex.newchannel.http.service.CollectService;
import cn.torverex.newchannel.utils.CommonUtils;
import cn.torverex.newchannel.utils.URLConfig;
import cn.torverex.newchannel.utils.UserSession;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

/**
 * API基类
 */
public class ApiModel implements BaseModel {

    /**
     * Set when the ApiModel is constructed, so every report from this instance goes to the
     * baseUrlCollect host.
     */
    private CollectService apiService = createStaticApi(CollectService.class);

    public <T> T createApi(Class<T> service) {
        // Uses the client's default base URL; the other create methods differ only in the URL they
        // pass.
        validateApiInterface(service);
        return RxService.RETROFIT.createRetrofit().create(service);
    }

    public <T> T createRemoteApi(Class<T> service) {
        validateApiInterface(service);
        return RxService.RETROFIT.createRetrofit(URLConfig.baseEas).create(service);
    }

    public <T> T createAuthApi(Class<T> service) {
        validateApiInterface(service);
        return RxService.RETROFIT.createRetrofit(URLConfig.baseAuth).create(service);
    }

    public <T> T createUploadApi(Class<T> service) {
        validateApiInterface(service);
        return RxService.RETROFIT.createRetrofit(URLConfig.baseUrlCopy).create(service);
    }

    public <T> T createStaticApi(Class<T> service) {
        validateApiInterface(service);
        return RxService.RETROFIT.createRetrofit(URLConfig.baseUrlCollect).create(service);
    }

    /**
     * Throws IllegalArgumentException for a class, or for an interface that extends another,
     * before any client is built.
     */
    public <T> void validateApiInterface(Class<T> service) {
        if (!service.isInterface()) {
            throw new IllegalArgumentException("API declarations must be interfaces.");
        }
        if (service.getInterfaces().length > 0) {
            throw new IllegalArgumentException("API interfaces must not extend other interfaces.");
        }
    }

    //同步session数据
    public Observable<ResultBean<Object>> reportSession(String start, String end) {
        Map<String, String> map = buildCommonParams();


        map.put("uid", UserSession.getUserId());
        map.put("action", "session");
        map.put("start_time", start);
        map.put("end_time", end);
        return apiService.collect(map);
    }


    //同步事件
    public Observable<ResultBean<Object>> reportEvent(String action, String object, String oid) {
        Map<String, String> map = buildCommonParams();
        map.put("uid", UserSession.getUserId());
        // For example, reportEvent("share", "article", "42") sends the common keys plus uid,
        // action=share, object=article and oid=42.
        map.put("action", action);
        map.put("object", object);
        map.put("oid", oid);
        return apiService.collect(map);
    }

    /**
     * Returns a new HashMap on each call, so callers can add keys without affecting other
     * requests.
     */
    public Map<String, String> buildCommonParams() {
        Map<String, String> map = new HashMap<>();
        map.put("ft", "android");
        map.put("fv", "2.6.9");

        map.put("db", Build.BRAND);
        map.put("dm", Build.MODEL);
        map.put("dt", CommonUtils.getAndroidId());
        map.put("lat", UserSession.getLocationLat());
        map.put("lng", UserSession.getLocationLng());
        return map;
    }
}
