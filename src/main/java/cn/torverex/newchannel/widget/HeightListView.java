/*
 * A ListView that measures to the full height of all its rows, so it can sit inside a ScrollView
 * without being cut down to a small scrolling window.
 */
package cn.torverex.newchannel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * <pre>
 *     desc  : 高度自适应的ListView，这样可以把ListView放进ScrollView中使用了
 * </pre>
 */
public class HeightListView extends ListView {

    public HeightListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeightListView(Context context) {
        super(context);
    }


    public HeightListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size that fits a MeasureSpec's 30 size bits; with
        // AT_MOST the list measures every row and takes their total height.
        int expandSpec = MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
