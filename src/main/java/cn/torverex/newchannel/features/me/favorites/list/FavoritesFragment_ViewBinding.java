/*
 * Butter Knife view binding for FavoritesFragment: the constructor fills the list and
 * refresh-layout fields from the inflated view, and unbind nulls them before releasing the base
 * bindings.
 */
package cn.torverex.newchannel.features.me.favorites.list;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.base.BaseFragment_ViewBinding;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class FavoritesFragment_ViewBinding extends BaseFragment_ViewBinding {
    private FavoritesFragment target;

    public FavoritesFragment_ViewBinding(FavoritesFragment target, View source) {
        super(target, source);

        this.target = target;

        // Both ids must exist in the layout with the expected view types, or binding throws.
        target.mRvList = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'mRvList'", RecyclerView.class);
        target.mSrlRefresh = Utils.findRequiredViewAsType(source, R.id.srl_refresh, "field 'mSrlRefresh'",
                SmartRefreshLayout.class);
    }

    @Override
    public void unbind() {
        FavoritesFragment target = this.target;
        // Unbinding twice throws rather than being ignored.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRvList = null;
        target.mSrlRefresh = null;

        super.unbind();
    }
}
