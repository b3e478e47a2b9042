/*
 * Builds the personal page of the home screen. It is a refreshable list whose header holds the
 * avatar, name, student number, exam countdown and a four-column grid of large menu items, with
 * small menu items below. initViews wires the views, and initData fills the header from the
 * session user before asking HomePresenter for the pull-down image and fresh user data. The
 * presenter replies through updateCountdown, showServiceImages and showShareDialog, while EventBus
 * events rebuild the grid, reload data or clear the header on logout. Taps on either menu go
 * through handleMenuClick, which picks a screen by the item's icon id and gates many items behind
 * login.
 */
package cn.torverex.newchannel.features.home.fargment.mine;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.adapter.MineBigMenuRecyclerAdapter;
import cn.torverex.newchannel.adapter.MineRecyclerAdapter;
import cn.torverex.newchannel.annotation.TypeMarker;
import cn.torverex.newchannel.base.BaseFragment;
import cn.torverex.newchannel.base.BasePresenter;
import cn.torverex.newchannel.bean.ExplanatoryCopyBean;
import cn.torverex.newchannel.bean.MenuBean;
import cn.torverex.newchannel.bean.ServiceImagesBean;
import cn.torverex.newchannel.bean.UserBean;
import cn.torverex.newchannel.bean.event.LogoutEvent;
import cn.torverex.newchannel.bean.event.RefreshUserEvent;
import cn.torverex.newchannel.bean.event.UpdateUserEvent;
import cn.torverex.newchannel.features.bind.BindPhoneActivity;
import cn.torverex.newchannel.features.bind.BindStudentNumberActivity;
import cn.torverex.newchannel.features.home.image.ImageActivity;
import cn.torverex.newchannel.features.login.LoginActivity;
import cn.torverex.newchannel.features.me.about.AboutActivity;
import cn.torverex.newchannel.features.me.favorites.FavoritesActivity;
import cn.torverex.newchannel.features.me.grade.GradeActivity;
import cn.torverex.newchannel.features.me.help.HelpCenterActivity;
import cn.torverex.newchannel.features.me.more.MoreActivity;
import cn.torverex.newchannel.features.me.setting.SettingTimeActivity;
import cn.torverex.newchannel.features.me.setting.countdown.CountdownActivity;
import cn.torverex.newchannel.features.service.mycalss.MyClassActivity;
import cn.torverex.newchannel.utils.ActivityStackManager;
import cn.torverex.newchannel.utils.ResUtils;
import cn.torverex.newchannel.utils.CacheUtils;
import cn.torverex.newchannel.utils.DateUtils;
import cn.torverex.newchannel.utils.DensityUtils;
import cn.torverex.newchannel.utils.ClickRateLimiter;
import cn.torverex.newchannel.utils.ImageLoader;
import cn.torverex.newchannel.utils.JsonUtils;
import cn.torverex.newchannel.utils.UserSession;
import cn.torverex.newchannel.webview.WebActivity;
import cn.torverex.newchannel.webview.invite.OldLeadNewWebActivity;
import cn.torverex.newchannel.widget.MyMineRefreshHeader;
import cn.torverex.newchannel.widget.dialog.DialogFragmentShare;

import com.flyco.roundview.RoundTextView;
import com.flyco.roundview.RoundViewDelegate;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.recyclerview.OnItemClickListener;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as the view that HomePresenter casts back to and as the item listener for the small-menu
 * list; the header views also register this fragment's onClick.
 */
@TypeMarker
public class HomeMeFragment extends BaseFragment implements HomeMeView, OnItemClickListener {
    private SwipeRecyclerView recyclerView;
    private SwipeRecyclerView bigMenuRecyclerView;
    private TextView nicknameView;
    private TextView userNoView;
    private ImageView avatarView;
    /**
     * Share copy last passed to showShareDialog; while it is null, tapping share only starts a
     * load through the presenter instead of opening the dialog.
     */
    private ExplanatoryCopyBean explanatoryCopy;
    /**
     * Last user given to updateUserInfo, null after logout; the click handlers read this field
     * rather than the session.
     */
    private UserBean userBean;

    /**
     * Null until the presenter delivers the first image; the pull-down handler passes it to
     * ImageActivity either way.
     */
    private ServiceImagesBean serviceImages;
    private List<MenuBean> menuList;
    /**
     * Rebuilt by initBigMenuData on each UpdateUserEvent, because the session user decides which
     * grid items appear.
     */
    private List<MenuBean> bigMenuList;
    private MineRecyclerAdapter menuAdapter;
    private MineBigMenuRecyclerAdapter bigMenuAdapter;

    private MyMineRefreshHeader refreshHeader;

    private LinearLayout dateLayout;
    private LinearLayout countdownLayout;
    private TextView startText;
    private TextView endText;
    private RelativeLayout moreLayout;

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    public static HomeMeFragment newInstance() {
        return new HomeMeFragment();
    }

    @Override
    protected void initViews() {
        recyclerView = (SwipeRecyclerView) findView(R.id.rc_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        // Both lists must be filled before the adapters below receive them through setData.
        initMenuData();
        initBigMenuData();

        SmartRefreshLayout refreshLayout = (SmartRefreshLayout) findView(R.id.refresh_layout);
        // Kept in a field so showServiceImages can later put the loaded image into this header.
        refreshLayout.setRefreshHeader(refreshHeader = new MyMineRefreshHeader(getContext()));
        refreshLayout.setHeaderHeight(DensityUtils.dpToPx(getContext(), 100.0F));
        refreshLayout.f(1.0F);
        refreshLayout.g(0.8f);
        refreshLayout.e(0.8f);

        menuAdapter = new MineRecyclerAdapter(getContext());
        menuAdapter.setData(menuList);

        // Inflated without a parent and added as a list header, so it scrolls with the small menu;
        // its children are looked up on headView rather than through findView.
        View headView = LayoutInflater.from(getContext()).inflate(R.layout.head_mine_home,null);
        moreLayout = headView.findViewById(R.id.rl_my_more);
        avatarView = headView.findViewById(R.id.iv_user_head);
        nicknameView = headView.findViewById(R.id.tv_user_nickname);
        userNoView = headView.findViewById(R.id.tv_user_no);
        bigMenuRecyclerView = headView.findViewById(R.id.rv_menu);

        dateLayout = headView.findViewById(R.id.ll_date_view);
        countdownLayout = headView.findViewById(R.id.ll_countdown);
        startText = headView.findViewById(R.id.tv_text_start);
        endText = headView.findViewById(R.id.tv_text_end);

        // With four columns, the grid's row count follows how many items initBigMenuData added;
        // for example, seven items make two rows.
        bigMenuRecyclerView.setLayoutManager(new GridLayoutManager(getContext(),4));
        // Grid taps look up the item through bigMenuAdapter, which is assigned just below and is
        // set before any tap can arrive.
        bigMenuRecyclerView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int adapterPosition) {
                MenuBean menuBean = (MenuBean) bigMenuAdapter.getItem(adapterPosition);
                handleMenuClick(menuBean);
            }
        });

        bigMenuAdapter = new MineBigMenuRecyclerAdapter(getContext());
        bigMenuAdapter.setData(bigMenuList);
        bigMenuRecyclerView.setAdapter(bigMenuAdapter);

        recyclerView.addHeaderView(headView);

        recyclerView.setOnItemClickListener(this);
        recyclerView.setAdapter(menuAdapter);


        // Pulling down reloads nothing: it opens ImageActivity with the current serviceImages,
        // which may still be null, turns off the transition animation and ends the refresh at
        // once.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                Intent intent = new Intent(getContext(), ImageActivity.class);
                intent.putExtra("image" , serviceImages);
                startActivity(intent);
                getActivity().overridePendingTransition(0,0);
                refreshLayout.finishRefresh();
            }
        });

        // All four header views share onClick, which branches on the view id.
        moreLayout.setOnClickListener(this);

        avatarView.setOnClickListener(this);

        userNoView.setOnClickListener(this);

        countdownLayout.setOnClickListener(this);
    }

    /**
     * The order here is the display order; handleMenuClick identifies items by icon id, not by
     * position.
     */
    private void initMenuData(){
        menuList = new ArrayList<>();
        menuList.add(new MenuBean(getString(R.string.me_fragment_feedback),R.drawable.icon_my_feedback));
        menuList.add(new MenuBean(getString(R.string.me_fragment_setting),R.drawable.icon_my_setting));
        menuList.add(new MenuBean(getString(R.string.me_fragment_share),R.drawable.icon_my_share));
        menuList.add(new MenuBean(getString(R.string.me_fragment_about),R.drawable.icon_my_about));

    }

    /**
     * Starts from a new list on each call. When isFeishuUser is false, six items are added before
     * the last one is considered; when it is true, only the leave-message item is added. Either
     * way, one more may follow.
     */
    private void initBigMenuData(){
        bigMenuList = new ArrayList<>();
        // 飞书用户隐藏订单
        if (!UserSession.isFeishuUser()) {
            bigMenuList.add(new MenuBean(getString(R.string.me_fragment_order),R.drawable.icon_my_order));
        }
        bigMenuList.add(new MenuBean(getString(R.string.me_fragment_leave_message),R.drawable.icon_my_leave_message));
        // 飞书用户隐藏以下四项
        if (!UserSession.isFeishuUser()) {
            bigMenuList.add(new MenuBean(getString(R.string.me_fragment_question),R.drawable.icon_my_question));
            bigMenuList.add(new MenuBean(getString(R.string.me_fragment_grade),R.drawable.icon_grade));
            bigMenuList.add(new MenuBean(getString(R.string.me_fragment_old_with_new),R.drawable.icon_my_old_with_new));
            bigMenuList.add(new MenuBean(getString(R.string.me_fragment_voucher),R.drawable.icon_my_voucher));
        }
        // The cached "copy_info" JSON decides the final item: with no cache it is always added,
        // and with a cache it is added only when isPadding() is false. For example, a non-Feishu
        // user whose cached copy has isPadding true gets six items.
        String copyInfo = CacheUtils.getString("copy_info");
        if (!TextUtils.isEmpty(copyInfo)) {
            ExplanatoryCopyBean explanatoryCopy = JsonUtils.fromJson(copyInfo, ExplanatoryCopyBean.class);
            if (!explanatoryCopy.isPadding()) {
                bigMenuList.add(new MenuBean(getString(R.string.me_fragment_jingxiaoai),R.drawable.icon_jingxiaoai));
            }
        } else {
            bigMenuList.add(new MenuBean(getString(R.string.me_fragment_jingxiaoai),R.drawable.icon_jingxiaoai));
        }
    }

    @Override
    protected void initData() {
        // The header first shows the session user, so it is filled before any network reply; the
        // presenter calls that follow may replace it.
        updateUserInfo(UserSession.getUser());
        if (presenter != null){
            ((HomePresenter) presenter).loadServiceImages();
            refreshUserData();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_me;
    }

    protected HomePresenter newPresenter() {
        return new HomePresenter();
    }

    /**
     * The countdown is hidden when there is no user, the user is not enabled or the caller passes
     * false. loadUserDate passes the enabled flag from its reply, and logout passes false.
     */
    public void updateCountdown(boolean isShow) {
        UserBean user = UserSession.getUser();
        if (user == null || !user.isEnabled() || !isShow) {
            countdownLayout.setVisibility(View.GONE);
            return;
        }
        if (dateLayout == null) {
            return;
        }
        countdownLayout.setVisibility(View.VISIBLE);

        Calendar calendar = Calendar.getInstance();
        Date date = DateUtils.parseDate(user.getDate());
        // A day count of 0 or 1 is shown as a word and hides the trailing text; any other count is
        // shown as digits with the trailing text visible.
        int day = DateUtils.daysBetween(calendar.getTime(), date);
        String dayStr;
        if (day == 0) {
            dayStr = "今天";
            startText.setText("考试就在");
            endText.setVisibility(View.GONE);
        } else if (day == 1) {
            dayStr = "明天";
            startText.setText("考试就在");
            endText.setVisibility(View.GONE);
        } else {
            // Example: 15 days gives "15", which is drawn below as two boxes, "1" and "5", after
            // the "距离考试还有" lead text.
            dayStr = String.valueOf(day);
            startText.setText("距离考试还有");
            endText.setVisibility(View.VISIBLE);
        }

        // Cleared first so that repeated calls do not stack boxes from earlier counts.
        dateLayout.removeAllViews();
        // Draws one rounded 25x31dp blue box per character, each with an 8dp left margin; "今天"
        // therefore becomes two boxes of one character each.
        for (int i = 0; i < dayStr.length(); i++) {
            RoundTextView textView = new RoundTextView(getHostActivity());
            textView.setGravity(Gravity.CENTER);
            RoundViewDelegate delegate = textView.getDelegate();
            delegate.setCornerRadius(4);
            delegate.setBackgroundColor(ResUtils.getColor(R.color.bg_blue));
            textView.setTextColor(ResUtils.getColor(R.color.white));
            textView.setTextSize(13f);
            textView.setText(dayStr.charAt(i) + "");
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ResUtils.dpToPx(25f), ResUtils.dpToPx(31f));
            layoutParams.setMargins(ResUtils.dpToPx(8f), 0, 0, 0);
            textView.setLayoutParams(layoutParams);
            dateLayout.addView(textView);
        }
    }

    /**
     * Chooses one of three header states, checking the phone number first and then the student
     * number. With no user or no phone, it shows the default logo and a login prompt. With a phone
     * but no student number, it shows the avatar, the name or a fallback string, and an orange
     * bind prompt. With both, it shows the name and the prefixed student number in white.
     */
    public void updateUserInfo(UserBean user) {
        // Stored even when null, so the click handlers see the logged-out state.
        userBean = user;
        if (user == null || TextUtils.isEmpty(user.getPhoneNumber())) {
            //没登陆
            ImageLoader.loadAvatarRes(getActivity(), avatarView, R.drawable.icon_user_logo);
            nicknameView.setText(R.string.please_login);
            userNoView.setVisibility(View.GONE);
        } else if (TextUtils.isEmpty(user.getStudentNumber())){
            //登陆未绑定学号
            ImageLoader.loadAvatar(getActivity(), avatarView, user.getAvatarUrl());
            if (TextUtils.isEmpty(user.getDisplayName())) {
                nicknameView.setText(R.string.home_nav_new_channel);
            } else {
                nicknameView.setText(user.getDisplayName());
            }

            userNoView.setText(R.string.please_bind_student_number);
            userNoView.setTextColor(getResources().getColor(R.color.bg_orange));
            userNoView.setVisibility(View.VISIBLE);
        } else {
            //已经登录 并绑定学号
            ImageLoader.loadAvatar(getActivity(), avatarView, user.getAvatarUrl());

            nicknameView.setText(user.getDisplayName());

            userNoView.setText(getString(R.string.student_number) + user.getStudentNumber());
            userNoView.setTextColor(getResources().getColor(R.color.white));
            userNoView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called by the presenter with the first image of the list; it is kept for the pull-down
     * handler and shown in the refresh header.
     */
    public void showServiceImages(ServiceImagesBean serviceImagesBean) {
        serviceImages = serviceImagesBean;
        refreshHeader.setShowImage(serviceImagesBean.getAndroidImageUrl());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Taps that ClickRateLimiter judges too fast are dropped before any navigation.
        if (ClickRateLimiter.isFastClick()) return;
        Intent intent = null;

        switch (v.getId()){
            // Opens MoreActivity only when the last shown user has a phone number; otherwise it
            // opens the login screen.
            case R.id.rl_my_more:
                if (userBean != null && !TextUtils.isEmpty(userBean.getPhoneNumber())) {
                    intent = new Intent(getContext(), MoreActivity.class);
                } else {
                    intent = new Intent(getContext(), LoginActivity.class);
                }
                break;
            // Does nothing without a session user or an avatar URL; otherwise it opens a draggable
            // image dialog starting from the avatar view.
            case R.id.iv_user_head://显示头像
                if (!UserSession.hasUser()) {
                    return;
                }
                if (userBean != null && !TextUtils.isEmpty(userBean.getAvatarUrl())){
                    ActivityStackManager.getInstance().startImageDragDialog(getActivity(),avatarView,userBean.getAvatarUrl());
                }
                break;
            // Sends the user to the first missing step: login, then phone binding, then student
            // number binding, and finally the more screen once all are present.
            case R.id.tv_user_no:
                if (userBean == null) {
                    intent = new Intent(getContext(), LoginActivity.class);
                } else if (TextUtils.isEmpty(userBean.getPhoneNumber())) {
                    intent = new Intent(getContext(), BindPhoneActivity.class);
                } else if (TextUtils.isEmpty(userBean.getStudentNumber())) {
                    intent = new Intent(getContext(), BindStudentNumberActivity.class);
                } else {
                    intent = new Intent(getContext(), MoreActivity.class);
                }
                break;
            case R.id.ll_countdown:
                intent = new Intent(getContext(), CountdownActivity.class);
                break;
        }

        // Branches that return early or open a dialog leave intent null, so nothing is started
        // here.
        if (intent != null) {
            startActivity(intent);
        }

    }

    /**
     * Storing the copy lets later share taps skip the network load; the presenter calls this with
     * either the fresh copy or the cached one.
     */
    public void showShareDialog(ExplanatoryCopyBean explanatoryCopyBean) {
        this.explanatoryCopy = explanatoryCopyBean;
        new DialogFragmentShare.Builder(getHostActivity())
                .setShareTitle(explanatoryCopyBean.getShareTitle())
                .setShareDescription(explanatoryCopyBean.getShareDesc())
                .setShareUrl(explanatoryCopyBean.getShareLinkUrl())
                .setShareLogo(explanatoryCopyBean.getShareImageUrl())
                .build()
                .show();
    }


    /**
     * 当Fragment显示时触发
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the page becomes visible with a session user, the user data and the countdown
        // are requested again.
        if (isVisibleToUser) {
            if (UserSession.hasUser()) {
                refreshUserData();
            }
        }
    }

    /**
     * Sends two independent requests: loadUserDate drives the countdown, and loadUserInfo posts
     * UpdateUserEvent when the user changed. Does nothing before a presenter exists.
     */
    public void refreshUserData() {
        if (presenter != null) {
            ((HomePresenter) presenter).loadUserDate();
            ((HomePresenter) presenter).loadUserInfo();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }



    @Override
    public void onItemClick(View itemView, int position) {
        // The position indexes menuAdapter directly; grid taps go through the separate listener
        // set in initViews.
        MenuBean menuBean = menuAdapter.getItem(position);
        handleMenuClick(menuBean);
    }


    /**
     * Branches on getRedId(), the drawable id each MenuBean was built with, so an item and its
     * action are linked by icon. Some items only require a session user, while the ones that call
     * ensureLoggedIn also require a bound student number. For example, a logged-in user without a
     * student number who taps grade is sent to BindStudentNumberActivity.
     */
    private void handleMenuClick(MenuBean menuBean) {
        // Grid and list taps do not pass through onClick, so they need their own rate check here.
        if (ClickRateLimiter.isFastClick()) return;
        Intent intent = null;
        switch (menuBean.getRedId()){
            case R.drawable.icon_my_leave_message:
                if (!UserSession.hasUser()) {
                    ActivityStackManager.getInstance().startLoginActivity(getActivity());
                    return;
                }
                MobclickAgent.onEvent(getContext(), "myCollection");
                intent = new Intent(getContext(), FavoritesActivity.class);
                break;
            case R.drawable.icon_my_order: //订单管理
                if (ensureLoggedIn()) return;
                MobclickAgent.onEvent(getContext(), "myOrderList");
                intent = new Intent(getContext(), WebActivity.class);
                // The web path carries the student number, which ensureLoggedIn has just confirmed
                // is non-empty.
                intent.putExtra("url","order-list?sno=" + userBean.getStudentNumber());
                break;
            case R.drawable.icon_my_question: //我的问卷
                if (ensureLoggedIn()) return;
                MobclickAgent.onEvent(getContext(), "myQustionnaire");
                intent = new Intent(getContext(), WebActivity.class);
                intent.putExtra("url","my-questionnaire?sno=" + userBean.getStudentNumber());
                break;
            case R.drawable.icon_my_setting://设置
                intent = new Intent(getContext(), SettingTimeActivity.class);
                break;
            case R.drawable.icon_my_share: //分享
                // The first share tap with no stored copy only calls loadShareCopy, and the dialog
                // appears when the presenter calls showShareDialog. Later taps use the stored copy
                // and log "shareApp".
                if (explanatoryCopy == null) {
                    ((HomePresenter) presenter).loadShareCopy();
                } else {
                    MobclickAgent.onEvent(getContext(), "shareApp");
                    showShareDialog(explanatoryCopy);
                }
                break;
            case R.drawable.icon_my_class:
                if (ensureLoggedIn()) return;
                intent = new Intent(getContext(), MyClassActivity.class);
                break;
            case R.drawable.icon_my_old_with_new:
                if (ensureLoggedIn()) return;
                intent = new Intent(getContext(), OldLeadNewWebActivity.class);
                break;
            case R.drawable.icon_my_feedback:
                intent = new Intent(getContext(), HelpCenterActivity.class);
                break;
            case R.drawable.icon_my_about:
                MobclickAgent.onEvent(getContext(), "aboutApp");
                intent = new Intent(getContext(), AboutActivity.class);
                break;
            case R.drawable.icon_grade:
                if (ensureLoggedIn()) return;
                intent = new Intent(getContext(), GradeActivity.class);
                break;
            case R.drawable.icon_my_voucher:
                if (!UserSession.hasUser()) {
                    ActivityStackManager.getInstance().startLoginActivity(getActivity());
                    return;
                }
                intent = new Intent(getContext(), WebActivity.class);
                intent.putExtra("url","coupon");
                break;
            case R.drawable.icon_jingxiaoai:
                // Tries to open the link with a VIEW intent; if startActivity throws, for example
                // because no app handles it, the same link is loaded in WebActivity instead.
                try {
                    startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://a.app.qq.com/o/simple.jsp?pkgname=com.jinghang.ai.xjenglish&fromcase=40002")));
                } catch (Exception e) {
                    intent = new Intent(getContext(), WebActivity.class);
                    intent.putExtra("url","https://a.app.qq.com/o/simple.jsp?pkgname=com.jinghang.ai.xjenglish&fromcase=40002");
                }
                break;
        }

        if (intent != null){
            startActivity(intent);
        }
    }

    /**
     * 校验登录态与学号绑定，决定是否拦截跳转。
     *
     * @return true 表示已拦截（未登录或未绑定学号），调用方应直接 return
     */
    private boolean ensureLoggedIn() {
        // The login check reads the session, but the student number check below reads userBean,
        // the user last shown in the header.
        if (!UserSession.hasUser()) {
            ActivityStackManager.getInstance().startLoginActivity(getActivity());
            return true;
        }
        if (TextUtils.isEmpty(userBean.getStudentNumber())) {
            startActivity(new Intent(getContext(), BindStudentNumberActivity.class));
            return true;
        }
        return false;
    }

    //EventBus

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshUserInfo(RefreshUserEvent event) {
        // Only re-requests the data; the replies update the view through the presenter callbacks.
        refreshUserData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateUserInfo(UpdateUserEvent event) {
        // The grid is rebuilt only after initViews has created its adapter, because the new user's
        // flags can change which items appear.
        if (bigMenuAdapter != null) {
            initBigMenuData();
            bigMenuAdapter.setData(bigMenuList);
        }
        updateUserInfo(event.getUserBean());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event) {
        // Logout resets the header to the login prompt and hides the countdown.
        updateUserInfo(null);
        updateCountdown(false);
    }

}
