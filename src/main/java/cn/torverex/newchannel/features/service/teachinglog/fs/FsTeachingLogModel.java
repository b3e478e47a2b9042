/*
 * Chooses which list endpoint the teaching-log screen calls and always requests pages of 20.
 */
package cn.torverex.newchannel.features.service.teachinglog.fs;

import cn.torverex.newchannel.base.ApiModel;
import cn.torverex.newchannel.bean.FSTeachingLogBean;
import cn.torverex.newchannel.bean.ResultBean;
import cn.torverex.newchannel.http.ApiService;

import io.reactivex.Observable;

public class FsTeachingLogModel extends ApiModel {
    ApiService.TeachingLogApi api = createApi(ApiService.TeachingLogApi.class);

    public Observable<ResultBean<FSTeachingLogBean>> fetchTeachingLogs(String type, String nextPage) {
        // Only a type equal to FsTeachingLogActivity.getTeachingLogType() loads teaching logs. Any
        // other value, including null, loads teaching feedback.
        if (FsTeachingLogActivity.getTeachingLogType().equals(type)) {
            return api.getFeishuTeachingLogs(nextPage, 20);
        } else {
            return api.getFeishuTeachingFeedback(nextPage, 20);
        }
    }
}
