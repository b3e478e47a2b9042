// Stand-in for SmartRefreshLayout 1.x, written from the app's calls: a header is a View that the
// layout shows above its content and tells of each drag, state and finish.
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.constant.RefreshState;

public interface RefreshHeader {

    /** Called as the header is pulled or settles; offset is how far it shows, in pixels. */
    void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight);

    void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState);

    /** Returns the milliseconds the header stays open before it closes. */
    int onFinish(RefreshLayout refreshLayout, boolean success);
}
