/*
 * Attaches the date picker and the date text view of a DialogFragmentSettingDate after the base
 * binding, and clears both on unbind.
 */
package cn.torverex.newchannel.widget.dialog;

import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import butterknife.internal.Utils;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.base.dialog.BaseDefaultDialogFragment_ViewBinding;

public class DialogFragmentSettingDate_ViewBinding extends BaseDefaultDialogFragment_ViewBinding {

    private DialogFragmentSettingDate target;

    public DialogFragmentSettingDate_ViewBinding(DialogFragmentSettingDate target, View source) {
        super(target, source);
        this.target = target;

        // Each lookup throws when the layout lacks the id or the view has another type, so the
        // layout must contain both views.
        target.datePicker = Utils.findRequiredViewAsType(source, R.id.date_picker, "field 'datePicker'", DatePicker.class);
        target.tvDateShow = Utils.findRequiredViewAsType(source, R.id.tv_date_show, "field 'tvDateShow'", TextView.class);
    }

    @Override
    public void unbind() {
        DialogFragmentSettingDate target = this.target;
        // Clearing twice throws, because target is nulled on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.datePicker = null;
        target.tvDateShow = null;

        super.unbind();
    }
}
