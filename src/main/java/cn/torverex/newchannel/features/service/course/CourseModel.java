/*
 * Builds the three schedule queries behind the course screen: one day's schedules, the days that
 * have schedules in a date range, and the next schedule after a day. Each method picks its
 * transport from UserSession.isFeishuUser(). It either sends a string map through the service from
 * createApi, or puts the same fields in a JSON body, wraps it with
 * EasRequestFactory.createSignedRequest and sends it through the service from createRemoteApi.
 * Every query sets queryScheduleType to CalenderType.ALL_TYPE, so courses and other schedules come
 * back together.
 */
package cn.torverex.newchannel.features.service.course;

import cn.torverex.newchannel.base.ApiModel;
import cn.torverex.newchannel.bean.CalenderType;
import cn.torverex.newchannel.bean.CourseCalenderBean;
import cn.torverex.newchannel.bean.LessonBean;
import cn.torverex.newchannel.bean.ResultBean;
import cn.torverex.newchannel.bean.ResultListBean;
import cn.torverex.newchannel.bean.request.EASRequest;
import cn.torverex.newchannel.http.EasRequestFactory;
import cn.torverex.newchannel.http.service.ClassScheduleService;
import cn.torverex.newchannel.utils.DebugLog;
import cn.torverex.newchannel.utils.UserSession;

import io.reactivex.Observable;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Data for the course screen. As in HomeModel, Feishu users query the app server with a string map
 * and everyone else sends a signed EAS request; each method returns null if the JSON body can't be
 * built.
 */
public class CourseModel extends ApiModel {
    /**
     * Service for the signed EAS requests; the field below serves the string-map queries. Both are
     * created once for each model instance.
     */
    private ClassScheduleService scheduleRequestService = createRemoteApi(ClassScheduleService.class);
    private ClassScheduleService scheduleService = createApi(ClassScheduleService.class);

    /**
     * All schedules (courses and other schedules) of one day, date as yyyy-MM-dd.
     */
    public Observable<ResultListBean<LessonBean>> getLessons(String sno, String date) {
        // Both branches send the same fields, strings here and numbers in the JSON body, so a
        // field added or changed in one branch needs the same change in the other.
        if (UserSession.isFeishuUser()) {
            HashMap<String, String> params = new HashMap<>();
            params.put("sno", sno);
            params.put("type", "1");
            params.put("date", date);
            params.put("queryScheduleType", CalenderType.ALL_TYPE);
            // Only the first page, of at most 20 schedules, is asked for; no other page is
            // requested anywhere in this class.
            params.put("pageNum", "1");
            params.put("pageSize", "20");
            return scheduleService.fetchScheduleByFeishu(params);
        }
        try {
            JSONObject json = new JSONObject();
            json.put("sno", sno);
            json.put("type", "1");
            json.put("date", date);
            json.put("queryScheduleType", CalenderType.ALL_TYPE);
            json.put("pageNum", 1);
            json.put("pageSize", 20);
            EASRequest request = EasRequestFactory.createSignedRequest(json);
            return scheduleRequestService.fetchSchedule(request);
        } catch (JSONException e) {
            DebugLog.logError(e.getMessage());
            return null;
        }
    }

    /**
     * The days from startDate to endDate (both yyyy-MM-dd, inclusive) that have schedules.
     */
    public Observable<ResultListBean<CourseCalenderBean>> getCalendar(String sno, String startDate, String endDate) {
        // Both ends of the range are passed through unchanged; the caller supplies them as
        // yyyy-MM-dd, and the screen asks for one Monday-to-Sunday week at a time.
        if (UserSession.isFeishuUser()) {
            HashMap<String, String> params = new HashMap<>();
            params.put("sno", sno);
            params.put("startDate", startDate);
            params.put("endDate", endDate);
            params.put("queryScheduleType", CalenderType.ALL_TYPE);
            return scheduleService.fetchCalendarByFeishu(params);
        }
        try {
            JSONObject json = new JSONObject();
            json.put("sno", sno);
            json.put("startDate", startDate);
            json.put("endDate", endDate);
            json.put("queryScheduleType", CalenderType.ALL_TYPE);
            EASRequest request = EasRequestFactory.createSignedRequest(json);
            return scheduleRequestService.fetchCalendar(request);
        } catch (JSONException e) {
            DebugLog.logError(e.getMessage());
            return null;
        }
    }

    /**
     * The first schedule after the given day; its data is one lesson object, or null when there is
     * none.
     */
    public Observable<ResultBean<Object>> getNextLesson(String sno, String date) {
        // Unlike the two list queries, the answer is typed ResultBean<Object>, so the caller has
        // to turn its data into a lesson itself.
        if (UserSession.isFeishuUser()) {
            HashMap<String, String> params = new HashMap<>();
            params.put("sno", sno);
            params.put("date", date);
            params.put("queryScheduleType", CalenderType.ALL_TYPE);
            return scheduleService.fetchNextScheduleByFeishu(params);
        }
        try {
            JSONObject json = new JSONObject();
            json.put("sno", sno);
            json.put("date", date);
            json.put("queryScheduleType", CalenderType.ALL_TYPE);
            EASRequest request = EasRequestFactory.createSignedRequest(json);
            return scheduleRequestService.fetchNextSchedule(request);
        } catch (JSONException e) {
            // Only the message is logged; the null return goes on to the presenter's subscribe
            // call.
            DebugLog.logError(e.getMessage());
            return null;
        }
    }
}
