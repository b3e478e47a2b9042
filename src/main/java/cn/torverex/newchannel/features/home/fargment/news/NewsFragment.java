/*
 * Shows a paged news list for the category id passed in its arguments. loadPage asks the
 * NewsPresenter for the current page, and the presenter answers with showNewsList for page 1,
 * showMoreNews for later pages, or finishRefresh and onLoadMoreFailed on error. The page counter
 * is shared: onLoadMore raises it before the request and a failed load-more lowers it again. A
 * request made before the presenter exists is held in loadPending until initData runs. Navigation
 * events switch the refresh and load-more gestures off, and back on after a delay.
 */
package cn.torverex.newchannel.features.home.fargment.news;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.annotation.TypeMarker;
import cn.torverex.newchannel.base.BaseFragment;
import cn.torverex.newchannel.base.BasePresenter;
import cn.torverex.newchannel.base.BaseRecyclerAdapter;
import cn.torverex.newchannel.bean.NewsBean;
import cn.torverex.newchannel.bean.event.NavigationEvent;
import cn.torverex.newchannel.utils.ClickRateLimiter;
import cn.torverex.newchannel.webview.news.NewsWebActivity;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 资讯
 */
@TypeMarker
public class NewsFragment extends BaseFragment implements BaseRecyclerAdapter.OnItemClickListener, NewsView, OnRefreshLoadMoreListener {

    private HomeNewsRecyclerAdapter adapter;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private String categoryId;
    /**
     * This is a 1-based page number. The presenter treats 1 as a fresh list and any other value as
     * a page to append.
     */
    private int page = 1;
    /**
     * Set when a load is asked for before the presenter exists (the home page can get its
     * categories before this page is created); initData then makes it.
     */
    private boolean loadPending;

    @Override
    protected BasePresenter createPresenter() {
        // loadPage casts presenter to NewsPresenter, so this must return one.
        return createPresenter6();
    }

    /**
     * The id is stored under the key "id", which initData reads back as categoryId for every
     * request.
     */
    public static NewsFragment newInstance(String id) {
        NewsFragment fragment = new NewsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initViews() {
        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        refreshLayout = (SmartRefreshLayout) findView(R.id.smartRefreshLayout);
        refreshLayout.setRefreshFooter(new ClassicsFooter(getContext()));
        refreshLayout.setOnRefreshLoadMoreListener(this);
        // Pull-to-refresh starts off and only load-more is active, so new pages come from pulling
        // up.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new HomeNewsRecyclerAdapter(getContext());
        adapter.setOnItemClickListener(this);
        adapter.setRefreshLayout(refreshLayout);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_news;
    }

    @Override
    protected void initData() {
        // Without arguments, categoryId stays unset and a pending load is not run.
        if (getArguments() == null) {
            return;
        }
        categoryId = getArguments().getString("id");
        if (loadPending) {
            loadPage();
        }
    }

    public void reload() {
        // Going back to page 1 makes the presenter replace the list instead of appending.
        page = 1;
        loadPage();
    }

    public void loadPage() {
        // Until the presenter exists the request waits for initData.
        if (presenter != null) {
            ((NewsPresenter) presenter).requestNews(categoryId, page);
        } else {
            // initData checks this flag and repeats the request once the fragment is set up.
            loadPending = true;
        }
    }

    protected NewsPresenter createPresenter6() {
        return new NewsPresenter();
    }

    public void finishRefresh() {
        // The state check makes this a no-op when no refresh is running, as on the shared failure
        // path.
        if (refreshLayout != null && refreshLayout.getState() == RefreshState.Refreshing) {
            refreshLayout.finishRefresh();
        }
    }

    public void finishLoadMore(boolean hasMore) {
        if (refreshLayout != null && refreshLayout.getState() == RefreshState.Loading) {
            // An empty page passes false, so the footer shows that there is no more data.
            if (hasMore) {
                refreshLayout.finishLoadMore();
            } else {
                refreshLayout.finishLoadMoreWithNoMoreData();
            }
        }
    }

    /**
     * A failed load-more steps the page back, so the next pull asks for it again.
     */
    public void onLoadMoreFailed() {
        // A failed page-1 load is not in the Loading state, so the page stays at 1.
        if (refreshLayout != null && refreshLayout.getState() == RefreshState.Loading) {
            // For example, requesting page 3 fails, page goes back to 2, and the next pull raises
            // it to 3 again.
            page--;
            refreshLayout.finishLoadMore();
        }
    }

    public void scrollToTop() {
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
    }

    public void showNewsList(List<NewsBean> list) {
        // setData replaces the rows, and then any running refresh is ended.
        adapter.setData(list);
        finishRefresh();
    }

    public void showMoreNews(List<NewsBean> list) {
        adapter.addData(list);
        // The new items are appended, and an empty batch ends load-more for good.
        finishLoadMore(list.size() > 0);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // The counter is raised first, so loadPage asks for the next page.
        page++;
        loadPage();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        reload();
    }

    @Override
    public void onItemClick(View view, int position) {
        // The empty-data placeholder row has no item behind it.
        if (adapter.getItemViewType(position) == 2) {
            return;
        }
        // Rapid repeated taps are dropped, so only one detail screen opens.
        if (ClickRateLimiter.isFastClick()) {
            return;
        }
        NewsBean bean = adapter.getItem(position);
        Intent intent = new Intent(getContext(), NewsWebActivity.class);
        // The detail screen gets the item id under "id".
        intent.putExtra("id", bean.getId());
        startActivity(intent);
    }

    /**
     * Runs on the main thread. Showing the navigation turns off both gestures at once, and hiding
     * it turns both back on 500 ms later.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showNavigation(NavigationEvent event) {
        if (event.isShow()) {
            refreshLayout.setEnableRefresh(false);
            refreshLayout.setEnableLoadMore(false);
        } else {
            // The delay is posted to a Handler of the calling thread. Refresh is re-enabled too,
            // even though initViews starts with it off.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setEnableRefresh(true);
                    refreshLayout.setEnableLoadMore(true);
                }
            }, 500);
        }
    }
}
