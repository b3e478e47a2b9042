/*
 * Loads the countdown settings and share-hint text for CountdownActivity through SettingTimeModel.
 * loadCountdownInfo copies the fetched enabled flag and date onto the session user, then
 * onFinished asks the activity to reload, so the card is rebuilt from the session date.
 * loadShareText fetches a hint by type key and passes text to setHintText. When the response is
 * empty or the call fails, it passes the countdown_normal_text string instead. Each callback skips
 * the activity when view is null and casts it to CountdownActivity.
 */
package cn.torverex.newchannel.features.me.setting.countdown;

import android.text.TextUtils;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.base.ApiObserver;
import cn.torverex.newchannel.base.BaseModel;
import cn.torverex.newchannel.base.BasePresenter;
import cn.torverex.newchannel.bean.ResultBean;
import cn.torverex.newchannel.bean.TextBean;
import cn.torverex.newchannel.bean.UserBean;
import cn.torverex.newchannel.features.me.setting.SettingTimeModel;
import cn.torverex.newchannel.utils.ResUtils;
import cn.torverex.newchannel.utils.UserSession;

public class CountdownPresenter extends BasePresenter {

    /**
     * The casts to SettingTimeModel below depend on this being the model.
     */
    public SettingTimeModel createSettingModel() {
        return new SettingTimeModel();
    }

    @Override
    public BaseModel createModel() {
        return createSettingModel();
    }

    public void loadCountdownInfo() {
        subscribe(((SettingTimeModel) model).getSettingInfo(), new ApiObserver() {
            @Override
            public void onSuccess(Object result) {
                updateUserCountdown((ResultBean) result);
            }

            // Only the enabled flag and date are copied, and other session-user fields are left as
            // they were. With no session user, the result is dropped.
            private void updateUserCountdown(ResultBean<UserBean> result) {
                UserBean user = UserSession.getUser();
                UserBean data = result.getData();
                if (user != null) {
                    user.setEnabled(data.isEnabled());
                    user.setDate(data.getDate());
                }
            }

            @Override
            public void onFinished() {
                // reload reads the date from the session user updated above.
                if (view != null) {
                    ((CountdownActivity)view).reload();
                }
            }
        });
    }

    public void loadShareText(String type) {
        subscribe(((SettingTimeModel) model).getCountdownText(type), new ApiObserver(){
            @Override
            public void onSuccess(Object result) {
                showCountdownText((ResultBean) result);
            }

            private void showCountdownText(ResultBean<TextBean> result) {
                if (view == null) {
                    return;
                }

                TextBean data = result.getData();
                // Null data and empty text both fall back to the default string resource.
                if (data != null && !TextUtils.isEmpty(data.getText())) {
                    ((CountdownActivity)view).setHintText(data.getText());
                } else {
                    ((CountdownActivity)view).setHintText(ResUtils.getString(R.string.countdown_normal_text));
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                if (view == null) {
                    return;
                }
                ((CountdownActivity)view).setHintText(ResUtils.getString(R.string.countdown_normal_text));
            }
        });
    }
}
