/*
 * Shows homework in an expandable list of up to two groups with pull-to-refresh and load-more. The
 * first display, a refresh and a restart load page 1 through TaskListPresenter.loadTasks, whose
 * grouped result comes back through showTasks; load-more asks loadMoreTasks for the next page of
 * the paged group, which comes back through appendTasks. Failures from either path land in
 * showError, which also undoes the page step of a failed load-more. Tapping a homework opens
 * TaskDeliverActivity or TaskDetailActivity depending on its state.
 */
package cn.torverex.newchannel.features.service.task;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ExpandableListView;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.adapter.HomeworkExpandableAdapter;
import cn.torverex.newchannel.base.BaseMvpActivity;
import cn.torverex.newchannel.base.BasePresenter;
import cn.torverex.newchannel.bean.HomeworkBean;
import cn.torverex.newchannel.features.home.HomeActivity;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class TaskListActivity extends BaseMvpActivity implements TaskListView {

    /**
     * Size of each page of the paged group; TaskListPresenter.loadTasks compares the page it gets
     * with a literal 20 to decide there are no more pages, so the two have to stay equal.
     */
    private static final int PAGE_SIZE = 20;

    private ExpandableListView expandableList;
    private View emptyView;
    /**
     * Holds the groups the adapter shows; it is cleared and refilled in place rather than
     * replaced, because this same list object was handed to the adapter.
     */
    private List<List<HomeworkBean>> taskGroups;
    private HomeworkExpandableAdapter adapter;

    private SmartRefreshLayout refreshLayout;
    /**
     * This is 1-based. Every full reload resets it to 1, and it steps back by one when a load-more
     * page comes back empty or fails.
     */
    private int pageIndex = 1;

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected void initData() {
        setTitleText(R.string.task);

        expandableList = findViewById(R.id.elv_list);
        refreshLayout = findViewById(R.id.refresh_layout);
        emptyView = findViewById(R.id.include_empty_data);
        refreshLayout.setRefreshFooter(new ClassicsFooter(getContext()));

        taskGroups = new ArrayList<>();
        adapter = new HomeworkExpandableAdapter(this, taskGroups);
        expandableList.setAdapter(adapter);


        initListeners2();
        showLoading();
        MobclickAgent.onEvent(getContext(), "schoolAssignment");
    }

    @Override
    protected void onRestart() {
        // Coming back to this screen reloads from page 1, dropping any pages added earlier by
        // load-more.
        pageIndex = 1;
        ((TaskListPresenter) presenter).loadTasks(pageIndex, PAGE_SIZE);
        super.onRestart();
    }

    @Override
    protected void onLeftClick(View view) {
        // Like the back key in onKeyDown, this navigates to HomeActivity rather than finishing
        // this screen.
        navigateTo(HomeActivity.class);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            navigateTo(HomeActivity.class);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void setEmptyVisible(boolean b) {
        if (b) {
            emptyView.setVisibility(View.VISIBLE);
            expandableList.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            expandableList.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Expands every group by index; it has to run again after each data change because the group
     * click listener keeps users from expanding groups themselves.
     */
    private void expandAllGroups() {
        for (int i = 0; i < taskGroups.size(); i++) {
            expandableList.expandGroup(i);
        }
    }

    private void initListeners2() {

        expandableList.setGroupIndicator(null);
        expandAllGroups();
        // Groups stay expanded; clicking a group header does nothing
        expandableList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long groupId) {
                return true;
            }
        });

        expandableList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

                HomeworkBean bean = taskGroups.get(groupPosition).get(childPosition);
                String status = bean.getState();
                // The state string is mapped to a code from 0 to 4; any other state leaves -1, so
                // no screen opens yet the click is still consumed.
                int type = -1;
                switch (status) {
                    case "ASSIGNED":
                        type = 0;
                        break;
                    case "OVERDUE":
                        type = 1;
                        break;
                    case "REWRITE":
                        type = 2;
                        break;
                    case "COMPLETED":
                        type = 3;
                        break;
                    case "CORRECTED":
                        type = 4;
                        break;
                }
                // ASSIGNED, OVERDUE and REWRITE work opens the delivery screen; COMPLETED opens
                // the detail screen with completed false plus the need_correct flag; CORRECTED
                // opens it with completed true and no need_correct extra.
                if (type == 0 || type == 1 || type == 2) {
                    Intent intent = new Intent(TaskListActivity.this, TaskDeliverActivity.class);
                    intent.putExtra("id", bean.getId());
                    intent.putExtra("homework_type", "list");
                    startActivity(intent);
                } else if (type == 3) {
                    Intent intent = new Intent(TaskListActivity.this, TaskDetailActivity.class);
                    intent.putExtra("completed", false);
                    intent.putExtra("need_correct", bean.isNeedCorrect());
                    intent.putExtra("id", bean.getId());
                    intent.putExtra("homework_type", "list");
                    startActivity(intent);
                } else if (type == 4) {
                    Intent intent = new Intent(TaskListActivity.this, TaskDetailActivity.class);
                    intent.putExtra("completed", true);
                    intent.putExtra("id", bean.getId());
                    intent.putExtra("homework_type", "list");
                    startActivity(intent);
                }
                return true;
            }
        });

        refreshLayout.setOnRefreshLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page advances before the request. appendTasks steps it back if nothing comes
                // back, and showError if the request fails, so the next try asks for the same page.
                pageIndex++;
                ((TaskListPresenter) presenter).loadMoreTasks(pageIndex, PAGE_SIZE);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Pull-to-refresh starts over at page 1 and replaces both groups through
                // showTasks.
                pageIndex = 1;
                ((TaskListPresenter) presenter).loadTasks(pageIndex, PAGE_SIZE);
            }
        });
    }

    @Override
    protected void initViews() {
        ((TaskListPresenter) presenter).loadTasks(pageIndex, PAGE_SIZE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_service_task_list;
    }

    protected TaskListPresenter newPresenter() {
        return new TaskListPresenter();
    }

    public void showTasks(List<List<HomeworkBean>> list) {
        hideLoading();
        updateList(list);
    }

    public void stopRefreshing() {
        // The presenter calls this from inside its zip function, which runs on an io scheduler
        // thread, so the layout changes are posted to the UI thread; setNoMoreData stops further
        // load-more because the first page already came back short.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setNoMoreData(true);
                refreshLayout.e();
            }
        });

    }

    private void updateList(List<List<HomeworkBean>> list) {
        setEmptyVisible(list.size() == 0);
        taskGroups.clear();
        taskGroups.addAll(list);
        adapter.notifyDataSetChanged();
        stopRefresh();
        expandAllGroups();
    }

    public void showError(String msg) {
        // The empty view appears only when nothing is already shown, so a failed refresh keeps the
        // old groups on screen.
        setEmptyVisible(taskGroups.size() == 0);
        showToast(msg);
        stopRefresh();
        // A Loading state means a load-more failed; stepping pageIndex back lets the next attempt
        // ask for the same page, and the check must come before stopLoadMore ends that state.
        if (refreshLayout != null && refreshLayout.getState() == RefreshState.Loading) {
            pageIndex--;
        }
        stopLoadMore();
        hideLoading();
    }

    public void appendTasks(List<HomeworkBean> list) {
        // With two groups the new page belongs to the second, the paged one.
        if (taskGroups.size() > 1) {

            taskGroups.get(1).addAll(list);
            adapter.notifyDataSetChanged();
        } else if (taskGroups.size() > 0){
            // With one group, the page is appended only when that group's first item is COMPLETED
            // or CORRECTED, marking it as the paged group; otherwise the page is not added.
            List<HomeworkBean> unfinished = taskGroups.get(0);

            if (unfinished.size() > 0) {
                String state = unfinished.get(0).getState();

                if( "COMPLETED".equals(state) || "CORRECTED".equals(state)){
                    unfinished.addAll(list);
                    adapter.notifyDataSetChanged();
                }
            }
        } else {
            taskGroups.add(list);
            setEmptyVisible(list.size() == 0);
            adapter.notifyDataSetChanged();
            expandAllGroups();
        }
        if(list.size() > 0){
            stopLoadMore();
        } else {
            if(refreshLayout != null){
                pageIndex--;
                refreshLayout.finishLoadMoreWithNoMoreData();
            }
        }

    }

    /**
     * Finishes only a running refresh, so calling it at other times does nothing; stopLoadMore
     * does the same for load-more.
     */
    public void stopRefresh() {
        if (refreshLayout != null && refreshLayout.getState() == RefreshState.Refreshing) {
            refreshLayout.finishRefresh();
        }
    }

    public void stopLoadMore() {
        if (refreshLayout != null && refreshLayout.getState() == RefreshState.Loading) {
            refreshLayout.finishLoadMore();
        }
    }
}
