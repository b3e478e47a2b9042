/*
 * Binds the detail screen's two icons, web view and title by view ID. Taps on the solve and
 * unsolved buttons go to the activity's onClick through debouncing listeners. unbind clears the
 * fields and removes both listeners.
 */
package cn.torverex.newchannel.features.me.help;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.base.BaseMvpActivity_ViewBinding;
import cn.torverex.newchannel.widget.CustomWebView;

public class HelpCenterDetailActivity_ViewBinding extends BaseMvpActivity_ViewBinding {
  private HelpCenterDetailActivity target;

  /**
   * The button views are kept so that unbind can remove their listeners.
   */
  private View btnSolveView;

  private View btnUnsolvedView;

  public HelpCenterDetailActivity_ViewBinding(final HelpCenterDetailActivity target,
      View source) {
    super(target, source);

    this.target = target;

    target.ivSolve = Utils.findRequiredViewAsType(source, R.id.iv_solve, "field 'ivSolve'", ImageView.class);
    target.ivUnsolved = Utils.findRequiredViewAsType(source, R.id.iv_unsolved, "field 'ivUnsolved'", ImageView.class);
    target.wvView = Utils.findRequiredViewAsType(source, R.id.wv_view, "field 'wvView'", CustomWebView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_solve, "method 'onClick'");
    btnSolveView = view;
    // DebouncingOnClickListener drops repeat clicks that arrive in the same burst, before the
    // activity's own solved check runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_unsolved, "method 'onClick'");
    btnUnsolvedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    HelpCenterDetailActivity target = this.target;
    // A second unbind throws, because target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivSolve = null;
    target.ivUnsolved = null;
    target.wvView = null;
    target.tvTitle = null;

    // Removing the listeners drops their reference to the activity.
    btnSolveView.setOnClickListener(null);
    btnSolveView = null;
    btnUnsolvedView.setOnClickListener(null);
    btnUnsolvedView = null;

    super.unbind();
  }
}
