/*
 * Shows a two-page pager of class lists, each page a MyClassFragment that is told which list to
 * load by a "class_type" argument: "CLASS" on page 0 and "ONE" on page 1. A radio group above the
 * pager and the pager itself listen to each other, so tapping a radio button turns the page and
 * swiping checks the matching button. All view lookup and wiring happens in initData, and
 * initViews does nothing. The presenter is a MyClassPresenter, and this class makes no calls on
 * it.
 */
package cn.torverex.newchannel.features.service.mycalss;

import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.viewpager.widget.ViewPager;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.adapter.FragmentPageAdapter;
import cn.torverex.newchannel.base.BaseMvpActivity;
import cn.torverex.newchannel.base.BasePresenter;
import cn.torverex.newchannel.features.service.mycalss.list.MyClassFragment;

public class MyClassActivity extends BaseMvpActivity implements RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener, MyClassView {

    private ViewPager viewPager;
    private RadioGroup typeRadioGroup;
    private RadioButton toClassRadio, oneToOneRadio;
    private FragmentPageAdapter pagerAdapter;
    private MyClassFragment classFragment, oneToOneFragment;

    @Override
    protected void initViews() {

    }

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected void initData() {
        setTitleText(R.string.me_fragment_class);
        viewPager = findViewById(R.id.vp_class);
        typeRadioGroup = findViewById(R.id.rg_class_type);
        toClassRadio = findViewById(R.id.rb_to_class);
        oneToOneRadio = findViewById(R.id.rb_one_to_one);

        // Pages are added in order, so classFragment is index 0 and oneToOneFragment is index 1;
        // onPageSelected and onCheckedChanged both depend on that order.
        pagerAdapter = new FragmentPageAdapter(getSupportFragmentManager());
        classFragment = MyClassFragment.newInstance();
        oneToOneFragment = MyClassFragment.newInstance();

        Bundle bundleOne = new Bundle();
        bundleOne.putSerializable("class_type", "ONE");

        Bundle bundleClass = new Bundle();
        bundleClass.putSerializable("class_type", "CLASS");
        classFragment.setArguments(bundleClass);

        oneToOneFragment.setArguments(bundleOne);

        pagerAdapter.addFragment(classFragment);
        pagerAdapter.addFragment(oneToOneFragment);

        viewPager.setAdapter(pagerAdapter);
        // Both listeners are registered before the setChecked call below, so that call runs
        // onCheckedChanged and moves the pager to page 0. The two listeners do not loop, because
        // checking a button that is already checked, or selecting the current page, raises no
        // further event.
        typeRadioGroup.setOnCheckedChangeListener(this);
        viewPager.addOnPageChangeListener(this);

        toClassRadio.setChecked(true);
        showLoading();
    }

    protected MyClassPresenter newPresenter() { return new MyClassPresenter(); }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Any position other than 0 checks the one-to-one button, which covers the only other
        // page, index 1.
        if (position == 0) {
            toClassRadio.setChecked(true);
        } else {
            oneToOneRadio.setChecked(true);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Ids other than the two buttons fall through and leave the page unchanged.
        switch (checkedId) {
            case R.id.rb_to_class:// 切换到班课tab
                viewPager.setCurrentItem(0);
                break;
            case R.id.rb_one_to_one:// 切换到1对1tab
                viewPager.setCurrentItem(1);
                break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // 不保存状态
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_service_my_class;
    }


}
