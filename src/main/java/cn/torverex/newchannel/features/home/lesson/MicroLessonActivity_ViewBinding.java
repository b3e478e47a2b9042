/*
 * Looks up srl_refresh and rv_list in the given view and assigns them to the activity's srlRefresh
 * and mRvList fields, failing if either view is missing or has the wrong type. unbind clears those
 * fields, throws if called a second time, then lets the base binding clear its own fields.
 */
package cn.torverex.newchannel.features.home.lesson;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.base.BaseMvpActivity_ViewBinding;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class MicroLessonActivity_ViewBinding extends BaseMvpActivity_ViewBinding {
  private MicroLessonActivity target5;

  public MicroLessonActivity_ViewBinding(MicroLessonActivity target5, View view) {
    super(target5, view);
    this.target5 = target5;

    target5.srlRefresh = Utils.findRequiredViewAsType(view, R.id.srl_refresh, "field 'srlRefresh'", SmartRefreshLayout.class);
    target5.mRvList = Utils.findRequiredViewAsType(view, R.id.rv_list, "field 'mRvList'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    MicroLessonActivity target5 = this.target5;
    if (target5 == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so a repeated unbind hits the IllegalStateException above.
    this.target5 = null;

    target5.srlRefresh = null;
    target5.mRvList = null;

    super.unbind();
  }
}
