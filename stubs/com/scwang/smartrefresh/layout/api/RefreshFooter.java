// Stand-in for SmartRefreshLayout 1.x, written from the app's calls: a footer is a View that the
// layout shows below its content while loading more.
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.constant.RefreshState;

public interface RefreshFooter {

    void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight);

    void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState);

    /** Returns the milliseconds the footer stays open before it closes. */
    int onFinish(RefreshLayout refreshLayout, boolean success);

    /** Returns whether the footer shows the no-more-data look. */
    boolean setNoMoreData(boolean noMoreData);
}
