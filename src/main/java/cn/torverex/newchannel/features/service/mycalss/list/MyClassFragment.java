/*
 * Shows the current user's class list with pull-to-refresh and load-more paging. Requests go to
 * MyClassPresenter, and results come back through showClassList, appendClassList and onLoadFailed.
 * The first page comes from a combined request that groups classes under title rows, and later
 * pages are appended to the same list. pageNum is shared between the refresh listener and these
 * callbacks, which roll it back when a page is empty or fails. The "class_type" argument picks
 * which presenter methods are called.
 */
package cn.torverex.newchannel.features.service.mycalss.list;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.adapter.MyClassRecyclerAdapter;
import cn.torverex.newchannel.base.BaseFragment;
import cn.torverex.newchannel.base.BasePresenter;
import cn.torverex.newchannel.base.BaseRecyclerAdapter;
import cn.torverex.newchannel.bean.MyClassBean;
import cn.torverex.newchannel.bean.UserBean;
import cn.torverex.newchannel.features.service.mycalss.detail.ClassDetailActivity;
import cn.torverex.newchannel.utils.UserSession;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的班级列表
 */
public class MyClassFragment extends BaseFragment implements BaseRecyclerAdapter.OnItemClickListener, MyClassView {
    // 班级列表
    private RecyclerView recyclerView;
    // 当前用户信息
    private UserBean user;
    // 刷新组件
    private SmartRefreshLayout refreshLayout;
    // 当前页
    private int pageNum = 1;
    // 班级类型
    private String classType;
    private MyClassRecyclerAdapter adapter;
    /**
     * Holds exactly the rows the adapter shows, so onItemClick can index it by adapter position.
     * showClassList replaces it with the presenter's list, and appendClassList grows it in place.
     */
    private List<MyClassBean> classList = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my_class;
    }

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    public static MyClassFragment newInstance() {
        return new MyClassFragment();
    }

    @Override
    protected void initViews() {
        recyclerView = (RecyclerView) findView(R.id.rv_my_class);
        refreshLayout = (SmartRefreshLayout) findView(R.id.class_circle_refresh_layout);
        refreshLayout.setRefreshFooter(new ClassicsFooter(getContext()));
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new MyClassRecyclerAdapter(getContext());
        adapter.setOnItemClickListener(this);
        adapter.setRefreshLayout(refreshLayout);
        recyclerView.setAdapter(adapter);

    }

    /**
     * 初始化刷新列表监听
     */
    private void initRefreshListener() {
        // 设置刷新或者加载更多监听
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page number goes up before the request; appendClassList moves it back if the
                // page comes back empty, and onLoadFailed if the request fails.
                pageNum++;
                // Example: after page 2 the counter becomes 3 and page 3 is requested; if it comes
                // back empty the counter returns to 2, so the next pull asks for page 3 again.
                loadNextPage();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Resetting to 1 before the reload makes the next load-more ask for page 2.
                pageNum = 1;
                loadFirstPage();
            }
        });
    }

    @Override
    public void initData() {
        user = UserSession.getUser();
        Bundle bundle = getArguments();
        // Without arguments neither the refresh listener nor the first load is set up, so the list
        // stays empty.
        if (bundle == null) return;
        classType = bundle.getString("class_type");
        initRefreshListener();
        loadFirstPage();
    }

    protected MyClassPresenter newPresenter() {
        return new MyClassPresenter();
    }

    /**
     * 加载首页，加载的时候需要判断 One 类型
     */
    public void loadFirstPage() {
        // Both branches ask for page pageNum with 20 items. The "ONE" type uses the combined
        // request built on fetchMyClassesByType, and any other value uses the one built on
        // fetchMyClasses.
        if ("ONE".equals(classType)) {
            ((MyClassPresenter) presenter).loadCombinedPage(user.getStudentNumber(), pageNum, 20);
        } else {
            ((MyClassPresenter) presenter).loadCombinedPageAlt(user.getStudentNumber(), pageNum, 20);
        }
    }

    private void loadNextPage() {
        // "ONE" goes to loadSinglePageAlt and other types to loadSinglePage, so "ONE" stays on
        // fetchMyClassesByType for both first and later pages; each later page asks only for type
        // "1" classes.
        if ("ONE".equals(classType)) {
            ((MyClassPresenter) presenter).loadSinglePageAlt(user.getStudentNumber(), pageNum, 20);
        } else {
            ((MyClassPresenter) presenter).loadSinglePage(user.getStudentNumber(), pageNum, 20);
        }
    }

    public void showClassList(List<MyClassBean> list) {
        if (recyclerView.getVisibility() == View.GONE) recyclerView.setVisibility(View.VISIBLE);
        // The list object itself is kept, so later appends add to the list the presenter built.
        classList = list;
        adapter.setData(classList);
        finishRefresh();
    }

    public void appendClassList(List<MyClassBean> list) {
        // A title row of type "1" goes between old and new rows only when both are non-empty.
        // contains, which relies on MyClassBean's equals, keeps a second title from being added on
        // later pages.
        if (classList.size() > 0 && list.size() > 0) {
            MyClassBean bean = new MyClassBean();
            bean.setTitleType("1");
            if (!classList.contains(bean)) classList.add(bean);
        }
        classList.addAll(list);
        adapter.setData(classList);
        if (list.size() > 0) {
            finishLoadMore();
        } else {
            if (refreshLayout != null) {
                // Undoes the increment from onLoadMore so a later load-more retries the same page
                // number.
                --pageNum;
                refreshLayout.finishLoadMoreWithNoMoreData();
            }
        }
    }

    public void onLoadFailed() {
        // Only a failed load-more (state Loading) rolls the page back; a failed refresh leaves
        // pageNum at 1.
        if (refreshLayout != null && refreshLayout.getState() == RefreshState.Loading) --pageNum;
        finishLoadMore();
        finishRefresh();
    }

    public void finishRefresh() {
        if (refreshLayout != null && refreshLayout.getState() == RefreshState.Refreshing)
            refreshLayout.finishRefresh();
    }

    public void finishLoadMore() {
        if (refreshLayout != null && refreshLayout.getState() == RefreshState.Loading)
            refreshLayout.finishLoadMore();
    }

    @Override
    public void onItemClick(View view, int position) {
        // Rows whose adapter view type is 2 or 3 open nothing. Other rows pass the bean at the
        // same index of classList to ClassDetailActivity.
        if (adapter.getItemViewType(position) == 2 || adapter.getItemViewType(position) == 3)
            return;
        Intent intent = new Intent(getContext(), ClassDetailActivity.class);
        intent.putExtra("class_info", classList.get(position));
        startActivity(intent);
    }
}
