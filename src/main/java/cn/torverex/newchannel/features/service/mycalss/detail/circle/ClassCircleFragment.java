/*
 * Shows one class's circle posts in a RecyclerView with pull-to-refresh and pull-up load-more.
 * Paging uses a time cursor: an empty string asks ClassCirclePresenter.fetchCircles for the first
 * page, and later pages pass the createTime of the last item shown. The presenter reports back
 * through showCircles to replace the list, appendCircles to add a page, and showLoadError to stop
 * the indicators. The class comes from the "class_info" argument, and no request is sent until
 * initData has read it.
 */
package cn.torverex.newchannel.features.service.mycalss.detail.circle;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.adapter.ClassCircleRecyclerAdapter;
import cn.torverex.newchannel.base.BaseFragment;
import cn.torverex.newchannel.base.BasePresenter;
import cn.torverex.newchannel.bean.ClassCircleBean;
import cn.torverex.newchannel.bean.MyClassBean;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;

import java.util.List;

public class ClassCircleFragment extends BaseFragment
        implements ClassCircleView, OnRefreshLoadMoreListener {

    private RecyclerView recyclerView;

    private SmartRefreshLayout refreshLayout;
    private ClassCircleRecyclerAdapter adapter;

    /**
     * Class whose circles are listed. It stays null until initData reads it from the arguments,
     * and while it is null loadCircles returns without sending a request.
     */
    private MyClassBean classInfo;


    @Override
    protected BasePresenter createPresenter() {
        // Delegates to newPresenter, so the presenter is a ClassCirclePresenter. loadCircles
        // depends on this, because it casts the presenter to that type.
        return newPresenter();
    }

    public static ClassCircleFragment newInstance() {
        return new ClassCircleFragment();
    }

    protected ClassCirclePresenter newPresenter() {
        return new ClassCirclePresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_class_circle;
    }

    @Override
    protected void initViews() {
        recyclerView = (RecyclerView) findView(R.id.rv_class_circle);
        refreshLayout = (SmartRefreshLayout) findView(R.id.refresh_layout);
        refreshLayout.setHeaderHeight(60.0F);
        // The footer shows progress for pull-up load-more, which goes to onLoadMore. The header
        // height sets how far the list is pulled down for a refresh.
        refreshLayout.setRefreshFooter(new ClassicsFooter(getHostActivity()));

        recyclerView.setLayoutManager(new LinearLayoutManager(getHostActivity()));
        adapter = new ClassCircleRecyclerAdapter(getHostActivity(), getActivity());
        adapter.setRefreshLayout(refreshLayout);
        recyclerView.setAdapter(adapter);

        // This fragment handles both gestures: onRefresh reloads the first page and onLoadMore
        // asks for the page after the last item.
        refreshLayout.setOnRefreshLoadMoreListener(this);
    }

    @Override
    public void initData() {
        Bundle argsBundle = getArguments();
        // With no arguments, classInfo stays null and every later loadCircles call does nothing.
        if (argsBundle == null) {
            return;
        }
        classInfo = (MyClassBean) argsBundle.getSerializable("class_info");
        loadCircles("");
    }

    /**
     * lastCreateTime is the paging cursor. An empty string means the first page, which the
     * presenter merges with the class announcement; any other value asks for posts after that
     * time.
     */
    public void loadCircles(String lastCreateTime) {
        if (classInfo == null) {
            return;
        }
        refreshLayout.b();
        ((ClassCirclePresenter) presenter).fetchCircles(classInfo.getIds(), lastCreateTime);
    }

    public void stopRefreshing() {
        if (refreshLayout == null) {
            return;
        }
        // Ends the pull-down indicator only while a refresh is running, so loads started from
        // initData or setUserVisibleHint leave the layout state as it is.
        if (refreshLayout.getState() == RefreshState.Refreshing) {
            refreshLayout.finishRefresh();
        }
    }

    public void finishLoadMore(boolean success) {
        if (refreshLayout == null) {
            return;
        }
        // Acts only while a load-more is running. The success flag does not change which call is
        // made here.
        if (refreshLayout.getState() == RefreshState.Loading) {
            if (success) {
                refreshLayout.finishLoadMore();
            } else {
                refreshLayout.finishLoadMore();
            }
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        loadCircles("");
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // The next page is keyed by the last item. If 20 posts are shown and the 20th has
        // createTime T, the request is loadCircles(T).
        List<ClassCircleBean> circleData = adapter.getData();
        if (circleData != null && circleData.size() > 0) {
            ClassCircleBean lastCircle = circleData.get(circleData.size() - 1);
            if (lastCircle != null) {
                loadCircles(lastCircle.getCreateTime());
            }
        } else {
            // An empty list gives no cursor to page from, so the load-more indicator is ended
            // without a request.
            finishLoadMore(false);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the fragment becomes visible it reloads from the first page. If this runs
        // before initData, classInfo is null and the call returns early.
        if (isVisibleToUser) {
            loadCircles("");
        }
    }

    public void showCircles(List<ClassCircleBean> data) {
        if (recyclerView.getVisibility() == View.GONE) {
            recyclerView.setVisibility(View.VISIBLE);
        }
        // First-page results replace everything shown, including any pages appended earlier.
        adapter.clearData();
        adapter.setData(data);
        stopRefreshing();
    }

    public void appendCircles(List<ClassCircleBean> data) {
        // An empty page puts the layout into its no-more-data state, which stops further load-more
        // for the list.
        if (data.size() == 0) {
            refreshLayout.finishLoadMoreWithNoMoreData();
            return;
        }
        adapter.addData(data);
        finishLoadMore(true);
    }

    /**
     * Called for failures on either path. Each helper checks its own refresh state, so only the
     * indicator that is running gets finished.
     */
    public void showLoadError() {
        stopRefreshing();
        finishLoadMore(false);
    }
}
