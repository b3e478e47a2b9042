/*
 * Builds the three network calls behind the reschedule screen and returns each one as an
 * Observable for the presenter to subscribe to. The lesson-list and used-count queries send a JSON
 * payload wrapped by EasRequestFactory.createSignedRequest, while the submission sends a typed
 * ReschedulingRequest. The three API clients are created once in the constructor and reused. Both
 * JSON-based methods log a JSONException and return null instead of an Observable.
 */
package cn.torverex.newchannel.features.service.leaveapply;

import cn.torverex.newchannel.base.ApiModel;
import cn.torverex.newchannel.bean.LessonBean;
import cn.torverex.newchannel.bean.ResultBean;
import cn.torverex.newchannel.bean.ResultListBean;
import cn.torverex.newchannel.bean.ShiftCountBean;
import cn.torverex.newchannel.bean.request.EASRequest;
import cn.torverex.newchannel.bean.request.ReschedulingRequest;
import cn.torverex.newchannel.http.ApiService;
import cn.torverex.newchannel.http.EasRequestFactory;
import cn.torverex.newchannel.http.service.ClassScheduleService;
import cn.torverex.newchannel.utils.DebugLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * model - 提交调课申请
 */

public class ShiftCourseApplyModel extends ApiModel {

    // 提交调课申请
    ApiService.RescheduleApi reschedulingApi;

    // 调课可选课程
    ClassScheduleService lessonApi;

    // 已调课次数
    ApiService.ClassChangeApi shiftCountApi;

    public ShiftCourseApplyModel() {
        reschedulingApi = createApi(ApiService.RescheduleApi.class);
        lessonApi = createRemoteApi(ClassScheduleService.class);
        shiftCountApi = createRemoteApi(ApiService.ClassChangeApi.class);
    }

    // 查询订单下的一对一课程
    public io.reactivex.Observable<ResultListBean<LessonBean>> getOrderLessons(String stuNumber,
                String orderIds) {
        // Only the first page of up to 200 lessons is requested, so lessons beyond that are not
        // fetched.
        try {
            JSONObject json = new JSONObject();
            json.put("sno", stuNumber);
            json.put("type", 2);
            json.put("info", "orderOneToOne");
            json.put("orderids", orderIds);
            json.put("change", 1);
            json.put("pageNum", 1);
            json.put("pageSize", 200);
            EASRequest easRequest =
                    EasRequestFactory.createSignedRequest(json);
            return lessonApi.fetchSchedule(easRequest);
        } catch (JSONException e) {
            DebugLog.logError(e.getMessage());
        }
        return null;
    }

    public io.reactivex.Observable<ResultBean> submitReschedule(List<LessonBean> lessons, String reason, String requirement) {
        ReschedulingRequest request = new ReschedulingRequest();
        ArrayList<ReschedulingRequest.Lesson> list = new ArrayList<>();
        // orgId ends up as the last lesson's org id, so a single org id is sent for the whole
        // batch. It stays empty only for an empty list.
        String orgId = "";
        for (LessonBean l : lessons) {
            ReschedulingRequest.Lesson lesson = new ReschedulingRequest.Lesson();
            orgId = l.getOrgIds();
            lesson.setEasLessonId(l.getIds());
            lesson.setName(l.getNames());
            lesson.setAddress(l.getCampusName() + l.getRoomName());
            // Times join the schedule date and the clock time with a literal "T", and the address
            // joins campus and room with no separator, the same way the leave request does.
            lesson.setStartTime(l.getScheduleDate()+"T"+l.getStartTime());
            lesson.setEndTime(l.getScheduleDate()+"T"+l.getEndTime());
            lesson.setAssistant(l.getTutorialName());
            lesson.setTeacher(l.getTeacherName());

            list.add(lesson);
        }
        request.setLessons(list);
        request.setReason(reason);
        request.setEasOrgId(orgId);
        request.setRequirement(requirement);

        return reschedulingApi.submitReschedule(request);
    }

    public io.reactivex.Observable<ResultBean<ShiftCountBean>> queryShiftCount(String ids) {
        try {
            JSONObject json = new JSONObject();
            // The lesson's ids value is the only field in this payload.
            json.put("ids", ids);

            EASRequest easRequest =
                    EasRequestFactory.createSignedRequest(json);
            return shiftCountApi.changeClass(easRequest);
        } catch (JSONException e) {
            DebugLog.logError(e.getMessage());
        }
        return null;
    }
}
