package cn.torverex.newchannel.features.home;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.annotation.TypeMarker;
import cn.torverex.newchannel.base.BaseMvpActivity;
import cn.torverex.newchannel.bean.BannerBean;
import cn.torverex.newchannel.bean.HomeworkDetailBean;
import cn.torverex.newchannel.bean.PushBean;
import cn.torverex.newchannel.bean.MessageBean;
import cn.torverex.newchannel.bean.VersionBean;
import cn.torverex.newchannel.bean.event.LogoutEvent;
import cn.torverex.newchannel.bean.event.NavigationEvent;
import cn.torverex.newchannel.bean.event.SendTypeEvent;
import cn.torverex.newchannel.features.home.fargment.home.HomeFragment;
import cn.torverex.newchannel.features.home.fargment.message.HomeMessageFragment;
import cn.torverex.newchannel.features.home.fargment.mine.HomeMeFragment;
import cn.torverex.newchannel.features.home.fargment.service.HomeServiceFragment;
import cn.torverex.newchannel.features.home.lesson.detail.MicroLessonDetailActivity;
import cn.torverex.newchannel.features.service.task.TaskDeliverActivity;
import cn.torverex.newchannel.features.service.task.TaskDetailActivity;
import cn.torverex.newchannel.features.service.teachinglog.feedbackdetail.TeachingFeedbackDetailActivity;
import cn.torverex.newchannel.features.service.teachinglog.logdetail.TeachingLogDetailActivity;
import cn.torverex.newchannel.features.study.StudyFragment;
import cn.torverex.newchannel.utils.CacheUtils;
import cn.torverex.newchannel.utils.DateUtils;
import cn.torverex.newchannel.utils.ResUtils;
import cn.torverex.newchannel.utils.UserSession;
import cn.torverex.newchannel.webview.WebActivity;
import cn.torverex.newchannel.webview.invite.OldLeadNewWebActivity;
import cn.torverex.newchannel.webview.news.NewsWebActivity;
import cn.torverex.newchannel.widget.DotView;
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
    private DotView unreadDot;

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
        // 启动页传入的 scheme 跳转: 打开对应页面
        PushBean pushBean = (PushBean) getIntent().getSerializableExtra("object");
        if (pushBean != null) {
            openPush(pushBean);
        }
    }

    /**
     * 按推送类型打开页面, 与消息列表的跳转一致
     */
    private void openPush(PushBean bean) {
        Intent intent = null;
        if (TextUtils.isEmpty(bean.getType())) return;
        switch (bean.getType()) {
            case "news":
                intent = new Intent(this, NewsWebActivity.class);
                intent.putExtra("id", bean.getId());
                break;
            case "microlecture_album":
                intent = new Intent(this, MicroLessonDetailActivity.class);
                intent.putExtra("id", bean.getAlbumId());
                intent.putExtra("micro_id", bean.getMicrolectureId());
                break;
            case "teachingFeedback":
                intent = new Intent(this, TeachingFeedbackDetailActivity.class);
                intent.putExtra("id", bean.getId());
                intent.putExtra("is_eas", bean.isEas());
                break;
            case "teachingLog":
                intent = new Intent(this, TeachingLogDetailActivity.class);
                intent.putExtra("id", bean.getId());
                intent.putExtra("is_eas", bean.isEas());
                break;
            case "homework":
                // 作业按其状态打开不同页面, 先取详情
                presenter.loadHomework(bean.getId());
                break;
            case "referral":
                intent = new Intent(this, OldLeadNewWebActivity.class);
                break;
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    public void openHomework(HomeworkDetailBean homework) {
        Intent intent;
        switch (homework.getState()) {
            case "ASSIGNED":
            case "OVERDUE":
            case "REWRITE":
                intent = new Intent(this, TaskDeliverActivity.class);
                break;
            case "COMPLETED":
                intent = new Intent(this, TaskDetailActivity.class);
                intent.putExtra("completed", false);
                intent.putExtra("need_correct", homework.isNeedCorrect());
                break;
            case "CORRECTED":
                intent = new Intent(this, TaskDetailActivity.class);
                intent.putExtra("completed", true);
                break;
            default:
                return;
        }
        intent.putExtra("homework_type", "message");
        intent.putExtra("id", homework.getId());
        startActivity(intent);
    }

    @Override
    protected void initViews() {
        addTab(R.string.tab_home, HomeFragment.newInstance());
        addTab(R.string.tab_study, StudyFragment.Companion.newInstance());
        addTab(R.string.tab_service, HomeServiceFragment.newInstance());
        addTab(R.string.tab_message, HomeMessageFragment.newInstance());
        FrameLayout messageCell = (FrameLayout) tabs.get(tabs.size() - 1).getParent();
        unreadDot = (DotView) getLayoutInflater().inflate(R.layout.view_unread_dot, messageCell, false);
        messageCell.addView(unreadDot);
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
        FrameLayout cell = new FrameLayout(this);
        cell.addView(tab);
        llNavigation.addView(cell, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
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
            // 再次显示的标签页刷新数据
            fragment.setUserVisibleHint(true);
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

    /**
     * 消息页与服务页报来的未读消息数, 显示在消息标签上
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showUnreadCount(Integer unreadCount) {
        unreadDot.setUnReadCount(unreadCount);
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
