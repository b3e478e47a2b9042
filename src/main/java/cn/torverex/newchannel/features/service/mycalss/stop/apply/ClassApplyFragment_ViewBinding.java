/*
 * Binds the views of the class-apply layout into a ClassApplyFragment's fields and sends clicks on
 * three of them to the fragment's onClick. The constructor calls the base binding first, then
 * looks up each id in the source view. Three views are kept so that unbind can detach their
 * listeners. unbind works in reverse order: it nulls the fragment's fields, removes the listeners
 * and then calls the base unbind. A second unbind throws, because the target reference is cleared
 * the first time.
 */
package cn.torverex.newchannel.features.service.mycalss.stop.apply;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.base.BaseFragment_ViewBinding;
import cn.torverex.newchannel.widget.CustomEditView;

import com.flyco.roundview.RoundLinearLayout;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

public class ClassApplyFragment_ViewBinding extends BaseFragment_ViewBinding {
    /**
     * Holds the fragment whose fields are filled; unbind sets it to null, and that is how a
     * repeated unbind is detected.
     */
    private ClassApplyFragment target;

    /**
     * These three views are kept only so unbind can remove the click listeners set in the
     * constructor.
     */
    private View viewCommitApply;
    private View viewChange;
    private View viewSelected;

    /**
     * Every lookup below is a required lookup: Butterknife throws if the id is missing from the
     * source or the view has the wrong type, and the quoted string names the field in that error.
     */
    public ClassApplyFragment_ViewBinding(final ClassApplyFragment target, View source) {
        super(target, source);
        this.target = target;

        target.tvClassName = Utils.findRequiredViewAsType(source, R.id.tv_class_name, "field 'tvClassName'", TextView.class);
        target.tvClassNo = Utils.findRequiredViewAsType(source, R.id.tv_class_no, "field 'tvClassNo'", TextView.class);
        target.tvClassTime = Utils.findRequiredViewAsType(source, R.id.tv_class_time, "field 'tvClassTime'", TextView.class);
        target.rgReason = Utils.findRequiredViewAsType(source, R.id.rg_reason, "field 'rgReason'", RadioGroup.class);
        target.etOther = Utils.findRequiredViewAsType(source, R.id.et_other_reason, "field 'etOther'", EditText.class);
        target.llOther = Utils.findRequiredViewAsType(source, R.id.ll_other, "field 'llOther'", RoundLinearLayout.class);
        target.tvOtherReasonCount = Utils.findRequiredViewAsType(source, R.id.tv_other_reason, "field 'tvOtherReasonCount'", TextView.class);
        target.rvImage = Utils.findRequiredViewAsType(source, R.id.rv_image, "field 'rvImage'", SwipeRecyclerView.class);
        target.tvReason = Utils.findRequiredViewAsType(source, R.id.tv_reason, "field 'tvReason'", TextView.class);
        target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
        target.tvSelectedTitle = Utils.findRequiredViewAsType(source, R.id.tv_selected_title, "field 'tvSelectedTitle'", TextView.class);
        target.etDesc = Utils.findRequiredViewAsType(source, R.id.et_desc, "field 'etDesc'", CustomEditView.class);
        target.tvDescCount = Utils.findRequiredViewAsType(source, R.id.tv_desc_count, "field 'tvDescCount'", TextView.class);

        // tv_selected is both a field and a click target, so it is found once as a plain View and
        // then cast, and the same instance gets the listener and is stored for unbind.
        View view = Utils.findRequiredView(source, R.id.tv_selected, "field 'tvSelectedClass' and method 'onClick'");
        target.tvSelectedClass = Utils.castView(view,R.id.tv_selected,"field 'tvSelectedClass'",TextView.class);
        viewSelected = view;
        // Butterknife's debouncing listener drops a repeat click that arrives before its reset
        // runs, so one quick double tap reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        target.flSelectClass = Utils.findRequiredViewAsType(source, R.id.fl_select_class, "field 'flSelectClass'", FrameLayout.class);
        target.llSelectClass = Utils.findRequiredViewAsType(source, R.id.ll_select_class, "field 'llSelectClass'", LinearLayout.class);
        target.rvUpdate = Utils.findRequiredViewAsType(source, R.id.rv_update, "field 'rvUpdate'", SwipeRecyclerView.class);
        target.tvSelectedClassNo = Utils.findRequiredViewAsType(source, R.id.tv_selected_class_no, "field 'tvSelectedClassNo'", TextView.class);
        target.tvSelectedStartTime = Utils.findRequiredViewAsType(source, R.id.tv_start_time, "field 'tvSelectedStartTime'", TextView.class);
        target.tvSelectedEndTime = Utils.findRequiredViewAsType(source, R.id.tv_end_time, "field 'tvSelectedEndTime'", TextView.class);
        target.tvSelectedCampus = Utils.findRequiredViewAsType(source, R.id.tv_campus, "field 'tvSelectedCampus'", TextView.class);

        // The commit and change views have no field on the fragment; they are looked up only to
        // attach the shared onClick and are remembered for unbind.
        View commitView = Utils.findRequiredView(source, R.id.tv_commit_apply, "method 'onClick'");
        viewCommitApply = commitView;
        commitView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        View changeView = Utils.findRequiredView(source, R.id.tv_change, "method 'onClick'");
        viewChange = changeView;
        changeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        // The target is read into a local and the field is cleared before any other work, so a
        // second call fails at the check instead of clearing twice.
        ClassApplyFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvClassName = null;
        target.tvClassNo = null;
        target.tvClassTime = null;
        target.rgReason = null;
        target.etOther = null;
        target.llOther = null;
        target.tvOtherReasonCount = null;
        target.rvImage = null;
        target.tvReason = null;
        target.tvDesc = null;
        target.tvSelectedTitle = null;
        target.etDesc = null;
        target.tvDescCount = null;
        target.tvSelectedClass = null;
        target.flSelectClass = null;
        target.llSelectClass = null;
        target.rvUpdate = null;
        target.tvSelectedClassNo = null;
        target.tvSelectedStartTime = null;
        target.tvSelectedEndTime = null;
        target.tvSelectedCampus = null;

        // Clearing each listener drops the anonymous listener that refers to the fragment, so the
        // view no longer holds it after unbind.
        viewSelected.setOnClickListener(null);
        viewSelected = null;
        viewCommitApply.setOnClickListener(null);
        viewCommitApply = null;
        viewChange.setOnClickListener(null);
        viewChange = null;

        // The base binding is released last, the reverse of the constructor, where it ran first.
        super.unbind();
    }
}
