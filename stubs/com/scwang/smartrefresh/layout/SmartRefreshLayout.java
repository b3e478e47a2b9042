// Stand-in for SmartRefreshLayout 1.x, written from the app's calls: a ViewGroup that holds the
// content view from XML with a header above it and a footer below it. Pulling the content down
// (or autoRefresh) refreshes, pulling it up at its end loads more; the states go to the header,
// the footer and the listeners, and the finish calls close them again. No animation: the header
// and footer jump to their places.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    private static DefaultRefreshHeaderCreator defaultHeaderCreator;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final float density;
    private final int touchSlop;

    private RefreshHeader refreshHeader;
    private RefreshFooter refreshFooter;
    private View content;

    private int headerHeight;
    private int footerHeight;
    private float dragRate = 0.5f;
    private float headerMaxDragRate = 2.5f;
    private float headerTriggerRate = 1.0f;

    private boolean enableRefresh = true;
    private boolean enableLoadMore = true;
    private boolean noMoreData;

    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;

    private RefreshState state = RefreshState.None;
    /** Pixels the content is moved: down while the header shows, up (negative) for the footer. */
    private int spinner;
    private float downY;
    private boolean dragging;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerHeight = dp2px(100);
        footerHeight = dp2px(60);
        // When no creator is set, this stub leaves the layout without a header, so a pull down
        // only moves the content; SmartRefreshLayout 1.x adds a default header of its own in that
        // case.
        if (defaultHeaderCreator != null) {
            setRefreshHeader(defaultHeaderCreator.createRefreshHeader(context, this));
        }
    }

    public static void setDefaultRefreshHeaderCreator(DefaultRefreshHeaderCreator creator) {
        defaultHeaderCreator = creator;
    }

    private int dp2px(float dp) {
        return (int) (dp * density + 0.5f);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View[] children = new View[getChildCount()];
        for (int i = 0; i < children.length; i++) {
            children[i] = getChildAt(i);
        }
        // A header or footer written in the XML takes the place of the one set before.
        for (View child : children) {
            if (child instanceof RefreshHeader && child != refreshHeader) {
                if (refreshHeader != null) {
                    removeView((View) refreshHeader);
                }
                refreshHeader = (RefreshHeader) child;
            } else if (child instanceof RefreshFooter && child != refreshFooter) {
                if (refreshFooter != null) {
                    removeView((View) refreshFooter);
                }
                refreshFooter = (RefreshFooter) child;
                refreshFooter.setNoMoreData(noMoreData);
            }
        }
    }

    /** The first child that is neither header nor footer is the content. */
    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (content == null && !(child instanceof RefreshHeader) && !(child instanceof RefreshFooter)) {
            content = child;
        }
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        if (child == content) {
            content = null;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int paddingH = getPaddingLeft() + getPaddingRight();
        int paddingV = getPaddingTop() + getPaddingBottom();
        int width;
        int height;
        if (content != null) {
            measureChild(content, widthMeasureSpec, heightMeasureSpec);
            width = resolveSize(content.getMeasuredWidth() + paddingH, widthMeasureSpec);
            height = resolveSize(content.getMeasuredHeight() + paddingV, heightMeasureSpec);
        } else {
            width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
            height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        }
        setMeasuredDimension(width, height);
        int innerWidth = MeasureSpec.makeMeasureSpec(Math.max(0, width - paddingH), MeasureSpec.EXACTLY);
        if (refreshHeader != null) {
            ((View) refreshHeader).measure(innerWidth, MeasureSpec.makeMeasureSpec(headerHeight, MeasureSpec.EXACTLY));
        }
        if (refreshFooter != null) {
            ((View) refreshFooter).measure(innerWidth, MeasureSpec.makeMeasureSpec(footerHeight, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop() + spinner;
        int contentHeight = 0;
        if (content != null) {
            contentHeight = content.getMeasuredHeight();
            content.layout(left, top, left + content.getMeasuredWidth(), top + contentHeight);
        }
        if (refreshHeader != null) {
            View header = (View) refreshHeader;
            header.layout(left, top - header.getMeasuredHeight(), left + header.getMeasuredWidth(), top);
        }
        if (refreshFooter != null) {
            View footer = (View) refreshFooter;
            int footerTop = top + contentHeight;
            footer.layout(left, footerTop, left + footer.getMeasuredWidth(), footerTop + footer.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                startDragIfPulled(ev.getY() - downY);
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                startDragIfPulled(dy);
                if (dragging) {
                    drag(dy);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    release();
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    private void startDragIfPulled(float dy) {
        if (dragging || state != RefreshState.None) {
            return;
        }
        // Loading more starts only once a footer has been set, because this stub never makes a
        // default footer; SmartRefreshLayout 1.x supplies one when none is given.
        if (dy > touchSlop && enableRefresh && (content == null || !content.canScrollVertically(-1))) {
            dragging = true;
            downY += touchSlop;
            setState(RefreshState.PullDownToRefresh);
        } else if (dy < -touchSlop && enableLoadMore && !noMoreData && refreshFooter != null
                && (content == null || !content.canScrollVertically(1))) {
            dragging = true;
            downY -= touchSlop;
            setState(RefreshState.PullUpToLoad);
        }
    }

    private void drag(float dy) {
        if (state == RefreshState.PullDownToRefresh || state == RefreshState.ReleaseToRefresh) {
            int offset = (int) Math.min(Math.max(0, dy * dragRate), headerHeight * headerMaxDragRate);
            moveSpinner(offset, true);
            setState(offset >= headerHeight * headerTriggerRate
                    ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
        } else if (state == RefreshState.PullUpToLoad || state == RefreshState.ReleaseToLoad) {
            int offset = (int) Math.max(Math.min(0, dy * dragRate), -footerHeight * 2);
            moveSpinner(offset, true);
            setState(-offset >= footerHeight ? RefreshState.ReleaseToLoad : RefreshState.PullUpToLoad);
        }
    }

    private void release() {
        switch (state) {
            case ReleaseToRefresh:
                startRefresh();
                break;
            case ReleaseToLoad:
                startLoadMore();
                break;
            case PullDownToRefresh:
                setState(RefreshState.PullDownCanceled);
                moveSpinner(0, false);
                setState(RefreshState.None);
                break;
            case PullUpToLoad:
                setState(RefreshState.PullUpCanceled);
                moveSpinner(0, false);
                setState(RefreshState.None);
                break;
            default:
                break;
        }
    }

    private void moveSpinner(int offset, boolean isDragging) {
        spinner = offset;
        if (offset >= 0 && refreshHeader != null) {
            int maxDragHeight = (int) (headerHeight * headerMaxDragRate);
            refreshHeader.onMoving(isDragging, headerHeight == 0 ? 0 : offset / (float) headerHeight,
                    offset, headerHeight, maxDragHeight);
        }
        if (offset <= 0 && refreshFooter != null) {
            refreshFooter.onMoving(isDragging, footerHeight == 0 ? 0 : -offset / (float) footerHeight,
                    -offset, footerHeight, footerHeight * 2);
        }
        requestLayout();
    }

    private void setState(RefreshState newState) {
        RefreshState oldState = state;
        if (oldState == newState) {
            return;
        }
        state = newState;
        if (refreshHeader != null) {
            refreshHeader.onStateChanged(this, oldState, newState);
        }
        if (refreshFooter != null) {
            refreshFooter.onStateChanged(this, oldState, newState);
        }
    }

    private void startRefresh() {
        moveSpinner(headerHeight, false);
        setState(RefreshState.Refreshing);
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
    }

    private void startLoadMore() {
        moveSpinner(-footerHeight, false);
        setState(RefreshState.Loading);
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore(this);
        }
    }

    /** Closes the open header or footer after its finish delay, back to the None state. */
    private void closeAfter(int delay, final RefreshState finishState) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (state == finishState) {
                    moveSpinner(0, false);
                    setState(RefreshState.None);
                }
            }
        }, Math.max(0, delay));
    }

    @Override
    public boolean autoRefresh() {
        if (state != RefreshState.None || !enableRefresh) {
            return false;
        }
        setState(RefreshState.PullDownToRefresh);
        // Here onRefresh runs inside autoRefresh itself, before it returns; SmartRefreshLayout 1.x
        // calls it only after it has animated the header open.
        startRefresh();
        return true;
    }

    @Override
    public RefreshLayout finishRefresh() {
        if (state == RefreshState.Refreshing) {
            int delay = refreshHeader != null ? refreshHeader.onFinish(this, true) : 0;
            setState(RefreshState.RefreshFinish);
            closeAfter(delay, RefreshState.RefreshFinish);
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        if (state == RefreshState.Loading) {
            int delay = refreshFooter != null ? refreshFooter.onFinish(this, true) : 0;
            setState(RefreshState.LoadFinish);
            closeAfter(delay, RefreshState.LoadFinish);
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadMoreWithNoMoreData() {
        setNoMoreData(true);
        return finishLoadMore();
    }

    @Override
    public RefreshLayout setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
        if (refreshFooter != null) {
            refreshFooter.setNoMoreData(noMoreData);
        }
        return this;
    }

    /** Kept under the app's shortened name: clears the no-more-data mark. */
    public RefreshLayout b() {
        return setNoMoreData(false);
    }

    /** Kept under the app's shortened name: closes whichever of header and footer is open. */
    public RefreshLayout e() {
        if (state == RefreshState.Refreshing) {
            finishRefresh();
        } else if (state == RefreshState.Loading) {
            finishLoadMore();
        }
        return this;
    }

    /** Kept under the app's shortened name: how far the content moves per pixel of finger. */
    public RefreshLayout e(float rate) {
        dragRate = rate;
        return this;
    }

    /** Kept under the app's shortened name: how far the header may be pulled, in header heights. */
    public RefreshLayout f(float rate) {
        headerMaxDragRate = rate;
        return this;
    }

    /** Kept under the app's shortened name: the pull, in header heights, that a release refreshes at. */
    public RefreshLayout g(float rate) {
        headerTriggerRate = rate;
        return this;
    }

    @Override
    public RefreshLayout setHeaderHeight(float heightDp) {
        headerHeight = dp2px(heightDp);
        requestLayout();
        return this;
    }

    @Override
    public RefreshLayout setRefreshHeader(RefreshHeader header) {
        if (refreshHeader != null) {
            removeView((View) refreshHeader);
        }
        refreshHeader = header;
        if (header != null) {
            addView((View) header);
        }
        return this;
    }

    @Override
    public RefreshLayout setRefreshFooter(RefreshFooter footer) {
        if (refreshFooter != null) {
            removeView((View) refreshFooter);
        }
        refreshFooter = footer;
        if (footer != null) {
            addView((View) footer);
            footer.setNoMoreData(noMoreData);
        }
        return this;
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        refreshListener = listener;
        loadMoreListener = listener;
        return this;
    }

    @Override
    public RefreshHeader getRefreshHeader() {
        return refreshHeader;
    }

    @Override
    public RefreshFooter getRefreshFooter() {
        return refreshFooter;
    }

    @Override
    public RefreshState getState() {
        return state;
    }
}
