/*
 * Binds the divider view of the privacy dialog from its root view after the base bindings, and
 * releases it on unbind.
 */
package cn.torverex.newchannel.widget.dialog;

import android.view.View;

import butterknife.internal.Utils;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.base.dialog.BaseDefaultDialogFragment_ViewBinding;

public class DialogFragmentPrivacy_ViewBinding extends BaseDefaultDialogFragment_ViewBinding {
  private DialogFragmentPrivacy target;

  public DialogFragmentPrivacy_ViewBinding(DialogFragmentPrivacy target, View source) {
    super(target, source);

    this.target = target;

    // Bound as a plain View with no type cast, since only its visibility is changed.
    target.viewLine = Utils.findRequiredView(source, R.id.view_line, "field 'viewLine'");
  }

  @Override
  public void unbind() {
    DialogFragmentPrivacy target = this.target;
    // A second unbind throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewLine = null;

    super.unbind();
  }
}
