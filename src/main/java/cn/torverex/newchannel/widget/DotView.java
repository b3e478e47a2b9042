/*
 * Shows an unread count as a centered square badge. setUnReadCount hides the view for zero or
 * less, prints the number up to MAX_COUNT and shows larger counts as 99+. onMeasure then makes the
 * measured size square.
 */
package cn.torverex.newchannel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 自定义未读Dot
 */
public class DotView extends androidx.appcompat.widget.AppCompatTextView {
    /**
     * 展示未读消息个数的最大值，如果大于这个值，最大只能展示这个值
     */
    public static final int MAX_COUNT = 99;

    //未读消息个数
    int unReadCount = 0;

    public DotView(Context context) {
        super(context);
        initAttr(context, null, 0);
    }

    public DotView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttr(context, attrs, 0);
    }

    public DotView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttr(context, attrs, defStyle);
    }

    /**
     * Only centers the text; attrs and defStyle are not read.
     */
    public void initAttr(Context context, AttributeSet attrs, int defStyle) {
        setGravity(Gravity.CENTER);
    }

    public int getUnReadCount() {
        return unReadCount;
    }

    /**
     * Example: 150 shows 99+, 5 shows 5, and 0 or -3 hides the view with GONE, which also frees
     * its layout space.
     */
    public void setUnReadCount(int unReadCount) {
        this.unReadCount = unReadCount;
        if (unReadCount > MAX_COUNT) {
            setVisibility(VISIBLE);
            setText(MAX_COUNT + "+");
        } else if (unReadCount > 0) {
            setVisibility(VISIBLE);
            setText(String.valueOf(unReadCount));
        } else {
            setVisibility(GONE);
        }
    }

    /**
     * The larger measured side becomes both width and height, e.g. 30 by 20 px becomes 30 by 30,
     * so the badge is square.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();
        if (measuredWidth != measuredHeight) {
            int desireWidth = Math.max(measuredWidth, measuredHeight);
            setMeasuredDimension(desireWidth, desireWidth);
        }
    }

}
