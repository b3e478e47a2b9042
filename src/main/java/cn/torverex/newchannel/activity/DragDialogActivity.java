/*
 * Full-screen image pager that grows a photo out of a thumbnail's screen rectangle and shrinks it
 * back on close. The caller passes the thumbnail's left, top, width and height in the intent,
 * along with a list of image URLs and a start index. initData builds one DragPhotoView per URL and
 * a pager that serves those fixed views. initViews then waits for the first layout, measures the
 * current page, computes the offset and scale that map it onto the thumbnail, and animates from
 * there to full size. A tap, the back key or the view's exit callback runs a reverse animation,
 * which finishes the activity with no window transition.
 */
package cn.torverex.newchannel.activity;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.base.BaseActivity;
import cn.torverex.newchannel.utils.ImageLoader;
import cn.torverex.newchannel.widget.DragPhotoView;

import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;

public class DragDialogActivity extends BaseActivity {

    private ViewPager viewPager;
    /**
     * Image URLs from the intent, with the first empty entry removed in initData; positions match
     * photoViews and the pager pages.
     */
    private ArrayList<String> urls;

    private int initWidth; // 初始图片宽度
    private int initHeight; // 初始图片高度
    private int centerX; // 初始控件中心X坐标
    private int centerY; // 初始控件中心Y坐标
    private int initLeft; // 初始图片左边位置
    private int initTop; // 初始图片顶部位置

    private float translationX; // 终点中心X坐标与起点中心X坐标差值
    private float translationY; // 终点中心Y坐标与起点中心Y坐标差值
    private float scaleX; // 终点宽度与起点宽度的比例
    private float scaleY; // 终点高度与起点高度的比例

    private float photoWidth; // 过渡图的宽度
    private float photoHeight; // 过渡图的高度

    /**
     * One pre-inflated page per URL, indexed like urls; the adapter hands out these same instances
     * instead of creating new pages.
     */
    private DragPhotoView[] photoViews;
    /**
     * Page to show first, lowered by one when an earlier empty URL is removed.
     */
    private int startIndex;

    /**
     * Returns the layout for the base class and, as a side effect, switches the window to full
     * screen.
     */
    @Override
    protected int getLayoutId() {
        //全屏显示
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        return R.layout.activity_drag_photo;
    }

    @Override
    protected void initImmersionBar() {
        // Hides the status bar and stops fitting system windows, so the photo can use the whole
        // screen; the builder is kept in the inherited immersionBar field.
        immersionBar = ImmersionBar.with(this)
                .hideBar(BarHide.FLAG_HIDE_STATUS_BAR)
                .fitsSystemWindows(false);
        immersionBar.init();
    }

    /**
     * viewPager is only assigned in initData, so that method must already have run when the layout
     * listener is registered here.
     */
    @Override
    protected void initViews() {
        // The entry animation is deferred until the pager has been laid out, because the view's
        // size and screen position are zero before that.
        viewPager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener first makes the entry animation run only once, even though
                // global layout fires again on later layout passes.
                viewPager.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // 获得初始图片左上右下坐标
                initLeft = getIntent().getIntExtra("left", 0);
                initTop = getIntent().getIntExtra("top", 0);
                initHeight = getIntent().getIntExtra("height", 0);
                initWidth = getIntent().getIntExtra("width", 0);
                // 计算初始图片中心位置
                centerX = initLeft + initWidth / 2;
                centerY = initTop + initHeight / 2;
                int[] location = new int[2];

                // With no pages there is nothing to animate, and indexing photoViews would fail.
                if (photoViews.length == 0) return;
                DragPhotoView imageView = photoViews[viewPager.getCurrentItem()];

                imageView.getLocationOnScreen(location); // 获取控件在屏幕位置
                photoHeight = imageView.getHeight(); // 过渡图的高度
                photoWidth = imageView.getWidth(); // 过渡图的宽度
                // Float division, since photoWidth is a float: a 200 px thumbnail over a 1080 px
                // view gives scaleX about 0.185, which is also set as the view's minimum scale.
                scaleX = initWidth / photoWidth;
                scaleY = initHeight / photoHeight;
                imageView.setMinScale(scaleX);
                float photoWidth1 = location[0] + photoWidth / 2;
                float photoHeight1 = location[1] + photoHeight / 2;
                // Offset from the view's on-screen center to the thumbnail center: centerX 200
                // with the view at x 0 and 1080 wide gives 200 - 540 = -340, so the view starts
                // shifted left and shrunk onto the thumbnail.
                translationX = centerX - photoWidth1;
                translationY = centerY - photoHeight1;
                imageView.setTranslationX(translationX);
                imageView.setTranslationY(translationY);
                imageView.setScaleX(scaleX);
                imageView.setScaleY(scaleY);
                //回到正常位置的动画
                animateBackToCenter();


            }
        });
    }

    @Override
    protected void initData() {

        // setStatusBarColor exists only from API 21 onward, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }
        urls = getIntent().getStringArrayListExtra("urls");
        startIndex = getIntent().getIntExtra("index", 0);
        viewPager = findViewById(R.id.vp_image);
        // Only the first empty URL is removed, so startIndex is lowered when that entry lay before
        // the requested page. For example, [a, "", b] with index 2 becomes [a, b] with index 1,
        // still pointing at b. If the empty entry was the requested page itself, the index now
        // points to the page after it.
        int emptyIndex = urls.indexOf("");
        if (urls.remove("") && emptyIndex < startIndex) {
            startIndex--;
        }

        photoViews = new DragPhotoView[urls.size()];
        for (int i = 0; i < photoViews.length; i++) {
            photoViews[i] = (DragPhotoView) View.inflate(this, R.layout.item_drag_photo, null);
            // Any empty URLs left after that single removal show the default user icon instead of
            // a network load.
            if (!TextUtils.isEmpty(urls.get(i))) {
                ImageLoader.loadImage(this, photoViews[i], urls.get(i));
            } else {
                ImageLoader.loadImageRes(this, photoViews[i], R.drawable.icon_user_logo);
            }
            // A tap runs the closing animation back to the thumbnail.
            photoViews[i].setOnTapListener(new DragPhotoView.OnTapListener() {
                @Override
                public void onTap(DragPhotoView photoView) {
                    //执行动画，回到原来的位置
                    createImmersionBar();
                }
            });
            // The coordinates passed here become the starting point of animateExit's flight back
            // to the thumbnail.
            photoViews[i].setOnExitListener(new DragPhotoView.OnExitListener() {
                @Override
                public void onExit(DragPhotoView photoView, float x, float y, float width, float height) {
                    // 执行退出动画
                    animateExit(photoView, x, y, width, height);
                }
            });
        }
        // The adapter never creates pages; it attaches and detaches the pre-built photoViews.
        // destroyItem must remove a view before the pager can add the same instance again, because
        // a view that already has a parent cannot be added to another.
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(photoViews[position]);
                return photoViews[position];
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView(photoViews[position]);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Pages are the views themselves, so an identity check matches them.
                return view == object;
            }
        });
        // Selecting the start page here means the layout listener in initViews measures this page
        // rather than page 0.
        viewPager.setCurrentItem(startIndex);
    }

    /**
     * Flies a released photo from its drag position back to the thumbnail center over 300 ms, then
     * finishes the activity. The start X is the drag offset plus half the width minus half the
     * scaled width. With photoWidth 1080, scaleX 0.185 and x 50, that is 540 + 50 - about 100,
     * roughly 490.
     */
    private void animateExit(DragPhotoView photoView, float x, float y, float width, float height) {
        photoView.finishAnimationCallBack();
        float photoWidth1 = (photoWidth / 2 + x) - (photoWidth * scaleX / 2); // 过渡图X坐标
        float photoHeight1 = (photoHeight / 2 + y) - (photoHeight * scaleY / 2); // 过渡图Y坐标
        photoView.setTranslationX(photoWidth1);
        photoView.setY(photoHeight1);

        // The start center uses half of the thumbnail size; its distance to centerX and centerY is
        // what each animator adds to its start value.
        float photoWidthEnd = photoView.getTranslationX() + initWidth / 2; // 退出动画起点中心X坐标
        float photoHeightEnd = photoView.getY() + initHeight / 2; // 退出动画起点中心Y坐标

        float translationXEnd = centerX - photoWidthEnd; // 退出动画X轴移动差值
        float translationYEnd = centerY - photoHeightEnd; // 退出动画Y轴移动差值
        ValueAnimator valueAnimatorX = ValueAnimator.ofFloat(photoView.getTranslationX(), photoView.getTranslationX() + translationXEnd);
        valueAnimatorX.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float cur = (float) animation.getAnimatedValue();
                photoView.setTranslationX(cur);
            }
        });
        valueAnimatorX.setDuration(300);
        valueAnimatorX.start();
        // Only the Y animator carries the end listener; both axes run for 300 ms, so the activity
        // finishes once both have arrived.
        ValueAnimator valueAnimatorY =
                ValueAnimator.ofFloat(photoView.getY(), photoView.getY() + translationYEnd);
        valueAnimatorY.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float cur = (float) animation.getAnimatedValue();
                photoView.setY(cur);
            }
        });
        valueAnimatorY.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                animator.removeAllListeners();
                // A zero transition keeps the system window animation from playing after the
                // custom one.
                finish(); // 动画执行完毕后销毁当前Activity
                overridePendingTransition(0, 0);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        valueAnimatorY.setDuration(300);
        valueAnimatorY.start();
    }

    /**
     * 执行退出动画，回到原来的位置后销毁当前Activity
     */
    private void createImmersionBar() {
        // If the current page index has no view, as with an empty URL list, the activity finishes
        // at once without animating.
        if (photoViews.length <= viewPager.getCurrentItem()) {
            finish(); // 动画执行完毕后销毁当前Activity
            overridePendingTransition(0, 0);
            return;
        }
        DragPhotoView photoView = photoViews[viewPager.getCurrentItem()];

        // Reverses the entry animation: translation goes from 0 to the stored offset and scale
        // goes from 1 to the thumbnail ratio. All four animators run for 300 ms, so they end
        // together.
        ValueAnimator valueAnimatorTransX = ValueAnimator.ofFloat(0F, translationX);
        valueAnimatorTransX.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float cur = (float) animation.getAnimatedValue();
                photoView.setTranslationX(cur);
            }
        });
        valueAnimatorTransX.setDuration(300);
        valueAnimatorTransX.start();
        ValueAnimator valueAnimatorTransY = ValueAnimator.ofFloat(0, translationY);
        valueAnimatorTransY.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float cur = (float) animation.getAnimatedValue();
                photoView.setY(cur);
            }
        });
        valueAnimatorTransY.setDuration(300);
        valueAnimatorTransY.start();

        ValueAnimator valueAnimatorScaleY = ValueAnimator.ofFloat(1.0F, scaleY);
        valueAnimatorScaleY.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                float scale = (float) animator.getAnimatedValue();
                photoView.setScaleY(scale);
            }
        });
        valueAnimatorScaleY.setDuration(300);
        valueAnimatorScaleY.start();
        ValueAnimator valueAnimatorScaleX = ValueAnimator.ofFloat(1.0F, scaleX);
        valueAnimatorScaleX.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                float scale = (float) animator.getAnimatedValue();
                photoView.setScaleX(scale);

            }
        });
        valueAnimatorScaleX.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float cur = (float) animation.getAnimatedValue();
                photoView.setScaleX(cur);

            }
        });
        // Finishing is tied to the X-scale animator; because it shares the 300 ms duration, the
        // other animators have reached their end values by then.
        valueAnimatorScaleX.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                animator.removeAllListeners();
                finish(); // 动画执行完毕后销毁当前Activity
                overridePendingTransition(0, 0);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        valueAnimatorScaleX.setDuration(300);
        valueAnimatorScaleX.start();
    }

    /**
     * Animates the current page from the thumbnail offset and scale set by the layout listener to
     * translation 0 and scale 1 over 300 ms. Unlike the closing animations, it does not finish the
     * activity.
     */
    private void animateBackToCenter() {
        DragPhotoView photoView = photoViews[viewPager.getCurrentItem()];

        ValueAnimator valueAnimatorX = ValueAnimator.ofFloat(photoView.getTranslationX(), 0);
        valueAnimatorX.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float cur = (float) animation.getAnimatedValue();
                photoView.setTranslationX(cur);

            }
        });
        valueAnimatorX.setDuration(300);
        valueAnimatorX.start();
        ValueAnimator valueAnimatorY = ValueAnimator.ofFloat(photoView.getY(), 0);
        valueAnimatorY.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float cur = (float) animation.getAnimatedValue();
                photoView.setY(cur);

            }
        });
        valueAnimatorY.setDuration(300);
        valueAnimatorY.start();

        ValueAnimator valueAnimatorScaleY = ValueAnimator.ofFloat(scaleY, 1F);
        valueAnimatorScaleY.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                float scale = (float) animator.getAnimatedValue();
                photoView.setScaleY(scale);

            }
        });
        valueAnimatorScaleY.setDuration(300);
        valueAnimatorScaleY.start();
        ValueAnimator valueAnimatorScaleX = ValueAnimator.ofFloat(scaleX, 1F);
        valueAnimatorScaleX.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                float scale = (float) animator.getAnimatedValue();
                photoView.setScaleX(scale);

            }
        });
        valueAnimatorScaleX.setDuration(300);
        valueAnimatorScaleX.start();
    }

    /**
     * Back runs the same closing animation as a tap instead of finishing immediately; the activity
     * ends when that animation does.
     */
    @Override
    public void onBackPressed() {
        createImmersionBar();
    }
}
