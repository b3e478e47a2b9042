/*
 * Shows a paged list of leave and reschedule applications with pull-to-refresh and load-more, and
 * lets the user open or cancel each one. Requests go through LeaveApplyPresenter in pages of 20,
 * keyed by a creation-time cursor. The presenter's start flag picks showNextPage, which appends,
 * or showFirstPage, which replaces. Load-more takes its cursor from the last loaded item's leave
 * or reschedule creation time. When a cancel succeeds, a RefreshShiftCourseEvent is posted and the
 * list reloads from the current time.
 */
package cn.torverex.newchannel.features.service.shift.apply;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.adapter.LeaveApplyRecyclerAdapter;
import cn.torverex.newchannel.base.BaseFragment;
import cn.torverex.newchannel.base.BasePresenter;
import cn.torverex.newchannel.base.BaseRecyclerAdapter;
import cn.torverex.newchannel.bean.ApplyListBean;
import cn.torverex.newchannel.bean.event.RefreshShiftCourseEvent;
import cn.torverex.newchannel.features.service.shift.LeaveApplyDetailActivity;
import cn.torverex.newchannel.features.service.shift.ShiftApplyDetailActivity;
import cn.torverex.newchannel.utils.DateUtils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the adapter's click and action listener and as the presenter's view; the presenter
 * casts its view to LeaveApplyFragment, so it only works with this class or a subclass.
 */
public class LeaveApplyFragment extends BaseFragment implements LeaveApplyRecyclerAdapter.OnApplyActionListener, BaseRecyclerAdapter.OnItemClickListener, LeaveApplyView {

    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private LeaveApplyRecyclerAdapter adapter;

    @Override
    protected BasePresenter createPresenter() {
        // Delegates to the protected newPresenter so a subclass can supply its own presenter;
        // every request casts presenter to LeaveApplyPresenter, so the replacement must still be
        // of that type.
        return newPresenter();
    }

    public static LeaveApplyFragment newInstance() {
        return new LeaveApplyFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_leave_apply;
    }

    @Override
    protected void initViews() {
        recyclerView = (RecyclerView) findView(R.id.rv_reschedule);
        refreshLayout = (SmartRefreshLayout) findView(R.id.refresh_layout);
        // The footer and listeners must be set before initRefreshListener runs, which relies on
        // refreshLayout and adapter already being assigned.
        refreshLayout.setRefreshFooter(new ClassicsFooter(getContext()));
        adapter = new LeaveApplyRecyclerAdapter(getContext());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        adapter.setOnItemClickListener(this);
        adapter.setOnApplyActionListener(this);
        adapter.setRefreshLayout(refreshLayout);
        recyclerView.setAdapter(adapter);

        initRefreshListener();
    }

    private void initRefreshListener() {
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // With no items there is no cursor to page from, so the pending load-more is ended
                // at once instead of leaving the footer spinning.
                if (adapter.getDataCount() == 0) {
                    refreshLayout.finishLoadMore();
                    return;
                }
                // the next page starts at the creation time of the last loaded item
                ApplyListBean lastBean = adapter.getItem(adapter.getDataCount() - 1);
                ApplyListBean.Leave leave = lastBean.getLeave();
                ApplyListBean.RescheduleBean reschedule = lastBean.getReschedule();
                // Leave is checked first, so an item carrying both uses the leave's creation time
                // as the cursor.
                if (leave != null) {
                    loadApplyList(leave.getCreateTime(), true);
                } else if (reschedule != null) {
                    loadApplyList(reschedule.getCreateTime(), true);
                }
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Refresh starts from the current time with start=false, so the presenter replaces
                // the whole list with the result.
                loadApplyList(DateUtils.getCurrentIsoTime(), false);
            }
        });
    }

    @Override
    public void initData() {
        // The first load uses DateUtils.getNextSecondIsoTime rather than the getCurrentIsoTime
        // used by refresh; start=false makes the result replace the adapter data.
        loadApplyList(DateUtils.getNextSecondIsoTime(), false);
    }

    protected LeaveApplyPresenter newPresenter() {
        return new LeaveApplyPresenter();
    }

    /**
     * Page size is fixed at 20; start=true appends the result, false replaces the list, e.g. a
     * refresh calls loadList(now, 20, false) and ends in showFirstPage.
     */
    public void loadApplyList(String createTime, boolean start) {
        ((LeaveApplyPresenter) presenter).loadList(createTime, 20, start);
    }

    @Override
    public void onItemClick(View v, int position) {
        // rows of view type 2 do not open a detail page
        if (2 == adapter.getItemViewType(position)) {
            return;
        }
        // Reschedule is checked before leave, so an item with both opens ShiftApplyDetailActivity;
        // an item with neither opens nothing. The id travels under the "id" extra.
        ApplyListBean bean = adapter.getItem(position);
        if (bean.getReschedule() != null) {
            Intent intent = new Intent(getContext(), ShiftApplyDetailActivity.class);
            intent.putExtra("id", bean.getReschedule().getId());
            getContext().startActivity(intent);
        } else if (bean.getLeave() != null) {
            Intent intent = new Intent(getContext(), LeaveApplyDetailActivity.class);
            intent.putExtra("id", bean.getLeave().getId());
            getContext().startActivity(intent);
        }
    }

    /**
     * Leave applications are cancelled through the presenter's deleteApply.
     */
    @Override
    public void cancelLeave(String applyId) {
        ((LeaveApplyPresenter) presenter).deleteApply(applyId);
    }

    /**
     * Reschedule applications are cancelled through the presenter's cancelApply.
     */
    @Override
    public void cancelReschedule(String rescheduleId) {
        ((LeaveApplyPresenter) presenter).cancelApply(rescheduleId);
    }

    public void showFirstPage(List<ApplyListBean> applyList) {
        // Replaces the list, then ends the refresh spinner only if one is running, since the
        // initial load is not started by the refresh layout.
        adapter.setData(applyList);
        finishRefresh();
    }

    public void showNextPage(List<ApplyListBean> applyList) {
        // Appends the page; an empty page switches the footer to its no-more-data state.
        adapter.addData(applyList);
        finishLoadMore(applyList);
    }

    public void onActionSuccess() {
        // A subscriber to this event, such as LeaveCourseFragment.onEvent, reloads its lessons;
        // this list then reloads from the current time.
        EventBus.getDefault().post(new RefreshShiftCourseEvent());
        loadApplyList(DateUtils.getCurrentIsoTime(), false);
    }

    /**
     * The presenter has already shown the error toast before calling this, so nothing more happens
     * here.
     */
    public void onActionFailed() {

    }

    private void finishRefresh() {
        // Only acts while a refresh is running, so calls after a load the user did not trigger are
        // harmless.
        if (refreshLayout != null && refreshLayout.getState() == RefreshState.Refreshing) {
            refreshLayout.finishRefresh();
        }
    }

    private void finishLoadMore(List<ApplyListBean> courseList) {
        if (refreshLayout != null) {
            // Only acts while a load-more is running; an empty page ends it as no more data.
            if (refreshLayout.getState() == RefreshState.Loading) {
                if (courseList.size() > 0) {
                    refreshLayout.finishLoadMore();
                } else {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
            }
        }
    }

    public void showLoadFailure() {
        finishRefresh();
        // The empty list makes a running load-more end in the no-more-data state after a failure.
        finishLoadMore(new ArrayList<ApplyListBean>());
    }

}
