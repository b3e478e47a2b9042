/*
 * Checks the settings screen opened from the me tab: the class reminder lead time kept through
 * CacheUtils, the exam countdown switch that writes enabled and date to the backend user, and the
 * recommendation switch. Dialog choices are made by clicking views inside the dialog and then
 * tapping its confirm text.
 */
package cn.torverex.newchannel.features.me.setting;

import android.widget.DatePicker;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import org.junit.Test;

import java.time.LocalDate;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.features.me.MeTestBase;
import cn.torverex.newchannel.utils.CacheUtils;
import cn.torverex.newchannel.widget.dialog.DialogFragmentSettingDate;
import cn.torverex.newchannel.widget.dialog.DialogFragmentSettingTime;
import standin.backend.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SettingTimeActivityTest extends MeTestBase {

    @Test
    public void storesTheClassReminderLeadTime() {
        SettingTimeActivity settings = (SettingTimeActivity) openFromMe("设置");
        // Before any choice is made, the reminder lead time shows as one hour.
        assertEquals("提前1小时提醒", ((TextView) settings.findViewById(R.id.tv_setting_time)).getText().toString());
        clickView(settings, R.id.ll_setting_time);
        DialogFragmentSettingTime dialog = waitForDialog(settings, DialogFragmentSettingTime.class);
        dialogView(dialog.getDialog()).findViewById(R.id.rb_2_hour).performClick();
        tap(dialogView(dialog.getDialog()), "确定");
        assertEquals("提前2小时提醒", ((TextView) settings.findViewById(R.id.tv_setting_time)).getText().toString());
        // The two-hour choice is stored under advance_time as 120, that is 2 × 60 minutes.
        assertEquals(120, CacheUtils.getInt(settings, "advance_time"));
    }

    @Test
    public void switchesTheExamCountdownOffAndOnWithItsDate() {
        SettingTimeActivity settings = (SettingTimeActivity) openFromMe("设置");
        SwitchCompat countdown = settings.findViewById(R.id.switch_countdown);
        TextView desc = settings.findViewById(R.id.tv_setting_countdown_desc);
        // The countdown state arrives asynchronously; when it is on, the description starts with
        // the current countdown prefix.
        waitUntil("the countdown state", () -> countdown.isChecked() && desc.getText().toString().startsWith("当前倒计时："));
        pause();
        countdown.performClick();
        waitUntil("switched off", () -> desc.getText().toString().equals("开启后，可在“我的”页面查看考试倒计时提醒"));
        // Switching off writes enabled false to the user record on the backend.
        assertEquals(false, backend.state.users.get(State.SEED_USER).get("enabled"));

        pause();
        countdown.performClick();
        // Switching back on does not flip at once: it first asks for an exam date in a dialog.
        DialogFragmentSettingDate dialog = waitForDialog(settings, DialogFragmentSettingDate.class);
        LocalDate exam = LocalDate.now().plusDays(100);
        ((DatePicker) dialogView(dialog.getDialog()).findViewById(R.id.date_picker))
                .updateDate(exam.getYear(), exam.getMonthValue() - 1, exam.getDayOfMonth());
        tap(dialogView(dialog.getDialog()), "确定");
        // The backend keeps the date in the yyyy-MM-dd form that LocalDate.toString() yields.
        waitUntil("switched on", () -> exam.toString().equals(backend.state.users.get(State.SEED_USER).get("date")));
        assertEquals(true, backend.state.users.get(State.SEED_USER).get("enabled"));
        // %02d pads month and day to two digits, so month 3 is shown as 03.
        waitUntil("the new date shown", () -> desc.getText().toString().equals(String.format("当前倒计时：%d年%02d月%02d日",
                exam.getYear(), exam.getMonthValue(), exam.getDayOfMonth())));
        assertTrue(countdown.isChecked());
    }

    @Test
    public void storesThePersonalisedRecommendation() {
        SettingTimeActivity settings = (SettingTimeActivity) openFromMe("设置");
        SwitchCompat recommend = settings.findViewById(R.id.switch_countdown_recommend);
        // The recommendation switch starts off, and a single click stores true under
        // individuality.
        assertFalse(recommend.isChecked());
        recommend.performClick();
        assertTrue(CacheUtils.getBoolean("individuality"));
    }
}
