/*
 * Hosts the user's favorites as tabbed pages: two FavoritesFragment pages filtered by type, plus a
 * handout page that is left out when UserSession.isFeishuUser() is true. initData must run before
 * initViews, because it fills titles and creates pagerAdapter, which initViews then fills with
 * pages and attaches to the ViewPager and TabLayout. Each UpdateFavoritesTotalEvent from the event
 * bus adds a count to the matching tab title and restyles all tabs, so the selected one is bold
 * and blue. When the user comes back to the activity, only the page on screen is refreshed.
 */
package cn.torverex.newchannel.features.me.favorites;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.adapter.FragmentTitlePageAdapter;
import cn.torverex.newchannel.annotation.TypeMarker;
import cn.torverex.newchannel.base.BaseMvpActivity;
import cn.torverex.newchannel.base.BasePresenter;
import cn.torverex.newchannel.bean.event.UpdateFavoritesTotalEvent;
import cn.torverex.newchannel.features.me.favorites.handout.HandoutFragment;
import cn.torverex.newchannel.features.me.favorites.list.FavoritesFragment;
import cn.torverex.newchannel.utils.UserSession;

import com.google.android.material.tabs.TabLayout;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的收藏
 *
 */
@TypeMarker
public class FavoritesActivity extends BaseMvpActivity implements FavoritesView {

    @BindView(R.id.tl_tab)
    public TabLayout mTabLayout;
    @BindView(R.id.vp_view)
    public ViewPager mViewPager;

    /**
     * Holds the pages in tab order; when counts change, tab titles are updated through it.
     */
    private FragmentTitlePageAdapter pagerAdapter;
    /**
     * These are created in initViews; onRestart checks each one for null and isAdded before
     * refreshing it.
     */
    private FavoritesFragment microLectureFragment;
    private FavoritesFragment newsFragment;
    private HandoutFragment handoutFragment;
    /**
     * Base tab titles, indexed by tab position; count suffixes are added to copies and never
     * stored here.
     */
    private String[] titles;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_leave_message;
    }

    @Override
    protected BasePresenter createPresenter() {
        return createFavoritesPresenter();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // 不保存状态信息
    }

    @Override
    protected void onRestart() {
        // 刷新当前显示的页面
        int index = mViewPager.getCurrentItem();
        // The index checks follow the page order set in initViews: 0 is micro lectures, 1 is news,
        // 2 is handouts. The handout page is reset with resetPage rather than refresh.
        if (index == 0 && microLectureFragment != null && microLectureFragment.isAdded()) {
            microLectureFragment.refresh();
        }
        if (index == 1 && newsFragment != null && newsFragment.isAdded()) {
            newsFragment.refresh();
        }
        if (index == 2 && handoutFragment != null && handoutFragment.isAdded()) {
            handoutFragment.resetPage();
        }
        super.onRestart();
    }

    @Override
    protected void initData() {
        setTitleText(R.string.me_fragment_leave_message);
        initTitles();
        pagerAdapter = new FragmentTitlePageAdapter(getSupportFragmentManager());
        // A limit of 4 is more than the three pages, so no page is destroyed while swiping and
        // each one keeps its loaded list.
        mViewPager.setOffscreenPageLimit(4);

        // Selection styling is done with spans on the tab text, not with a custom tab view.
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                styleTab(tab, true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                styleTab(tab, false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private void initTitles() {
        titles = new String[]{getString(R.string.favorites_micro_lesson), getString(R.string.favorites_news), getString(R.string.favorites_handout)};
    }

    @Override
    protected void initViews() {
        microLectureFragment = FavoritesFragment.newInstance("MICRO_LECTURE");
        newsFragment = FavoritesFragment.newInstance("NEWS");
        handoutFragment = HandoutFragment.newInstance();
        pagerAdapter.addPage(titles[0], microLectureFragment);
        pagerAdapter.addPage(titles[1], newsFragment);
        // The handout page is added only when isFeishuUser() is false, so there are two or three
        // tabs depending on the session.
        if (!UserSession.isFeishuUser()) {
            pagerAdapter.addPage(titles[2], handoutFragment);
        }
        mViewPager.setAdapter(pagerAdapter);
        // setupWithViewPager builds the tabs from the adapter's page titles, so the pages must be
        // added before this call.
        mTabLayout.setupWithViewPager(mViewPager);
    }

    private void styleTab(TabLayout.Tab tab, boolean isSelected) {
        // Tabs without text are skipped; this also covers a null tab passed in from
        // updateTabTitles.
        if (tab == null || tab.getText() == null) {
            return;
        }

        String tagStr = tab.getText().toString().trim();
        SpannableString spannableString = new SpannableString(tagStr);
        if (isSelected) {
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_blue)), 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        } else {
            spannableString.setSpan(new StyleSpan(Typeface.NORMAL), 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        // Any text past the base title is the count suffix and is shrunk to 70%. For example, a
        // two-character title shown with " 12" has length 5, so the span covers positions 2 to 5.
        if(spannableString.length()>titles[tab.getPosition()].length()) {
            spannableString.setSpan(new RelativeSizeSpan(0.7f), titles[tab.getPosition()].length(), spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        tab.setText(spannableString);
    }

    protected FavoritesPresenter createFavoritesPresenter() {
        return new FavoritesPresenter();
    }

    // Fragment关联数据改变，需要对应更改Tab标题
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSetTotal(UpdateFavoritesTotalEvent event) {
        String type = event.getType();
        if (TextUtils.isEmpty(type) || pagerAdapter == null || mTabLayout == null) {
            return;
        }
        int total = event.getTotal();
        // A total of 0 gives an empty suffix, so the title goes back to the base text; a total of
        // 7 gives the suffix " 7".
        String marker = total == 0 ? "" : " " + total;
        // The type must match one of the three page type names; any other type changes no title,
        // but the tabs are still restyled.
        switch (type) {
            case "MICRO_LECTURE":
                pagerAdapter.updateTitle(0, titles[0] + marker);
                break;
            case "NEWS":
                pagerAdapter.updateTitle(1, titles[1] + marker);
                break;
            case "HANDOUT":
                pagerAdapter.updateTitle(2, titles[2] + marker);
                break;
        }
        // Every tab is restyled after the title change so that the selected tab keeps its bold
        // blue look.
        updateTabTitles();
    }

    private void updateTabTitles() {
        if (mTabLayout != null) {
            int tabCount = mTabLayout.getTabCount();
            // getSelectedTabPosition returns -1 when no tab is selected; every tab is then styled
            // as unselected.
            int currentSelectedPosition = mTabLayout.getSelectedTabPosition();

            for (int i = 0; i < tabCount; i++) {
                if (currentSelectedPosition == i) {
                    styleTab(mTabLayout.getTabAt(i), true);
                } else {
                    styleTab(mTabLayout.getTabAt(i), false);
                }
            }
        }
    }
}
