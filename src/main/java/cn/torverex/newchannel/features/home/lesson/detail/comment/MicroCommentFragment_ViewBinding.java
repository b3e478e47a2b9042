/*
 * Connects the fragment's view fields to the inflated layout: the constructor looks each view up
 * by id in source and assigns it into target, and unbind clears them so the fragment holds no
 * views afterwards.
 */
package cn.torverex.newchannel.features.home.lesson.detail.comment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.base.BaseFragment_ViewBinding;
import cn.torverex.newchannel.widget.CustomLeftDrawableEditView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class MicroCommentFragment_ViewBinding extends BaseFragment_ViewBinding {
  private MicroCommentFragment target;

  public MicroCommentFragment_ViewBinding(MicroCommentFragment target, View source) {
    super(target, source);

    this.target = target;

    // Butter Knife's required lookups throw with the quoted field name when a view is missing or,
    // for the typed ones, of the wrong class.
    target.srlRefresh = Utils.findRequiredViewAsType(source, R.id.srl_refresh, "field 'srlRefresh'", SmartRefreshLayout.class);
    target.mRvList = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'mRvList'", RecyclerView.class);
    target.viewBg = Utils.findRequiredView(source, R.id.view_bg, "field 'viewBg'");
    target.rlRoot = Utils.findRequiredViewAsType(source, R.id.rl_root, "field 'rlRoot'", RelativeLayout.class);
    target.etComment = Utils.findRequiredViewAsType(source, R.id.et_comment, "field 'etComment'", CustomLeftDrawableEditView.class);
    target.ivUserHead = Utils.findRequiredViewAsType(source, R.id.iv_user_head, "field 'ivUserHead'", ImageView.class);
  }

  @Override
  public void unbind() {
    MicroCommentFragment target = this.target;
    // A second unbind is an error; target is nulled before the fields so this check catches it.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.srlRefresh = null;
    target.mRvList = null;
    target.viewBg = null;
    target.rlRoot = null;
    target.etComment = null;
    target.ivUserHead = null;

    // The base binding is released only after this class's own fields are cleared.
    super.unbind();
  }
}
