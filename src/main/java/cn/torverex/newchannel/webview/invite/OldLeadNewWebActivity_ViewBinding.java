/*
 * Binds the activity's branch label, card and no-activity view from the layout after the base
 * bindings, and routes taps on the label to the activity's onClick. unbind clears these references
 * and the label's listener before the base unbind runs.
 */
package cn.torverex.newchannel.webview.invite;

import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.base.BaseWebActivity_ViewBinding;

public class OldLeadNewWebActivity_ViewBinding extends BaseWebActivity_ViewBinding {
  private OldLeadNewWebActivity target;

  private View tvBranchView;

  public OldLeadNewWebActivity_ViewBinding(OldLeadNewWebActivity target, View source) {
    super(target, source);
    this.target = target;

    View view;
    target.tvBranch = Utils.castView(view = Utils.findRequiredView(source, R.id.tv_branch, "field 'tvBranch' and method 'onClick'"),
        R.id.tv_branch, "field 'tvBranch'", TextView.class);
    tvBranchView = view;
    // DebouncingOnClickListener drops taps that arrive in quick succession before forwarding the
    // tap to onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.cardView = Utils.findRequiredViewAsType(source, R.id.card_view, "field 'cardView'", CardView.class);
    target.includeEmptyAction = Utils.findRequiredView(source, R.id.include_empty_action, "field 'includeEmptyAction'");
  }

  @Override
  public void unbind() {
    OldLeadNewWebActivity target = this.target;
    // Calling unbind a second time throws, because target is set to null on the first call.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;
    target.tvBranch = null;
    target.cardView = null;
    target.includeEmptyAction = null;

    tvBranchView.setOnClickListener(null);
    tvBranchView = null;

    super.unbind();
  }
}
