/*
 * Wires AboutActivity's views and clicks in ButterKnife's generated style. The constructor looks
 * up the required views, assigns tvVersion and tvBuild, and routes clicks on five views to
 * target.onClick through debouncing listeners. Each clickable view is kept in a field so that
 * unbind can detach its listener.
 */
package cn.torverex.newchannel.features.me.about;

import android.view.View;
import android.widget.TextView;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.base.BaseMvpActivity_ViewBinding;

public class AboutActivity_ViewBinding extends BaseMvpActivity_ViewBinding {
  /**
   * Set to null by unbind, which marks the bindings as cleared.
   */
  private AboutActivity target;

  private View tvBuildView;

  private View tvCheckVersionView;

  private View tvWelcomeView;

  private View tvDeviceView;

  private View tvProtocolView;

  public AboutActivity_ViewBinding(final AboutActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView throws when the id is absent from the layout; the description string names
    // the field or method in that error.
    target.tvVersion = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'tvVersion'", TextView.class);
    // tv_build is both a field and a click source, so one lookup serves the cast and the listener.
    view = butterknife.internal.Utils.findRequiredView(source, R.id.tv_build, "field 'tvBuild' and method 'onClick'");
    target.tvBuild = butterknife.internal.Utils.castView(view, R.id.tv_build, "field 'tvBuild'", TextView.class);
    tvBuildView = view;
    // The debouncing listener ignores clicks that follow too closely, so very fast taps on the
    // build label may not all reach the counter.
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = butterknife.internal.Utils.findRequiredView(source, R.id.tv_check_version, "method 'onClick'");
    tvCheckVersionView = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = butterknife.internal.Utils.findRequiredView(source, R.id.tv_welcome, "method 'onClick'");
    tvWelcomeView = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = butterknife.internal.Utils.findRequiredView(source, R.id.tv_device, "method 'onClick'");
    tvDeviceView = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = butterknife.internal.Utils.findRequiredView(source, R.id.tv_protocol, "method 'onClick'");
    tvProtocolView = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    AboutActivity target = this.target;
    // unbind works only once; a second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvVersion = null;
    target.tvBuild = null;

    // Listeners are removed before the fields are dropped, so the views no longer point back to
    // the activity.
    tvBuildView.setOnClickListener(null);
    tvBuildView = null;
    tvCheckVersionView.setOnClickListener(null);
    tvCheckVersionView = null;
    tvWelcomeView.setOnClickListener(null);
    tvWelcomeView = null;
    tvDeviceView.setOnClickListener(null);
    tvDeviceView = null;
    tvProtocolView.setOnClickListener(null);
    tvProtocolView = null;

    // The base bindings are cleared last, after this class's own.
    super.unbind();
  }
}
