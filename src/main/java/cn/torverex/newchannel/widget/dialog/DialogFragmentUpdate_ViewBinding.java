/*
 * Fills the update dialog's seven view fields from its layout. Each lookup is checked by id and
 * class, so a missing or mistyped view throws at bind time with the field named in the message.
 * The base binding runs first in the constructor and last in unbind. unbind may run only once: it
 * nulls the saved target and then clears every field it assigned, so the fragment keeps no views
 * after unbinding.
 */
package cn.torverex.newchannel.widget.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.base.dialog.BaseDefaultDialogFragment_ViewBinding;

public class DialogFragmentUpdate_ViewBinding extends BaseDefaultDialogFragment_ViewBinding {
    private DialogFragmentUpdate target;

    public DialogFragmentUpdate_ViewBinding(final DialogFragmentUpdate target, View source) {
        super(target, source);

        this.target = target;

        target.tvVersion = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'tvVersion'", TextView.class);

        target.tvMessage = Utils.findRequiredViewAsType(source, R.id.tv_message, "field 'tvMessage'", TextView.class);

        target.tvUpdate = Utils.findRequiredViewAsType(source, R.id.tv_update, "field 'tvUpdate'", TextView.class);

        target.tvCancel = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'tvCancel'", TextView.class);

        target.tvNoNotify = Utils.findRequiredViewAsType(source, R.id.tv_no_notify, "field 'tvNoNotify'", TextView.class);

        target.llRoot = Utils.findRequiredViewAsType(source, R.id.ll_dialog_layout, "field 'llRoot'", LinearLayout.class);

        target.ivUpdate = Utils.findRequiredViewAsType(source, R.id.iv_update, "field 'ivUpdate'", ImageView.class);
    }

    @Override
    public void unbind() {
        // Copied to a local so the field can be nulled before the view fields are cleared through
        // the copy.
        DialogFragmentUpdate target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        target.tvVersion = null;
        target.tvMessage = null;
        target.tvUpdate = null;
        target.tvCancel = null;
        target.tvNoNotify = null;
        target.llRoot = null;
        target.ivUpdate = null;

        super.unbind();
    }
}
