/*
 * Connects four views found by id in the dialog's layout to the dialog's single onClick handler.
 * Each view gets a debouncing listener, so rapid repeat taps are dropped. The constructor runs the
 * base binding first and then looks up each view; findRequiredView throws if an id is absent from
 * the layout. unbind may run only once: it detaches every listener and drops the view references
 * so the dialog and its views can be collected, then lets the base class clear its own bindings.
 */
package cn.torverex.newchannel.widget.dialog;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.base.dialog.BaseDefaultDialogFragment_ViewBinding;

public class DialogFragmentShare_ViewBinding extends BaseDefaultDialogFragment_ViewBinding {
    /**
     * Held only to detect a second unbind; null means the bindings are already cleared.
     */
    private DialogFragmentShare target;

    /**
     * Kept so unbind can remove the listener it installed on this view.
     */
    private View ivWechatMoments;
    private View ivWechat;
    private View ivQq;
    private View btnCancel;

    public DialogFragmentShare_ViewBinding(final DialogFragmentShare target, View source) {
        super(target, source);

        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.iv_wechat_moments, "method 'onClick'");
        ivWechatMoments = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.iv_wechat, "method 'onClick'");
        ivWechat = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.iv_qq, "method 'onClick'");
        ivQq = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'onClick'");
        btnCancel = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target = null;

        ivWechatMoments.setOnClickListener(null);
        ivWechatMoments = null;
        ivWechat.setOnClickListener(null);
        ivWechat = null;
        ivQq.setOnClickListener(null);
        ivQq = null;
        btnCancel.setOnClickListener(null);
        btnCancel = null;

        super.unbind();
    }
}
