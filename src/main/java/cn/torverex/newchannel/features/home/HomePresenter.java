/*
 * Drives the home screen by subscribing to requests and passing results to the view. Each load
 * method subscribes to an Observable from HomeModel, or from MessageModel for homework, and passes
 * any data to HomeActivity when a view is present. newModel creates the model and the two API
 * helpers together, so reportAppEvents works only after createModel or newModel has run. A failed
 * version check falls through to loadBanners. Once a popup banner request has finished, later
 * loadBanners calls do nothing. Every callback that touches the view first checks that view is not
 * null.
 */
package cn.torverex.newchannel.features.home;

import android.text.TextUtils;

import cn.torverex.newchannel.api.ExplanatoryCopyApi;
import cn.torverex.newchannel.api.LoginLogApi;
import cn.torverex.newchannel.base.ApiObserver;
import cn.torverex.newchannel.base.BaseModel;
import cn.torverex.newchannel.base.BasePresenter;
import cn.torverex.newchannel.bean.BannerBean;
import cn.torverex.newchannel.bean.HomeworkDetailBean;
import cn.torverex.newchannel.bean.MessageBean;
import cn.torverex.newchannel.bean.ResultBean;
import cn.torverex.newchannel.bean.ResultListBean;
import cn.torverex.newchannel.bean.VersionBean;
import cn.torverex.newchannel.features.message.MessageModel;
import cn.torverex.newchannel.utils.CommonUtils;
import cn.torverex.newchannel.utils.UserSession;

import java.util.List;

public class HomePresenter
extends BasePresenter {
    private boolean bannerLoaded = false;
    /**
     * This stays null until newModel runs, and reportAppEvents depends on it.
     */
    private LoginLogApi spotContentCache;
    private ExplanatoryCopyApi preferenceCache;

    @Override
    public BaseModel createModel() {
        return this.newModel();
    }

    public HomeModel newModel() {
        // The helpers are created here rather than in a constructor, so they exist only after the
        // model has been requested.
        spotContentCache = new LoginLogApi();
        preferenceCache = new ExplanatoryCopyApi();
        return new HomeModel();
    }

    public void saveSpotContent(String id) {
        this.reportView("spot_content", id);
    }

    /**
     * Both methods forward the id under the spot_content key. loadBanners calls cacheSpotContent
     * just before it shows a popup banner.
     */
    public void cacheSpotContent(String id) {
        this.reportDelivered("spot_content", id);
    }

    public void loadMessages() {
        this.subscribe(((HomeModel)this.model).getMessage(), new ApiObserver(){

            @Override
            public void onSuccess(Object object) {
                this.handleMessage((ResultBean)object);
            }

            public void handleMessage(ResultBean<MessageBean> resultBean) {
                if (HomePresenter.this.view == null) {
                    return;
                }
                // A result with no data means there is no questionnaire to show, so the call ends
                // quietly.
                if (resultBean.getData() == null) {
                    return;
                }
                ((HomeActivity)HomePresenter.this.view).showQuestionnaire(resultBean.getData());
            }
        });
    }

    /**
     * 推送打开的作业: 取到详情后按状态打开页面
     */
    public void loadHomework(String id) {
        // A new MessageModel is used instead of this.model, because HomeModel has no homework
        // request. The result is dropped if the view is gone or the result has no data.
        this.subscribe(new MessageModel().getHomeworkDetail(id), new ApiObserver<ResultBean<HomeworkDetailBean>>() {

            @Override
            public void onSuccess(ResultBean<HomeworkDetailBean> resultBean) {
                if (HomePresenter.this.view == null || resultBean.getData() == null) {
                    return;
                }
                ((HomeActivity) HomePresenter.this.view).openHomework(resultBean.getData());
            }
        });
    }

    public void loadVersion() {
        this.subscribe(((HomeModel)this.model).getVersion(), new ApiObserver(){

            // The empty onStart and onFinished override ApiObserver's methods without calling
            // super, so the base class does nothing at these two points for this request.
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(Object object) {
                this.handleVersion((ResultBean)object);
            }

            public void handleVersion(ResultBean<VersionBean> resultBean) {
                // The data is passed on even when it is null, so HomeActivity.handleVersion must
                // cope with a null VersionBean.
                if (HomePresenter.this.view == null) {
                    return;
                }
                ((HomeActivity)HomePresenter.this.view).handleVersion(resultBean.getData());
            }

            @Override
            public void onFailure(int code, String message) {
                // Only a failed version check starts the popup banner from here. After a
                // successful check, banners are left to other callers such as
                // HomeFragment.initData.
                HomePresenter.this.loadBanners();
            }

            @Override
            public void onFinished() {
            }
        });
    }

    public void reportAppEvents() {
        // spotContentCache must already be set. The END record goes through
        // subscribeWithoutLifecycle, while the device record goes through subscribe.
        this.subscribeWithoutLifecycle(spotContentCache.recordLogin("END"), new ApiObserver(){

            @Override
            public void onSuccess(Object object) {
            }
        });
        // The device record sends the session user id together with the Android ID. Both observers
        // ignore the result.
        this.subscribe(spotContentCache.recordLoginWithDevice(UserSession.getUserId(), CommonUtils.getAndroidId()), new ApiObserver(){

            @Override
            public void onSuccess(Object object) {
            }
        });
    }

    /**
     * bannerLoaded is only set in onFinished, so after the first request finishes, every later
     * call returns at once. A false shouldShowHomePopAd() stops the call without setting the flag, so a
     * later call can still try.
     */
    public void loadBanners() {
        if (this.bannerLoaded) {
            return;
        }
        if (!UserSession.shouldShowHomePopAd()) {
            return;
        }
        this.subscribe(((HomeModel)this.model).getPopupBanners(), new ApiObserver(){

            @Override
            public void onSuccess(Object object) {
                this.handleBanners((ResultListBean)object);
            }

            public void handleBanners(ResultListBean<BannerBean> resultListBean) {
                if (HomePresenter.this.view == null) {
                    return;
                }
                List<BannerBean> list = resultListBean.getData();
                if (list == null || list.size() == 0) {
                    return;
                }
                // Only the first banner counts. An empty list, a null first item or an empty id
                // shows nothing.
                BannerBean bannerBean = list.get(0);
                if (bannerBean == null || TextUtils.isEmpty(bannerBean.getId())) {
                    return;
                }
                // The delivery is reported before the banner is shown, and only for a banner that
                // passed every check above.
                HomePresenter.this.cacheSpotContent(bannerBean.getId());
                ((HomeActivity)HomePresenter.this.view).showBannerAd(bannerBean);
            }

            @Override
            public void onFinished() {
                // super runs first here, unlike in loadVersion's empty onFinished, so the base
                // class's own finishing work still happens.
                super.onFinished();
                HomePresenter.this.bannerLoaded = true;
            }
        });
    }

}
