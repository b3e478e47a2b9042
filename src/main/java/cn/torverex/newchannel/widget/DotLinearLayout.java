/*
 * Shows a row of small dot images that tracks the selected page of a ViewPager. setUpWithViewPager
 * builds one ImageView per adapter page and registers a page listener. Each selection then goes
 * through setCurrentPosition, which widens the chosen dot and restores the one chosen before it,
 * tracked in lastPosition.
 */
package cn.torverex.newchannel.widget;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.utils.DensityUtils;

/**
 * ViewPagerIndicator
 * Function: the custom bottom pager indicator.
 */
public class DotLinearLayout extends LinearLayout {

    /**
     * Read only by setDotNum.
     */
    private int dotNum = DOE_NUM;
    private Paint mPaint;
    /**
     * Stays -1 until the first selection, so the first setCurrentPosition only widens a dot and
     * has none to shrink.
     */
    private int lastPosition = -1;
    private int currentPosition;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;

    /**
     * 底部指示的圆点个数
     */
    public static final int DOE_NUM = 3;
    /**
     * 底部指示的圆点宽
     */
    public static final int DOT_WIDTH = 8;
    /**
     * 底部指示的圆点高
     */
    public static final int DOE_HEIGHT = 4;
    /**
     * 底部指示的圆点间隔
     */
    public static final int DOE_MARGINS = 3;
    /**
     * 至少具备展示条件的最小数量
     */
    public static final int MIN_COUNT = 2;

    public DotLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public DotLinearLayout(Context context) {
        this(context, null);
    }

    public DotLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    private void init() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(getResources().getColor(R.color.yellow));
    }

    public void setCurrentPostion(int position) {
    }

    public void setUpWithViewPager(ViewPager viewPager) {
        // Old dots and the listener on the previous pager are removed first, so calling this again
        // does not stack dots or listeners.
        this.removeAllViews();
        if (this.viewPager != null && pageChangeListener != null) {
            this.viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        // Fewer than MIN_COUNT pages, e.g. a single page, leave the layout empty with no listener
        // attached.
        if (viewPager == null ||
                viewPager.getAdapter() == null ||
                viewPager.getAdapter().getCount() < MIN_COUNT) {
            //少于MIN_COUNT,不做展示
            return;
        }
        int count = viewPager.getAdapter().getCount();
        currentPosition = 0;
        this.viewPager = viewPager;
        //创建指示点
        for (int i = 0; i < count; i++) {
            ImageView dotImageView = new ImageView(getContext());
            dotImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // Sizes are given in dp and converted for the device: 8 wide, 4 high, 3 apart.
            int dotWidth = DensityUtils.dip2px(getContext(), DOT_WIDTH);
            int dotHeight = DensityUtils.dip2px(getContext(), DOE_HEIGHT);
            int dotMargins = DensityUtils.dip2px(getContext(), DOE_MARGINS);
            LayoutParams params = new LayoutParams(dotWidth, dotHeight);
            // Only dots after the first get a left margin, so the row has no leading gap.
            if (i > 0) {
                params.setMargins(dotMargins, 0, 0, 0);
            } else {
                params.setMargins(0, 0, 0, 0);
            }
            dotImageView.setImageResource(R.drawable.dot_normal);
            dotImageView.setLayoutParams(params);
            this.addView(dotImageView);
        }
        // Page 0 is marked at once because onPageSelected fires only on later changes.
        setCurrentPosition(0);
        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                setCurrentPosition(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
        viewPager.addOnPageChangeListener(pageChangeListener);
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
        //背景刷新
        int childCount = getChildCount();
        // Each call changes at most two children. Moving from page 0 to page 2 makes child 2 wide
        // and focused and returns child 0 to normal width; the others are untouched.
        for (int i = 0; i < childCount; i++) {
            if (i == this.currentPosition) {
                ImageView dotImageView = (ImageView) getChildAt(this.currentPosition);
                ViewGroup.LayoutParams layoutParams = dotImageView.getLayoutParams();
                // The focused dot is twice the converted normal width, the size of 16dp.
                layoutParams.width = DensityUtils.dip2px(getContext(), DOT_WIDTH) * 2;
                dotImageView.setLayoutParams(layoutParams);
                dotImageView.setImageResource(R.drawable.dot_focused);
            } else if (i == lastPosition) {
                ImageView dotImageView = (ImageView) getChildAt(lastPosition);
                ViewGroup.LayoutParams layoutParams = dotImageView.getLayoutParams();
                layoutParams.width = DensityUtils.dip2px(getContext(), DOT_WIDTH);
                dotImageView.setLayoutParams(layoutParams);
                dotImageView.setImageResource(R.drawable.dot_normal);
            }
        }
        lastPosition = this.currentPosition;
    }

    /**
     * Appends dotNum plain dots after any existing children. It does not clear the old dots or
     * give the new ones the sized layout params used above.
     */
    public void setDotNum(int dotNum) {
        this.dotNum = dotNum;
        for (int index = 0; index < this.dotNum; index++) {
            ImageView dotImageView = new ImageView(getContext());
            dotImageView.setImageResource(R.drawable.dot_normal);
            addView(dotImageView);
        }
    }


}
