/*
 * Shows the user's favorited handouts as a paged list with pull-to-refresh and load-more. The
 * fragment keeps the current page number and asks HandoutPresenter to load it. The presenter calls
 * back showData for page 1 or appendData for later pages, which replace or extend the adapter's
 * rows and end whichever refresh or load-more gesture is pending. Tapping a row whose type is
 * "HANDOUT" opens InformationDetailActivity with that item's id.
 */
package cn.torverex.newchannel.features.me.favorites.handout;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.adapter.LeaveMessageRecyclerAdapter;
import cn.torverex.newchannel.base.BaseFragment;
import cn.torverex.newchannel.base.BasePresenter;
import cn.torverex.newchannel.base.BaseRecyclerAdapter;
import cn.torverex.newchannel.bean.LeaveMessageBean;
import cn.torverex.newchannel.features.service.information.detail.InformationDetailActivity;
import cn.torverex.newchannel.utils.ClickRateLimiter;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;

public class HandoutFragment extends BaseFragment implements
        BaseRecyclerAdapter.OnItemClickListener,
        HandoutView, OnRefreshLoadMoreListener {
    @BindView(R.id.rv_list)
    public RecyclerView mRvList;
    @BindView(R.id.srl_refresh)
    public SmartRefreshLayout mSrlRefresh;

    /**
     * Created in initViews only when the fragment has arguments, which newInstance supplies.
     */
    private LeaveMessageRecyclerAdapter adapter;
    /**
     * The 1-based page number sent with each request; refresh and resetPage set it back to 1, and
     * each load-more raises it by one before requesting.
     */
    private int page = 1;

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    public static HandoutFragment newInstance() {
        HandoutFragment fragment = new HandoutFragment();
        // An empty Bundle is still attached because initViews returns early when getArguments() is
        // null, which would skip all list setup.
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.include_list_layout;
    }

    @Override
    protected void initViews() {
        Bundle args = getArguments();
        if (args == null) return;
        // The refresh layout is looked up again by the same id as the bound field and given a
        // classic footer, which shows the load-more and no-more-data states.
        mSrlRefresh = (SmartRefreshLayout) findView(R.id.srl_refresh);
        mSrlRefresh.setRefreshFooter(new ClassicsFooter(getHostActivity()));
        mRvList.setLayoutManager(new LinearLayoutManager(getHostActivity()));
        adapter = new LeaveMessageRecyclerAdapter(getHostActivity());
        adapter.setOnItemClickListener(this);
        adapter.setRefreshLayout(mSrlRefresh);
        mRvList.setAdapter(adapter);
        mSrlRefresh.setOnRefreshLoadMoreListener(this);
    }

    @Override
    protected void initData() {
        requestData();
    }

    public void resetPage() {
        page = 1;
        requestData();
    }

    /**
     * Always requests the current page; the presenter uses that page number to decide whether the
     * reply replaces or extends the list.
     */
    public void requestData() {
        ((HandoutPresenter) presenter).loadPage(page);
    }

    protected HandoutPresenter newPresenter() {
        return new HandoutPresenter();
    }

    public void showData(List<LeaveMessageBean> data) {
        adapter.setData(data);
        finishRefresh();
    }

    public void appendData(List<LeaveMessageBean> data) {
        adapter.addData(data);
        // An empty page marks the end of the list, so finishLoadMore(false) switches the footer to
        // its no-more-data state.
        finishLoadMore(data.size() > 0);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        page++;
        requestData();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        page = 1;
        requestData();
    }

    public void finishRefresh() {
        // Ends only a refresh that is actually running, so it does nothing on the first load from
        // initData, which is not started by a pull.
        if (mSrlRefresh != null && mSrlRefresh.getState() == RefreshState.Refreshing) {
            mSrlRefresh.finishRefresh();
        }
    }

    public void finishLoadMore(boolean keepFooter) {
        if (mSrlRefresh != null && mSrlRefresh.getState() == RefreshState.Loading) {
            if (keepFooter) {
                mSrlRefresh.finishLoadMore();
            } else {
                mSrlRefresh.finishLoadMoreWithNoMoreData();
            }
        }
    }

    @Override
    public void onItemClick(View itemView, int position) {
        // Fast repeat taps are dropped, and rows of view type 2 are not opened.
        if (ClickRateLimiter.isFastClick()) return;
        int type = adapter.getItemViewType(position);
        if (2 == type) {
            return;
        }
        LeaveMessageBean bean = adapter.getItem(position);
        String msgType = bean.getType();
        // Only handout entries navigate; rows of any other type do nothing when tapped.
        if ("HANDOUT".equals(msgType)) {
            Intent intent = new Intent(getContext(), InformationDetailActivity.class);
            intent.putExtra("id", bean.getItemId());
            startActivity(intent);
        }
    }
}
