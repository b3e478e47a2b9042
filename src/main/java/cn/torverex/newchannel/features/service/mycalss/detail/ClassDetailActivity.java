/*
 * Shows one class's detail screen. A header gives the name, type, start time and status, and tabs
 * hold circle posts, teaching log, homework, information and members. Each tab is a fragment that
 * receives the class bean from the launching intent. initViews reads that bean and picks one of
 * three layouts: one-to-one when curriculum ids are present (no circle tab), empty when the class
 * has no ids, or the regular class layout. Scrolling the app bar moves the title bar between a
 * transparent white-icon style and an opaque white style through setTitleBarStyle. Returning to
 * the screen reloads homework at once, and reloads circles in onResume unless the last activity
 * result carried request code 100.
 */
package cn.torverex.newchannel.features.service.mycalss.detail;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.ViewPager;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.adapter.FragmentTitlePageAdapter;
import cn.torverex.newchannel.base.BaseMvpActivity;
import cn.torverex.newchannel.base.BasePresenter;
import cn.torverex.newchannel.bean.MyClassBean;
import cn.torverex.newchannel.features.service.mycalss.create.CreateCircleActivity;
import cn.torverex.newchannel.features.service.mycalss.detail.circle.ClassCircleFragment;
import cn.torverex.newchannel.features.service.mycalss.detail.homework.ClassHomeworkFragment;
import cn.torverex.newchannel.features.service.mycalss.detail.information.ClassInformationFragment;
import cn.torverex.newchannel.features.service.mycalss.detail.member.ClassMemberFragment;
import cn.torverex.newchannel.features.service.mycalss.detail.teachinglog.ClassTeachingLogFragment;
import cn.torverex.newchannel.features.service.mycalss.stop.ClassStopApplyActivity;
import cn.torverex.newchannel.utils.SpanUtils;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.gyf.immersionbar.ImmersionBar;

public class ClassDetailActivity extends BaseMvpActivity implements ClassDetailView {

    /**
     * rootLayout and emptyLayout are toggled as a pair in initViews, and the empty one shows only
     * when a class has no ids.
     */
    private CoordinatorLayout rootLayout;
    private LinearLayout emptyLayout;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private TextView classNameText;//班级名称
    private TextView classNoText;//班级类型
    private TextView classTimeText;//班级开班时间
    private TextView classStatusText;//班级状态
    /**
     * The five page fragments are created together in initViews and stay null when it returns
     * early, so onRestart and refreshCircleFragment check them for null.
     */
    private ClassTeachingLogFragment teachingLogFragment;
    private ClassHomeworkFragment homeworkFragment;
    private ClassInformationFragment informationFragment;
    private ClassCircleFragment circleFragment;
    /**
     * Class bean read from the intent extra "class_info". It decides the header text, which pages
     * exist and the create button, and it is forwarded to CreateCircleActivity,
     * ClassStopApplyActivity and every fragment.
     */
    private MyClassBean classInfo;
    private ImageView createButton;
    private LinearLayout titleBar;
    private AppBarLayout appBarLayout;
    /**
     * Last collapse distance seen, kept as a positive pixel count, so the offset listener can skip
     * repeat callbacks whose offset has not changed.
     */
    private int lastOffset;

    private ClassMemberFragment memberFragment;
    /**
     * Popup holding the transfer and suspension entries, built in initData and shown under the
     * top-right icon.
     */
    private PopupWindow menuPopup;

    /**
     * Request code of the most recent onActivityResult. A value of 100 suppresses one circle
     * reload in refreshCircleFragment, which then resets it to 0.
     */
    private int requestCode = 0;

    /**
     * Set in onRestart so the circle reload runs in onResume, after onActivityResult.
     */
    private boolean restarted;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_service_my_class_detail;
    }

    @Override
    protected BasePresenter createPresenter() {
        // The presenter comes from the protected newPresenter hook, so a subclass can substitute
        // its own.
        return newPresenter();
    }

    @Override
    protected void initImmersionBar() {
        // Transparent status bar with light font, and fitsSystemWindows false lets content draw
        // behind it, which the collapsing header relies on.
        immersionBar = ImmersionBar
                .with(this)
                .statusBarDarkFont(false)
                .autoDarkModeEnable(true)
                .statusBarColor(R.color.transparent)
                .fitsSystemWindows(false);
        immersionBar.init();
    }

    @Override
    public void initListeners() {
        super.initListeners();
        // titleBar must be found before setTitleBarStyle, which writes its background and alpha.
        // The first call starts the bar transparent at full opacity, matching an expanded header.
        titleBar = findViewById(R.id.ll_title_bar);
        setTitleBarStyle(true, 1.0f);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.iv_create:
                // Nothing happens until initViews has read a class bean, and the bean goes to the
                // new screen under "class_info".
                if (classInfo != null) {
                    intent = new Intent(ClassDetailActivity.this, CreateCircleActivity.class);
                    intent.putExtra("class_info", classInfo);
                    startActivity(intent);
                }
                break;
            case R.id.iv_top_left:
                finish();
                break;
            case R.id.iv_top_right:
                // The vertical offset of -30 lifts the popup 30 pixels up toward the icon.
                menuPopup.showAsDropDown(ivRight, 0, -30);
                break;
            // The first row, labelled as a transfer request in initData, sends type 2, and the
            // second, labelled as a suspension request, sends type 1. Both pass the class under
            // "object" and close the popup after launching.
            case R.id.tv_first:
                intent = new Intent(getContext(), ClassStopApplyActivity.class);
                intent.putExtra("object", classInfo);
                intent.putExtra("type", 2);
                startActivity(intent);
                if (menuPopup != null) {
                    menuPopup.dismiss();
                }
                break;
            case R.id.tv_second:
                intent = new Intent(getContext(), ClassStopApplyActivity.class);
                intent.putExtra("object", classInfo);
                intent.putExtra("type", 1);
                startActivity(intent);
                if (menuPopup != null) {
                    menuPopup.dismiss();
                }
                break;
        }
    }

    @Override
    protected void initData() {
        rootLayout = findViewById(R.id.cl_root);
        appBarLayout = findViewById(R.id.app_bar_layout);
        Toolbar toolbar = findViewById(R.id.tb_test_title);
        emptyLayout = findViewById(R.id.empty_layout);
        viewPager = findViewById(R.id.view_pager);
        tabLayout = findViewById(R.id.tab_layout);
        classNameText = findViewById(R.id.tv_class_name);
        classNoText = findViewById(R.id.tv_class_no);
        classTimeText = findViewById(R.id.tv_class_time);
        classStatusText = findViewById(R.id.tv_class_status);

        createButton = findViewById(R.id.iv_create);
        createButton.setOnClickListener(this);

        // Lets ImmersionBar adjust the toolbar for the status bar drawn over the content.
        ImmersionBar.setTitleBar(this, toolbar);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // 移动的距离 verticalOffset是负数
                int move = -verticalOffset;
                // 若和上次一样，则不作处理
                if (move == lastOffset) {
                    return;
                }
                // There are three bands of collapse distance. Up to 90 keeps the transparent style
                // at alpha 1. From 91 to 500 the opaque style uses alpha 0.5 + move/500, so move
                // 100 gives 0.7 and move 250 gives 1.0. Beyond 500 alpha is fixed at 1.
                if (move > 500) {
                    // 移动500时渐变完成
                    setTitleBarStyle(false, 1);
                } else if (move > 90) {
                    // 移动距离超过90时开始渐变
                    setTitleBarStyle(false, 0.5f + move / 500f);
                } else if (move >= 0) {
                    // 大于等于0的移动为移动过渡，还不足标题栏高度
                    setTitleBarStyle(true, 1);
                }
                // 更新位置
                lastOffset = move;
            }
        });
        // Keeps four pages beside the current one, so with the full five pages every fragment
        // stays alive while switching tabs.
        viewPager.setOffscreenPageLimit(4);
        setupListeners();
        // Popup content is inflated without a parent, and both rows route back to onClick with
        // this activity as the listener.
        View menuView = getLayoutInflater().inflate(R.layout.menu_pop_layout, null, false);
        TextView tvFirst = menuView.findViewById(R.id.tv_first);
        TextView tvSecond = menuView.findViewById(R.id.tv_second);
        tvSecond.setText("停课申请");
        tvFirst.setText("转班申请");
        tvSecond.setOnClickListener(this);
        tvFirst.setOnClickListener(this);
        // Created focusable with wrap-content size.
        menuPopup = new PopupWindow(menuView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
    }

    private void setupListeners() {
        // Tab titles are re-set as spans so only the selected tab is bold, and the plain text is
        // recovered each time by trimming getText().
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            // Bolds the whole trimmed string from tab.getText(). Returns early when the tab or
            // that value is null.
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab == null || tab.getText() == null) {
                    return;
                }
                String s = tab.getText().toString().trim();
                tab.setText(SpanUtils.setBold(s, 0, s.length()));
            }

            // Mirror of onTabSelected: resets the same trimmed text to normal weight.
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (tab == null || tab.getText() == null) {
                    return;
                }
                String s = tab.getText().toString().trim();
                tab.setText(SpanUtils.setNormal(s, 0, s.length()));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Page changes affect only the create button, and the scroll callbacks stay empty.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The create button shows only on page 0 of a class with a circle (no curriculum
                // ids), only with non-empty ids and a status other than "0". Every other case hides
                // it.
                if (classInfo != null && !TextUtils.isEmpty(classInfo.getIds())) {
                    //停留班级，如果位于第一页（圈子），则显示发布入口
                    if ("0".equals(classInfo.getStatus())) {
                        createButton.setVisibility(View.GONE);
                        return;
                    }
                    // With curriculum ids the first page is the teaching log, not the circle, so
                    // position 0 alone is not enough.
                    if (position == 0 && TextUtils.isEmpty(classInfo.getCurriculumIds())) {
                        createButton.setVisibility(View.VISIBLE);
                    } else {
                        createButton.setVisibility(View.GONE);
                    }
                } else {
                    //其他班级
                    createButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    protected void initViews() {
        // A missing extra leaves the screen without header text, pages or an adapter.
        classInfo = (MyClassBean) getIntent().getSerializableExtra("class_info");
        if (classInfo == null) {
            return;
        }
        updateTitle();
        // Curriculum ids mark a one-to-one class: the header shows the curriculum names and
        // one-to-one status, and the start time and create button are hidden.
        if (!TextUtils.isEmpty(classInfo.getCurriculumIds())) {
            classNameText.setText(classInfo.getCurriculumNames());
            classTimeText.setVisibility(View.GONE);
            classStatusText.setText(R.string.one_to_one);
            createButton.setVisibility(View.GONE);
        } else {
            // The top-right menu icon is revealed only in this non-one-to-one branch, and only
            // when isMerge is "0".
            if ("0".equals(classInfo.getIsMerge())){
                ivRight.setVisibility(View.VISIBLE);
            }
            if (TextUtils.isEmpty(classInfo.getIds())) {
                //id为空时显示空布局
                emptyLayout.setVisibility(View.VISIBLE);
                rootLayout.setVisibility(View.GONE);
                createButton.setVisibility(View.GONE);
                return;
            } else {
                // The create button shows at start unless status is "0", which matches the page-0
                // rule in onPageSelected because the circle is the first page here.
                if (!"0".equals(classInfo.getStatus())) {
                    createButton.setVisibility(View.VISIBLE);
                }
                emptyLayout.setVisibility(View.GONE);
                rootLayout.setVisibility(View.VISIBLE);
                classNameText.setText(classInfo.getNumbers());
                // Without product names the type line becomes INVISIBLE rather than GONE, so it
                // still reserves its space.
                if (!TextUtils.isEmpty(classInfo.getProductNames())) {
                    classNoText.setText(getString(R.string.my_class_type) + classInfo.getProductNames());
                } else {
                    classNoText.setVisibility(View.INVISIBLE);
                }
                classTimeText.setText(getString(R.string.my_class_time) + classInfo.showClassDetailTime());
                classStatusText.setText(R.string.to_class);
            }
        }
        // All five fragments share one Bundle carrying the class under "class_info". Page order is
        // circle (only without curriculum ids), teaching log, homework, information and members,
        // which gives five tabs for a regular class and four for one-to-one.
        FragmentTitlePageAdapter adapter = new FragmentTitlePageAdapter(getSupportFragmentManager());
        Bundle requestBundle = new Bundle();
        requestBundle.putSerializable("class_info", classInfo);
        circleFragment = ClassCircleFragment.newInstance();
        teachingLogFragment = ClassTeachingLogFragment.newInstance();
        homeworkFragment = ClassHomeworkFragment.newInstance();
        informationFragment = ClassInformationFragment.newInstance();
        memberFragment = ClassMemberFragment.newInstance();
        teachingLogFragment.setArguments(requestBundle);
        homeworkFragment.setArguments(requestBundle);
        informationFragment.setArguments(requestBundle);
        circleFragment.setArguments(requestBundle);
        memberFragment.setArguments(requestBundle);
        if (TextUtils.isEmpty(classInfo.getCurriculumIds())) {
            adapter.addPage(getString(R.string.class_detail_circle), circleFragment);
        }
        adapter.addPage(getString(R.string.class_detail_teacher_log), teachingLogFragment);
        adapter.addPage(getString(R.string.class_detail_homework), homeworkFragment);
        adapter.addPage(getString(R.string.class_detail_information), informationFragment);
        adapter.addPage(getString(R.string.class_detail_member), memberFragment);
        viewPager.setAdapter(adapter);
        // Creates one tab per adapter page, titled from the adapter, and keeps tab and page
        // selection in step.
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * Follows the same curriculum-id rule as initViews: one-to-one title when ids are present,
     * regular class title otherwise. It is only called after classInfo has been checked for null.
     */
    private void updateTitle() {
        if (!TextUtils.isEmpty(classInfo.getCurriculumIds())) {
            tvTitle.setText(R.string.one_to_one);
        } else {
            tvTitle.setText(R.string.to_class);
        }
    }

    /**
     * On return, reload the first homework page and mark the restart, so onResume reloads the
     * circle list unless request code 100 suppresses it. The null and isAdded checks cover the
     * early returns in initViews.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        //刷新作业列表
        if (homeworkFragment != null && homeworkFragment.isAdded()) {
            homeworkFragment.loadFirstPage();
        }
        restarted = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared first, so a resume without a preceding restart, such as the first
        // one, never reloads circles.
        if (restarted) {
            restarted = false;
            //requestCode不为100时刷新圈子列表
            refreshCircleFragment();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code is kept, and it is read in the onResume that follows. Result code
        // and data are not used here.
        this.requestCode = requestCode;
    }

    /**
     * Returning with request code 100 skips the reload and resets the code to 0, so the next plain
     * return reloads. Any other stored code reloads circles with an empty keyword.
     */
    private void refreshCircleFragment() {
        if (requestCode != 100) {
            if (circleFragment != null && circleFragment.isAdded()) {
                circleFragment.loadCircles("");
            }
        } else {
            requestCode = 0;
        }
    }

    protected ClassDetailPresenter newPresenter() {
        return new ClassDetailPresenter();
    }

    /**
     * In each branch, colors, icons and the status bar font are re-applied only when the title's
     * current text color differs from the color that branch compares against.
     */
    private void setTitleBarStyle(boolean transparent, float alpha) {
        if (transparent) {
            if (tvTitle.getCurrentTextColor() != getResources().getColor(R.color.transparent)) {
                getImmersionBar().statusBarDarkFont(false).init();
                rlTitle.setBackgroundColor(getResources().getColor(R.color.transparent));
                titleBar.setBackgroundColor(getResources().getColor(R.color.transparent));
                tvTitle.setTextColor(getResources().getColor(R.color.white));
                ivLeft.setImageResource(R.drawable.icon_back_white);
                ivRight.setImageResource(R.drawable.icon_more_white);
            }
        } else {
            if (tvTitle.getCurrentTextColor() != getResources().getColor(R.color.text_black)) {
                getImmersionBar().statusBarDarkFont(true).init();
                rlTitle.setBackgroundColor(getResources().getColor(R.color.white));
                titleBar.setBackgroundColor(getResources().getColor(R.color.white));
                tvTitle.setTextColor(getResources().getColor(R.color.text_black));
                ivLeft.setImageResource(R.drawable.icon_back_blue);
                ivRight.setImageResource(R.drawable.icon_more);
            }
        }
        // Alpha is applied on every call, even when the check above skipped the color changes.
        rlTitle.setAlpha(alpha);
        titleBar.setAlpha(alpha);
    }
}
