/*
 * Fills the five title-bar view fields of a BaseMvpActivity from a source view and sets them back
 * to null on unbind.
 */
package cn.torverex.newchannel.base;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.torverex.newchannel.R;

public class BaseMvpActivity_ViewBinding implements Unbinder {
  private BaseMvpActivity target;

  /**
   * Every lookup is optional, so a layout without one of these ids leaves that field null instead
   * of failing. This is why setToolbarTitle checks tvTitle for null.
   */
  public BaseMvpActivity_ViewBinding(BaseMvpActivity target, View source) {
    this.target = target;

    target.rlTitle = Utils.findOptionalViewAsType(source, R.id.rl_top_title, "field 'rlTitle'", RelativeLayout.class);
    target.ivLeft = Utils.findOptionalViewAsType(source, R.id.iv_top_left, "field 'ivLeft'", ImageView.class);
    target.ivRight = Utils.findOptionalViewAsType(source, R.id.iv_top_right, "field 'ivRight'", ImageView.class);
    target.tvTitle = Utils.findOptionalViewAsType(source, R.id.tv_top_title, "field 'tvTitle'", TextView.class);
    target.tvRight = Utils.findOptionalViewAsType(source, R.id.tv_top_right, "field 'tvRight'", TextView.class);
  }

  @Override
  public void unbind() {
    BaseMvpActivity target = this.target;
    // Clearing target first makes a second unbind throw instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlTitle = null;
    target.ivLeft = null;
    target.ivRight = null;
    target.tvTitle = null;
    target.tvRight = null;
  }
}
