/*
 * Looks up each view of the home screen layout by resource id and stores it in the matching field
 * of a HomeFragment, then clears those same fields on unbind. The constructor lets the parent
 * binding run first and then fills this class's fields, while unbind nulls its own fields before
 * handing over to the parent's unbind. The fragment reference is held only between those two
 * calls, and a second unbind is refused.
 */
package cn.torverex.newchannel.features.home.fargment.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.internal.Utils;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.base.BaseFragment_ViewBinding;
import cn.torverex.newchannel.widget.DotLinearLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.youth.banner.Banner;

public class HomeFragment_ViewBinding extends BaseFragment_ViewBinding {
  /**
   * Kept so unbind can reach the same fragment; it is set to null on unbind, and that null is how
   * a repeated unbind is detected.
   */
  private HomeFragment target;

  public HomeFragment_ViewBinding(HomeFragment target, View source) {
    super(target, source);

    this.target = target;

    // Butterknife's findRequiredViewAsType throws if the id is absent from the inflated layout or
    // the view has a different type; the quoted field name only appears in that error message.
    target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", ViewPager.class);
    target.vpMenu = Utils.findRequiredViewAsType(source, R.id.vp_menu, "field 'vpMenu'", ViewPager.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    // The field and id names differ here (mRvMicroLesson is bound to rv_wk), so a search by one
    // name will not find the other.
    target.mRvMicroLesson = Utils.findRequiredViewAsType(source, R.id.rv_wk, "field 'mRvMicroLesson'", RecyclerView.class);
    target.mRvStory = Utils.findRequiredViewAsType(source, R.id.rv_story, "field 'mRvStory'", RecyclerView.class);
    target.mLlStory = Utils.findRequiredViewAsType(source, R.id.ll_story, "field 'mLlStory'", LinearLayout.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
    target.mHeaderView =
        Utils.findRequiredViewAsType(source, R.id.ll_header_layout, "field 'mHeaderView'", LinearLayout.class);
    target.mAppBarLayout = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'mAppBarLayout'", AppBarLayout.class);
    target.mBanner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'mBanner'", Banner.class);
    target.llDot = Utils.findRequiredViewAsType(source, R.id.ll_dot, "field 'llDot'", DotLinearLayout.class);
    target.tvMoreLesson = Utils.findRequiredViewAsType(source, R.id.tv_more_lesson, "field 'tvMoreLesson'", TextView.class);
    target.ivAppointment = Utils.findRequiredViewAsType(source, R.id.iv_appointment, "field 'ivAppointment'", ImageView.class);
    target.ivSchool = Utils.findRequiredViewAsType(source, R.id.iv_school, "field 'ivSchool'", ImageView.class);
    target.ivIntroduction = Utils.findRequiredViewAsType(source, R.id.iv_introduction, "field 'ivIntroduction'", ImageView.class);

    target.srlRefresh = Utils.findRequiredViewAsType(source, R.id.srl_refresh, "field 'srlRefresh'", SmartRefreshLayout.class);
    // Bound as a plain View with no type check, so any kind of view may carry this id in the
    // layout.
    target.includeEmpty = Utils.findRequiredView(source, R.id.include_empty_data, "field 'includeEmpty'");
  }

  @Override
  public void unbind() {
    HomeFragment target = this.target;
    // A second unbind throws rather than silently nulling fields of a fragment that may already
    // have been bound again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewpager = null;
    target.vpMenu = null;
    target.ivBack = null;
    target.mRvMicroLesson = null;
    target.mRvStory = null;
    target.mLlStory = null;
    target.tabLayout = null;
    target.mHeaderView = null;
    target.mAppBarLayout = null;
    target.mBanner = null;
    target.llDot = null;
    target.tvMoreLesson = null;
    target.ivAppointment = null;
    target.ivSchool = null;
    target.ivIntroduction = null;
    target.srlRefresh = null;

    target.includeEmpty = null;

    // The parent's fields are released last, after every field this class set.
    super.unbind();
  }
}
