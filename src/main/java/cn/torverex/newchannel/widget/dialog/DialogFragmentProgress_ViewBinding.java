/*
 * Binds the progress bar and the progress text of a DialogFragmentProgress to the views in the
 * inflated source, after the base binding has bound its own views. The unbind method clears both
 * fields and then lets the base binding clear its own fields.
 */
package cn.torverex.newchannel.widget.dialog;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.internal.Utils;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.base.dialog.BaseDefaultDialogFragment_ViewBinding;

public class DialogFragmentProgress_ViewBinding extends BaseDefaultDialogFragment_ViewBinding {
  private DialogFragmentProgress target;

  public DialogFragmentProgress_ViewBinding(DialogFragmentProgress target, View source) {
    super(target, source);

    this.target = target;

    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.tvProgress = Utils.findRequiredViewAsType(source, R.id.tv_progress, "field 'tvProgress'", TextView.class);
  }

  @Override
  public void unbind() {
    DialogFragmentProgress target = this.target;
    // unbind may run only once, because the target reference is dropped before the fields are
    // cleared, so a second call finds null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressBar = null;
    target.tvProgress = null;

    super.unbind();
  }
}
