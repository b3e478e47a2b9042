/*
 * Binds the verify dialog's EditText field after the base binding, throwing if the layout lacks it
 * or it is not an EditText. unbind nulls the field before delegating to the base, and throws if
 * the bindings were already cleared.
 */
package cn.torverex.newchannel.widget.dialog;

import android.view.View;
import android.widget.EditText;

import butterknife.internal.Utils;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.base.dialog.BaseDefaultDialogFragment_ViewBinding;

public class DialogFragmentVerify_ViewBinding extends BaseDefaultDialogFragment_ViewBinding {
    private DialogFragmentVerify target;

    public DialogFragmentVerify_ViewBinding(final DialogFragmentVerify target, View source) {
        super(target, source);

        this.target = target;

        target.etVerify = Utils.findRequiredViewAsType(source, R.id.et_verify, "field 'etVerify'", EditText.class);
    }

    @Override
    public void unbind() {
        DialogFragmentVerify target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        target.etVerify = null;

        super.unbind();
    }
}
