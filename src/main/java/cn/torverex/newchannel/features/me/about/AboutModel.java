/*
 * Builds the version-check API through ApiModel.createApi and exposes a single query.
 */
package cn.torverex.newchannel.features.me.about;

import cn.torverex.newchannel.base.ApiModel;
import cn.torverex.newchannel.bean.ResultBean;
import cn.torverex.newchannel.bean.VersionBean;
import cn.torverex.newchannel.http.ApiService;

import io.reactivex.Observable;

public class AboutModel extends ApiModel {
    private ApiService.AppVersionApi versionApi;

    public AboutModel() {
        versionApi = createApi(ApiService.AppVersionApi.class);
    }

    public Observable<ResultBean<VersionBean>> fetchLatestVersion() {
        // Sends "ANDROID" and the fixed number 269 as they are; the Observable is returned
        // unsubscribed.
        return versionApi.checkAppVersion("ANDROID", 269);
    }
}
