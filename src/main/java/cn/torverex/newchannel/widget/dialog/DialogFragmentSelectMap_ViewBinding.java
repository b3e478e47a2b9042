/*
 * Binds the RecyclerView of a DialogFragmentSelectMap to the view in the inflated source, after
 * the base binding. The unbind method clears it once and then clears the base fields.
 */
package cn.torverex.newchannel.widget.dialog;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.base.dialog.BaseDefaultDialogFragment_ViewBinding;

public class DialogFragmentSelectMap_ViewBinding extends BaseDefaultDialogFragment_ViewBinding {
  private DialogFragmentSelectMap target;

  public DialogFragmentSelectMap_ViewBinding(DialogFragmentSelectMap target, View source) {
    super(target, source);

    this.target = target;

    target.rvList = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'rvList'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    DialogFragmentSelectMap target = this.target;
    // The target is dropped first, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvList = null;

    super.unbind();
  }
}
