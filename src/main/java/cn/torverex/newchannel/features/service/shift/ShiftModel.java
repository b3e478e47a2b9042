/*
 * Collects the network calls for class changes and leaves. The two clients made by createRemoteApi
 * take signed EASRequest bodies built from JSON. The two made by createApi take plain parameters,
 * and their observables are returned unchanged.
 */
package cn.torverex.newchannel.features.service.shift;

import cn.torverex.newchannel.base.ApiModel;
import cn.torverex.newchannel.bean.ApplyListBean;
import cn.torverex.newchannel.bean.LessonBean;
import cn.torverex.newchannel.bean.ResultBean;
import cn.torverex.newchannel.bean.ResultListBean;
import cn.torverex.newchannel.bean.ShiftCountBean;
import cn.torverex.newchannel.bean.TextBean;
import cn.torverex.newchannel.bean.request.EASRequest;
import cn.torverex.newchannel.http.ApiService;
import cn.torverex.newchannel.http.EasRequestFactory;
import cn.torverex.newchannel.http.service.ClassScheduleService;
import cn.torverex.newchannel.utils.DebugLog;

import org.json.JSONException;
import org.json.JSONObject;

public class ShiftModel extends ApiModel {
    ClassScheduleService lessonApi;
    ApiService.RescheduleApi shiftApi;
    ApiService.ClassChangeApi shiftCountApi;
    ApiService.LeaveApi leaveApi;

    /**
     * Each of the four clients is created once here and reused by every call on this model.
     */
    public ShiftModel() {
        lessonApi = createRemoteApi(ClassScheduleService.class);
        shiftApi = createApi(ApiService.RescheduleApi.class);
        shiftCountApi = createRemoteApi(ApiService.ClassChangeApi.class);
        leaveApi = createApi(ApiService.LeaveApi.class);
    }

    /**
     * Builds the JSON body from the student number, a fixed type of 2 and change of 1, and the
     * page values, then signs it through EasRequestFactory. If building the body throws
     * JSONException, the error is logged and null is returned, so callers must handle a null
     * observable.
     */
    public io.reactivex.Observable<ResultListBean<LessonBean>> getLessonList(String studentSNo, int pageNum, int pageSize) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("sno", studentSNo);
            jsonObject.put("type", 2);
            jsonObject.put("change", 1);
            jsonObject.put("pageNum", pageNum);
            jsonObject.put("pageSize", pageSize);
            EASRequest easRequest = EasRequestFactory.createSignedRequest(jsonObject);
            return lessonApi.fetchSchedule(easRequest);
        } catch (JSONException e) {
            DebugLog.logError(e.getMessage());
        }
        return null;
    }

    public io.reactivex.Observable<ResultListBean<ApplyListBean>> getApplyList(String studentSNo, int pageNum) {
        return shiftApi.getLeavesAndReschedules(studentSNo, pageNum);
    }

    /**
     * Calls cancelReschedule for the given id and returns its observable; getLeaveApplyResult does
     * the same with cancelLeave.
     */
    public io.reactivex.Observable<ResultBean> getShiftApplyResult(String rescheduleId) {
        return shiftApi.cancelReschedule(rescheduleId);
    }

    public io.reactivex.Observable<ResultBean> getLeaveApplyResult(String leaveId) {
        return leaveApi.cancelLeave(leaveId);
    }

    public io.reactivex.Observable<ResultBean<TextBean>> getDescription() {
        return shiftApi.getRescheduleRules();
    }

    /**
     * Sends the lessonIds string, as given, under the ids key in a signed request; like
     * getLessonList, it logs the error and returns null when building the body fails.
     */
    public io.reactivex.Observable<ResultBean<ShiftCountBean>> getShiftCount(String lessonIds) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("ids", lessonIds);
            EASRequest easRequest = EasRequestFactory.createSignedRequest(jsonObject);
            return shiftCountApi.changeClass(easRequest);
        } catch (JSONException e) {
            DebugLog.logError(e.getMessage());
        }
        return null;
    }
}
