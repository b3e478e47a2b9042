// Stand-in for SmartRefreshLayout 1.x, written from the app's calls: the base View of headers and
// footers. Its callbacks do nothing; subclasses override the ones they need.
package com.scwang.smartrefresh.layout.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

public abstract class InternalAbstract extends RelativeLayout {

    protected InternalAbstract(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
    }

    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
    }

    /** Returns the milliseconds to stay open before closing: none here. */
    public int onFinish(RefreshLayout refreshLayout, boolean success) {
        return 0;
    }
}
