/*
 * Builds the feedback network calls: loadFeedbacks picks the paged or the unpaged list endpoint by
 * whether lastTime is empty, and sendFeedback wraps type and content in a request that also
 * carries the device's Android id.
 */
package cn.torverex.newchannel.features.me.feedback;

import android.text.TextUtils;

import cn.torverex.newchannel.base.ApiModel;
import cn.torverex.newchannel.bean.FeedbackBean;
import cn.torverex.newchannel.bean.ResultBean;
import cn.torverex.newchannel.bean.ResultListBean;
import cn.torverex.newchannel.bean.request.SendFeedbackRequest;
import cn.torverex.newchannel.http.ApiService;
import cn.torverex.newchannel.utils.CommonUtils;

import io.reactivex.Observable;

public class FeedbackModel extends ApiModel {

    private ApiService.FeedbackApi api;

    public FeedbackModel() {
        api = createApi(ApiService.FeedbackApi.class);
    }

    public Observable<ResultListBean<FeedbackBean>> loadFeedbacks(String lastTime, int pageSize) {
        if (!TextUtils.isEmpty(lastTime)) {
            return api.getFeedbacksPage(lastTime, pageSize);
        } else {
            return api.getFeedbacks();
        }
    }

    public Observable<ResultBean> sendFeedback(String type, String content) {
        SendFeedbackRequest request;
        // The match is case-sensitive; for IMAGE the content goes in the third argument and the
        // text slot is null, otherwise the reverse.
        if ("IMAGE".equals(type)) {
            request = new SendFeedbackRequest(type, null, content, CommonUtils.getAndroidId());
        } else {
            request = new SendFeedbackRequest(type, content, null, CommonUtils.getAndroidId());
        }
        return api.submitFeedback(request);
    }
}
