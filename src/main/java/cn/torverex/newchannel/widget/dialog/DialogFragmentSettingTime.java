/*
 * Lets the user choose how many minutes before a countdown target to be reminded. The choices are
 * 30, 60 or 120 through fixed radio buttons, or a custom whole number of hours typed into an edit
 * field that is shown only while rbSetting is checked. The listeners installed in initView keep
 * hourSetting in step with the controls. A tvDefine click passes hourSetting, the dialog and the
 * clicked view to the listener and leaves dismissal to the caller. setDefaultCheck runs last in
 * initView and restores the stored value.
 */
package cn.torverex.newchannel.widget.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.base.dialog.BaseDefaultDialogFragment;
import cn.torverex.newchannel.base.dialog.BaseDialogFragment;
import cn.torverex.newchannel.base.dialog.DialogParams;
import cn.torverex.newchannel.utils.CacheUtils;
import cn.torverex.newchannel.utils.InputMethodUtils;

/**
 * 倒计时设置提醒时间
 *
 */

public class DialogFragmentSettingTime extends BaseDefaultDialogFragment {

    @BindView(R.id.tv_setting_unit)
    TextView tvSettingUnit;
    @BindView(R.id.et_setting_number)
    EditText etNumber;
    @BindView(R.id.rb_setting_hour)
    RadioButton rbSetting;
    @BindView(R.id.rb_0_5_hour)
    RadioButton rb05Hour;
    @BindView(R.id.rb_1_hour)
    RadioButton rb1Hour;
    @BindView(R.id.rb_2_hour)
    RadioButton rb2Hour;
    @BindView(R.id.rg_setting_time)
    RadioGroup radioGroup;

    protected OnTextClickListener mOnTextClickListener;
    /**
     * Chosen lead time in minutes. The value -1 means there is no value, for example when the
     * custom field is empty.
     */
    private int hourSetting = -1;

    public DialogFragmentSettingTime() {
    }

    public DialogFragmentSettingTime(Context activity, DialogParams params) {
        super(activity, params);
    }

    @Override
    protected void initView() {
        super.initView();

        // rbSetting is kept exclusive with the group's three buttons by hand. Checking one of
        // those buttons unchecks rbSetting here, and checking rbSetting clears the group below.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                InputMethodUtils.hideKeyboard(group);
                switch (checkedId) {
                    case R.id.rb_0_5_hour:
                        // Only a button that now reports checked updates hourSetting. A call for a
                        // button that reports unchecked returns early.
                        if (!rb05Hour.isChecked()) {
                            return;
                        }
                        hourSetting = 30;
                        if (rbSetting.isChecked()) {
                            rbSetting.setChecked(false);
                        }
                        break;
                    case R.id.rb_1_hour:
                        if (!rb1Hour.isChecked()) {
                            return;
                        }
                        hourSetting = 60;
                        if (rbSetting.isChecked()) {
                            rbSetting.setChecked(false);
                        }
                        break;
                    case R.id.rb_2_hour:
                        if (!rb2Hour.isChecked()) {
                            return;
                        }
                        hourSetting = 120;
                        if (rbSetting.isChecked()) {
                            rbSetting.setChecked(false);
                        }
                        break;
                    // An id outside the three buttons, such as the one reported when clearCheck
                    // runs, leaves hourSetting unchanged.
                    default:
                        break;
                }
            }
        });
        rbSetting.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    radioGroup.clearCheck();
                    etNumber.setVisibility(View.VISIBLE);
                    tvSettingUnit.setVisibility(View.VISIBLE);
                    String settingNum = etNumber.getText().toString();
                    // Re-reads any number already typed, so switching back to the custom option
                    // turns a leftover "3" into 180 minutes, or gives -1 when the field is empty.
                    hourSetting = TextUtils.isEmpty(settingNum) ? -1 : Integer.parseInt(settingNum) * 60;
                } else {
                    // Unchecking only hides the field. hourSetting keeps the value the newly
                    // checked group button has just set.
                    etNumber.setVisibility(View.GONE);
                    tvSettingUnit.setVisibility(View.GONE);
                }
            }
        });
        etNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence cs, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence cs, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable et) {
                // Each setText below re-enters this watcher with the corrected text, and
                // setSelection keeps the cursor at the end. For example, "007" becomes "07" and
                // then "7", giving 420 minutes. "00" becomes "0", giving 0. "30" is capped to
                // "24", giving 1440.
                String settingNum = et.toString();
                if (!TextUtils.isEmpty(et)) {
                    int timeHour = Integer.parseInt(settingNum);
                    if (timeHour == 0 && settingNum.length() > 1) {
                        etNumber.setText(String.valueOf(0));
                        etNumber.setSelection(etNumber.getText().length());
                    } else if (settingNum.startsWith("0") && settingNum.length() > 1) {
                        etNumber.setText(settingNum.substring(1));
                        etNumber.setSelection(etNumber.getText().length());
                    } else if (timeHour > 24) {
                        hourSetting = 24 * 60;
                        etNumber.setText(String.valueOf(24));
                        etNumber.setSelection(etNumber.getText().length());
                    } else {
                        hourSetting = timeHour * 60;
                    }
                } else {
                    hourSetting = -1;
                }
            }
        });
        // The listener receives hourSetting as it stands, including -1, and must dismiss the
        // dialog itself.
        tvDefine.setOnClickListener(v -> {
            if (mOnTextClickListener != null) {
                mOnTextClickListener.onTextClick(this, v, hourSetting);
            }
        });
        btnCancel.setOnClickListener(v -> {
            // Hides any keyboard the edit field may have opened, then closes the dialog.
            InputMethodUtils.hideKeyboard(v);
            dismiss();
        });
        setDefaultCheck();
    }

    /**
     * Maps the stored advance_time to a control. 0 and 60 check the one-hour button, and 30 and
     * 120 check their own buttons. Any other value checks rbSetting and writes value/60 into the
     * field, so 90 becomes "1" and then 60 minutes through the watcher. The null checks make the
     * method a no-op while the views are not bound.
     */
    public void setDefaultCheck() {
        int advanceTime = CacheUtils.getInt("advance_time");
        switch (advanceTime) {
            case 0:
            case 60:
                if (rb1Hour == null) {
                    return;
                }
                rb1Hour.setChecked(true);
                break;
            case 30:
                if (rb05Hour == null) {
                    return;
                }
                rb05Hour.setChecked(true);
                break;
            case 120:
                if (rb2Hour == null) {
                    return;
                }
                rb2Hour.setChecked(true);
                break;
            default:
                if (rbSetting == null || etNumber == null) {
                    return;
                }
                // rbSetting is checked before the text is set. Its listener therefore reads the
                // old field text first, and then the watcher replaces hourSetting with the new
                // number.
                rbSetting.setChecked(true);
                etNumber.setText(String.valueOf(advanceTime / 60));
                break;
        }
    }

    public void setOnTextClickListener(OnTextClickListener listener) {
        mOnTextClickListener = listener;
    }

    public static class Builder extends BaseDialogFragment.BaseBuilder<Builder, DialogFragmentSettingTime> {

        protected OnTextClickListener mOnTextClickListener;

        public Builder(Context activity) {
            super(activity);
            setLayoutRes(R.layout.dialog_setting_time_view);

            setStartPadding(36);
            setEndPadding(36);
        }

        public Builder setOnTextClickListener(OnTextClickListener l) {
            mOnTextClickListener = l;
            return this;
        }

        @Override
        public DialogFragmentSettingTime build() {
            DialogFragmentSettingTime dialog = new DialogFragmentSettingTime(context, buildParams);
            dialog.setOnTextClickListener(mOnTextClickListener);
            return dialog;
        }
    }

    public interface OnTextClickListener {
        void onTextClick(DialogFragmentSettingTime dialog, View v, int minute);
    }
}
