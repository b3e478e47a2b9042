/*
 * Turns a lesson and a leave reason into a SendLeavesRequest and returns the LeaveApi call as an
 * Observable. The API client is created once in the constructor and reused for every call.
 */
package cn.torverex.newchannel.features.service.leaveapply;

import cn.torverex.newchannel.base.ApiModel;
import cn.torverex.newchannel.bean.LessonBean;
import cn.torverex.newchannel.bean.ResultBean;
import cn.torverex.newchannel.bean.request.SendLeavesRequest;
import cn.torverex.newchannel.http.ApiService;

/**
 * 请假申请
 *
 */

public class LeaveApplyModel extends ApiModel {

    ApiService.LeaveApi leaveApi;

    public LeaveApplyModel() {
        leaveApi = createApi(ApiService.LeaveApi.class);
    }

    // 提交请假请求
    public io.reactivex.Observable<ResultBean> sendLeave(LessonBean lesson, String reason) {
        SendLeavesRequest request = new SendLeavesRequest();
        request.setEasLessonId(lesson.getIds());
        request.setEasOrgId(lesson.getOrgIds());
        request.setLessonName(lesson.getNames());
        request.setLessonAddress(lesson.getCampusName() + lesson.getRoomName());
        // Start and end join the schedule date and the clock time with a literal "T", so both
        // times fall on the lesson's date. The address joins campus and room with no separator.
        request.setLessonStartTime(lesson.getScheduleDate()+"T"+lesson.getStartTime());
        request.setLessonEndTime(lesson.getScheduleDate()+"T"+lesson.getEndTime());
        request.setAssistant(lesson.getTutorialName());
        request.setTeacher(lesson.getTeacherName());
        request.setReason(reason);
        return leaveApi.submitLeave(request);
    }
}
