/*
 * Connects FavoritesActivity to its layout. The constructor looks up R.id.tl_tab and R.id.vp_view
 * in the source view and assigns them to mTabLayout and mViewPager, failing if either is missing
 * or of the wrong type. unbind sets both fields to null and then calls the base binding.
 */
package cn.torverex.newchannel.features.me.favorites;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.internal.Utils;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.base.BaseMvpActivity_ViewBinding;

import com.google.android.material.tabs.TabLayout;

public class FavoritesActivity_ViewBinding extends BaseMvpActivity_ViewBinding {
  private FavoritesActivity target;

  public FavoritesActivity_ViewBinding(FavoritesActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tl_tab, "field 'mTabLayout'", TabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.vp_view, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    FavoritesActivity target = this.target;
    // target is set to null on the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTabLayout = null;
    target.mViewPager = null;

    super.unbind();
  }
}
