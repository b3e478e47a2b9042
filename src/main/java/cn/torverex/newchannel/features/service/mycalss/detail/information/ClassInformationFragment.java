/*
 * Shows one class's shared documents in a paged list with pull-to-refresh and load-more, and opens
 * a document's detail screen when a row is tapped. initData reads the class bean from the
 * arguments and the signed-in user, then loadData asks the presenter for page pageIndex. The
 * presenter calls back showInformation for page 1, which replaces the list, or appendInformation
 * for later pages, and it calls showError on failure. onRefresh and onLoadMore set pageIndex
 * before each request, and the refresh layout's current state decides which of the two finishers
 * takes effect.
 */
package cn.torverex.newchannel.features.service.mycalss.detail.information;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.adapter.InformationRecyclerAdapter;
import cn.torverex.newchannel.base.BaseFragment;
import cn.torverex.newchannel.base.BaseRecyclerAdapter;
import cn.torverex.newchannel.bean.InformationBean;
import cn.torverex.newchannel.bean.MyClassBean;
import cn.torverex.newchannel.bean.UserBean;
import cn.torverex.newchannel.features.service.information.detail.InformationDetailActivity;
import cn.torverex.newchannel.utils.UserSession;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 班级资料
 */
public class ClassInformationFragment extends BaseFragment<ClassInformationPresenter> implements
        BaseRecyclerAdapter.OnItemClickListener, ClassInformationView, OnRefreshLoadMoreListener {
    /**
     * pageIndex is the 1-based page of the last request. Refresh resets it to 1, load-more
     * increases it before requesting, and a failed load-more steps it back.
     */
    private RecyclerView recyclerView;
    /**
     * Serves both gestures; its state (Refreshing or Loading) is read by finishRefresh,
     * finishLoadMore and showError to tell which request a callback belongs to.
     */
    private SmartRefreshLayout refreshLayout;
    /**
     * Class read from the "class_info" argument; its ids and org ids go into every request.
     */
    private MyClassBean classInfo;
    private InformationRecyclerAdapter adapter;
    private int pageIndex = 1;
    /**
     * Signed-in user whose student number is sent with each request; while it is null, loadData
     * sends nothing.
     */
    private UserBean user;
    private Context context;

    /**
     * Creates the fragment with no arguments, so the caller must still set a bundle holding
     * "class_info", or initData returns before any load.
     */
    public static ClassInformationFragment newInstance() {
        ClassInformationFragment fragment = new ClassInformationFragment();
        return fragment;
    }

    @Override
    protected void initViews() {
        // Kept for the footer and layout manager created just below.
        context = getContext();
        recyclerView = findView(R.id.rv_information);
        refreshLayout = findView(R.id.refreshLayout);
        refreshLayout = findView(R.id.refreshLayout);
        refreshLayout.setRefreshFooter(new ClassicsFooter(context));
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new InformationRecyclerAdapter(getContext());
        adapter.setOnItemClickListener(this);
        adapter.setRefreshLayout(refreshLayout);
        recyclerView.setAdapter(adapter);
        // One listener handles both gestures through onRefresh and onLoadMore below.
        refreshLayout.setOnRefreshLoadMoreListener(this);
    }

    @Override
    protected void initData() {
        // Read before the argument check, so the user is set even when no bundle was passed.
        user = UserSession.getUser();
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }
        // The key must match the one the caller put into the arguments bundle.
        classInfo = (MyClassBean) bundle.getSerializable("class_info");
        loadData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_information;
    }

    @Override
    protected ClassInformationPresenter createPresenter() {
        return new ClassInformationPresenter();
    }

    public void loadData() {
        // Sends whatever pageIndex holds, so onRefresh and onLoadMore set it before calling here.
        if (presenter == null || user == null) return;
        ((ClassInformationPresenter) presenter).loadInformation(classInfo.getIds(), user.getStudentNumber(), classInfo.getOrgIds(), pageIndex);
    }

    /**
     * Used for page 1 and, by the presenter, with an empty list on failure; ends a running refresh
     * once the rows are in place.
     */
    public void showInformation(List<InformationBean> informationList) {
        if (recyclerView.getVisibility() == View.GONE) {
            recyclerView.setVisibility(View.VISIBLE);
        }
        // Cleared before setting so rows from an earlier load don't stay above the new page.
        adapter.clearData();
        adapter.setData(informationList);
        finishRefresh();
    }

    /**
     * Adds a later page below the current rows. An empty page makes haveMoreData false, so the
     * footer switches to its no-more-data state; for example, page 3 returning 0 items ends
     * load-more.
     */
    public void appendInformation(List<InformationBean> information) {
        adapter.addData(information);
        finishLoadMore(information.size() > 0);
    }

    /**
     * Runs after the presenter has already shown an empty list. It ends a refresh, rolls the page
     * back only for a failed load-more, then ends load-more while keeping it enabled.
     */
    public void showError() {
        if (recyclerView.getVisibility() == View.GONE) {
            recyclerView.setVisibility(View.VISIBLE);
        }
        finishRefresh();
        // Checked before finishLoadMore below changes the state. Example: a load-more raised
        // pageIndex from 2 to 3 and failed, so it drops back to 2 and the next pull asks for page
        // 3 again; page 1 is never stepped below.
        if (refreshLayout != null && refreshLayout.getState() == RefreshState.Loading && pageIndex > 1) {
            pageIndex--;
        }
        finishLoadMore(true);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Raised before the request so loadData asks for the next page.
        pageIndex++;
        loadData();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Going back to page 1 makes the presenter replace the list instead of appending to it.
        pageIndex = 1;
        loadData();
    }

    /**
     * Acts only while a pull-to-refresh is running; after the first load or a load-more, the call
     * does nothing.
     */
    public void finishRefresh() {
        if (refreshLayout != null && refreshLayout.getState() == RefreshState.Refreshing) {
            refreshLayout.finishRefresh();
        }
    }

    /**
     * Acts only while load-more is running. Passing false ends it with the footer's no-more-data
     * state, which stops further load-more pulls.
     */
    public void finishLoadMore(boolean haveMoreData) {
        if (refreshLayout != null && refreshLayout.getState() == RefreshState.Loading) {
            if (haveMoreData) {
                refreshLayout.finishLoadMore();
            } else {
                refreshLayout.finishLoadMoreWithNoMoreData();
            }
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // Rows with view type 2 are not opened, so only other rows reach getItem and the detail
        // screen.
        if (2 == adapter.getItemViewType(position)) return;
        // Analytics event recorded before the detail screen opens.
        MobclickAgent.onEvent(getContext(), "documentDetail");
        InformationBean item = adapter.getItem(position);
        Intent intent = new Intent(getContext(), InformationDetailActivity.class);
        // The detail screen receives the document's ids under the "id" extra.
        intent.putExtra("id", item.getIds());
        startActivity(intent);
    }
}
