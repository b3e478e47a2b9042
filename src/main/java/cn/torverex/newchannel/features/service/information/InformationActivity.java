/*
 * Shows the document categories as a tab strip with one page per category. If a user session
 * exists at startup, it asks the presenter for the category list and a summary. The presenter
 * answers through showInformationList, which builds one InformationFragment per category, each
 * carrying its category bean as a serialized argument, then binds the pager and tabs. Selecting a
 * page makes that page's fragment load its data.
 */
package cn.torverex.newchannel.features.service.information;

import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.adapter.FragmentTitlePageAdapter;
import cn.torverex.newchannel.base.BaseMvpActivity;
import cn.torverex.newchannel.base.BasePresenter;
import cn.torverex.newchannel.bean.InformationBusinessBean;
import cn.torverex.newchannel.bean.UserBean;
import cn.torverex.newchannel.features.service.information.list.InformationFragment;
import cn.torverex.newchannel.utils.UserSession;

import com.google.android.material.tabs.TabLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class InformationActivity extends BaseMvpActivity implements ViewPager.OnPageChangeListener, InformationView {

    private TabLayout tabLayout;
    private ViewPager viewPager;

    private FragmentTitlePageAdapter pagerAdapter;
    /**
     * Starts at -1 and is only written by onPageSelected; nothing in this class reads it.
     */
    private int currentPosition = -1;
    private UserBean user;

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_service_information;
    }

    @Override
    protected void initData() {
        setTitleText(R.string.service_data);
        tabLayout = findViewById(R.id.tl_information);
        viewPager = findViewById(R.id.vp_information);
        pagerAdapter = new FragmentTitlePageAdapter(getSupportFragmentManager());
        // The listener is registered before any adapter exists, so it only starts firing once
        // showInformationList binds the pager.
        viewPager.addOnPageChangeListener(this);
        //友盟统计
        MobclickAgent.onEvent(getContext(), "document");
    }

    @Override
    protected void initViews() {
        user = UserSession.getUser();
        // Without a session nothing is requested, so the pager never gets an adapter and the tab
        // strip stays empty.
        if (user != null) {
            ((InformationPresenter) presenter).loadBusinessList(user.getStudentNumber());
            ((InformationPresenter) presenter).loadInformationSummary();
        }
    }

    /**
     * Not calling super keeps the framework from writing fragment state into the bundle, so pages
     * are rebuilt from fresh requests instead of restored.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // 不保存剩余的Fragment的Bundle
    }

    protected InformationPresenter newPresenter() {
        return new InformationPresenter();
    }

    public void showInformationList(List<InformationBusinessBean> list) {
        for (InformationBusinessBean bean : list) {
            InformationFragment fragment = InformationFragment.newInstance();
            Bundle bundle = new Bundle();
            bundle.putSerializable("information_bean", bean);
            fragment.setArguments(bundle);
            pagerAdapter.addPage(bean.getNames(), fragment);

        }
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // The limit equals the page count, so every fragment stays alive. For example, four
        // categories give a limit of 4.
        viewPager.setOffscreenPageLimit(list.size());
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        currentPosition = position;
        ((InformationFragment) pagerAdapter.getItem(position)).loadData();
    }

}
