/*
 * Binds the class-apply detail fragment's views from the inflated layout into its fields, and
 * routes taps on the commit button to the fragment's onClick. The constructor looks up each
 * required id under source and casts it to the field's type, so a missing or mismatched view fails
 * at bind time rather than at first use. unbind reverses the work: it nulls each bound field,
 * detaches the commit listener and then lets the base binding clear its own state. It may run only
 * once per binding.
 */
package cn.torverex.newchannel.features.service.mycalss.stop.detail;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.base.BaseFragment_ViewBinding;

import com.yanzhenjie.recyclerview.SwipeRecyclerView;

public class ClassApplyDetailFragment_ViewBinding extends BaseFragment_ViewBinding {
    /**
     * Held so unbind can reach the fragment; it is set to null on unbind, which is how a second
     * unbind call is detected.
     */
    private ClassApplyDetailFragment target;
    /**
     * Kept apart from target.tvCommit so the click listener can still be removed from the same
     * view during unbind.
     */
    private View commitApplyView;

    public ClassApplyDetailFragment_ViewBinding(final ClassApplyDetailFragment target, View source) {
        super(target, source);
        this.target = target;
        // The commit view is first looked up as a plain View because it serves both as the
        // tvCommit field and as the click source; the description string names both uses for the
        // error raised if the id is absent.
        View view = Utils.findRequiredView(source, R.id.tv_commit_apply, "field 'tvCommit' and method 'onClick'");
        target.tvCommit = Utils.castView(view, R.id.tv_commit_apply, "field 'tvCommit'", TextView.class);
        this.commitApplyView = view;
        // DebouncingOnClickListener drops taps that arrive in quick succession, so a double tap on
        // commit reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.tvApplyType = Utils.findRequiredViewAsType(source, R.id.tv_apply_type, "field 'tvApplyType'", TextView.class);
        target.tvClassName = Utils.findRequiredViewAsType(source, R.id.tv_class_name, "field 'tvClassName'", TextView.class);
        target.tvClassNo = Utils.findRequiredViewAsType(source, R.id.tv_class_no, "field 'tvClassNo'", TextView.class);
        target.tvClassTime = Utils.findRequiredViewAsType(source, R.id.tv_class_time, "field 'tvClassTime'", TextView.class);
        target.tvChangeStartTime = Utils.findRequiredViewAsType(source, R.id.tv_change_start_time, "field 'tvChangeStartTime'", TextView.class);
        target.tvChangeEndTime = Utils.findRequiredViewAsType(source, R.id.tv_change_end_time, "field 'tvChangeEndTime'", TextView.class);
        target.tvChangeCampus = Utils.findRequiredViewAsType(source, R.id.tv_change_campus, "field 'tvChangeCampus'", TextView.class);
        target.tvChangeClassNo = Utils.findRequiredViewAsType(source, R.id.tv_change_class_no, "field 'tvChangeClassNo'", TextView.class);
        target.rvImage = Utils.findRequiredViewAsType(source, R.id.rv_image, "field 'rvImage'", SwipeRecyclerView.class);
        target.rvFile = Utils.findRequiredViewAsType(source, R.id.rv_file, "field 'rvFile'", SwipeRecyclerView.class);
        target.rvProcess = Utils.findRequiredViewAsType(source, R.id.rv_process, "field 'rvProcess'", SwipeRecyclerView.class);
        target.tvReasonContent = Utils.findRequiredViewAsType(source, R.id.tv_reason_content, "field 'tvReasonContent'", TextView.class);
        target.tvDescContent = Utils.findRequiredViewAsType(source, R.id.tv_desc_content, "field 'tvDescContent'", TextView.class);
        target.tvReason = Utils.findRequiredViewAsType(source, R.id.tv_reason, "field 'tvReason'", TextView.class);
        target.tvFile = Utils.findRequiredViewAsType(source, R.id.tv_file, "field 'tvFile'", TextView.class);
        target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
        target.tvSelectedClass = Utils.findRequiredViewAsType(source, R.id.tv_selected_class, "field 'tvSelectedClass'", TextView.class);
        // rlChangeClass is cast to RelativeLayout, so a layout that makes this view another class
        // fails here.
        target.rlChangeClass = Utils.findRequiredViewAsType(source, R.id.rl_change_class, "field 'rlChangeClass'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        ClassApplyDetailFragment target = this.target;
        // A null target means unbind already ran, and that case falls through to the
        // IllegalStateException below.
        if (target != null) {
            this.target = null;
            target.tvCommit = null;
            target.tvApplyType = null;
            target.tvClassName = null;
            target.tvClassNo = null;
            target.tvClassTime = null;
            target.tvChangeStartTime = null;
            target.tvChangeEndTime = null;
            target.tvChangeCampus = null;
            target.tvChangeClassNo = null;
            target.rvImage = null;
            target.rvFile = null;
            target.rvProcess = null;
            target.tvReasonContent = null;
            target.tvDescContent = null;
            target.tvReason = null;
            target.tvFile = null;
            target.tvDesc = null;
            target.tvSelectedClass = null;
            target.rlChangeClass = null;
            // The listener is removed before the reference is dropped, so a later tap on a
            // retained view cannot call into a fragment whose fields are now null.
            this.commitApplyView.setOnClickListener(null);
            this.commitApplyView = null;
            // Base-class state is cleared last, after this class's own fields.
            super.unbind();
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
