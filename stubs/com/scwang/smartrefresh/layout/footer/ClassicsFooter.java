// Stand-in for SmartRefreshLayout 1.x, written from the app's calls: a footer that shows one line
// of text for the load-more state.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.internal.InternalAbstract;

public class ClassicsFooter extends InternalAbstract implements RefreshFooter {

    private static final int FINISH_DURATION = 500;

    private final TextView titleText;
    private boolean noMoreData;

    public ClassicsFooter(Context context) {
        super(context, null, 0);
        // Only the title text is built here, while the library's footer also shows an arrow and a
        // progress image beside the title.
        titleText = new TextView(context);
        titleText.setTextSize(16);
        titleText.setGravity(Gravity.CENTER);
        titleText.setText("上拉加载更多");
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(titleText, params);
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        if (noMoreData) {
            return;
        }
        switch (newState) {
            case None:
            case PullUpToLoad:
                titleText.setText("上拉加载更多");
                break;
            case ReleaseToLoad:
                titleText.setText("释放立即加载");
                break;
            case Loading:
                titleText.setText("正在加载...");
                break;
            default:
                break;
        }
    }

    @Override
    public int onFinish(RefreshLayout refreshLayout, boolean success) {
        if (noMoreData) {
            return 0;
        }
        titleText.setText(success ? "加载完成" : "加载失败");
        return FINISH_DURATION;
    }

    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        if (this.noMoreData != noMoreData) {
            this.noMoreData = noMoreData;
            titleText.setText(noMoreData ? "没有更多数据了" : "上拉加载更多");
        }
        return true;
    }
}
