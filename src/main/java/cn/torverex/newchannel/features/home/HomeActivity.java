package cn.torverex.newchannel.features.home;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.annotation.TypeMarker;
import cn.torverex.newchannel.base.BaseMvpActivity;
import cn.torverex.newchannel.bean.BannerBean;
import cn.torverex.newchannel.bean.MessageBean;
import cn.torverex.newchannel.bean.VersionBean;
import cn.torverex.newchannel.bean.event.LogoutEvent;
import cn.torverex.newchannel.bean.event.NavigationEvent;
import cn.torverex.newchannel.bean.event.SendTypeEvent;
import cn.torverex.newchannel.features.home.fargment.home.HomeFragment;
import cn.torverex.newchannel.features.home.fargment.message.HomeMessageFragment;
import cn.torverex.newchannel.features.home.fargment.mine.HomeMeFragment;
import cn.torverex.newchannel.features.home.fargment.service.HomeServiceFragment;
import cn.torverex.newchannel.features.study.StudyFragment;
import cn.torverex.newchannel.utils.CacheUtils;
import cn.torverex.newchannel.utils.DateUtils;
import cn.torverex.newchannel.utils.ResUtils;
import cn.torverex.newchannel.utils.UserSession;
import cn.torverex.newchannel.webview.WebActivity;
import cn.torverex.newchannel.widget.dialog.DialogFragmentAdvertising;
import cn.torverex.newchannel.widget.dialog.DialogFragmentQuestionnaire;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页: 底部导航切换各标签页; 打开时检查版本更新、问卷和弹窗广告, 退出时记录退出时间并上报登录日志。
 */
@TypeMarker
public class HomeActivity extends BaseMvpActivity<HomePresenter> {

    /**
     * 与 HomeModel 检查更新时上报的版本号一致
     */
    private static final int CURRENT_VERSION = 269;

    private LinearLayout llNavigation;
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<TextView> tabs = new ArrayList<>();
    private int currentIndex = -1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home;
    }

    @Override
    protected HomePresenter createPresenter() {
        return new HomePresenter();
    }

    @Override
    protected void initData() {
        llNavigation = findViewById(R.id.ll_navigation);
    }

    @Override
    protected void initViews() {
        addTab(R.string.tab_home, HomeFragment.newInstance());
        addTab(R.string.tab_study, StudyFragment.Companion.newInstance());
        addTab(R.string.tab_service, HomeServiceFragment.newInstance());
        addTab(R.string.tab_message, HomeMessageFragment.newInstance());
        addTab(R.string.tab_me, HomeMeFragment.newInstance());
        selectTab(0);
        presenter.loadVersion();
        presenter.loadMessages();
    }

    /**
     * 添加一个底部标签页
     */
    private void addTab(int titleRes, Fragment fragment) {
        final int index = fragments.size();
        fragments.add(fragment);
        TextView tab = new TextView(this);
        tab.setText(titleRes);
        tab.setGravity(Gravity.CENTER);
        tab.setTextColor(ResUtils.getColor(R.color.text_gray));
        tab.setOnClickListener(v -> selectTab(index));
        llNavigation.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        tabs.add(tab);
    }

    private void selectTab(int index) {
        if (index == currentIndex) return;
        androidx.fragment.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (currentIndex >= 0) {
            transaction.hide(fragments.get(currentIndex));
            tabs.get(currentIndex).setTextColor(ResUtils.getColor(R.color.text_gray));
        }
        Fragment fragment = fragments.get(index);
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(R.id.fl_content, fragment);
        }
        transaction.commitAllowingStateLoss();
        tabs.get(index).setTextColor(ResUtils.getColor(R.color.text_blue));
        currentIndex = index;
    }

    /**
     * 检查更新的结果: 有新版本时交给 BaseActivity 显示更新弹框, 否则接着加载弹窗广告
     */
    public void handleVersion(VersionBean versionBean) {
        if (versionBean != null && versionBean.getVersionCode() > CURRENT_VERSION
                && (versionBean.isForcedUpdate() || CacheUtils.getInt("version_code") != versionBean.getVersionCode())) {
            EventBus.getDefault().post(new SendTypeEvent(3, versionBean));
        } else {
            presenter.loadBanners();
        }
    }

    @Override
    protected void onUpdateDismissed() {
        presenter.loadBanners();
    }

    public void showQuestionnaire(MessageBean messageBean) {
        new DialogFragmentQuestionnaire.Builder(this)
                .setMessageBean(messageBean)
                .build()
                .show();
    }

    public void showBannerAd(BannerBean bannerBean) {
        DialogFragmentAdvertising dialog = new DialogFragmentAdvertising(this);
        dialog.setAdImage(bannerBean)
                .isCanceledOnTouchOutside(true)
                .setOnImageClickListener(() -> {
                    presenter.saveSpotContent(bannerBean.getId());
                    Intent intent = new Intent(this, WebActivity.class);
                    intent.putExtra("url", bannerBean.getLinkTo());
                    intent.putExtra("title", bannerBean.getTitle());
                    startActivity(intent);
                });
        dialog.show();
        // 弹窗广告每天最多显示一次
        UserSession.setHomePopAdTime(DateUtils.getTodayString());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showNavigation(NavigationEvent event) {
        llNavigation.setVisibility(event.isShow() ? View.VISIBLE : View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event) {
        selectTab(0);
    }

    @Override
    public void onBackPressed() {
        // 首页标签的头部收起时, 返回键先展开头部
        if (fragments.get(currentIndex) instanceof HomeFragment
                && ((HomeFragment) fragments.get(currentIndex)).restoreHeader()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (isFinishing()) {
            // 下次启动时由启动页上报本次退出时间
            UserSession.setExitTime(DateUtils.getCurrentIsoTime());
            presenter.reportAppEvents();
        }
        super.onDestroy();
    }
}
