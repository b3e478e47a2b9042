/*
 * Builds the network requests behind the home screen and returns each one as an RxJava Observable
 * without subscribing to it; callers such as HomePresenter subscribe and handle the results. Each
 * service field is created once, when the model is constructed, through createApi or
 * createRemoteApi from ApiModel. Each public method forwards to one of these services, sometimes
 * fixing ids, counts or paging. getTeachingLogs and getLessons pick a different endpoint when
 * UserSession.isFeishuUser() is true. None of the shown code reassigns a field after construction,
 * so the methods can be called in any order.
 */
package cn.torverex.newchannel.features.home;

import cn.torverex.newchannel.base.ApiModel;
import cn.torverex.newchannel.base.BaseModel;
import cn.torverex.newchannel.bean.BannerBean;
import cn.torverex.newchannel.bean.HomeNewsReadBean;
import cn.torverex.newchannel.bean.LessonBean;
import cn.torverex.newchannel.bean.MessageBean;
import cn.torverex.newchannel.bean.MessageTypeBean;
import cn.torverex.newchannel.bean.MicroLessonBean;
import cn.torverex.newchannel.bean.ModuleMenuBean;
import cn.torverex.newchannel.bean.NewsBean;
import cn.torverex.newchannel.bean.NewsCategoryBean;
import cn.torverex.newchannel.bean.ResultBean;
import cn.torverex.newchannel.bean.ResultListBean;
import cn.torverex.newchannel.bean.ServiceImagesBean;
import cn.torverex.newchannel.bean.StoryEvaluationBean;
import cn.torverex.newchannel.bean.TeachingLogBean;
import cn.torverex.newchannel.bean.UserBean;
import cn.torverex.newchannel.bean.VersionBean;
import cn.torverex.newchannel.bean.request.EASRequest;
import cn.torverex.newchannel.http.ApiService;
import cn.torverex.newchannel.http.EasRequestFactory;
import cn.torverex.newchannel.http.service.ClassScheduleService;
import cn.torverex.newchannel.http.service.UserService;
import cn.torverex.newchannel.utils.DateUtils;
import cn.torverex.newchannel.utils.DebugLog;
import cn.torverex.newchannel.utils.UserSession;

import io.reactivex.Observable;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeModel
extends ApiModel
implements BaseModel {
    /**
     * The service proxies are field initializers, so they exist before any method of this model
     * can run.
     */
    private UserService userService = this.createApi(UserService.class);
    private ApiService.AppVersionApi versionService = this.createApi(ApiService.AppVersionApi.class);
    private ApiService.NotificationApi messageService = this.createApi(ApiService.NotificationApi.class);
    /**
     * Both schedule fields use ClassScheduleService, one built by createRemoteApi and one by
     * createApi; getLessons picks between them by session mode.
     */
    private ClassScheduleService scheduleRequestService = this.createRemoteApi(ClassScheduleService.class);
    private ClassScheduleService scheduleService = this.createApi(ClassScheduleService.class);
    private ApiService.TeachingLogApi teachingLogService = this.createApi(ApiService.TeachingLogApi.class);
    private ApiService.HomeNotificationApi homeNewsReadService = this.createApi(ApiService.HomeNotificationApi.class);
    private ApiService.NewsApi homeContentService = this.createApi(ApiService.NewsApi.class);
    private ApiService.SplashAdApi serviceImageService = this.createApi(ApiService.SplashAdApi.class);

    public Observable<ResultListBean<ServiceImagesBean>> getServiceImages(int type) {
        // The id and the page 1 are fixed, so only the type changes between calls.
        return this.serviceImageService.getServiceImageHistory(624436073204051970L, type, 1);
    }

    public Observable<ResultListBean<TeachingLogBean>> getTeachingLogs(String sno) {
        // For a Feishu user sno is ignored and the default logs are fetched instead.
        if (UserSession.isFeishuUser()) {
            return this.teachingLogService.getFeishuTeachingFeedbacksAndLogs();
        }
        // In the other case the student number goes out with the fixed values 4 and 1.
        return this.teachingLogService.getTeachingFeedbacksAndLogs(sno, 4, 1);
    }

    /**
     * Both branches send the same query for today's schedule, page 1 of 20. The Feishu branch sends
     * every value as a string; the EAS branch sends pageNum and pageSize as JSON numbers. If the
     * JSON can't be built, the error is logged and null is returned, so callers must handle a null
     * result.
     */
    public Observable<ResultListBean<LessonBean>> getLessons(String sno) {
        if (UserSession.isFeishuUser()) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("sno", sno);
            params.put("type", "1");
            params.put("date", DateUtils.getTodayString());
            params.put("queryScheduleType", "otherSchedule");
            params.put("pageNum", "1");
            params.put("pageSize", "20");
            return this.scheduleService.fetchScheduleByFeishu(params);
        }
        // Otherwise the same query is wrapped into an EAS request.
        try {
            JSONObject json = new JSONObject();
            json.put("sno", sno);
            json.put("type", "1");
            json.put("date", DateUtils.getTodayString());
            json.put("queryScheduleType", "otherSchedule");
            json.put("pageNum", 1);
            json.put("pageSize", 20);
            // The date is read when getLessons runs, not when the Observable is subscribed, so the
            // request keeps the day on which it was built. The JSON goes through
            // EasRequestFactory.createSignedRequest before it reaches the remote schedule service.
            EASRequest request = EasRequestFactory.createSignedRequest(json);
            return this.scheduleRequestService.fetchSchedule(request);
        }
        catch (JSONException e) {
            DebugLog.logError(e.getMessage());
            return null;
        }
    }

    public Observable<ResultBean<VersionBean>> getVersion() {
        // The platform name and the number are fixed here. HomePresenter.loadVersion passes the
        // answer's data on to HomeActivity.handleVersion.
        return this.versionService.checkAppVersion("ANDROID", 269);
    }

    public Observable<ResultListBean<MessageBean>> getMessages(String type, String status, int page) {
        return this.messageService.getNotifications(type, status, page);
    }

    public Observable<ResultBean<MessageBean>> getMessage() {
        // HomePresenter.loadMessages subscribes to this and shows a questionnaire only when the
        // result carries data.
        return this.messageService.getLastUnreadQuestionnaire();
    }

    public Observable<ResultListBean<MessageTypeBean>> getMessageTypes(String id) {
        return this.messageService.getLatestNotifications(id);
    }

    public Observable<ResultBean> markMessageRead(String id) {
        return this.messageService.markNotificationRead(id);
    }

    public Observable<ResultBean> deleteMessage(String id) {
        return this.messageService.deleteNotification(id);
    }

    public Observable<ResultBean> markTypeRead(String type) {
        // The type is lowercased before it is sent, so "NOTICE" becomes "notice". A null type
        // throws NullPointerException here, before any request is built.
        return this.messageService.markNotificationTypeRead(type.toLowerCase());
    }

    public Observable<ResultBean<UserBean>> getUserInfo() {
        return this.userService.fetchCurrentUser();
    }

    public Observable<ResultBean<UserBean>> getUserDetail() {
        return this.userService.fetchCountdown();
    }

    public Observable<ResultBean<HomeNewsReadBean>> getHomeNewsRead() {
        return this.homeNewsReadService.getNotificationInfo();
    }

    public Observable<ResultListBean<BannerBean>> getHomeBanners() {
        // The home and popup banners use the same endpoint with different fixed ids. This one asks
        // for a count of 6 and the popup variant asks for 1.
        return this.homeContentService.getNearbyBanners(624436073204051972L, 6);
    }

    public Observable<ResultListBean<BannerBean>> getPopupBanners() {
        // HomePresenter.loadBanners uses only the first item of this result.
        return this.homeContentService.getNearbyBanners(624436073204051973L, 1);
    }

    public Observable<ResultListBean<ModuleMenuBean>> getModuleMenus() {
        // The module menus come from the same news service, with their own fixed id.
        return this.homeContentService.getModuleMenus(624436073204051974L);
    }

    public Observable<ResultListBean<NewsCategoryBean>> getNewsCategories() {
        return this.homeContentService.getNewsCategories();
    }

    public Observable<ResultListBean<NewsBean>> getNews(String categoryId, int page) {
        // The page size is fixed at 20 and the caller supplies the page number.
        return this.homeContentService.getNews(categoryId, page, 20);
    }

    public Observable<ResultListBean<MicroLessonBean>> getMicroLessons() {
        return this.homeContentService.getMicroLessonHomepage();
    }

    public Observable<ResultBean<StoryEvaluationBean>> getStoryEvaluation() {
        return this.homeContentService.getStoryEvaluation();
    }
}
