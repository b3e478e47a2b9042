/*
 * Looks up the seven views of a DialogFragmentSettingTime by id after the base binding and stores
 * them in its fields. On unbind it nulls every one of them before the base class unbinds its own
 * views.
 */
package cn.torverex.newchannel.widget.dialog;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.internal.Utils;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.base.dialog.BaseDefaultDialogFragment_ViewBinding;

public class DialogFragmentSettingTime_ViewBinding extends BaseDefaultDialogFragment_ViewBinding {

    private DialogFragmentSettingTime target;

    public DialogFragmentSettingTime_ViewBinding(DialogFragmentSettingTime target, View source) {
        super(target, source);
        this.target = target;

        // A missing id or a view of another type makes the lookup throw, so the layout must
        // provide all seven views with these types. initView uses each of them without a null
        // check.
        target.etNumber = Utils.findRequiredViewAsType(source, R.id.et_setting_number, "field 'etNumber'", EditText.class);
        target.rbSetting = Utils.findRequiredViewAsType(source, R.id.rb_setting_hour, "field 'rbSetting'", RadioButton.class);
        target.rb05Hour = Utils.findRequiredViewAsType(source, R.id.rb_0_5_hour, "field 'rb05Hour'", RadioButton.class);
        target.rb1Hour = Utils.findRequiredViewAsType(source, R.id.rb_1_hour, "field 'rb1Hour'", RadioButton.class);
        target.rb2Hour = Utils.findRequiredViewAsType(source, R.id.rb_2_hour, "field 'rb2Hour'", RadioButton.class);
        target.radioGroup = Utils.findRequiredViewAsType(source, R.id.rg_setting_time, "field 'radioGroup'", RadioGroup.class);
        target.tvSettingUnit = Utils.findRequiredViewAsType(source, R.id.tv_setting_unit, "field 'tvSettingUnit'", TextView.class);
    }

    @Override
    public void unbind() {
        DialogFragmentSettingTime target = this.target;
        // A second unbind throws because target was cleared the first time. After unbind,
        // setDefaultCheck finds null views and returns.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.etNumber = null;
        target.rbSetting = null;
        target.rb05Hour = null;
        target.rb1Hour = null;
        target.rb2Hour = null;
        target.radioGroup = null;
        target.tvSettingUnit = null;

        super.unbind();
    }
}
