/*
 * The home tab screen, built from a pull-to-refresh layout, a collapsible header view, an image
 * banner, a paged module menu, a micro-lesson grid and tabbed news pages. initViews wires the
 * listeners and sizes the banner. initData runs on first load and again on every pull-to-refresh,
 * and asks HomePresenter to load each section. The show* methods pass lists to render methods,
 * which cache the last list and skip rebuilding when an equal list arrives. The headerCollapsed
 * flag links onOffsetChanged, hideNavigation and restoreHeader. Scrolling the header fully away
 * folds it and posts a NavigationEvent to hide navigation, and restoreHeader undoes this after a
 * short delay.
 */
package cn.torverex.newchannel.features.home.fargment.home;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.adapter.FragmentPageAdapter;
import cn.torverex.newchannel.adapter.FragmentTitlePageAdapter;
import cn.torverex.newchannel.base.BaseFragment;
import cn.torverex.newchannel.base.BasePresenter;
import cn.torverex.newchannel.base.BaseRecyclerAdapter;
import cn.torverex.newchannel.bean.BannerBean;
import cn.torverex.newchannel.bean.MicroLessonBean;
import cn.torverex.newchannel.bean.ModuleMenuBean;
import cn.torverex.newchannel.bean.NewsCategoryBean;
import cn.torverex.newchannel.bean.event.LogoutEvent;
import cn.torverex.newchannel.bean.event.NavigationEvent;
import cn.torverex.newchannel.features.home.fargment.menu.HomeMenuFragment;
import cn.torverex.newchannel.features.home.fargment.news.NewsFragment;
import cn.torverex.newchannel.features.home.lesson.MicroLessonActivity;
import cn.torverex.newchannel.features.home.lesson.detail.MicroLessonDetailActivity;
import cn.torverex.newchannel.features.service.nearschool.NearSchoolListActivity;
import cn.torverex.newchannel.utils.DensityUtils;
import cn.torverex.newchannel.utils.ResUtils;
import cn.torverex.newchannel.utils.UserSession;
import cn.torverex.newchannel.webview.WebActivity;
import cn.torverex.newchannel.widget.DotLinearLayout;
import cn.torverex.newchannel.widget.GridItemDecoration;
import cn.torverex.newchannel.widget.MyRefreshHeader;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.indicator.RectangleIndicator;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

public class HomeFragment
extends BaseFragment
implements HomeView {
    /**
     * These hold the last lists that were rendered. The render methods compare each incoming list
     * with them using equals.
     */
    private List<BannerBean> banners;
    private List<ModuleMenuBean> moduleMenus;
    private List<NewsCategoryBean> newsCategories;
    /**
     * titlePageAdapter holds the news pages and pageAdapter holds the menu pages. Each adapter is
     * replaced, not updated, when its list changes.
     */
    private FragmentTitlePageAdapter titlePageAdapter;
    private FragmentPageAdapter pageAdapter;
    @BindView(value=2131230896)
    public AppBarLayout mAppBarLayout;
    @BindView(value=2131230906)
    public Banner mBanner;
    @BindView(value=2131231089)
    public LinearLayout mHeaderView;
    @BindView(value=2131230871)
    public LinearLayout mLlStory;
    @BindView(value=2131231072)
    public RecyclerView mRvMicroLesson;
    @BindView(value=2131231073)
    public RecyclerView mRvStory;
    @BindView(value=2131231115)
    SmartRefreshLayout srlRefresh;
    @BindView(value=2131231154)
    public ViewPager vpMenu;
    @BindView(value=2131230888)
    public DotLinearLayout llDot;
    @BindView(value=2131231159)
    public TabLayout tabLayout;
    @BindView(value=2131231160)
    public ViewPager viewpager;
    @BindView(value=2131231111)
    public ImageView ivBack;
    @BindView(value=2131231126)
    public ImageView ivSchool;
    @BindView(value=2131231125)
    public ImageView ivIntroduction;
    @BindView(value=2131231110)
    public ImageView ivAppointment;
    @BindView(value=2131231143)
    public TextView tvMoreLesson;
    @BindView(value=2131230879)
    View includeEmpty;
    /**
     * This is true while the header is folded. onOffsetChanged sets it, and only the delayed task
     * in restoreHeader clears it.
     */
    private boolean headerCollapsed = false;
    private HomeMicroLessonRecyclerAdapter microLessonAdapter;

    @Override
    protected BasePresenter createPresenter() {
        return this.newPresenter();
    }

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    protected void initViews() {
        this.bindListeners();
        this.srlRefresh.setRefreshHeader(new MyRefreshHeader(this.getHostActivity()));
        this.srlRefresh.setHeaderHeight(60.0f);
        // Only pull-to-refresh is used. Each refresh reruns initData, and finishRefresh stops the
        // spinner.
        this.srlRefresh.setEnableLoadMore(false);
        this.srlRefresh.setOnRefreshListener(new OnRefreshListener(){

            @Override
            public void onRefresh(RefreshLayout j) {
                HomeFragment.this.initData();
            }
        });
        // Keeps up to four menu pages on each side of the current page alive, instead of
        // recreating them on every swipe.
        this.vpMenu.setOffscreenPageLimit(4);
        this.initMicroLessonList();
        this.srlRefresh.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){

            @Override
            public void onGlobalLayout() {
                // Banner height follows a 345:130 aspect ratio of its width.
                ViewGroup.LayoutParams layoutParams = HomeFragment.this.mBanner.getLayoutParams();
                layoutParams.width = HomeFragment.this.mBanner.getWidth();
                // For example, a banner 690 px wide gets a height of 690*130/345 = 260 px.
                layoutParams.height = HomeFragment.this.mBanner.getWidth() * 130 / 345;
                HomeFragment.this.mBanner.setLayoutParams(layoutParams);
                // The listener removes itself, so the size is set only once, from the width given
                // by the first layout.
                HomeFragment.this.mBanner.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    private void updateStoryVisibility() {
        // The story block is shown only while a user is in session. onLogout calls this method
        // again.
        if (UserSession.hasUser()) {
            this.mLlStory.setVisibility(0);
        } else {
            this.mLlStory.setVisibility(8);
        }
    }

    private void initMicroLessonList() {
        this.microLessonAdapter = new HomeMicroLessonRecyclerAdapter(this.getContext());
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this.getContext(), 2);
        this.mRvMicroLesson.setLayoutManager(gridLayoutManager);
        // Two columns, with 15 dp spacing converted to pixels for the host activity.
        this.mRvMicroLesson.addItemDecoration(new GridItemDecoration(2, DensityUtils.dpToPx(this.getHostActivity(), 15.0f), false));
        this.microLessonAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener(){

            @Override
            public void onItemClick(View view, int position) {
                // Items of view type 2 open nothing. Every other item passes its id to
                // MicroLessonDetailActivity.
                if (HomeFragment.this.microLessonAdapter.getItemViewType(position) == 2) {
                    return;
                }
                MicroLessonBean microLessonBean = (MicroLessonBean)HomeFragment.this.microLessonAdapter.getItem(position);
                Intent intent = new Intent(HomeFragment.this.getHostActivity(), MicroLessonDetailActivity.class);
                intent.putExtra("id", microLessonBean.getId());
                HomeFragment.this.startActivity(intent);
            }
        });
        this.mRvMicroLesson.setAdapter(this.microLessonAdapter);
    }

    private void renderBanners(List<BannerBean> list) {
        // When the list equals the last one, the current adapter and listeners are kept and the
        // banner is not rebuilt.
        if (this.banners != null && this.banners.equals(list)) {
            return;
        }
        this.banners = list;
        this.mBanner.setAdapter(new BannerImageAdapter<BannerBean>(list){

            @Override
            public void onBindView(BannerImageHolder holder, BannerBean bannerBean, int position, int size) {
                this.bindBanner(holder, bannerBean, position, size);
            }

            public void bindBanner(BannerImageHolder bannerImageHolder, BannerBean bannerBean, int position, int size) {
                com.bumptech.glide.load.resource.bitmap.RoundedCorners corners = new com.bumptech.glide.load.resource.bitmap.RoundedCorners(ResUtils.getDimensionPixelSize2(R.dimen.dp_10));
                // Each image is center-cropped first and then given 10 dp rounded corners. Glide
                // applies the transformations in array order.
                com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions().transform(new Transformation[]{new CenterCrop(), corners});
                // A banner with no image URL gets the bundled default picture. A URL that is
                // loading, or that fails to load, shows empty_banner.
                if (TextUtils.isEmpty(bannerBean.getImage())) {
                    Glide.with(HomeFragment.this.getHostActivity()).load(R.drawable.banner_default).apply(options).into(bannerImageHolder.imageView);
                } else {
                    ((com.bumptech.glide.RequestBuilder)((com.bumptech.glide.RequestBuilder)Glide.with(HomeFragment.this.getHostActivity()).load(bannerBean.getImage()).placeholder(R.drawable.empty_banner)).error(R.drawable.empty_banner)).apply(options).into(bannerImageHolder.imageView);
                }
            }
        }).addBannerLifecycleObserver(this).setIndicator(new RectangleIndicator(this.getContext())).setOnBannerListener(new OnBannerListener<BannerBean>(){

            @Override
            public void OnBannerClick(BannerBean bannerBean, int position) {
                this.handleBannerClick(bannerBean, position);
            }

            public void handleBannerClick(BannerBean bannerBean, int position) {
                // A banner without a link does nothing on click and reports nothing. Otherwise the
                // link opens in WebActivity and the click is reported with the banner's id.
                if (bannerBean == null || TextUtils.isEmpty(bannerBean.getLinkTo())) {
                    return;
                }
                Intent intent = new Intent(HomeFragment.this.getContext(), WebActivity.class);
                intent.putExtra("url", bannerBean.getLinkTo());
                HomeFragment.this.startActivity(intent);
                ((HomePresenter)HomeFragment.this.presenter).reportSpot(bannerBean.getId());
            }
        });
    }

    /**
     * This runs on the first load and on every pull-to-refresh. loadBanners does nothing once its
     * first request has finished, so a refresh does not bring back the popup.
     */
    @Override
    protected void initData() {
        ((HomePresenter)this.presenter).loadBanners();
        ((HomePresenter)this.presenter).loadModuleMenus();
        ((HomePresenter)this.presenter).loadNewsCategories();
        ((HomePresenter)this.presenter).loadMicroLessons();
    }

    private void renderMicroLessons(List<MicroLessonBean> list) {
        // An empty list shows the empty view and hides the "more" link. The visibility changes
        // even when the adapter is not ready yet.
        if (list.size() == 0) {
            this.includeEmpty.setVisibility(0);
            this.tvMoreLesson.setVisibility(8);
        } else {
            this.includeEmpty.setVisibility(8);
            this.tvMoreLesson.setVisibility(0);
        }
        if (this.microLessonAdapter == null) {
            return;
        }
        // The data is replaced only when the list differs, so an unchanged refresh does not reset
        // the grid.
        if (!list.equals(this.microLessonAdapter.getData())) {
            this.microLessonAdapter.setData(list);
        }
    }

    private void renderNewsCategories(List<NewsCategoryBean> list) {
        // For the same categories, the pages are kept and only the first tab is refreshed.
        if (this.newsCategories != null && this.newsCategories.equals(list)) {
            if (this.titlePageAdapter == null || this.titlePageAdapter.getCount() == 0) {
                return;
            }
            // Setting the page that is already shown fires no onPageSelected, so page 0 is
            // reloaded directly. From any other page, switching to 0 fires the listener set in
            // bindListeners, and that listener reloads the page.
            if (this.viewpager.getCurrentItem() == 0) {
                this.refreshNewsPage(0);
            } else {
                this.viewpager.setCurrentItem(0);
            }
            return;
        }
        this.newsCategories = list;
        // The new adapter holds one NewsFragment per category, titled with the category name, in
        // list order.
        this.titlePageAdapter = new FragmentTitlePageAdapter(this.getChildFragmentManager());
        for (NewsCategoryBean newsCategoryBean : list) {
            this.titlePageAdapter.addPage(newsCategoryBean.getName(), NewsFragment.newInstance(newsCategoryBean.getId()));
        }
        this.viewpager.setOffscreenPageLimit(3);
        this.viewpager.setAdapter(this.titlePageAdapter);
        this.tabLayout.setupWithViewPager(this.viewpager);
        // After a rebuild only the first page is reloaded. The other pages reload when they are
        // selected.
        if (list.size() > 0) {
            this.refreshNewsPage(0);
        }
    }

    private void renderModuleMenus(List<ModuleMenuBean> list) {
        if (this.moduleMenus != null && this.moduleMenus.equals(list)) {
            return;
        }
        this.moduleMenus = list;
        // On a re-render the previous menu pages are removed first: the new pages carry the same
        // tags, and the pager would otherwise find and show the old fragments again.
        if (this.vpMenu.getAdapter() != null) {
            androidx.fragment.app.FragmentTransaction transaction = this.getChildFragmentManager().beginTransaction();
            for (int i = 0; i < this.pageAdapter.getCount(); ++i) {
                transaction.remove(this.pageAdapter.getItem(i));
            }
            transaction.commitNowAllowingStateLoss();
        }
        // One to four items fit in a single row at 80 dp. An empty list, or more than four items,
        // gets 160 dp: 3 items give 80 dp, while 0 or 5 give 160 dp.
        if (list.size() <= 4 && list.size() > 0) {
            ViewGroup.LayoutParams layoutParams = this.vpMenu.getLayoutParams();
            layoutParams.height = ResUtils.dpToPx(80.0f);
            this.vpMenu.setLayoutParams(layoutParams);
        } else {
            ViewGroup.LayoutParams layoutParams = this.vpMenu.getLayoutParams();
            layoutParams.height = ResUtils.dpToPx(160.0f);
            this.vpMenu.setLayoutParams(layoutParams);
        }
        this.pageAdapter = new FragmentPageAdapter(this.getChildFragmentManager());
        // Eight menu items per page, at least one page.
        int n = list.size() != 0 ? (list.size() % 8 == 0 ? list.size() / 8 : 1 + list.size() / 8) : 1;
        // For 17 items n is 3, and the pages hold items 0–7, 8–15 and 16. For an empty list n is
        // 1, and subList(0, 0) gives one empty page.
        for (int i = 0; i < n; ++i) {
            List<ModuleMenuBean> pageMenus = list.subList(i * 8, Math.min((i + 1) * 8, list.size()));
            // subList is only a view of list, so copying it gives each HomeMenuFragment its own
            // list.
            ArrayList<ModuleMenuBean> menus = new ArrayList<ModuleMenuBean>(pageMenus);
            this.pageAdapter.addFragment(HomeMenuFragment.newInstance(menus));
        }
        this.vpMenu.setAdapter(this.pageAdapter);
        this.llDot.setUpWithViewPager(this.vpMenu);
    }

    protected HomePresenter newPresenter() {
        return new HomePresenter();
    }

    private void bindListeners() {
        // This fragment is the click listener for all five views, and onClick picks the action by
        // view id.
        this.tvMoreLesson.setOnClickListener(this);
        this.ivBack.setOnClickListener(this);
        this.ivIntroduction.setOnClickListener(this);
        this.ivSchool.setOnClickListener(this);
        this.ivAppointment.setOnClickListener(this);
        this.mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener(){

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Once the header has scrolled fully away it folds, the reverse of restoreHeader:
                // the news pages get the screen until back or the back icon restores it.
                if (HomeFragment.this.headerCollapsed || appBarLayout.getTotalScrollRange() == 0
                        || verticalOffset + appBarLayout.getTotalScrollRange() != 0) {
                    return;
                }
                // The header folds only when the offset plus the range is 0. With a range of 480,
                // an offset of -480 folds and -479 returns. The flag is set before hideNavigation
                // is called, because that method posts only while headerCollapsed is true.
                HomeFragment.this.headerCollapsed = true;
                HomeFragment.this.hideNavigation();
                AppBarLayout.LayoutParams layoutParams = (AppBarLayout.LayoutParams)HomeFragment.this.mHeaderView.getLayoutParams();
                // Scroll flags of 0 stop the header from scrolling with the content. Refresh is
                // turned off while the header is folded.
                layoutParams.setScrollFlags(0);
                HomeFragment.this.srlRefresh.setEnableRefresh(false);
                HomeFragment.this.mHeaderView.setLayoutParams(layoutParams);
                HomeFragment.this.mHeaderView.setVisibility(8);
                // The back icon appears as the way to unfold the header, and restoreHeader makes
                // it invisible again.
                HomeFragment.this.ivBack.setVisibility(0);
            }
        });
        this.viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener(){

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Every tab switch calls reload on the selected news page.
                HomeFragment.this.refreshNewsPage(position);
            }
        });
    }

    private void refreshNewsPage(int position) {
        if (this.titlePageAdapter == null) {
            return;
        }
        Fragment fragment = this.titlePageAdapter.getItem(position);
        // Pages that are not a NewsFragment are skipped.
        if (fragment instanceof NewsFragment) {
            ((NewsFragment)fragment).reload();
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.iv_appointment: {
                Intent intent = new Intent(this.getHostActivity(), WebActivity.class);
                // For these two buttons WebActivity receives a keyword under "url" instead of a
                // full address.
                intent.putExtra("url", "auditionAppointment");
                this.startActivity(intent);
                break;
            }
            case R.id.iv_back: {
                this.restoreHeader();
                break;
            }
            case R.id.iv_introduction: {
                Intent intent = new Intent(this.getHostActivity(), WebActivity.class);
                intent.putExtra("url", "introduce");
                this.startActivity(intent);
                break;
            }
            case R.id.iv_school: {
                this.startActivity(new Intent(this.getContext(), NearSchoolListActivity.class));
                break;
            }
            case R.id.tv_more_lesson: {
                this.startActivity(new Intent(this.getActivity(), MicroLessonActivity.class));
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public boolean restoreHeader() {
        // Returns true when the header was folded and a restore is now queued, and false when
        // there was nothing to restore. The restore runs 100 ms later, on a Handler bound to the
        // calling thread's looper.
        if (this.headerCollapsed) {
            new Handler().postDelayed(new Runnable(){

                @Override
                public void run() {
                    HomeFragment.this.headerCollapsed = false;
                    NavigationEvent navigationEvent = new NavigationEvent();
                    navigationEvent.setShow(true);
                    // Posts show=true so that navigation comes back, the opposite of what
                    // hideNavigation posts.
                    org.greenrobot.eventbus.EventBus.getDefault().post(navigationEvent);
                    AppBarLayout.LayoutParams layoutParams = (AppBarLayout.LayoutParams)HomeFragment.this.mHeaderView.getLayoutParams();
                    // The value 3 combines AppBarLayout's scroll and exit-until-collapsed flags.
                    // The header can therefore scroll away again and fold once more.
                    layoutParams.setScrollFlags(3);
                    HomeFragment.this.srlRefresh.setEnableRefresh(true);
                    HomeFragment.this.mHeaderView.setLayoutParams(layoutParams);
                    HomeFragment.this.mHeaderView.setVisibility(0);
                    // INVISIBLE keeps the icon's space in the layout, where GONE would remove it.
                    HomeFragment.this.ivBack.setVisibility(4);
                    if (HomeFragment.this.titlePageAdapter != null) {
                        ((NewsFragment)HomeFragment.this.titlePageAdapter.getItem(HomeFragment.this.viewpager.getCurrentItem())).scrollToTop();
                    }
                }
            }, 100L);
            return true;
        }
        return false;
    }

    public void hideNavigation() {
        // Posts only while the header is folded, so callers must set headerCollapsed first.
        if (this.headerCollapsed) {
            NavigationEvent navigationEvent = new NavigationEvent();
            navigationEvent.setShow(false);
            org.greenrobot.eventbus.EventBus.getDefault().post(navigationEvent);
        }
    }

    public void finishRefresh() {
        // A refresh is finished only when the layout is in the Refreshing state, and other states
        // are left alone.
        if (this.srlRefresh != null && this.srlRefresh.getState() == RefreshState.Refreshing) {
            this.srlRefresh.finishRefresh();
        }
    }

    /**
     * Each show* method hands its list to the matching render method, which applies the equality
     * check.
     */
    public void showBanners(List<BannerBean> list) {
        this.renderBanners(list);
    }

    public void showModuleMenus(List<ModuleMenuBean> list) {
        this.renderModuleMenus(list);
    }

    public void showNewsCategories(List<NewsCategoryBean> list) {
        this.renderNewsCategories(list);
    }

    public void showMicroLessons(List<MicroLessonBean> list) {
        this.renderMicroLessons(list);
    }

    /**
     * EventBus delivers this on the main thread, so it can change views. Logout changes only the
     * story block's visibility.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent logoutEvent) {
        this.updateStoryVisibility();
    }

}
