/*
 * Shows the teaching logs of a curriculum, or of the class when it has no curriculum ids, in a
 * paged list with a date header before each day's logs. loadLogs requests page pageIndex, and the
 * presenter calls showLogs for page 1 or appendLogs for later pages. Both keep the raw entries in
 * logs and rebuild groupedLogs, which the adapter displays. Header rows are extra TeachingLogBean
 * items marked as titles. showError rolls back a failed load-more page so the next pull asks for
 * it again.
 */
package cn.torverex.newchannel.features.service.mycalss.detail.teachinglog;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.adapter.TeachingLogRecyclerAdapter;
import cn.torverex.newchannel.base.BaseFragment;
import cn.torverex.newchannel.base.BaseRecyclerAdapter;
import cn.torverex.newchannel.bean.MyClassBean;
import cn.torverex.newchannel.bean.TeachingLogBean;
import cn.torverex.newchannel.features.service.teachinglog.logdetail.TeachingLogDetailActivity;
import cn.torverex.newchannel.utils.DateUtils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 班级教学日志
 */
public class ClassTeachingLogFragment extends BaseFragment<ClassTeachingLogPresenter> implements BaseRecyclerAdapter.OnItemClickListener, ClassTeachingLogView, OnRefreshLoadMoreListener {
    private RecyclerView recyclerView;
    /**
     * Its state (Refreshing or Loading) decides which finisher acts and whether showError rolls
     * back the page.
     */
    private SmartRefreshLayout refreshLayout;
    private TeachingLogRecyclerAdapter adapter;
    /**
     * Curriculum ids when present, otherwise the class ids; it stays null when the bean is
     * missing.
     */
    private String curriculumId;
    /**
     * pageIndex is the 1-based page of the last request. Refresh resets it, load-more increases
     * it before requesting, and a failed load-more steps it back.
     */
    private int pageIndex = 1;
    /**
     * What the adapter shows, headers included, so adapter positions index into this list rather
     * than into logs.
     */
    private List<TeachingLogBean> groupedLogs;
    /**
     * Raw log entries in server order, without headers. It is the list object passed to showLogs,
     * and appendLogs adds to it in place.
     */
    private List<TeachingLogBean> logs;

    /**
     * Creates the fragment with no arguments; without a bundle, initData returns before any load.
     */
    public static ClassTeachingLogFragment newInstance() {
        ClassTeachingLogFragment fragment = new ClassTeachingLogFragment();
        return fragment;
    }

    @Override
    protected void initViews() {
        recyclerView = findView(R.id.rv_teaching_log);
        refreshLayout = findView(R.id.refreshLayout);
        refreshLayout.setRefreshFooter(new ClassicsFooter(getContext()));
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new TeachingLogRecyclerAdapter(getContext());
        adapter.setOnItemClickListener(this);
        adapter.setTeacherLogVisible(false);
        adapter.setRefreshLayout(refreshLayout);
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshLoadMoreListener(this);
    }

    @Override
    public void initData() {
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }
        MyClassBean classInfo = (MyClassBean) bundle.getSerializable("class_info");
        if (classInfo != null) {
            // TextUtils.isEmpty treats null and "" alike, so only non-empty curriculum ids are
            // used.
            if (!TextUtils.isEmpty(classInfo.getCurriculumIds())) {
                curriculumId = classInfo.getCurriculumIds();
            } else {
                curriculumId = classInfo.getIds();
            }
        }
        loadLogs();
    }

    /**
     * Sends the current pageIndex, so callers set it first.
     */
    private void loadLogs() {
        ((ClassTeachingLogPresenter) presenter).loadLogs(curriculumId, pageIndex);
    }

    // Inserts a date title item before each run of logs sharing the same day
    private void groupLogsByDate() {
        // Rebuilt from scratch on every call, so after an append the whole list is regrouped and a
        // day that spans two pages still gets one header. Example: logs on days A, A, B give
        // [header A, log, log, header B, log]. Only neighbouring logs are compared, so the same
        // day gets a second header if its logs aren't next to each other. An empty logs list gives
        // an empty grouped list.
        groupedLogs = new ArrayList<>();
        for (int i = 0; i < logs.size(); i++) {
            // The first log always opens a group, so its header comes first.
            if (0 == i) {
                groupedLogs.add(createTitleItem(logs.get(0).getUpdateTime()));
                groupedLogs.add(logs.get(i));
            } else {
                TeachingLogBean currentLog = logs.get(i);
                TeachingLogBean previousLog = logs.get(i - 1);
                // Days are compared as formatted strings, so two times on the same day but with
                // different clock times still match.
                String currentDateString = DateUtils.formatIsoDate(currentLog.getUpdateTime());
                String previousDateString = DateUtils.formatIsoDate(previousLog.getUpdateTime());
                if (currentDateString.equals(previousDateString)) {
                    groupedLogs.add(currentLog);
                } else {
                    groupedLogs.add(createTitleItem(currentLog.getUpdateTime()));
                    groupedLogs.add(currentLog);
                }
            }
        }
        // Hands the adapter the full grouped list, not just the new page.
        adapter.setData(groupedLogs);
    }


    /**
     * Builds a header row that carries only the day's update time and the title flag; it has no
     * id.
     */
    private TeachingLogBean createTitleItem(String dateTime) {
        TeachingLogBean foo = new TeachingLogBean();
        foo.setUpdateTime(dateTime);
        foo.setTitle(true);
        return foo;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_teaching_log;
    }

    @Override
    protected ClassTeachingLogPresenter createPresenter() {
        return new ClassTeachingLogPresenter();
    }

    public void finishRefresh() {
        if (refreshLayout != null && refreshLayout.getState() == RefreshState.Refreshing) {
            refreshLayout.finishRefresh();
        }
    }

    public void finishLoadMore(boolean haveMoreData) {
        if (refreshLayout != null && refreshLayout.getState() == RefreshState.Loading) {
            if (haveMoreData) {
                refreshLayout.finishLoadMore();
            } else {
                refreshLayout.finishLoadMoreWithNoMoreData();
            }
        }
    }

    /**
     * Stores the given list itself, so later appends grow the list the presenter passed in.
     */
    public void showLogs(List<TeachingLogBean> list) {
        if (recyclerView.getVisibility() == View.GONE) {
            recyclerView.setVisibility(View.VISIBLE);
        }
        // Replacing logs here is what discards the earlier rows on a refresh.
        this.logs = list;
        groupLogsByDate();
        finishRefresh();
    }

    /**
     * Adds the new page to the raw list and regroups everything. An empty page ends load-more with
     * the no-more-data footer.
     */
    public void appendLogs(List<TeachingLogBean> teachingLogList) {
        logs.addAll(teachingLogList);
        groupLogsByDate();
        finishLoadMore(teachingLogList.size() > 0);
    }

    public void showError() {
        // Either kind of request may have failed. Each finisher acts only in its matching state.
        // A failed load-more steps the page back, so the next pull asks for it again.
        if (refreshLayout != null && refreshLayout.getState() == RefreshState.Loading) {
            // Load-more raises pageIndex before requesting, so this returns it to the last page
            // that loaded; for example, a failed page 3 puts it back at 2.
            pageIndex--;
        }
        // Both finishers are called; only the one matching the current state does anything.
        finishLoadMore(true);
        finishRefresh();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // With nothing loaded there is no next page. Load-more ends at once with no request, and
        // pageIndex is unchanged.
        if (logs == null || logs.size() == 0) {
            refreshLayout.finishLoadMoreWithNoMoreData();
            return;
        }
        // Raised before the request so the presenter asks for the next page.
        pageIndex++;
        ((ClassTeachingLogPresenter) presenter).loadLogs(curriculumId, pageIndex);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Page 1 makes the presenter call showLogs, which replaces logs instead of appending.
        pageIndex = 1;
        loadLogs();
    }

    @Override
    public void onItemClick(View view, int position) {
        // Rows of view type 2 or 3 are not opened, so only other rows reach getItem and the detail
        // screen.
        if (2 == adapter.getItemViewType(position)) return;
        if (adapter.getItemViewType(position) == 3)
            return;
        // Analytics event recorded before the detail screen opens.
        MobclickAgent.onEvent(getContext(), "techingDetail");
        TeachingLogBean teachingLog = adapter.getItem(position);
        Intent intent = new Intent(getContext(), TeachingLogDetailActivity.class);
        // The detail screen receives the log's id under the "id" extra.
        intent.putExtra("id", teachingLog.getId());
        startActivity(intent);
    }
}
