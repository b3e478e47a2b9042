/*
 * Shows one filtered, paged list of information items and opens the detail screen for a tapped
 * item. The fragment keeps the page number: pull-to-refresh resets it to 1, load-more increments
 * it, and both then call loadData. loadData asks InformationPresenter for that page using the
 * user's student number and the filter passed in the arguments. The presenter answers with
 * showList for page 1, appendList for later pages or showError on failure, and each of these ends
 * the refresh or load-more in progress on refreshLayout. Only the all-information filter starts
 * loading on its own; with any other filter nothing is requested until loadData is called or a
 * refresh or load-more runs.
 */
package cn.torverex.newchannel.features.service.information.list;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.adapter.InformationRecyclerAdapter;
import cn.torverex.newchannel.base.BaseFragment;
import cn.torverex.newchannel.base.BasePresenter;
import cn.torverex.newchannel.base.BaseRecyclerAdapter;
import cn.torverex.newchannel.bean.InformationBean;
import cn.torverex.newchannel.bean.InformationBusinessBean;
import cn.torverex.newchannel.bean.UserBean;
import cn.torverex.newchannel.features.service.information.detail.InformationDetailActivity;
import cn.torverex.newchannel.utils.UserSession;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 教学资源列表
 */
public class InformationFragment extends BaseFragment implements BaseRecyclerAdapter.OnItemClickListener, InformationView, OnRefreshLoadMoreListener {

    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private InformationRecyclerAdapter adapter;
    private Context context;
    /**
     * The page last requested, starting at 1. The presenter compares it to 1 to choose between
     * replacing the list and appending to it.
     */
    private int page = 1;
    // 筛选条件
    private InformationBusinessBean businessBean;
    private UserBean userBean;

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    public static InformationFragment newInstance() {
        InformationFragment fragment = new InformationFragment();
        return fragment;
    }

    @Override
    protected void initViews() {
        context = getContext();
        recyclerView = (RecyclerView) findView(R.id.rv_information);
        refreshLayout = (SmartRefreshLayout) findView(R.id.refreshLayout);

        refreshLayout = (SmartRefreshLayout) findView(R.id.refreshLayout);
        refreshLayout.setRefreshFooter(new ClassicsFooter(context));

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new InformationRecyclerAdapter(getContext());
        adapter.setOnItemClickListener(this);

        adapter.setRefreshLayout(refreshLayout);
        recyclerView.setAdapter(adapter);

        refreshLayout.setOnRefreshLoadMoreListener(this);
    }

    @Override
    protected void initData() {
        userBean = UserSession.getUser();

        Bundle bundle = getArguments();
        // Without arguments there is no filter, so no load is started.
        if (bundle == null) return;

        businessBean = (InformationBusinessBean) bundle.getSerializable("information_bean");

        // The filter is matched by its display name against the all_information string.
        if (context.getString(R.string.all_information).equals(businessBean.getNames())) {
            loadData();
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_information;
    }

    protected InformationPresenter newPresenter() {
        return new InformationPresenter();
    }

    /**
     * 加载数据
     */
    public void loadData() {
        // Does nothing until a presenter exists, and relies on initData having set userBean and
        // businessBean.
        if (presenter != null) {
            ((InformationPresenter) presenter).loadInformation(userBean.getStudentNumber(), businessBean, page);
        }
    }

    /**
     * 显示列表
     */
    public void showList(List<InformationBean> data) {
        if (recyclerView.getVisibility() == View.GONE) {
            recyclerView.setVisibility(View.VISIBLE);
        }

        // Page 1 replaces the whole list rather than adding to it.
        adapter.clearData();
        adapter.setData(data);
        finishRefresh();
    }

    /**
     * 显示附加列表
     */
    public void appendList(List<InformationBean> data) {
        adapter.addData(data);
        finishLoading(data);
    }

    /**
     * 显示错误视图
     */
    public void showError() {
        if (recyclerView.getVisibility() == View.GONE) {
            recyclerView.setVisibility(View.VISIBLE);
        }

        finishRefresh();
        // A failed load-more steps the page back, so the next pull asks for it again.
        if (refreshLayout != null && refreshLayout.getState() == RefreshState.Loading) {
            page--;
            refreshLayout.finishLoadMore();
        }
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        page++;
        loadData();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        page = 1;
        loadData();
    }

    public void finishRefresh() {
        if (refreshLayout != null && refreshLayout.getState() == RefreshState.Refreshing) {
            refreshLayout.finishRefresh();
        }
    }

    /**
     * 只有当上次加载没有数据返回时才显示已加载完毕的下标
     */
    public void finishLoading(List<InformationBean> data) {
        if (refreshLayout != null && refreshLayout.getState() == RefreshState.Loading) {
            // An empty page ends load-more with the no-more-data footer. A non-empty page, even
            // one shorter than the 20 items the presenter requests, only ends the current load.
            if (data.size() == 0) {
                refreshLayout.finishLoadMoreWithNoMoreData();
            } else {
                refreshLayout.finishLoadMore();
            }
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // Items of view type 2 cannot be opened and are skipped before the analytics event is
        // sent.
        if (2 == adapter.getItemViewType(position)) {
            return;
        }

        MobclickAgent.onEvent(getContext(), "documentDetail");

        InformationBean bean = adapter.getItem(position);
        Intent request = new Intent(getContext(), InformationDetailActivity.class);

        // The detail screen receives only the item's id, under the key id.
        request.putExtra("id", bean.getIds());
        startActivity(request);
    }

}
