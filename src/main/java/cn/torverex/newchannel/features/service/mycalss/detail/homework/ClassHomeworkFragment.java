/*
 * Shows a paged homework list for one class and opens the matching task screen when a row is
 * clicked. initData reads the class id from the fragment arguments and asks ClassHomeworkPresenter
 * for the first page. The presenter answers through showHomework, appendHomework or showLoadError,
 * and each of these ends whichever refresh or load-more animation is running. pageIndex links the
 * refresh listener, the two load methods and those callbacks. finishRefresh and finishLoadMore act
 * only when the layout is in the matching state, so a callback can call both.
 */
package cn.torverex.newchannel.features.service.mycalss.detail.homework;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.adapter.HomeworkRecyclerAdapter;
import cn.torverex.newchannel.base.BaseFragment;
import cn.torverex.newchannel.base.BasePresenter;
import cn.torverex.newchannel.base.BaseRecyclerAdapter;
import cn.torverex.newchannel.bean.HomeworkBean;
import cn.torverex.newchannel.bean.MyClassBean;
import cn.torverex.newchannel.features.service.task.TaskDeliverActivity;
import cn.torverex.newchannel.features.service.task.TaskDetailActivity;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;

import java.util.List;

/**
 * Paged homework list for one class. The first page mixes completed and pending tasks under
 * section headers. Later pages append completed tasks only.
 */
public class ClassHomeworkFragment extends BaseFragment implements BaseRecyclerAdapter.OnItemClickListener, ClassHomeworkView {

    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private HomeworkRecyclerAdapter adapter;
    /**
     * Rows last handed to the adapter, section headers included. onItemClick indexes it by adapter
     * position, and appendHomework grows it in place.
     */
    private List<HomeworkBean> homeworkList;
    /**
     * Stays null until initData finds class_info, and both load methods send nothing while it is
     * empty.
     */
    private String classId;
    /**
     * 1-based page of the completed list. It is raised before each load-more request and stepped
     * back when that page comes back empty or fails.
     */
    private int pageIndex = 1;

    /**
     * Sets no arguments, so the caller must supply a class_info bundle or initData loads nothing.
     */
    public static ClassHomeworkFragment newInstance() {
        return new ClassHomeworkFragment();
    }

    @Override
    protected BasePresenter createPresenter() {
        return createHomeworkPresenter();
    }

    protected ClassHomeworkPresenter createHomeworkPresenter() {
        return new ClassHomeworkPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_homework;
    }

    @Override
    protected void initViews() {
        recyclerView = (RecyclerView) findView(R.id.rv_homework);
        refreshLayout = (SmartRefreshLayout) findView(R.id.refresh_layout);

        // The classic footer shows load-more progress at the end of the list.
        refreshLayout.setRefreshFooter(new ClassicsFooter(getContext()));

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        adapter = new HomeworkRecyclerAdapter(getContext());
        adapter.setRefreshLayout(refreshLayout);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);

        setupRefreshListener();
    }

    private void setupRefreshListener() {
        // Load-more raises pageIndex before requesting so the request asks for the next page.
        // Refresh resets it so the whole first page, pending tasks included, is fetched again.
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                pageIndex++;
                loadNextPage();
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                pageIndex = 1;
                loadFirstPage();
            }
        });
    }

    @Override
    public void initData() {
        Bundle data = getArguments();
        if (data == null) return;

        MyClassBean myClassBean = (MyClassBean) data.getSerializable("class_info");
        if (myClassBean != null) {
            // Prefers curriculumIds and falls back to ids only when curriculumIds is null or
            // empty.
            if (!TextUtils.isEmpty(myClassBean.getCurriculumIds())) {
                classId = myClassBean.getCurriculumIds();
            } else {
                classId = myClassBean.getIds();
            }
        }

        // Called even when class_info is missing; loadFirstPage then does nothing because classId
        // is empty.
        loadFirstPage();
    }

    /**
     * Uses the current pageIndex, which is 1 on first display and after onRefresh. The page size
     * of 20 applies to the completed list.
     */
    public void loadFirstPage() {
        if (!TextUtils.isEmpty(classId)) {
            ((ClassHomeworkPresenter) presenter).loadHomework(classId, pageIndex, 20);
        }
    }

    private void loadNextPage() {
        if (!TextUtils.isEmpty(classId)) {
            ((ClassHomeworkPresenter) presenter).loadMoreHomework(classId, pageIndex, 20);
        }
    }

    /**
     * Replaces the whole list, reveals the RecyclerView if it was gone and ends any running
     * pull-to-refresh.
     */
    public void showHomework(List<HomeworkBean> list) {
        if (recyclerView.getVisibility() == View.GONE) {
            recyclerView.setVisibility(View.VISIBLE);
        }

        homeworkList = list;
        adapter.setData(list);
        finishRefresh();
    }

    public void showLoadError() {
        // Only a running load-more raised pageIndex, so only then is it lowered; a failed refresh
        // leaves it at 1. Either animation is then stopped.
        if (refreshLayout != null && refreshLayout.getState() == RefreshState.Loading) {
            pageIndex--;
        }
        finishLoadMore();
        finishRefresh();
    }

    public void appendHomework(List<HomeworkBean> list) {
        // A section header goes between the still open tasks and the appended page
        if (homeworkList.size() > 0 && list.size() > 0) {
            // An open task as the last row means no completed section exists yet, so the appended
            // page needs its own header. Example: last row OVERDUE and a page of 3 tasks adds
            // header "1" plus 3 rows, 4 rows in all.
            HomeworkBean lastBean = homeworkList.get(homeworkList.size() - 1);
            if ("ASSIGNED".equalsIgnoreCase(lastBean.getState())
                    || "REWRITE".equalsIgnoreCase(lastBean.getState())
                    || "OVERDUE".equalsIgnoreCase(lastBean.getState())) {
                HomeworkBean headerBean = new HomeworkBean();
                // Reuses title type "1", the header the presenter places above the completed
                // section.
                headerBean.setTitleType("1");
                homeworkList.add(headerBean);
            }
        }

        homeworkList.addAll(list);
        // The whole list goes back to the adapter, so the header and the new rows appear together.
        adapter.setData(homeworkList);

        if (list.size() > 0) {
            finishLoadMore();
        } else {
            // An empty page means no more data. pageIndex steps back to the last page that was
            // loaded, and the footer switches to its no-more-data state.
            if (refreshLayout != null) {
                pageIndex--;
                refreshLayout.finishLoadMoreWithNoMoreData();
            }
        }
    }

    public void finishRefresh() {
        // Both kinds of load report through this method, so it acts only while a refresh is
        // running.
        if (refreshLayout != null && refreshLayout.getState() == RefreshState.Refreshing) {
            refreshLayout.finishRefresh();
        }
    }

    public void finishLoadMore() {
        if (refreshLayout != null && refreshLayout.getState() == RefreshState.Loading) {
            refreshLayout.finishLoadMore();
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // View types 2 and 3 are section headers
        if (adapter.getItemViewType(position) == 2
                || adapter.getItemViewType(position) == 3) {
            return;
        }

        HomeworkBean homeworkBean = homeworkList.get(position);
        // Any state other than the five listed keeps -1, and the second switch then opens nothing.
        int state = -1;
        switch (homeworkBean.getState()) {
            case "ASSIGNED":
                state = 0;
                break;
            case "OVERDUE":
                state = 1;
                break;
            case "REWRITE":
                state = 2;
                break;
            case "COMPLETED":
                state = 3;
                break;
            case "CORRECTED":
                state = 4;
                break;
        }

        // Open tasks (ASSIGNED, OVERDUE, REWRITE) go to TaskDeliverActivity. COMPLETED opens
        // TaskDetailActivity with completed false and the need_correct flag, and CORRECTED opens
        // it with completed true. Example: REWRITE maps to 2 and starts TaskDeliverActivity.
        switch (state) {
            case 0:
            case 1:
            case 2:
                Intent assignIntent = new Intent(getContext(), TaskDeliverActivity.class);
                assignIntent.putExtra("id", homeworkBean.getId());
                assignIntent.putExtra("homework_type", "class");
                startActivity(assignIntent);
                break;
            case 3:
                Intent unReviewIntent = new Intent(getContext(), TaskDetailActivity.class);
                unReviewIntent.putExtra("completed", false);
                unReviewIntent.putExtra("need_correct", homeworkBean.isNeedCorrect());
                unReviewIntent.putExtra("id", homeworkBean.getId());
                unReviewIntent.putExtra("homework_type", "class");
                startActivity(unReviewIntent);
                break;
            case 4:
                Intent reviewIntent = new Intent(getContext(), TaskDetailActivity.class);
                reviewIntent.putExtra("completed", true);
                reviewIntent.putExtra("id", homeworkBean.getId());
                reviewIntent.putExtra("homework_type", "class");
                startActivity(reviewIntent);
                break;
        }
    }
}
