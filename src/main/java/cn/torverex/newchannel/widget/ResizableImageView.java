/*
 * Measures an image view so that it fills the width it is offered and takes the height that keeps
 * the drawable's aspect ratio. The image is then drawn from the top-left with FIT_START, and views
 * with no drawable measure normally.
 */
package cn.torverex.newchannel.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * @desc 自定义控件：自适应高度的ImageView
 */
public class ResizableImageView extends AppCompatImageView {

    public ResizableImageView(Context context) {
        super(context);
    }

    public ResizableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable d = getDrawable();
        if (d != null) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // The height ignores heightMeasureSpec and is rounded up. For a width of 1080 and a
            // 400×300 drawable, 1080 × 300 / 400 = 810.
            int height = (int) Math.ceil((float) width * d.getIntrinsicHeight() / d.getIntrinsicWidth());
            setMeasuredDimension(width, height);
            setScaleType(ScaleType.FIT_START);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
