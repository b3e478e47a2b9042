/*
 * Butter Knife view binding for HandoutFragment: the constructor fills the fragment's list and
 * refresh-layout fields from the inflated view, and unbind clears them and then releases the
 * base-class bindings.
 */
package cn.torverex.newchannel.features.me.favorites.handout;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.base.BaseFragment_ViewBinding;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * @description 讲义
 */

public class HandoutFragment_ViewBinding extends BaseFragment_ViewBinding {
    private HandoutFragment target;

    public HandoutFragment_ViewBinding(HandoutFragment target, View source) {
        super(target, source);

        this.target = target;

        // findRequiredViewAsType throws if the id is absent or the view has another type, so the
        // layout must contain both views.
        target.mRvList = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'mRvList'", RecyclerView.class);
        target.mSrlRefresh = Utils.findRequiredViewAsType(source, R.id.srl_refresh, "field 'mSrlRefresh'",
                SmartRefreshLayout.class);
    }

    @Override
    public void unbind() {
        HandoutFragment target = this.target;
        // A second unbind throws instead of passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRvList = null;
        target.mSrlRefresh = null;

        super.unbind();
    }
}
