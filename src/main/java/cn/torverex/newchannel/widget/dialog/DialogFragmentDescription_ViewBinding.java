/*
 * Looks up the required phone text view in the dialog's root view after the base-class bindings,
 * and nulls it on unbind.
 */
package cn.torverex.newchannel.widget.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.base.dialog.BaseDefaultDialogFragment_ViewBinding;

public class DialogFragmentDescription_ViewBinding extends BaseDefaultDialogFragment_ViewBinding {
  private DialogFragmentDescription target;

  public DialogFragmentDescription_ViewBinding(DialogFragmentDescription target, View source) {
    super(target, source);

    this.target = target;

    target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", TextView.class);
  }

  @Override
  public void unbind() {
    DialogFragmentDescription target = this.target;
    // Unbinding twice throws, since the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvPhone = null;

    // The phone view is cleared before the base bindings are released.
    super.unbind();
  }
}
