/*
 * Builds the network calls behind check-in: submitting a check-in through CheckInApi, and asking
 * the remote attendance API whether shake check-in is supported. When isFeishuUser() is true, the
 * submit goes to the class endpoint with only the second segment of the ids from IdParser.
 * Otherwise the full ids go to the lesson endpoint. Both submit paths send the same
 * SendCheckInRequest built from the type and the sign.
 */
package cn.torverex.newchannel.features.service.check;

import cn.torverex.newchannel.base.ApiModel;
import cn.torverex.newchannel.bean.CheckInResultBean;
import cn.torverex.newchannel.bean.ResultBean;
import cn.torverex.newchannel.bean.request.EASRequest;
import cn.torverex.newchannel.bean.request.SendCheckInRequest;
import cn.torverex.newchannel.http.ApiService;
import cn.torverex.newchannel.http.EasRequestFactory;
import cn.torverex.newchannel.utils.DebugLog;
import cn.torverex.newchannel.utils.IdParser;
import cn.torverex.newchannel.utils.UserSession;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckModel extends ApiModel {
    ApiService.CheckInApi checkApi = createApi(ApiService.CheckInApi.class);
    /**
     * Built with createRemoteApi rather than createApi, unlike checkApi.
     */
    ApiService.AttendanceApi easApi = createRemoteApi(ApiService.AttendanceApi.class);

    public io.reactivex.Observable<ResultBean<CheckInResultBean>> sendCheckIn(String ids, String checkInType, String sign) {
        if (UserSession.isFeishuUser()) {
            return checkApi.submitClassCheckIn(IdParser.extractSecondSegment(ids),
                    new SendCheckInRequest(checkInType, sign));
        } else {
            return checkApi.submitLessonCheckIn(ids, new SendCheckInRequest(checkInType, sign));

        }
    }


    /**
     * 查询摇一摇签到支持
     *
     * @param ids id
     */
    public io.reactivex.Observable<ResultBean> queryShakeSupport(String ids) {
        try {
            JSONObject bodyJson = new JSONObject();
            bodyJson.put("ids", ids);
            // The ids are wrapped in a JSON body and signed by EasRequestFactory before
            // submission.
            EASRequest request = EasRequestFactory.createSignedRequest(bodyJson);
            return easApi.submitAttendance(request);
        } catch (JSONException e) {
            DebugLog.logError(e.getMessage());
            // Returns null when the JSON body cannot be built; the error is only logged.
            return null;
        }
    }
}
