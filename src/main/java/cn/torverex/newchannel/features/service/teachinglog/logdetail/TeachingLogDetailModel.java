/*
 * Maps the log detail screen's three calls onto ApiService.TeachingLogApi: fetching one log,
 * replying to it, and marking it read.
 */
package cn.torverex.newchannel.features.service.teachinglog.logdetail;

import cn.torverex.newchannel.base.ApiModel;
import cn.torverex.newchannel.bean.ResultBean;
import cn.torverex.newchannel.bean.TeachingLogDetailBean;
import cn.torverex.newchannel.bean.request.SendTeachingReplyRequest;
import cn.torverex.newchannel.http.ApiService;
import cn.torverex.newchannel.utils.IdParser;
import cn.torverex.newchannel.utils.UserSession;

import io.reactivex.Observable;

/**
 * 老师上课日志详情 Model
 */
public class TeachingLogDetailModel extends ApiModel {
    ApiService.TeachingLogApi api = createApi(ApiService.TeachingLogApi.class);

    public Observable<ResultBean<TeachingLogDetailBean>> fetchDetail(String logId, boolean isEas) {
        // The UserSession.isFeishuUser() check comes first, so for those users isEas is ignored
        // and only the segment that IdParser.extractSecondSegment returns from logId is sent.
        if (UserSession.isFeishuUser()) {
            return api.getFeishuTeachingLogDetail(IdParser.extractSecondSegment(logId));
        }
        if (isEas) {
            return api.getEasTeachingLogDetail(logId);
        } else {
            return api.getTeachingLogDetail(logId);
        }
    }

    /**
     * 回复老师上课日志
     */
    public Observable<ResultBean> submitReply(String logId, String reply) {
        // The reply text is wrapped in a SendTeachingReplyRequest body and sent as given.
        return api.replyTeachingLog(logId, new SendTeachingReplyRequest(reply));
    }

    public Observable<ResultBean> markAsRead(String logId) {
        return api.markTeachingLogRead(logId);
    }
}
