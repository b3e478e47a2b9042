/*
 * Binds the time label and the stop icon of a DialogFragmentRecording to views in the inflated
 * source, on top of the base binding's views. The unbind method clears them, and it may be called
 * only once.
 */
package cn.torverex.newchannel.widget.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.base.dialog.BaseDefaultDialogFragment_ViewBinding;

public class DialogFragmentRecording_ViewBinding extends BaseDefaultDialogFragment_ViewBinding {
  private DialogFragmentRecording target;

  public DialogFragmentRecording_ViewBinding(DialogFragmentRecording target, View source) {
    super(target, source);

    this.target = target;

    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.ivStop = Utils.findRequiredViewAsType(source, R.id.iv_stop, "field 'ivStop'", ImageView.class);
  }

  @Override
  public void unbind() {
    DialogFragmentRecording target = this.target;
    // The target is set to null before the fields are cleared, so a repeated unbind throws instead
    // of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTime = null;
    target.ivStop = null;

    super.unbind();
  }
}
