/*
 * Connects BaseDefaultDialogFragment's ButterKnife fields to views found in the dialog's root
 * view, and clears them again on unbind.
 */
package cn.torverex.newchannel.base.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.torverex.newchannel.R;

public class BaseDefaultDialogFragment_ViewBinding implements Unbinder {
    private BaseDefaultDialogFragment target;

    public BaseDefaultDialogFragment_ViewBinding(BaseDefaultDialogFragment target, View source) {
        this.target = target;

        // Each lookup is optional, so a layout without the id leaves the field null, which
        // initView checks before using it.
        target.tvDefine = Utils.findOptionalViewAsType(source, R.id.tv_define, "field 'tvDefine'", TextView.class);
        // Looked up without a type check because the field is a plain View.
        target.btnCancel = source.findViewById(R.id.btn_cancel);
        target.tvTitle = Utils.findOptionalViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.tvMessage = Utils.findOptionalViewAsType(source, R.id.tv_message, "field 'tvMessage'", TextView.class);
        target.ivImage = Utils.findOptionalViewAsType(source, R.id.iv_image, "field 'ivImage'", ImageView.class);
        target.llView = Utils.findOptionalViewAsType(source, R.id.ll_view, "field 'llView'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        BaseDefaultDialogFragment target = this.target;
        // unbind may run only once; a second call throws IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvDefine = null;
        target.btnCancel = null;
        target.tvTitle = null;
        target.tvMessage = null;
        target.ivImage = null;
        target.llView = null;
    }
}
