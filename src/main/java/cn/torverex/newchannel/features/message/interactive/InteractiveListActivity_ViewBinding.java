/*
 * Binds the activity's list and refresh-layout fields to views in source by id. The lookup fails
 * if either view is missing or has the wrong type. unbind clears both fields before the base
 * binding unbinds, and a second call throws because the target has already been set to null.
 */
package cn.torverex.newchannel.features.message.interactive;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.base.BaseMvpActivity_ViewBinding;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class InteractiveListActivity_ViewBinding extends BaseMvpActivity_ViewBinding {
  private InteractiveListActivity target;

  public InteractiveListActivity_ViewBinding(InteractiveListActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mRvList = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'mRvList'", RecyclerView.class);
    target.mSrlRefresh = Utils.findRequiredViewAsType(source, R.id.srl_refresh, "field 'mSrlRefresh'", SmartRefreshLayout.class);
  }

  @Override
  public void unbind() {
    InteractiveListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvList = null;
    target.mSrlRefresh = null;

    super.unbind();
  }
}
