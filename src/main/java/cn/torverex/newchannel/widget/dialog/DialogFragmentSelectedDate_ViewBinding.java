/*
 * Binds the date picker of a DialogFragmentSelectedDate to its datePicker field after the base
 * binding has run, and releases it on unbind so the fragment keeps no view reference.
 */
package cn.torverex.newchannel.widget.dialog;

import android.view.View;
import android.widget.DatePicker;

import butterknife.internal.Utils;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.base.dialog.BaseDefaultDialogFragment_ViewBinding;

public class DialogFragmentSelectedDate_ViewBinding extends BaseDefaultDialogFragment_ViewBinding {

    private DialogFragmentSelectedDate target;

    public DialogFragmentSelectedDate_ViewBinding(DialogFragmentSelectedDate target, View source) {
        super(target, source);
        this.target = target;

        target.datePicker = Utils.findRequiredViewAsType(source, R.id.date_picker, "field 'datePicker'", DatePicker.class);
    }

    @Override
    public void unbind() {
        DialogFragmentSelectedDate target = this.target;
        // A second unbind finds target already null and throws, so each binding can be cleared
        // only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.datePicker = null;

        super.unbind();
    }
}
