/*
 * Binds the activity's list and refresh-layout fields to views in the inflated layout after the
 * base binding has bound its own views. unbind nulls those two fields before the base unbind runs.
 */
package cn.torverex.newchannel.features.home.story;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import cn.torverex.newchannel.base.BaseMvpActivity_ViewBinding;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class StoryEvaluationActivity_ViewBinding extends BaseMvpActivity_ViewBinding {
    private StoryEvaluationActivity target;

    public StoryEvaluationActivity_ViewBinding(StoryEvaluationActivity target, View source) {
        super(target, source);

        this.target = target;

        // findRequiredViewAsType fails with the given field description if the view is missing or
        // has another type.
        target.mRvList = Utils.findRequiredViewAsType(source, 2131362690, "field 'mRvList'", RecyclerView.class);
        target.mSrlRefresh = Utils.findRequiredViewAsType(source, 2131362782, "field 'mSrlRefresh'", SmartRefreshLayout.class);
    }

    @Override
    public void unbind() {
        StoryEvaluationActivity target = this.target;
        // Because target is cleared on the first unbind, a second call throws instead of running
        // twice.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        target.mRvList = null;
        target.mSrlRefresh = null;

        super.unbind();
    }
}
