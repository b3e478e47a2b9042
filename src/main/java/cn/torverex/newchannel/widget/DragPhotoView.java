/*
 * Draws the PhotoView through a translate and a scale about the centre, on top of a black
 * rectangle, so a downward drag moves and shrinks the image while the rectangle fades.
 * dispatchTouchEvent decides for each gesture whether touches go to PhotoView or drive updateDrag.
 * Once a drag starts, PhotoView gets one ACTION_CANCEL and nothing more until the next down.
 * translateX, translateY, scale and backgroundAlpha are the drawing state: updateDrag and
 * finishAnimationCallBack write it, and onDraw reads it. The animating flag swallows touches
 * during the spring-back and after finishAnimationCallBack.
 */
package cn.torverex.newchannel.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.github.chrisbanes.photoview.PhotoView;

/**
 * 可下拉关闭的大图：未放大时单指向下拖动，图片跟手移动并随距离缩小、黑色背景随之变淡；
 * 松手时拖过 MAX_TRANSLATE_Y 就交给 OnExitListener 做退出动画，否则弹回原处。
 * 单击交给 OnTapListener。放大后的拖动仍由 PhotoView 平移图片。
 */
public class DragPhotoView extends PhotoView {

    private static final int MAX_TRANSLATE_Y = 500;
    private static final long DURATION = 300;

    private final Paint paint = new Paint();
    /**
     * Minimum downward travel in pixels, from the platform's scaled slop, before a move counts as
     * a drag.
     */
    private final int touchSlop;

    private float downX;
    private float downY;
    private float translateX;
    private float translateY;
    private float scale = 1f;
    /**
     * Scale reached at MAX_TRANSLATE_Y of pull, and also the final scale set by
     * finishAnimationCallBack.
     */
    private float minScale = 0.5f;
    private int backgroundAlpha = 255;
    private int viewWidth;
    private int viewHeight;
    private boolean dragging;
    private boolean animating;

    private OnTapListener tapListener;
    private OnExitListener exitListener;

    public DragPhotoView(Context context) {
        this(context, null);
    }

    public DragPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.BLACK);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // PhotoView 把单击交给 OnClickListener
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tapListener != null) {
                    tapListener.onTap(DragPhotoView.this);
                }
            }
        });
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The rectangle is painted before the image, with the alpha the drag produced, so at rest
        // the photo sits on opaque black.
        paint.setAlpha(backgroundAlpha);
        canvas.drawRect(0, 0, viewWidth, viewHeight, paint);
        canvas.save();
        canvas.translate(translateX, translateY);
        // Scaling about the view centre keeps the shrinking image centred on the finger's offset
        // rather than pulled toward the top-left corner.
        canvas.scale(scale, scale, viewWidth / 2f, viewHeight / 2f);
        super.onDraw(canvas);
        canvas.restore();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (animating) {
            // Consumes every event while animating, so a new touch cannot start a drag during the
            // spring-back. finishAnimationCallBack sets the flag and nothing clears it, so touches
            // stay ignored from then on.
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // 第二根手指按下是缩放，不再拖动
                if (dragging) {
                    dragging = false;
                    // animateBack sets animating, so the rest of this gesture is consumed until
                    // the spring-back ends.
                    animateBack();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Only one finger on an image that is not zoomed can start a drag; a zoomed image
                // is still panned by PhotoView.
                if (!dragging && event.getPointerCount() == 1 && !isZoomed()) {
                    float dx = event.getX() - downX;
                    float dy = event.getY() - downY;
                    // 向下且以纵向为主才开始拖动，横向滑动留给外面的 ViewPager
                    if (dy > touchSlop && Math.abs(dy) > Math.abs(dx)) {
                        dragging = true;
                        if (getParent() != null) {
                            getParent().requestDisallowInterceptTouchEvent(true);
                        }
                        // PhotoView 的手势识别到此为止，发一个取消让它复位
                        MotionEvent cancel = MotionEvent.obtain(event);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        // The cancel goes to super so PhotoView's own gesture ends; from here on
                        // this view handles the rest of the gesture.
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    }
                }
                if (dragging) {
                    // Offsets are measured from the down point, not from where the slop was
                    // crossed, so the image covers the whole distance moved since the down event.
                    updateDrag(event.getX() - downX, event.getY() - downY);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // Exit needs a translateY of at least 500 and a set listener; without a
                    // listener the image always springs back.
                    if (translateY >= MAX_TRANSLATE_Y && exitListener != null) {
                        exitListener.onExit(this, translateX, translateY, viewWidth, viewHeight);
                    } else {
                        animateBack();
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    private void updateDrag(float x, float y) {
        translateX = x;
        translateY = y;
        // 下拉到 MAX_TRANSLATE_Y 时缩到 minScale、背景全透明
        float percent = Math.min(Math.max(y, 0f), MAX_TRANSLATE_Y) / MAX_TRANSLATE_Y;
        scale = 1f - percent * (1f - minScale);
        backgroundAlpha = (int) (255 * (1f - percent));
        invalidate();
    }

    /**
     * 松手未到退出距离时，位移、缩放和背景一起回到原状。
     */
    private void animateBack() {
        final float startX = translateX;
        final float startY = translateY;
        // The value runs from 1 to 0 and scales the start offsets, and updateDrag recomputes scale
        // and alpha on each step. It ends at offset 0, scale 1 and alpha 255.
        ValueAnimator animator = ValueAnimator.ofFloat(1f, 0f);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (float) animation.getAnimatedValue();
                updateDrag(startX * fraction, startY * fraction);
                // ValueAnimator ends on its end value 0, and that is where touch input is accepted
                // again.
                if (fraction == 0f) {
                    animating = false;
                }
            }
        });
        animating = true;
        animator.start();
    }

    /**
     * 图片是否已被放大（显示尺寸超出控件），放大时拖动交给 PhotoView 平移。
     */
    private boolean isZoomed() {
        Drawable drawable = getDrawable();
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return false;
        }
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        Matrix matrix = getImageMatrix();
        matrix.mapRect(rect);
        // Maps the drawable's bounds through the image matrix and compares them with the view
        // size. The 1 px margin keeps a fitted image with rounding error from counting as zoomed.
        return rect.width() > viewWidth + 1 || rect.height() > viewHeight + 1;
    }

    /**
     * 退出动画开始前调用：图片缩到 minScale，并画在控件左上角，
     * 之后由调用方移动控件本身把它送回缩略图的位置。
     */
    public void finishAnimationCallBack() {
        scale = minScale;
        // Example on a view 1000 wide with minScale 0.5: translateX = -500 + 250 = -250. After the
        // centre scale, this puts the image's left edge at x 0.
        translateX = -viewWidth / 2f + viewWidth * minScale / 2;
        translateY = -viewHeight / 2f + viewHeight * minScale / 2;
        backgroundAlpha = 0;
        animating = true;
        invalidate();
    }

    public void setMinScale(float minScale) {
        this.minScale = minScale;
    }

    public void setOnTapListener(OnTapListener listener) {
        this.tapListener = listener;
    }

    public void setOnExitListener(OnExitListener listener) {
        this.exitListener = listener;
    }

    public interface OnTapListener {
        void onTap(DragPhotoView view);
    }

    public interface OnExitListener {
        /**
         * @param translateX 松手时图片中心相对原位的横向位移
         * @param translateY 松手时图片中心相对原位的纵向位移
         * @param width      控件宽度
         * @param height     控件高度
         */
        void onExit(DragPhotoView view, float translateX, float translateY, float width, float height);
    }
}
