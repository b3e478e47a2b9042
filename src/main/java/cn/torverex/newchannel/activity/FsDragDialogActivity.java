/*
 * Shows a full-screen, swipeable gallery of images whose URLs arrive in the intent, with a zoom
 * from and back to a thumbnail rectangle that is also passed in the intent. initData builds one
 * DragPhotoView per remaining URL and a pager adapter over that fixed array. initViews waits for
 * the first layout to measure the current page and shrink it onto the thumbnail, then
 * enterFromThumbnail grows it back to full size. Tap and back run the reverse zoom in
 * createImmersionBar, while a drag-to-exit on the view runs exitToThumbnail; both paths finish the
 * activity with no window transition.
 */
package cn.torverex.newchannel.activity;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.base.BaseActivity;
import cn.torverex.newchannel.utils.BytesCache;
import cn.torverex.newchannel.utils.ImageLoader;
import cn.torverex.newchannel.widget.DragPhotoView;

import com.bumptech.glide.Glide;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;

/**
 * 打开图片查看大图
 */

public class FsDragDialogActivity extends BaseActivity {

    /**
     * Assigned in initData and used by the layout listener registered in initViews, so initData
     * has to run first or that registration throws on a null pager.
     */
    private ViewPager viewPager;
    //Intent传递的参数
    //View在屏幕上的位置，由Activity传递过来
    private int startLeft, startTop, startHeight, startWidth, startCenterX, startCenterY;
    //AnimateView在屏幕上的位置
    private float viewHeight, viewWidth;
    /**
     * Set once during the entry layout pass and reused by both exit paths: minScale is thumbnail
     * width over page width and scaleY is thumbnail height over page height, e.g. a 270x480
     * thumbnail over a 1080x1920 page gives 0.25 for each.
     */
    private float minScale, scaleY;//最小缩放度
    /**
     * Offsets that move the page's center onto the thumbnail's center, computed in the entry pass;
     * createImmersionBar animates back toward them.
     */
    private float translationX, translationY;//x、y方向平移
    private ArrayList<String> imageUrls;
    /**
     * Created up front, one per URL left after the first empty entry is removed; the adapter hands
     * out these same instances, so pager position i always shows photoViews[i].
     */
    private DragPhotoView[] photoViews;

    /**
     * Page shown first, read from extra "index" (default 0) and moved down by one when an empty
     * URL before it is removed.
     */
    private int currentIndex;

    @Override
    protected int getLayoutId() {
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return R.layout.activity_drag_photo;
    }

    @Override
    protected void initImmersionBar() {
        immersionBar = ImmersionBar.with(this)
                .hideBar(BarHide.FLAG_HIDE_STATUS_BAR)
                .fitsSystemWindows(false);
        immersionBar.init();
    }

    @Override
    protected void initViews() {
        // The page has no size until it is laid out, so the entry geometry is computed in a global
        // layout callback.
        viewPager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            //初始化入场动画
            @Override
            public void onGlobalLayout() {
                // Removing the listener first limits the entry setup to the first layout pass;
                // otherwise each later layout would snap the page back onto the thumbnail.
                viewPager.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                //获取传递参数
                startLeft = getIntent().getIntExtra("left", 0);
                startTop = getIntent().getIntExtra("top", 0);
                startHeight = getIntent().getIntExtra("height", 0);
                startWidth = getIntent().getIntExtra("width", 0);
                //缩略图的中心坐标
                //根据缩略图的中心坐标变换AnimateView的中心坐标
                startCenterX = startLeft + startWidth / 2;
                startCenterY = startTop + startHeight / 2;

                int[] location = new int[2];
                /*
                 * 没有图片时不做入场动画
                 */
                if (photoViews.length == 0) {
                    return;
                }
                // Only the page showing at layout time is measured; the stored scales and offsets
                // are later reused for whatever page is current when exiting.
                DragPhotoView currentImageView = photoViews[viewPager.getCurrentItem()];
                currentImageView.getLocationOnScreen(location);
                //计算AnimateView缩小倍数，这里处理宽和高不一致可能导致的拉伸问题
                viewHeight = currentImageView.getHeight();
                viewWidth = currentImageView.getWidth();
                // startWidth is an int and viewWidth a float, so this is float division rather
                // than a truncation to 0.
                minScale = startWidth / viewWidth;
                scaleY = startHeight / viewHeight;
                currentImageView.setMinScale(minScale);
                //初始化AnimateView位置，这里让AnimateView的中心坐标和缩略图中心坐标一致
                float centerX = location[0] + viewWidth / 2;
                float centerY = location[1] + viewHeight / 2;
                translationX = startCenterX - centerX;
                translationY = startCenterY - centerY;
                currentImageView.setTranslationX(translationX);
                currentImageView.setTranslationY(translationY);
                //初始化详细图大小
                currentImageView.setScaleX(minScale);
                currentImageView.setScaleY(scaleY);
                //播放入场动画
                enterFromThumbnail();

            }
        });
    }

    @Override
    protected void initData() {

        // setStatusBarColor exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }
        imageUrls = this.getIntent().getStringArrayListExtra("urls");
        currentIndex = this.getIntent().getIntExtra("index", 0);
        viewPager = findViewById(R.id.vp_image);
        // The index is read before removing because remove("") drops only the first empty string;
        // urls [a, "", b] with index 2 become [a, b] with index 1, still pointing at b. Any
        // further empty strings stay in the list and reach the placeholder branch below.
        int emptyIndex = imageUrls.indexOf("");
        if (imageUrls.remove("") && emptyIndex < currentIndex) {
            currentIndex--;
        }
        photoViews = new DragPhotoView[imageUrls.size()];

        for (int i = 0; i < photoViews.length; i++) {

            // Inflated without a parent; the adapter attaches it when the page is instantiated.
            photoViews[i] = (DragPhotoView) View.inflate(this, R.layout.item_drag_photo, null);
            if (!TextUtils.isEmpty(imageUrls.get(i))) {
                // The image comes from bytes held in BytesCache under the URL key, which Glide
                // decodes into the view.
                Glide.with(this).load(BytesCache.INSTANCE.getBytes(imageUrls.get(i))).into(photoViews[i]);
            } else {
                // Only a second or later empty URL can reach this branch; it shows the default
                // user icon.
                ImageLoader.loadImageRes(this, photoViews[i], R.drawable.icon_user_logo);
            }

            // A tap runs the same reverse zoom as the back button.
            photoViews[i].setOnTapListener(new DragPhotoView.OnTapListener() {
                //点击退出
                @Override
                public void onTap(DragPhotoView view) {
                    createImmersionBar();
                }
            });
            // The view passes its own drag translation and scale so the exit starts where the drag
            // left the image.
            photoViews[i].setOnExitListener(new DragPhotoView.OnExitListener() {
                //退出动画
                @Override
                public void onExit(final DragPhotoView view, float translateX, float translateY, float scaleX, float scaleY) {
                    exitToThumbnail(view, translateX, translateY, scaleX, scaleY);
                }
            });
        }
        // The adapter adds and removes the prebuilt views instead of creating new ones;
        // isViewFromObject holds because instantiateItem returns the view itself.
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return imageUrls.size();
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
                return view == object;
            }
        });
        // Set before the first layout, so the entry listener reads this page as the current item.
        viewPager.setCurrentItem(currentIndex);
    }

    /**
     * Turns the dragged view's translation into a position for a view already at thumbnail scale,
     * then slides it until its center meets the thumbnail center; scale is not animated here, and
     * only the Y animator's end closes the activity.
     */
    private void exitToThumbnail(final DragPhotoView view, float translateX, float translateY, float scaleX, float scaleY) {
        view.finishAnimationCallBack();
        // The result is used as the view's translation X. For example, with viewWidth 1080, minScale 0.25 and
        // translateX 100, it is 540 + 100 - 135 = 505.
        float currentCenterX = (viewWidth / 2) + translateX - (viewWidth * minScale / 2);
        // Same formula vertically with the height scale: viewHeight 1920, scaleY 0.25 and
        // translateY 200 give 960 + 200 - 240 = 920, applied through setY as an absolute top
        // rather than a translation.
        float currentCenterY = (viewHeight / 2) + translateY - (viewHeight * this.scaleY / 2);
        view.setTranslationX(currentCenterX);
        view.setY(currentCenterY);
        // Center of a startWidth-wide box whose left edge is the translation; with translation 505
        // and startWidth 270 this is 640, and a thumbnail center of 235 leaves offsetX = -405.
        float animateViewCenterX = new Float(view.getTranslationX() + startWidth / 2);
        float animateViewCenterY = new Float(view.getY() + startHeight / 2);
        float offsetX = startCenterX - animateViewCenterX;
        float offsetY = startCenterY - animateViewCenterY;
        //X轴方向动画
        ValueAnimator xAnimate = ValueAnimator.ofFloat(view.getTranslationX(), view.getTranslationX() + offsetX);
        xAnimate.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                view.setTranslationX((Float) animation.getAnimatedValue());
            }
        });
        xAnimate.setDuration(300);
        xAnimate.start();
        //Y轴方向动画
        ValueAnimator yAnimate = ValueAnimator.ofFloat(view.getY(), view.getY() + offsetY);
        yAnimate.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                view.setY((Float) animation.getAnimatedValue());
            }
        });
        //监听退出事件，finish
        yAnimate.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Listeners are cleared before finishing so no further callbacks reach the closing
                // activity.
                animation.removeAllListeners();
                finish();
                overridePendingTransition(0, 0);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        yAnimate.setDuration(300);
        yAnimate.start();

    }

    //退出动画，逆向X轴和Y轴动画

    private void createImmersionBar() {
        // Plays the exit zoom for tap and back. When the current item has no view, as with an
        // empty array at item 0, the activity closes at once without animation.
        if (photoViews.length <= viewPager.getCurrentItem()) {
            this.finish();
            overridePendingTransition(0, 0);
            return;
        }
        final DragPhotoView animateView = photoViews[viewPager.getCurrentItem()];
        //X轴方向动画
        ValueAnimator xAnimate = ValueAnimator.ofFloat(0, translationX);
        xAnimate.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                animateView.setTranslationX((Float) animation.getAnimatedValue());
            }
        });
        xAnimate.setDuration(300);
        xAnimate.start();
        //Y轴方向动画
        ValueAnimator yAnimate = ValueAnimator.ofFloat(0, translationY);
        yAnimate.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                animateView.setY((Float) animation.getAnimatedValue());
            }
        });
        yAnimate.setDuration(300);
        yAnimate.start();
        //Y轴方向缩放
        ValueAnimator scaleYAnimate = ValueAnimator.ofFloat(1, scaleY);
        scaleYAnimate.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                animateView.setScaleY((Float) animation.getAnimatedValue());
            }
        });
        scaleYAnimate.setDuration(300);
        scaleYAnimate.start();

        // Only this animator has the end listener, so it decides when the activity finishes; all
        // four share 300 ms and are started together.
        ValueAnimator scaleXAnimate = ValueAnimator.ofFloat(1, minScale);
        scaleXAnimate.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                animateView.setScaleX((Float) animation.getAnimatedValue());
            }
        });
        scaleXAnimate.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                animateView.setScaleX((Float) valueAnimator.getAnimatedValue());
            }
        });
        scaleXAnimate.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animation.removeAllListeners();
                finish();
                overridePendingTransition(0, 0);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        scaleXAnimate.setDuration(300);
        scaleXAnimate.start();
    }

    //入场动画，X轴和Y轴TranslateAnimate的坐标和AnimateView的位置一一对应
    //播放入场动画
    private void enterFromThumbnail() {
        // Animates the page from the thumbnail state set in onGlobalLayout back to its normal
        // position and scale, with four 300 ms animators started together.
        final DragPhotoView animateView = photoViews[viewPager.getCurrentItem()];
        //X轴方向动画
        ValueAnimator xAnimate = ValueAnimator.ofFloat(animateView.getTranslationX(), 0);
        xAnimate.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                animateView.setTranslationX((Float) animation.getAnimatedValue());
            }
        });
        xAnimate.setDuration(300);
        xAnimate.start();
        //Y轴方向动画
        ValueAnimator yAnimate = ValueAnimator.ofFloat(animateView.getY(), 0);
        yAnimate.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                animateView.setY((Float) animation.getAnimatedValue());
            }
        });
        yAnimate.setDuration(300);
        yAnimate.start();
        //Y轴方向缩放
        ValueAnimator scaleYAnimate = ValueAnimator.ofFloat(scaleY, 1);
        scaleYAnimate.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                animateView.setScaleY((Float) animation.getAnimatedValue());
            }
        });
        scaleYAnimate.setDuration(300);
        scaleYAnimate.start();
        //X轴方向缩放
        ValueAnimator scaleXAnimate = ValueAnimator.ofFloat(minScale, 1);
        scaleXAnimate.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                animateView.setScaleX((Float) animation.getAnimatedValue());
            }
        });
        scaleXAnimate.setDuration(300);
        scaleXAnimate.start();
    }

    @Override
    public void onBackPressed() {
        // Back plays the same exit zoom as a tap instead of closing straight away; the activity
        // finishes when the zoom ends.
        createImmersionBar();
    }


}
