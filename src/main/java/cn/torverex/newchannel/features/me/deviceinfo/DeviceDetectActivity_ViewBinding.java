/*
 * Connects DeviceDetectActivity to its layout. The constructor looks up R.id.rv_list in the source
 * view and assigns it to mRvList, failing if the view is missing or is not a SwipeRecyclerView.
 * unbind clears that field and then calls the base binding.
 */
package cn.torverex.newchannel.features.me.deviceinfo;

import android.view.View;

import butterknife.internal.Utils;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.base.BaseMvpActivity_ViewBinding;

import com.yanzhenjie.recyclerview.SwipeRecyclerView;

public class DeviceDetectActivity_ViewBinding extends BaseMvpActivity_ViewBinding {
  private DeviceDetectActivity target;

  public DeviceDetectActivity_ViewBinding(DeviceDetectActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mRvList = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'mRvList'", SwipeRecyclerView.class);
  }

  @Override
  public void unbind() {
    DeviceDetectActivity target = this.target;
    // target is set to null on the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvList = null;

    super.unbind();
  }
}
