/*
 * Connects the activity's five view fields to views found by id under the given root, on top of
 * the base binding, and clears them again on unbind. Each lookup through Utils fails at once if
 * the id is missing or the view has a different type.
 */
package cn.torverex.newchannel.features.me.more.student;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.base.BaseMvpActivity_ViewBinding;

public class StudentNumberActivity_ViewBinding extends BaseMvpActivity_ViewBinding {
    /**
     * Stays non-null while bound, and unbind sets it to null, which is how a second unbind is
     * detected.
     */
    private StudentNumberActivity target;

    public StudentNumberActivity_ViewBinding(StudentNumberActivity activity, View view) {
        super(activity, view);
        this.target = activity;
        activity.ivHead = Utils.findRequiredViewAsType(view, R.id.iv_user_head, "field 'ivHead'", ImageView.class);
        activity.tvName = Utils.findRequiredViewAsType(view, R.id.tv_name, "field 'tvName'", TextView.class);
        activity.tvUserNo = Utils.findRequiredViewAsType(view, R.id.tv_user_no, "field 'tvUserNo'", TextView.class);
        activity.tvAddStudent = Utils.findRequiredViewAsType(view, R.id.tv_add_student, "field 'tvAddStudent'", TextView.class);
        activity.rvList = Utils.findRequiredViewAsType(view, R.id.rv_list, "field 'rvList'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        StudentNumberActivity activity = this.target;
        if (activity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // The target is dropped before the fields are cleared, and super.unbind runs last to
            // release the base bindings.
            this.target = null;
            activity.ivHead = null;
            activity.tvName = null;
            activity.tvUserNo = null;
            activity.tvAddStudent = null;
            activity.rvList = null;
            super.unbind();
        }
    }
}
