/*
 * Settings screen for the reminder lead time and the exam countdown. The lead time in minutes is
 * cached locally under "advance_time", and the recommendation switch is cached under
 * "individuality". The countdown switch is backed by the server through SettingTimePresenter.
 * While that state loads or is set in code, the switch listener is removed, so programmatic
 * setChecked calls do not open dialogs or send requests. The listener is re-added afterwards,
 * either here or from the presenter.
 */
package cn.torverex.newchannel.features.me.setting;

import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.BindView;
import butterknife.OnClick;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.base.BaseMvpActivity;
import cn.torverex.newchannel.base.BasePresenter;
import cn.torverex.newchannel.base.dialog.BaseDialogFragment;
import cn.torverex.newchannel.bean.UserBean;
import cn.torverex.newchannel.features.bind.BindStudentNumberActivity;
import cn.torverex.newchannel.utils.ActivityStackManager;
import cn.torverex.newchannel.utils.CacheUtils;
import cn.torverex.newchannel.utils.DateUtils;
import cn.torverex.newchannel.utils.InputMethodUtils;
import cn.torverex.newchannel.utils.ToastUtils;
import cn.torverex.newchannel.utils.UserSession;
import cn.torverex.newchannel.widget.dialog.DialogFragmentSettingDate;
import cn.torverex.newchannel.widget.dialog.DialogFragmentSettingTime;

import java.util.Calendar;
import java.util.Date;

/**
 * @description 个人中心 -> 设置 -> 倒计时
 */
public class SettingTimeActivity extends BaseMvpActivity implements View.OnClickListener, SettingTimeView {
    @BindView(R.id.tv_setting_time)
    TextView tvSetting;
    /**
     * Countdown switch. Its change listener is removed during programmatic updates and re-added
     * afterwards.
     */
    @BindView(R.id.switch_countdown)
    SwitchCompat aSwitch;
    @BindView(R.id.tv_setting_countdown_desc)
    TextView tvSettingCountdownDesc;
    @BindView(R.id.iv_countdown_next)
    ImageView ivCountdownNext;
    /**
     * Recommendation switch. Its state lives only in the cached "individuality" flag, and changing
     * it makes no server call.
     */
    @BindView(R.id.switch_countdown_recommend)
    SwitchCompat aSwitchRecommend;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_setting_time;
    }

    @Override
    protected BasePresenter createPresenter() {
        return createSettingPresenter();
    }

    protected SettingTimePresenter createSettingPresenter() {
        return new SettingTimePresenter();
    }

    @Override
    protected void initViews() {
        // Shows the cached lead time in minutes, and showAdvanceTime maps that value to text.
        showAdvanceTime(CacheUtils.getInt(this, "advance_time"));
        loadCountdownState();
    }

    @Override
    protected void initData() {
        setTitleText(R.string.me_fragment_setting);
        if (aSwitchRecommend != null) {
            boolean rvUserSwitch = CacheUtils.getBoolean("individuality");
            aSwitchRecommend.setChecked(rvUserSwitch);
            aSwitchRecommend.setOnCheckedChangeListener(
                    (buttonView, isChecked) -> onRecommendChanged(buttonView, isChecked));
        }
    }

    private static void onRecommendChanged(CompoundButton buttonView, boolean isChecked) {
        CacheUtils.putBoolean("individuality", isChecked);
    }

    /**
     * Public because the presenter calls it when the settings request finishes, which is when the
     * listener goes back on.
     */
    public void setCountdownSwitchListener() {
        if (aSwitch != null) {
            aSwitch.setOnCheckedChangeListener(
                    (buttonView, isChecked) -> onCountdownSwitchChanged(buttonView, isChecked));
        }
    }

    private void onCountdownSwitchChanged(CompoundButton buttonView, boolean isChecked) {
        // A true result means the user was sent to login or binding, so the switch is forced back
        // off.
        if (checkCanSetCountdown()) {
            aSwitch.setChecked(false);
            return;
        }
        if (isChecked) {
            showDateDialog();
        } else {
            UserBean bean = UserSession.getUser();
            // Turning the switch off sends nothing when the cached user already has the countdown
            // disabled. This covers the setChecked(false) calls made while the listener is
            // attached.
            if (bean != null && !bean.isEnabled()) {
                return;
            }
            ((SettingTimePresenter) presenter).cancelRemoteCountdown();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Re-reads the countdown state after returning from another screen, for example after
        // login or binding.
        loadCountdownState();
    }

    private void loadCountdownState() {
        UserBean bean = UserSession.getUser();
        if (aSwitch != null) {
            // 临时去掉监听防止触发
            aSwitch.setOnCheckedChangeListener(null);
        }
        // Without a user or a student number there is no server state to load, so the switch shows
        // off and its listener is re-added at once.
        if (bean == null || !UserSession.hasStudentNumber()) {
            updateCountdownUi(false);
            setCountdownSwitchListener();
        } else {
            // Shows the cached state first. The listener comes back when loadSettingInfo finishes,
            // or earlier from updateCountdownUi when the cached state is on.
            updateCountdownUi(bean.isEnabled());
            ((SettingTimePresenter) presenter).loadSettingInfo();
        }
    }

    public void updateCountdownUi(boolean enabled) {
        if (enabled) {
            // With no cached user, the enabled branch leaves the switch and the texts untouched.
            UserBean bean = UserSession.getUser();
            if (bean == null) {
                return;
            }
            // The listener is removed around setChecked(true) so that switching on here opens no
            // date dialog.
            aSwitch.setOnCheckedChangeListener(null);
            aSwitch.setChecked(true);
            setCountdownSwitchListener();
            // If the stored date does not parse, the previous description text stays.
            Date date = DateUtils.parseDate(bean.getDate());
            if (date != null) {
                String text = "当前倒计时：" + DateUtils.formatChineseDateMillis(date.getTime());
                tvSettingCountdownDesc.setText(text);
            }
            ivCountdownNext.setVisibility(View.VISIBLE);
        } else {
            // The listener is not removed here. When it is attached, this change fires
            // onCountdownSwitchChanged with false.
            aSwitch.setChecked(false);
            ivCountdownNext.setVisibility(View.GONE);
            tvSettingCountdownDesc.setText("开启后，可在“我的”页面查看考试倒计时提醒");
        }
    }

    @OnClick
    @Override
    public void onClick(View view) {
        // The base click handling runs first for every id.
        super.onClick(view);
        switch (view.getId()) {
            // The time row and its description text both open the reminder time dialog.
            case R.id.ll_setting_time:
            case R.id.tv_setting_time_desc:
                showTimeDialog();
                break;
            case R.id.iv_countdown_next:
                if (checkCanSetCountdown()) {
                    return;
                }
                showDateDialog();
                break;
            // Clicks on the countdown description and the countdown row reach this branch and run
            // only the base handler.
            default:
                break;
        }
    }

    // 未登录或未绑定学员时先跳转对应页面并返回 true
    private boolean checkCanSetCountdown() {
        // Login is checked before binding, so a logged-out user is sent only to login.
        if (!UserSession.hasUser()) {
            ActivityStackManager.getInstance().startLoginActivity(self());
            return true;
        }
        if (!UserSession.hasStudentNumber()) {
            startActivity(new Intent(getContext(), BindStudentNumberActivity.class));
            return true;
        }
        return false;
    }

    private void showDateDialog() {
        // The user read here is also the one the cancel callback checks, as it was when the dialog
        // opened.
        UserBean bean = UserSession.getUser();
        // The dialog gets the user's stored date, or an empty string when there is no user.
        new DialogFragmentSettingDate.Builder(this)
                .setDate(bean != null ? bean.getDate() : "")
                .setOnTextClickListener(calendar -> onDateSelected(calendar))
                .setCancelClickListener(fragment -> onCancelCountdown(bean, fragment))
                .build().show();
    }

    private void onDateSelected(Calendar calendar) {
        // The picked calendar is formatted as a date string and sent, and the presenter callbacks
        // update the switch.
        String date = DateUtils.formatDateMillis(calendar.getTimeInMillis());
        ((SettingTimePresenter) presenter).setCountdownDate(date);
    }

    private void onCancelCountdown(UserBean bean, BaseDialogFragment fragment) {
        // When the countdown was not enabled, the switch that was turned on to open this dialog
        // goes back off. onCountdownSwitchChanged then sees the disabled user and sends nothing.
        // When the countdown is enabled, the switch stays on.
        if (bean != null && !bean.isEnabled()) {
            aSwitch.setChecked(false);
        }
        fragment.dismiss();
    }

    private void showTimeDialog() {
        new DialogFragmentSettingTime.Builder(this)
                .setOnTextClickListener(
                        (fragment, textView, remindMeMin) -> onTimeSelected(fragment, textView, remindMeMin))
                .build().show();
    }

    private void onTimeSelected(DialogFragmentSettingTime fragment, View textView, int remindMeMin) {
        // A value of -1 means no valid number was entered. A toast is shown and the dialog stays
        // open.
        if (remindMeMin == -1) {
            ToastUtils.showResId(R.string.please_input_number);
        } else {
            showAdvanceTime(remindMeMin);
            // Cached so that initViews shows the new value the next time the screen opens.
            CacheUtils.putInt(this, "advance_time", remindMeMin);
            InputMethodUtils.hideKeyboard(textView);
            fragment.dismiss();
        }
    }

    private void showAdvanceTime(int remindMeMin) {
        switch (remindMeMin) {
            case 60:
            // A value of 0 shows the same one-hour text as 60.
            case 0:
                tvSetting.setText(R.string.remind_me_1_hour);
                break;
            case 30:
                tvSetting.setText(R.string.remind_me_0_5_hour);
                break;
            default:
                // Shows whole hours by integer division. For example, 120 gives 2, 90 gives 1 and
                // 45 gives 0.
                String string = String.format(getString(R.string.remind_me_n_hour), remindMeMin / 60);
                tvSetting.setText(string);
                break;
        }
    }

}
