/*
 * Runs the countdown requests for SettingTimeActivity and keeps the session user in step with
 * them. loadSettingInfo copies the server's enabled flag and date into UserSession.getUser() and
 * then redraws. setCountdownDate and cancelRemoteCountdown change the session only on success, and
 * on failure they redraw the switch in its state before the change. Every callback casts the view
 * to SettingTimeActivity.
 */
package cn.torverex.newchannel.features.me.setting;

import cn.torverex.newchannel.base.ApiObserver;
import cn.torverex.newchannel.base.BaseModel;
import cn.torverex.newchannel.base.BasePresenter;
import cn.torverex.newchannel.bean.ResultBean;
import cn.torverex.newchannel.bean.UserBean;
import cn.torverex.newchannel.utils.UserSession;

/**
 * @description 个人中心 -> 设置 -> 倒计时 Presenter 层
 */
public class SettingTimePresenter extends BasePresenter {

    @Override
    public BaseModel createModel() {
        return createSettingModel();
    }

    /**
     * createModel returns this, so the casts to SettingTimeModel hold.
     */
    public SettingTimeModel createSettingModel() {
        return new SettingTimeModel();
    }

    public void loadSettingInfo() {
        subscribe(((SettingTimeModel) model).getSettingInfo(), new ApiObserver() {
            @Override
            public void onSuccess(Object o) {
                handleSettingInfo((ResultBean) o);
            }

            public void handleSettingInfo(ResultBean<UserBean> bean) {
                // The session user object is changed with the server's values, so later reads
                // through UserSession.getUser see them.
                UserBean userBean = UserSession.getUser();
                UserBean data = bean.getData();
                if (userBean != null) {
                    userBean.setEnabled(data.isEnabled());
                    userBean.setDate(data.getDate());
                }
                if (view != null) {
                    ((SettingTimeActivity) view).updateCountdownUi(data.isEnabled());
                }
            }

            @Override
            public void onFinished() {
                if (view != null) {
                    ((SettingTimeActivity) view).setCountdownSwitchListener();
                }
            }
        });
    }

    public void setCountdownDate(String date) {
        // The date parameter captured here is the value stored in the session on success.
        subscribe(((SettingTimeModel) model).sendDate(date), new ApiObserver(true) {
            @Override
            public void onFailure(int type, String msg) {
                super.onFailure(type, msg);
                // On failure the switch turns back off. The activity's listener then sees the
                // disabled user and sends no cancel request.
                if (view != null) {
                    ((SettingTimeActivity) view).updateCountdownUi(false);
                }
            }

            @Override
            public void onSuccess(Object bean) {
                UserBean userBean = UserSession.getUser();
                if (userBean != null) {
                    // The session changes only when both a cached user and an attached view exist.
                    if (view != null) {
                        userBean.setEnabled(true);
                        userBean.setDate(date);
                        ((SettingTimeActivity) (view)).updateCountdownUi(true);
                    }
                }
            }
        });
    }

    public void cancelRemoteCountdown() {
        subscribe(((SettingTimeModel) model).cancelCountdown(), new ApiObserver(true) {

            @Override
            public void onFailure(int type, String msg) {
                super.onFailure(type, msg);
                // On failure the switch turns back on. updateCountdownUi(true) removes the
                // listener around setChecked, so no date dialog opens.
                if (view != null) {
                    ((SettingTimeActivity) view).updateCountdownUi(true);
                }
            }

            @Override
            public void onSuccess(Object bean) {
                UserBean userBean = UserSession.getUser();
                if (userBean != null) {
                    if (view != null) {
                        // Only the enabled flag is cleared, and the stored date is kept.
                        userBean.setEnabled(false);
                        ((SettingTimeActivity) (view)).updateCountdownUi(false);
                    }
                }
            }
        });
    }

}
