/*
 * Computes each item's offsets from its adapter position alone, taking the column as the position
 * modulo spanCount, so each item is treated as filling one column.
 */
package cn.torverex.newchannel.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 网格列表的间距：spanCount 列，列与列、行与行之间留 spacing 像素。
 * includeEdge 为 true 时四周边缘也留同样的间距，为 false 时只留内部间距。
 */
public class GridItemDecoration extends RecyclerView.ItemDecoration {

    private final int spanCount;
    private final int spacing;
    private final boolean includeEdge;

    public GridItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int column = position % spanCount;
        // 每列分得的左右间距之和相同，各列宽度才一致
        if (includeEdge) {
            // Example with spanCount 3 and spacing 30: the columns get left/right 30/10, 20/20 and
            // 10/30. Each pair sums to 40, and both outer edges get 30.
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;
            if (position < spanCount) {
                outRect.top = spacing;
            }
            outRect.bottom = spacing;
        } else {
            // Example with spanCount 3 and spacing 30: the columns get left/right 0/20, 10/10 and
            // 20/0. Each pair sums to 20, and the outer edges get none.
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            // Only rows after the first get a top gap, and no bottom gap is set in this mode.
            if (position >= spanCount) {
                outRect.top = spacing;
            }
        }
    }
}
