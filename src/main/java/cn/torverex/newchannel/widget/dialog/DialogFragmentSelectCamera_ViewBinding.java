/*
 * Binds the take-photo text, the album text, and the divider of a DialogFragmentSelectCamera to
 * views in the inflated source, after the base binding. The unbind method clears them once and
 * then clears the base fields.
 */
package cn.torverex.newchannel.widget.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.base.dialog.BaseDefaultDialogFragment_ViewBinding;

public class DialogFragmentSelectCamera_ViewBinding extends BaseDefaultDialogFragment_ViewBinding {
  private DialogFragmentSelectCamera target;

  public DialogFragmentSelectCamera_ViewBinding(DialogFragmentSelectCamera target, View source) {
    super(target, source);

    this.target = target;

    target.tvTakePhoto = Utils.findRequiredViewAsType(source, R.id.tv_take_photo, "field 'tvTakePhoto'", TextView.class);
    target.tvAlbum = Utils.findRequiredViewAsType(source, R.id.tv_album, "field 'tvAlbum'", TextView.class);
    // The divider is bound as a plain View, because only its visibility is changed, so no type
    // cast is needed.
    target.viewLine = Utils.findRequiredView(source, R.id.view_line, "field 'viewLine'");
  }

  @Override
  public void unbind() {
    DialogFragmentSelectCamera target = this.target;
    // The first unbind clears the target, so any later call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTakePhoto = null;
    target.tvAlbum = null;
    target.viewLine = null;

    super.unbind();
  }
}
