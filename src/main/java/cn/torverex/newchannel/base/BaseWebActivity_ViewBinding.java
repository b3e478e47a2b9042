/*
 * Extends the title-bar binding with the six web-page views of a BaseWebActivity and sets them
 * back to null on unbind.
 */
package cn.torverex.newchannel.base;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.widget.CustomWebView;

public class BaseWebActivity_ViewBinding extends BaseMvpActivity_ViewBinding {
  private BaseWebActivity target;

  public BaseWebActivity_ViewBinding(BaseWebActivity target, View source) {
    // The parent binding fills the optional title-bar views first, then the page views are bound.
    super(target, source);

    this.target = target;

    // These lookups are required, so a layout missing any of these ids fails here instead of
    // leaving a field null.
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'mWebView'", CustomWebView.class);
    target.ivClose = Utils.findRequiredViewAsType(source, R.id.iv_top_close, "field 'ivClose'", ImageView.class);
    target.pbProgress = Utils.findRequiredViewAsType(source, R.id.pb_progress, "field 'pbProgress'", ProgressBar.class);
    target.rlRoot = Utils.findRequiredViewAsType(source, R.id.rl_root, "field 'rlRoot'", RelativeLayout.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_description, "field 'tvDesc'", TextView.class);
    target.includeEmpty = Utils.findRequiredView(source, R.id.include_empty_data, "field 'includeEmpty'");
  }

  @Override
  public void unbind() {
    BaseWebActivity target = this.target;
    // Clearing this class's own target first makes a repeated unbind throw before the parent's
    // fields are touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebView = null;
    target.ivClose = null;
    target.pbProgress = null;
    target.rlRoot = null;
    target.tvDesc = null;
    target.includeEmpty = null;

    // Called last so the title-bar fields are cleared after this class's own fields.
    super.unbind();
  }
}
