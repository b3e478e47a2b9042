/*
 * Shows a dialog where the user picks a target date between now and five years ahead, with a text
 * line that echoes the chosen date and weekday. The Builder sets the layout and side padding,
 * turns an optional date string into a Calendar, and hands that Calendar and the listener to the
 * dialog in build. initView then sets the picker's bounds and seeds the picker from that Calendar.
 * On a tvDefine click it reports the picker's date and closes the dialog.
 */
package cn.torverex.newchannel.widget.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.widget.DatePicker;
import android.widget.TextView;

import butterknife.BindView;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.base.dialog.BaseDefaultDialogFragment;
import cn.torverex.newchannel.base.dialog.BaseDialogFragment;
import cn.torverex.newchannel.base.dialog.DialogParams;
import cn.torverex.newchannel.utils.DateUtils;
import cn.torverex.newchannel.utils.ResUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 倒计时目标日期选择
 *
 */

public class DialogFragmentSettingDate extends BaseDefaultDialogFragment {

    @BindView(R.id.date_picker)
    DatePicker datePicker;
    @BindView(R.id.tv_date_show)
    TextView tvDateShow;

    /**
     * Starting date for the picker. It stays null when the Builder never called setDate, and then
     * initView falls back to the current instant.
     */
    private Calendar mCalendar;
    protected OnTextClickListener mOnTextClickListener;

    public DialogFragmentSettingDate() {
    }

    public DialogFragmentSettingDate(Context activity, DialogParams params) {
        super(activity, params);
    }

    @Override
    protected void initView() {
        super.initView();

        Calendar calendar1 = Calendar.getInstance();
        Calendar calendar = Calendar.getInstance();
        // The lower bound is one second before the current instant. The upper bound is the same
        // month and day five years on, so day 10 of month M in year Y gives day 10 of M in year
        // Y+5.
        datePicker.setMinDate(calendar1.getTimeInMillis() - 1000);
        calendar.set(calendar1.get(Calendar.YEAR) + 5, calendar1.get(Calendar.MONTH), calendar1.get(Calendar.DATE));
        datePicker.setMaxDate(calendar.getTimeInMillis());

        if (mCalendar == null) {
            mCalendar = calendar1;
        }
        setDateText(mCalendar);
        // Each picker change builds a fresh Calendar from the picked date, with the time of day
        // taken from now, only to refresh the text line. The value handed out later is read from
        // the picker, not from this Calendar.
        datePicker.init(mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH), (view, year, monthOfYear, dayOfMonth) -> {
            Calendar c = Calendar.getInstance();
            c.set(year, monthOfYear, dayOfMonth);
            setDateText(c);
        });
        tvDefine.setOnClickListener(v -> {
            // With no listener set, the click does nothing and the dialog stays open.
            if (mOnTextClickListener != null) {
                Calendar cal = Calendar.getInstance();
                cal.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());

                mOnTextClickListener.onTextClick(cal);
                dismiss();
            }
        });
    }

    private void setDateText(Calendar cal) {
        String date = String.format(Locale.getDefault(), ResUtils.getString(R.string.setting_countdown_target),
                DateUtils.formatDateMillis(cal.getTimeInMillis()), DateUtils.getWeekdayName(cal));
        tvDateShow.setText(date);
    }

    public void setCalendar(Calendar calendar) {
        mCalendar = calendar;
    }

    public void setOnTextClickListener(OnTextClickListener listener) {
        mOnTextClickListener = listener;
    }

    public static class Builder extends BaseDialogFragment.BaseBuilder<Builder, DialogFragmentSettingDate> {

        private Calendar mCalendar;
        protected OnTextClickListener mOnTextClickListener;

        public Builder(Context activity) {
            super(activity);
            setLayoutRes(R.layout.dialog_setting_date_view);

            setStartPadding(36);
            setEndPadding(36);
        }

        public Builder setOnTextClickListener(OnTextClickListener l) {
            mOnTextClickListener = l;
            return this;
        }

        /**
         * An empty or unparseable string leaves the Calendar at the current instant, so mCalendar
         * is never null after this call.
         */
        public Builder setDate(String stringDate) {
            Date date = DateUtils.parseDate(stringDate);
            Calendar calendar = Calendar.getInstance();
            if (!TextUtils.isEmpty(stringDate) && date != null) {
                calendar.setTime(date);
            }
            mCalendar = calendar;
            return this;
        }

        @Override
        public DialogFragmentSettingDate build() {
            DialogFragmentSettingDate dialog = new DialogFragmentSettingDate(context, buildParams);
            dialog.setCalendar(mCalendar);
            dialog.setOnTextClickListener(mOnTextClickListener);
            return dialog;
        }
    }

    public interface OnTextClickListener {
        void onTextClick(Calendar calendar);
    }
}
