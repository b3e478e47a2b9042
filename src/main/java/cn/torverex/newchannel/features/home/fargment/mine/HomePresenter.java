/*
 * Loads data for the personal page through HomeModel and ExplanatoryCopyApi, and pushes results
 * back by casting view to HomeMeFragment. loadUserInfo replaces the session user and announces a
 * change through UpdateUserEvent. loadUserDate copies the exam date and enabled flag onto the
 * session user and drives the countdown, loadServiceImages supplies the pull-down image, and
 * loadShareCopy feeds the share dialog with the cached copy as a fallback. Every callback that
 * touches the fragment first returns if view is null.
 */
package cn.torverex.newchannel.features.home.fargment.mine;

import android.text.TextUtils;

import cn.torverex.newchannel.api.ExplanatoryCopyApi;
import cn.torverex.newchannel.base.ApiObserver;
import cn.torverex.newchannel.base.BaseModel;
import cn.torverex.newchannel.base.BasePresenter;
import cn.torverex.newchannel.bean.ExplanatoryCopyBean;
import cn.torverex.newchannel.bean.ResultBean;
import cn.torverex.newchannel.bean.ResultListBean;
import cn.torverex.newchannel.bean.ServiceImagesBean;
import cn.torverex.newchannel.bean.UserBean;
import cn.torverex.newchannel.bean.event.UpdateUserEvent;
import cn.torverex.newchannel.features.home.HomeModel;
import cn.torverex.newchannel.utils.CacheUtils;
import cn.torverex.newchannel.utils.JsonUtils;
import cn.torverex.newchannel.utils.UserSession;

import java.util.List;

public class HomePresenter extends BasePresenter {
    /**
     * Assigned in createHomeModel together with the model, not at construction.
     */
    private ExplanatoryCopyApi copyApi;

    @Override
    public BaseModel createModel() {
        return createHomeModel();
    }

    public HomeModel createHomeModel() {
        copyApi = new ExplanatoryCopyApi();
        return new HomeModel();
    }

    public void loadUserInfo() {
        subscribe(((HomeModel) model).getUserInfo(), new ApiObserver<ResultBean<UserBean>>() {
            @Override
            public void onSuccess(ResultBean<UserBean> bean) {
                UserBean user = bean.getData();
                // Replies without a phone number are ignored. A user equal to the session one, per
                // UserBean.equals, is dropped, so no event fires and the fragment does not rebuild
                // its grid.
                if (user != null && !TextUtils.isEmpty(user.getPhoneNumber())) {
                    UserBean old = UserSession.getUser();
                    if (user.equals(old)) {
                        return;
                    }
                    UserSession.setUser(user);
                    UpdateUserEvent event = new UpdateUserEvent(user);
                    org.greenrobot.eventbus.EventBus.getDefault().post(event);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void onFinished() {
                super.onFinished();
            }

        });

    }

    public void loadUserDate() {
        subscribe(((HomeModel) model).getUserDetail(), new ApiObserver<ResultBean<UserBean>>() {

            @Override
            public void onSuccess(ResultBean<UserBean> bean) {
                UserBean localUser = UserSession.getUser();
                // Nothing is shown without a local user; otherwise the reply's date and enabled
                // flag are stored on it before updateCountdown, which reads the date through
                // UserSession.getUser().
                if (localUser == null) {
                    return;
                }
                if (view == null) {
                    return;
                }
                UserBean user = bean.getData();
                if (user == null) {
                    return;
                }
                localUser.setDate(user.getDate());
                localUser.setEnabled(user.isEnabled());
                ((HomeMeFragment) view).updateCountdown(user.isEnabled());
            }

            @Override
            public void onFailure(int code, String msg) {
                // A failed request hides the countdown.
                if (view == null) {
                    return;
                }
                ((HomeMeFragment) view).updateCountdown(false);
            }


        });
    }

    public void loadServiceImages() {
        // A null or empty list is ignored and only the first image is used.
        subscribe(((HomeModel) model).getServiceImages(1), new ApiObserver<ResultListBean<ServiceImagesBean>>() {
            @Override
            public void onSuccess(ResultListBean<ServiceImagesBean> bean) {
                List<ServiceImagesBean> data = bean.getData();
                if (data == null || data.size() == 0){
                    return;
                }

                if (view != null){
                    ((HomeMeFragment) view).showServiceImages(data.get(0));
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                showToast(msg);
            }

            // These no-op overrides replace ApiObserver's onStart and onFinished for this
            // background load.
            @Override
            public void onStart() {
            }

            @Override
            public void onFinished() {
            }

        });

    }

    public void loadShareCopy() {
        // A fresh copy goes straight to showShareDialog, which also stores it in the fragment for
        // later taps.
        subscribe(copyApi.getExplanatoryCopy(), new ApiObserver<ExplanatoryCopyBean>() {
            @Override
            public void onSuccess(ExplanatoryCopyBean bean) {
                if (view == null) {
                    return;
                }
                ((HomeMeFragment) view).showShareDialog(bean);
            }

            @Override
            public void onFailure(int code, String msg) {
                if (view == null) {
                    return;
                }
                // On failure, the "copy_info" cache that initBigMenuData also reads serves as the
                // fallback; with no cache, nothing is shown and the share tap has no visible
                // result.
                String copyInfo = CacheUtils.getString("copy_info");
                if (!TextUtils.isEmpty(copyInfo)) {
                    ExplanatoryCopyBean explanatoryCopy = JsonUtils.fromJson(copyInfo, ExplanatoryCopyBean.class);
                    ((HomeMeFragment) view).showShareDialog(explanatoryCopy);
                }
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onFinished() {
            }

        });
    }

}
