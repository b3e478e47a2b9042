/*
 * Binds and releases the activity's fl_detail container. The constructor looks the view up in
 * source and fails if it is missing or not a FrameLayout, and unbind clears the field before
 * calling the base unbind.
 */
package cn.torverex.newchannel.features.service.mycalss.stop;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.internal.Utils;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.base.BaseMvpActivity_ViewBinding;

public class ClassStopApplyActivity_ViewBinding extends BaseMvpActivity_ViewBinding {
    private ClassStopApplyActivity activity;

    public ClassStopApplyActivity_ViewBinding(ClassStopApplyActivity activity, View source) {
        super(activity, source);

        this.activity = activity;

        activity.flDetail = Utils.findRequiredViewAsType(source, R.id.fl_detail, "field 'flDetail'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        ClassStopApplyActivity activity = this.activity;
        // A second unbind throws, because the first one set the stored activity to null.
        if (activity == null) throw new IllegalStateException("Bindings already cleared.");
        this.activity = null;

        activity.flDetail = null;

        super.unbind();
    }
}
