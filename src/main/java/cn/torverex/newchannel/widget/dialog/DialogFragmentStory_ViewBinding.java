/*
 * Assigns the story dialog's two required RoundTextView fields from its layout after the base
 * binding runs, and clears them on unbind. findRequiredViewAsType throws if a view is missing or
 * of another class, and a second unbind throws because target is already null.
 */
package cn.torverex.newchannel.widget.dialog;

import android.view.View;

import butterknife.internal.Utils;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.base.dialog.BaseDefaultDialogFragment_ViewBinding;

import com.flyco.roundview.RoundTextView;

public class DialogFragmentStory_ViewBinding extends BaseDefaultDialogFragment_ViewBinding {
    private DialogFragmentStory target;

    public DialogFragmentStory_ViewBinding(final DialogFragmentStory target, View source) {
        super(target, source);

        this.target = target;

        target.tvPrimary = Utils.findRequiredViewAsType(source, R.id.tv_primary, "field 'tvPrimary'", RoundTextView.class);

        target.tvAdvanced = Utils.findRequiredViewAsType(source, R.id.tv_advanced, "field 'tvAdvanced'", RoundTextView.class);
    }

    @Override
    public void unbind() {
        DialogFragmentStory target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        target.tvPrimary = null;
        target.tvAdvanced = null;

        super.unbind();
    }
}
