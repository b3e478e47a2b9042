/*
 * Binds the status text view of a check-in dialog from its root view after the base-class
 * bindings, and clears it again on unbind.
 */
package cn.torverex.newchannel.widget.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.base.dialog.BaseDefaultDialogFragment_ViewBinding;

public class DialogFragmentCheckIn_ViewBinding extends BaseDefaultDialogFragment_ViewBinding {
  private DialogFragmentCheckIn target;

  public DialogFragmentCheckIn_ViewBinding(DialogFragmentCheckIn target, View source) {
    super(target, source);

    this.target = target;

    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tvStatus'", TextView.class);
  }

  @Override
  public void unbind() {
    DialogFragmentCheckIn target = this.target;
    // A second unbind throws, because target is nulled on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvStatus = null;

    // The subclass field is cleared before the base bindings are released.
    super.unbind();
  }
}
