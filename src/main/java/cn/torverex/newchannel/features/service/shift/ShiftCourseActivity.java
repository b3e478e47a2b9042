/*
 * Hosts a lesson tab and an application tab in a ViewPager that a RadioGroup drives, and keeps the
 * two in step through their listeners. The right title text asks ShiftCoursePresenter for the
 * rules text, which comes back through showDescription as a dialog or a toast. Lesson picks
 * returned from another screen are forwarded to the lesson tab, and the application tab sets up
 * its data again each time the activity restarts.
 */
package cn.torverex.newchannel.features.service.shift;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.viewpager.widget.ViewPager;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.adapter.FragmentPageAdapter;
import cn.torverex.newchannel.base.BaseMvpActivity;
import cn.torverex.newchannel.bean.LessonBean;
import cn.torverex.newchannel.features.service.shift.apply.LeaveApplyFragment;
import cn.torverex.newchannel.features.service.shift.course.LeaveCourseFragment;
import cn.torverex.newchannel.widget.dialog.DialogFragmentDescription;

import com.umeng.analytics.MobclickAgent;

public class ShiftCourseActivity extends BaseMvpActivity<ShiftCoursePresenter>
        implements RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener, ShiftCourseView {
    private ViewPager viewPager;
    private FragmentPageAdapter pagerAdapter;
    private RadioGroup radioGroup;
    private RadioButton rbLeaveApply;
    private RadioButton rbCourse;
    private LeaveCourseFragment courseFragment;
    private LeaveApplyFragment applyFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_service_shift_course;
    }

    @Override
    protected ShiftCoursePresenter createPresenter() {
        return new ShiftCoursePresenter();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Runs the application tab's initData again on every restart; the null check covers a
        // restart that happens before initData has created the tab.
        if (applyFragment != null) {
            applyFragment.initData();
        }
    }

    @Override
    protected void initData() {
        setTitleText(R.string.service_class_leave_apply);
        setRightText(R.string.description);
        viewPager = findViewById(R.id.vp_leave_apply);
        radioGroup = findViewById(R.id.rg_leave);
        rbCourse = findViewById(R.id.rb_course);
        rbLeaveApply = findViewById(R.id.rb_leave_apply);

        pagerAdapter = new FragmentPageAdapter(getSupportFragmentManager());
        courseFragment = LeaveCourseFragment.newInstance();
        applyFragment = LeaveApplyFragment.newInstance();
        // The order of adding fixes the pages: courseFragment is page 0 and applyFragment is page
        // 1, which matches onCheckedChanged and onPageSelected.
        pagerAdapter.addFragment(courseFragment);
        pagerAdapter.addFragment(applyFragment);
        viewPager.setAdapter(pagerAdapter);

        radioGroup.setOnCheckedChangeListener(this);
        viewPager.addOnPageChangeListener(this);

        // The listeners are attached first, so this check runs through onCheckedChanged and
        // selects page 0.
        rbCourse.setChecked(true);

        showLoading();

        MobclickAgent.onEvent(getContext(), "transferClass");
    }

    @Override
    protected void initViews() {

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Tapping a button moves the pager and swiping checks the button, so each listener
        // triggers the other. The loop ends because checking an already checked RadioButton, or
        // selecting the current page, sends no further callback.
        switch (checkedId) {
            case R.id.rb_course:
                viewPager.setCurrentItem(0);
                break;
            case R.id.rb_leave_apply:
                viewPager.setCurrentItem(1);
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Any position other than 0 checks the application button.
        if (position == 0) {
            rbCourse.setChecked(true);
        } else {
            rbLeaveApply.setChecked(true);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onRightTextClick(View v) {
        // The loading indicator shown here is hidden in showDescription on both success and
        // failure.
        showLoading();
        presenter.loadDescription();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && data != null) {
            // For request code 102, a LessonBean taken from the lessonBean extra is passed to
            // courseFragment.updateLesson; other codes, other result codes and null data are
            // ignored here.
            if (requestCode == 102) {
                LessonBean lessonBean = (LessonBean) data.getSerializableExtra("lessonBean");
                if (lessonBean != null && courseFragment != null) {
                    courseFragment.updateLesson(lessonBean);
                }
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    public void showDescription(String message) {
        // An empty or null message shows the empty_reschedule toast instead of the dialog; the
        // presenter sends an empty string both on failure and when the data is null.
        if (!TextUtils.isEmpty(message)) {
            DialogFragmentDescription description = new DialogFragmentDescription.Builder(this).setMessage(message)
                    .build();
            description.show();
        } else {
            showToastRes(R.string.empty_reschedule);
        }
        hideLoading();
    }
}
