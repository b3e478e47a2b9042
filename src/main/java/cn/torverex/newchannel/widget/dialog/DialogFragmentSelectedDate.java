/*
 * Shows a DatePicker dialog with optional minimum and maximum dates and an optional starting date,
 * all passed through the Builder. On confirm, the picked day is turned into a Calendar and given
 * to OnTextClickListener, and then the dialog closes.
 */
package cn.torverex.newchannel.widget.dialog;

import android.content.Context;
import android.widget.DatePicker;

import butterknife.BindView;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.base.dialog.BaseDefaultDialogFragment;
import cn.torverex.newchannel.base.dialog.BaseDialogFragment;
import cn.torverex.newchannel.base.dialog.DialogParams;

import java.util.Calendar;

/**
 * 选择日期
 */
public class DialogFragmentSelectedDate extends BaseDefaultDialogFragment {

    @BindView(R.id.date_picker)
    DatePicker datePicker;

    /**
     * All three fields may be null, meaning no lower bound, no upper bound, and today, in that
     * order.
     */
    private Calendar mMinCalendar;
    private Calendar mMaxCalendar;
    private Calendar mCalendar;
    protected OnTextClickListener mOnTextClickListener;

    public DialogFragmentSelectedDate() {

    }

    public DialogFragmentSelectedDate(Context context, DialogParams params) {
        super(context, params);
    }

    @Override
    protected void initView() {
        super.initView();

        // The bounds are applied before init. If a bound is null, that side is left at the
        // picker's own default.
        if (mMinCalendar != null) datePicker.setMinDate(mMinCalendar.getTimeInMillis());
        if (mMaxCalendar != null) datePicker.setMaxDate(mMaxCalendar.getTimeInMillis());

        // The default is stored in the field, so a later initView reuses the same day instead of
        // the current one.
        if (mCalendar == null) mCalendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based, as DatePicker expects, so it is passed as is. For example,
        // March is 2. A null change listener means only the confirm button reads the value.
        datePicker.init(mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH),
                mCalendar.get(Calendar.DATE), null);

        tvDefine.setOnClickListener(v -> {
            // With no listener, confirm does nothing and the dialog stays open.
            if (mOnTextClickListener != null) {
                // Only year, month, and day are set, so the hour, minute, second, and millisecond
                // stay at the moment of the click.
                Calendar calendar = Calendar.getInstance();
                calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                mOnTextClickListener.onTextClick(calendar);
                dismiss();
            }
        });
    }

    public void setMinCalendar(Calendar minCalendar) {
        this.mMinCalendar = minCalendar;
    }

    public void setMaxCalendar(Calendar maxCalendar) {
        this.mMaxCalendar = maxCalendar;
    }

    public void setCalendar(Calendar calendar) {
        this.mCalendar = calendar;
    }

    public void setOnTextClickListener(OnTextClickListener mOnTextClickListener) {
        this.mOnTextClickListener = mOnTextClickListener;
    }

    public interface OnTextClickListener {
        void onTextClick(Calendar calendar);
    }

    public static class Builder extends BaseDialogFragment.BaseBuilder<Builder, DialogFragmentSelectedDate> {

        private Calendar mMinCalendar;
        private Calendar mMaxCalendar;
        private Calendar mCalendar;
        protected OnTextClickListener mOnTextClickListener;

        public Builder(Context context) {
            super(context);
            setLayoutRes(R.layout.dialog_selected_date_view);
            // Inset 36 on the left and right, with no gravity set, so the base builder's default
            // placement is used.
            setStartPadding(36);
            setEndPadding(36);
        }

        public Builder setOnTextClickListener(OnTextClickListener mOnTextClickListener) {
            this.mOnTextClickListener = mOnTextClickListener;
            return this;
        }

        public Builder setMinCalendar(Calendar minCalendar) {
            this.mMinCalendar = minCalendar;
            return this;
        }

        public Builder setMaxCalendar(Calendar maxCalendar) {
            this.mMaxCalendar = maxCalendar;
            return this;
        }

        public Builder setCalendar(Calendar calendar) {
            this.mCalendar = calendar;
            return this;
        }

        @Override
        public DialogFragmentSelectedDate build() {
            DialogFragmentSelectedDate dialogFragment = new DialogFragmentSelectedDate(context,
                    buildParams);

            // The Calendar objects are passed by reference, so changing them after build also
            // changes the values that initView later reads.
            dialogFragment.setMinCalendar(mMinCalendar);
            dialogFragment.setMaxCalendar(mMaxCalendar);
            dialogFragment.setCalendar(mCalendar);
            dialogFragment.setOnTextClickListener(mOnTextClickListener);
            return dialogFragment;
        }
    }
}
