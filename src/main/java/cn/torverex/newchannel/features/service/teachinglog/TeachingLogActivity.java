/*
 * Shows a teaching log list grouped under date headers, with pull-to-refresh and load-more. The
 * presenter is asked for logs with an update-time cursor. An empty cursor reloads from the start,
 * and the result replaces logs through showLogs. Load-more passes the last log's update time, and
 * the result is added through appendLogs. Either way buildItems rebuilds the whole adapter list
 * from logs, then finishRefreshing or finishLoading closes whichever refresh state is active, and
 * tapping a row opens a detail screen chosen by the item's type.
 */
package cn.torverex.newchannel.features.service.teachinglog;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.adapter.TeachingLogRecyclerAdapter;
import cn.torverex.newchannel.base.BaseMvpActivity;
import cn.torverex.newchannel.base.BaseRecyclerAdapter;
import cn.torverex.newchannel.bean.TeachingLogBean;
import cn.torverex.newchannel.features.service.teachinglog.feedbackdetail.TeachingFeedbackDetailActivity;
import cn.torverex.newchannel.features.service.teachinglog.logdetail.TeachingLogDetailActivity;
import cn.torverex.newchannel.features.service.teachinglog.meeting.MeetingDetailActivity;
import cn.torverex.newchannel.utils.DateUtils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class TeachingLogActivity extends BaseMvpActivity<TeachingLogPresenter> implements BaseRecyclerAdapter.OnItemClickListener, TeachingLogView, OnRefreshLoadMoreListener {

    private RecyclerView recyclerView;
    private TeachingLogRecyclerAdapter adapter;
    /**
     * Adapter rows: logs interleaved with header beans, rebuilt from scratch on every change to
     * logs.
     */
    private List<TeachingLogBean> items;
    /**
     * Raw logs in server order; the last entry's update time is the cursor for the next load-more,
     * and this stays null until the first showLogs.
     */
    private List<TeachingLogBean> logs;
    private SmartRefreshLayout refreshLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_service_teaching_log;
    }

    @Override
    protected TeachingLogPresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected void initData() {
        setTitleText(R.string.service_teacher_feedback);
        recyclerView = findViewById(R.id.rv_teaching_log);
        refreshLayout = findViewById(R.id.refresh_layout);
        refreshLayout = findViewById(R.id.refresh_layout);
        refreshLayout.setRefreshFooter(new ClassicsFooter(getContext()));
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new TeachingLogRecyclerAdapter(getContext());
        adapter.setOnItemClickListener(this);
        adapter.setRefreshLayout(refreshLayout);
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshLoadMoreListener(this);
        // The indicator stays until the presenter's onFinished calls hideLoading.
        showLoading();
        MobclickAgent.onEvent(getContext(), "techingfeedback");
    }

    @Override
    protected void initViews() {
        // An empty cursor makes the presenter treat the result as a fresh list and call showLogs.
        loadLogs("");
    }

    private void loadLogs(String updateTime) {
        presenter.loadLogs(updateTime);
    }

    /**
     * Rebuilds the adapter list, inserting a header item before each new date.
     */
    private void buildItems() {
        items = new ArrayList<>();
        for (int i = 0; i < logs.size(); i++) {
            // The first log always gets a header because there is no previous log to compare with.
            if (i == 0) {
                items.add(createHeader(logs.get(0).getUpdateTime()));
                items.add(logs.get(i));
            } else {
                TeachingLogBean newLog = logs.get(i);
                TeachingLogBean lastLog = logs.get(i - 1);
                // Logs are compared by formatted date, not raw time, so logs on the same day share
                // one header; for example times on days A, A, B give header A, log, log, header B,
                // log.
                if (!DateUtils.formatIsoDate(newLog.getUpdateTime()).equals(DateUtils.formatIsoDate(lastLog.getUpdateTime()))) {
                    items.add(createHeader(newLog.getUpdateTime()));
                }
                items.add(newLog);
            }
        }
        // The full list is handed over each time, so appending one page still re-sends every row.
        adapter.setData(items);
    }

    /**
     * Header rows are plain beans marked as title, carrying only the update time of the first log
     * of their day.
     */
    private TeachingLogBean createHeader(String updateTime) {
        TeachingLogBean header = new TeachingLogBean();
        header.setUpdateTime(updateTime);
        header.setTitle(true);
        return header;
    }

    protected TeachingLogPresenter newPresenter() {
        return new TeachingLogPresenter();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // With nothing loaded there is no cursor to page from, so the footer is switched to
        // no-more-data instead of calling the presenter.
        if (logs == null || logs.size() == 0) {
            refreshLayout.finishLoadMoreWithNoMoreData();
            return;
        }
        // The cursor is non-empty here, so the presenter routes the result to appendLogs.
        loadLogs(logs.get(logs.size() - 1).getUpdateTime());
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        loadLogs("");
    }

    public void showLogs(List<TeachingLogBean> bean) {
        if (recyclerView.getVisibility() == View.GONE) {
            recyclerView.setVisibility(View.VISIBLE);
        }
        // Replaces rather than merges, so a pull-to-refresh discards pages loaded before.
        logs = bean;
        buildItems();
        finishRefreshing();
    }

    public void appendLogs(List<TeachingLogBean> bean) {
        // Expects logs to already hold the list set by showLogs; the new batch goes after it.
        logs.addAll(bean);
        buildItems();
        finishLoading(bean);
    }

    public void showError() {
        if (recyclerView.getVisibility() == View.GONE) {
            recyclerView.setVisibility(View.VISIBLE);
        }
        finishRefreshing();
        // An empty list makes a pending load-more end in the no-more-data state.
        finishLoading(new ArrayList<>());
    }

    public void finishRefreshing() {
        // The state check makes this a no-op when no refresh is in progress, as after a failed
        // load-more.
        if (refreshLayout != null && refreshLayout.getState() == RefreshState.Refreshing) {
            refreshLayout.finishRefresh();
        }
    }

    public void finishLoading(List<TeachingLogBean> bean) {
        if (refreshLayout != null && refreshLayout.getState() == RefreshState.Loading) {
            // An empty page means the cursor has reached the end, so further load-more is
            // disabled; a non-empty page keeps it enabled.
            if (bean.size() == 0) {
                refreshLayout.finishLoadMoreWithNoMoreData();
            } else {
                refreshLayout.finishLoadMore();
            }
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // Rows of view type 2 or 3 are not opened; only other rows reach getItem and the type
        // switch.
        if (2 == adapter.getItemViewType(position)) {
            return;
        }
        if (adapter.getItemViewType(position) == 3) {
            return;
        }
        MobclickAgent.onEvent(getContext(), "techingDetail");
        TeachingLogBean item = adapter.getItem(position);
        Intent intent = null;
        Class cls;
        // Any type other than the three listed leaves intent null, so the tap only sends the
        // analytics event.
        switch (item.getType()) {
            case "LOG":
                cls = TeachingLogDetailActivity.class;
                intent = new Intent(getContext(), cls);
                break;
            case "FEEDBACK":
                cls = TeachingFeedbackDetailActivity.class;
                intent = new Intent(getContext(), cls);
                break;
            case "MEETING":
                cls = MeetingDetailActivity.class;
                intent = new Intent(getContext(), cls);
                break;
        }
        if (intent != null) {
            // Each detail screen receives the item id under the "id" extra.
            intent.putExtra("id", item.getId());
            startActivity(intent);
        }
    }

}
