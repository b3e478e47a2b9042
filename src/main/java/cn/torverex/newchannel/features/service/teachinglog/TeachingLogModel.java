/*
 * Builds the teaching-log API client once per instance and exposes two list queries as
 * Observables; the presenter calls only loadFirstPage, which passes the update-time cursor
 * straight through with fixed arguments 20 and 1.
 */
package cn.torverex.newchannel.features.service.teachinglog;

import cn.torverex.newchannel.bean.ResultListBean;
import cn.torverex.newchannel.bean.TeachingLogBean;
import cn.torverex.newchannel.base.ApiModel;
import cn.torverex.newchannel.http.ApiService;

import io.reactivex.Observable;

/**
 * 教学日志的Model层
 */

public class TeachingLogModel extends ApiModel {

    ApiService.TeachingLogApi api = createApi(ApiService.TeachingLogApi.class);

    /**
     * 加载第一页的教学日志
     */
    public Observable<ResultListBean<TeachingLogBean>> loadFirstPage(String updateTime) {
        return api.getTeachingFeedbacksAndLogs(updateTime, 20, 1);
    }

    /**
     * 根据页码加载对应分页的教学日志
     */
    public Observable<ResultListBean<TeachingLogBean>> loadPage(String updateTime, int page) {
        return api.getClassTeachingLogs(updateTime, page, 20);
    }
}
