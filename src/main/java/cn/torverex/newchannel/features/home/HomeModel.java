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

import io.reactivex.f;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service clients are created once per model instance, when its fields are initialized.
 */
public class HomeModel
extends ApiModel
implements BaseModel {
    private UserService userService = this.createService(UserService.class);
    private ApiService.AppVersionApi versionService = this.createService(ApiService.AppVersionApi.class);
    private ApiService.NotificationApi messageService = this.createService(ApiService.NotificationApi.class);
    /**
     * Both schedule fields use ClassScheduleService, one built by createEasService and one by
     * createService; getLessons picks between them by session mode.
     */
    private ClassScheduleService scheduleRequestService = this.createEasService(ClassScheduleService.class);
    private ClassScheduleService scheduleService = this.createService(ClassScheduleService.class);
    private ApiService.TeachingLogApi teachingLogService = this.createService(ApiService.TeachingLogApi.class);
    private ApiService.HomeNotificationApi homeNewsReadService = this.createService(ApiService.HomeNotificationApi.class);
    private ApiService.NewsApi homeContentService = this.createService(ApiService.NewsApi.class);
    private ApiService.SplashAdApi serviceImageService = this.createService(ApiService.SplashAdApi.class);

    public f<ResultListBean<ServiceImagesBean>> getServiceImages(int type) {
        return this.serviceImageService.getImages(624436073204051970L, type, 1);
    }

    public f<ResultListBean<TeachingLogBean>> getTeachingLogs(String sno) {
        // In direct mode sno is ignored and the default logs are fetched instead.
        if (UserSession.isDirectMode()) {
            return this.teachingLogService.getDefaultLogs();
        }
        return this.teachingLogService.getLogs(sno, 4, 1);
    }

    /**
     * Both branches send the same query for today's schedule, page 1 of 20. Direct mode sends
     * every value as a string; the EAS branch sends pageNum and pageSize as JSON numbers. If the
     * JSON can't be built, the error is logged and null is returned, so callers must handle a null
     * result.
     */
    public f<ResultListBean<LessonBean>> getLessons(String sno) {
        if (UserSession.isDirectMode()) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("sno", sno);
            params.put("type", "1");
            params.put("date", DateUtils.getToday());
            params.put("queryScheduleType", "otherSchedule");
            params.put("pageNum", "1");
            params.put("pageSize", "20");
            return this.scheduleService.getSchedule(params);
        }
        // Otherwise the same query is wrapped into an EAS request.
        try {
            JSONObject json = new JSONObject();
            json.put("sno", sno);
            json.put("type", "1");
            json.put("date", DateUtils.getToday());
            json.put("queryScheduleType", "otherSchedule");
            json.put("pageNum", 1);
            json.put("pageSize", 20);
            EASRequest request = EasRequestFactory.create(json);
            return this.scheduleRequestService.getEasSchedule(request);
        }
        catch (JSONException e) {
            DebugLog.error(e.getMessage());
            return null;
        }
    }

    public f<ResultBean<VersionBean>> getVersion() {
        return this.versionService.checkVersion("ANDROID", 269);
    }

    public f<ResultListBean<MessageBean>> getMessages(String type, String status, int page) {
        return this.messageService.getMessages(type, status, page);
    }

    public f<ResultBean<MessageBean>> getMessage() {
        return this.messageService.getLatestMessage();
    }

    public f<ResultListBean<MessageTypeBean>> getMessageTypes(String id) {
        return this.messageService.getMessageTypes(id);
    }

    public f<ResultBean> markMessageRead(String id) {
        return this.messageService.markMessageRead(id);
    }

    public f<ResultBean> deleteMessage(String id) {
        return this.messageService.deleteMessage(id);
    }

    public f<ResultBean> markTypeRead(String type) {
        // type must be non-null. It is lowercased before sending, so "NEWS" and "news" mark the
        // same type.
        return this.messageService.markTypeRead(type.toLowerCase());
    }

    public f<ResultBean<UserBean>> getUserInfo() {
        return this.userService.getUserInfo();
    }

    public f<ResultBean<UserBean>> getUserDetail() {
        return this.userService.getUserDetail();
    }

    public f<ResultBean<HomeNewsReadBean>> getHomeNewsRead() {
        return this.homeNewsReadService.getNewsReadState();
    }

    public f<ResultListBean<BannerBean>> getHomeBanners() {
        return this.homeContentService.getBanners(624436073204051972L, 6);
    }

    public f<ResultListBean<BannerBean>> getPopupBanners() {
        return this.homeContentService.getBanners(624436073204051973L, 1);
    }

    public f<ResultListBean<ModuleMenuBean>> getModuleMenus() {
        return this.homeContentService.getModuleMenus(624436073204051974L);
    }

    public f<ResultListBean<NewsCategoryBean>> getNewsCategories() {
        return this.homeContentService.getNewsCategories();
    }

    /**
     * The page size is fixed at 20, matching getLessons; page is passed through unchanged.
     */
    public f<ResultListBean<NewsBean>> getNews(String categoryId, int page) {
        return this.homeContentService.getNews(categoryId, page, 20);
    }

    public f<ResultListBean<MicroLessonBean>> getMicroLessons() {
        return this.homeContentService.getMicroLessons();
    }

    public f<ResultBean<StoryEvaluationBean>> getStoryEvaluation() {
        return this.homeContentService.getStoryEvaluation();
    }
}
